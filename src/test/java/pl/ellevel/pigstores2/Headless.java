package pl.ellevel.pigstores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglFiles;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.nio.IntBuffer;
import java.util.List;

import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;

/**
 * Runs the game's own classes with no window, display or sound card: libGDX's natives and desktop
 * files are real, GL, graphics, audio, input and the application are mocks. Local files go to the
 * tests' working folder under target/ (see the pom), and time passes only through act.
 */
final class Headless {
	private static Boolean nativesLoaded;

	static void setUp() {
		if (nativesLoaded == null) {
			try {
				GdxNativesLoader.load();
				nativesLoaded = true;
			} catch (Throwable e) {
				nativesLoaded = false;
			}
		}
		assumeTrue("libGDX 0.9.9 has desktop natives for x86 only", nativesLoaded);
		Gdx.files = new LwjglFiles();
		for (FileHandle file : Gdx.files.local(".").list(".txt"))
			file.delete();
		GL20 gl = mock(GL20.class);
		// Shaders are created, compile and link; every other query but texture names answers 0.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		Answer<Void> compiled = call -> {
			int name = call.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
				call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		// Textures get the names 1, 2, ...; disposing one sets its name back to 0.
		int[] textures = { 0 };
		doAnswer(call -> call.<IntBuffer>getArgument(1).put(0, ++textures[0])).when(gl).glGenTextures(anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(800);
		when(Gdx.graphics.getHeight()).thenReturn(480);
		when(Gdx.graphics.isGL20Available()).thenReturn(true);
		when(Gdx.graphics.getGL20()).thenReturn(gl);
		Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
		Gdx.input = mock(Input.class);
		Gdx.app = mock(Application.class);
	}

	/** Starts the game as version 1.0, with savedVersion as the accepted one (none if null). */
	static PigStores start(String savedVersion) {
		setUp();
		if (savedVersion != null)
			Gdx.files.local("eula_agreed.txt").writeString(savedVersion, false);
		PigStores game = new PigStores("1.0");
		game.create();
		settle(game);
		return game;
	}

	static PigStoresLevel level(int level) {
		PigStores game = start("1.0");
		game.showLevelScreen(level);
		settle(game);
		return screen(PigStoresLevel.class);
	}

	/** Renders frames, each after the queued assets have loaded, until a requested screen is shown. */
	static void settle(PigStores game) {
		for (int i = 0; i < 3; i++) {
			game.getManager().finishLoading();
			game.render();
		}
	}

	/** Every screen that received the input so far, oldest first. */
	static List<InputProcessor> screens() {
		ArgumentCaptor<InputProcessor> captor = ArgumentCaptor.forClass(InputProcessor.class);
		verify(Gdx.input, atLeastOnce()).setInputProcessor(captor.capture());
		return captor.getAllValues();
	}

	static <T> T screen(Class<T> type) {
		List<InputProcessor> screens = screens();
		Object active = screens.get(screens.size() - 1);
		assertEquals(type, active.getClass());
		return type.cast(active);
	}

	/** A touch down and up at a point in stage coordinates (y up), as the window reports it. */
	static boolean tap(Stage stage, float x, float y) {
		boolean handled = stage.touchDown((int) x, 480 - (int) y, 0, 0);
		stage.touchUp((int) x, 480 - (int) y, 0, 0);
		return handled;
	}

	static void press(Actor actor) {
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tap(actor.getStage(), centre.x, centre.y);
	}

	static void play(Stage stage, float seconds) {
		for (float time = 0; time < seconds; time += 0.05f)
			stage.act(0.05f);
	}
}
