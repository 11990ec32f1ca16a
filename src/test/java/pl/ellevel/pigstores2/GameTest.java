/*
 * Drives whole screens of the game through the Headless helpers: each test starts a fresh game,
 * taps or sends keys to the active screen, settles loading and rendering, then checks which screen
 * last took the input. Each start replaces the mocked application, input and local files, so exit
 * counts and captured input processors cover only that start, and saved .txt files are deleted
 * first.
 */
package pl.ellevel.pigstores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static pl.ellevel.pigstores2.Headless.screen;
import static pl.ellevel.pigstores2.Headless.screens;
import static pl.ellevel.pigstores2.Headless.settle;
import static pl.ellevel.pigstores2.Headless.start;
import static pl.ellevel.pigstores2.Headless.tap;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Arrays;

import org.junit.Test;
import org.mockito.Mockito;

import pl.ellevel.libgdxgame.ButtonActor;
import pl.ellevel.libgdxgame.CircularButtonActor;

public class GameTest {

	@Test
	public void startShowsTheEulaUntilThisVersionIsAccepted() {
		// No saved version and an older one both keep the EULA screen; only the game's own version
		// 1.0 goes on to loading and then the menu.
		start(null);
		screen(PigStoresEula.class);
		start("0.9");
		screen(PigStoresEula.class);
		start("1.0");
		assertEquals(Arrays.asList(PigStoresLoading.class, PigStoresMenu.class),
				Arrays.asList(screens().get(0).getClass(), screens().get(1).getClass()));
	}

	@Test
	public void eulaAcceptSavesTheVersionWhileCancelAndBackExit() {
		PigStores game = start(null);
		tap(screen(PigStoresEula.class), 732, 68);
		// Accepting writes exactly the game's version into the local file that start reads back.
		assertEquals("1.0", Gdx.files.local("eula_agreed.txt").readString());
		settle(game);
		screen(PigStoresMenu.class);

		game = start(null);
		PigStoresEula eula = screen(PigStoresEula.class);
		// Cancel, BACK and ESCAPE each call exit once, hence three calls, and none of them writes
		// the file.
		tap(eula, 68, 68);
		eula.keyDown(Keys.BACK);
		eula.keyDown(Keys.ESCAPE);
		verify(Gdx.app, times(3)).exit();
		assertFalse(Gdx.files.local("eula_agreed.txt").exists());
	}

	/**
	 * Counts calls of the test button's pressed; reset before the first touch.
	 */
	static int pressed;

	@Test
	public void aTouchOnAButtonRunsItsActionAndShowsItsFrames() {
		Headless.setUp();
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("level.atlas"));
		ButtonActor button = new CircularButtonActor(ButtonActor.buildAtlasRegion(atlas.findRegion("left"),
				atlas.findRegion("left_over"), atlas.findRegion("undo"), atlas.findRegion("disabled"))) {
			@Override
			public void pressed() {
				pressed++;
			}
		};
		Stage stage = new Stage(800, 480, true);
		stage.getCamera().update();
		stage.addActor(button);
		pressed = 0;
		Mockito.when(Gdx.app.getType()).thenReturn(ApplicationType.Desktop);
		// Window point (48, 432) is stage point (48, 48) with y flipped on the 800x480 stage, a
		// point inside the button, and hovering it shows frame 1.
		stage.mouseMoved(48, 480 - 48);
		stage.act(0);
		assertEquals(1, button.getFrame());
		// The press runs on touch down, before the release, and frame 2 holds until touch up
		// returns frame 1.
		assertTrue(stage.touchDown(48, 480 - 48, 0, 0));
		assertEquals(1, pressed);
		assertEquals(2, button.getFrame());
		stage.touchUp(48, 480 - 48, 0, 0);
		assertEquals(1, button.getFrame());
		// A corner of the square lies outside the round button.
		assertFalse(tap(stage, 2, 2));
		// Disabled shows frame 3 and ignores touches, so the counter stays at 1.
		button.setDisabled(true);
		assertEquals(3, button.getFrame());
		tap(stage, 48, 48);
		assertEquals(1, pressed);
		assertEquals(3, button.getFrame());
	}

	@Test
	public void menuButtonsAndKeysOpenTheirScreens() {
		PigStores game = start("1.0");
		// Each row is a stage point (y up) and the screen its tap must open; the menu is shown
		// again and settled before every tap.
		Object[][] taps = { { 580, 330, PigStoresLevel.class }, { 580, 238, PigStoresLevels.class },
				{ 580, 146, PigStoresHelp.class }, { 72, 236, PigStoresEula.class } };
		for (Object[] t : taps) {
			game.showMenuScreen();
			settle(game);
			tap(screen(PigStoresMenu.class), (Integer) t[0], (Integer) t[1]);
			settle(game);
			screen((Class<?>) t[2]);
		}
		Object[][] keys = { { Keys.ENTER, PigStoresLevel.class }, { Keys.SPACE, PigStoresLevels.class },
				{ Keys.F1, PigStoresHelp.class } };
		for (Object[] k : keys) {
			game.showMenuScreen();
			settle(game);
			screen(PigStoresMenu.class).keyDown((Integer) k[0]);
			settle(game);
			screen((Class<?>) k[1]);
		}
		game.showMenuScreen();
		settle(game);
		PigStoresMenu menu = screen(PigStoresMenu.class);
		// The exit button and ESCAPE both exit, two calls in all.
		tap(menu, 580, 54);
		menu.keyDown(Keys.ESCAPE);
		verify(Gdx.app, times(2)).exit();
		// The same point toggles sound: the first tap pauses the music and swaps in the sound-on
		// button, the second plays it, bringing plays to two, and swaps back.
		tap(menu, 300, 416);
		verify(game.music).pause();
		assertTrue(menu.buttonSoundOn.isVisible());
		assertFalse(menu.buttonSoundOff.isVisible());
		tap(menu, 300, 416);
		verify(game.music, times(2)).play();
		assertFalse(menu.buttonSoundOn.isVisible());
		assertTrue(menu.buttonSoundOff.isVisible());
	}

	@Test
	public void helpAndLevelsReturnToTheMenuAndLevelButtonsOpenTheirLevel() {
		PigStores game = start("1.0");
		game.showHelpScreen();
		settle(game);
		tap(screen(PigStoresHelp.class), 400, 240);
		settle(game);
		screen(PigStoresMenu.class);
		game.showHelpScreen();
		settle(game);
		screen(PigStoresHelp.class).keyDown(Keys.BACK);
		settle(game);
		screen(PigStoresMenu.class);

		game.saveLevelCompleted(2);
		game.showLevelsScreen();
		settle(game);
		PigStoresLevels levels = screen(PigStoresLevels.class);
		// The regions are read from the actors that hit finds at those stage points; the second
		// point is tapped below and opens level 3.
		assertEquals("completed", ((ButtonActor) levels.hit(288, 416, true)).getRegion().name);
		assertEquals("disabled", ((ButtonActor) levels.hit(400, 416, true)).getRegion().name);
		levels.keyDown(Keys.ESCAPE);
		settle(game);
		screen(PigStoresMenu.class);
		game.showLevelsScreen();
		settle(game);
		tap(screen(PigStoresLevels.class), 400, 416);
		settle(game);
		assertEquals(3, screen(PigStoresLevel.class).level);
	}
}
