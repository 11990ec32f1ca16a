/*
 * Top-level libGDX game. On create it captures the back and menu keys. It opens the menu only if
 * the local EULA file holds exactly this build's version string, and otherwise opens the EULA
 * screen. Every screen except the EULA is wrapped in PigStoresLoading. Background music starts on
 * the first menu visit, and level progress is kept as one local marker file per level.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;

import pl.ellevel.libgdxgame.LibgdxGame;

public class PigStores extends LibgdxGame {
	
	/**
	 * Pixel spacing of grid cells used by OnStage.align; odd rows also shift right by half of
	 * xStep.
	 */
	public static final int xStep = 64;
	public static final int yStep = 48;
	
	Music music;
	private boolean muted = false;
	private boolean loadAudio = true;
	public String eulaFile = "eula_agreed.txt";
	
	String version = "-1";
	
	public PigStores(String version) {
		super();
		this.version = version;
	}
	
	@Override 
	public void create() {
		super.create();
		
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
		
		String savedVersion = null;
		FileHandle fh = Gdx.files.local(eulaFile);
		if (fh != null && fh.exists()) {
			savedVersion = fh.readString(); 
		}
		
		if (savedVersion != null && savedVersion.equals(version)) {
			// EULA accepted
			showMenuScreen();
		} else {
			showEulaScreen();
		}
	}
	public void showMenuScreen() {
		// The flag stops later returns to the menu from reloading or restarting the music.
		if (loadAudio) {
			loadAudio = false;	
			FileHandle fh = Gdx.files.internal("jumbo_jazz_chicken.ogg");
			music = Gdx.audio.newMusic(fh);
			music.setLooping(true);
			music.play();
		}
		
		setScreen(new PigStoresLoading(this, new PigStoresMenu(this)));
	}
	public void showEulaScreen() {
		setScreen(new PigStoresEula(this));
	}
	public void showHelpScreen() {
		setScreen(new PigStoresLoading(this, new PigStoresHelp(this)));
	}
	public void showLevelScreen(int level) {
		setScreen(new PigStoresLoading(this, new PigStoresLevel(this, level)));
	}
	public void showLevelsScreen() {
		setScreen(new PigStoresLoading(this, new PigStoresLevels(this)));
	}
	public void exit() {
		Gdx.app.exit();
	}
	public void mute(boolean muted) {
		if (muted)
			music.pause();
		else
			music.play();
		
		this.muted = muted;
	}
	public boolean isMuted() {
		return muted;
	}
	public void saveEulaFile() {
		FileHandle fh = Gdx.files.local(eulaFile);
		fh.writeString(version, false);
	}
	
	public void saveLevelCompleted(int level) {
		// An empty file is the whole record: level 7 writes level7.txt, and isLevelCompleted only
		// checks that the file exists.
		Gdx.files.local("level" + level + ".txt").writeString("", false);
	}
	
	public boolean isLevelCompleted(int level) {
		FileHandle fh = Gdx.files.local("level" + level + ".txt");
		return fh.exists();
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// music is only loaded once the menu screen has been shown
		if (music != null)
			music.dispose();
	}
	
}
