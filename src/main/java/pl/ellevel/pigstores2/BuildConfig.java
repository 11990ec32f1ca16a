package pl.ellevel.pigstores2;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
