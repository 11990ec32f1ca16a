package pl.ellevel.pigstores2;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Desktop start. The window matches the 800x480 stage that LibgdxGame lays out. GL20 is needed
 * because the level background is a texture of 800x480, which is not a power of two.
 */
public class PigStoresDesktop {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = PigStores.class.getSimpleName();
		config.width = 800;
		config.height = 480;
		config.useGL20 = true;
		new LwjglApplication(new PigStores("1.0"), config);
	}
}
