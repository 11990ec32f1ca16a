/*
 * Plays levels through the real PigStoresLevel screen: touchField turns a column and row into the
 * point it touches, press taps an actor's centre, and play advances time in 0.05 s steps so moves
 * and their animations can end. Grids are indexed [row][column]; the pig's cell changes as soon as
 * a move is made, and play is needed before the next move.
 */
package pl.ellevel.pigstores2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static pl.ellevel.pigstores2.Headless.level;
import static pl.ellevel.pigstores2.Headless.play;
import static pl.ellevel.pigstores2.Headless.press;
import static pl.ellevel.pigstores2.Headless.screen;
import static pl.ellevel.pigstores2.Headless.settle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;

import java.util.Arrays;

import org.junit.Test;

import pl.ellevel.pigstores2.OnStage.Type;

/**
 * Level 1: pig (1,2), barrel (2,2), cross (3,2), walls (0,2) and (3,1). Level 2: pig on a cross at
 * (1,1), barrels (2,1) and (3,2), wall (4,1). Level 3: pig (3,2) with a barrel up-left of it that
 * has a wall behind.
 */
public class LevelTest {

	/**
	 * Odd rows sit half a field (32) to the right; for level 2, column 3 of row 0 gives (256 +
	 * 192, 168) = (448, 168).
	 */
	static boolean touchField(PigStoresLevel level, int column, int row) {
		return level.touchDown(level.originX + column * 64 + row % 2 * 32, level.originY + row * 48, 0, 0);
	}

	@Test
	public void aMoveByButtonOrKeyWalksOrPushesAndBackReturnsToTheMenu() {
		PigStoresLevel level = level(1);
		// The grid changes at once, before the walk is played: from (1,2) up-right the pig stands
		// at (1,1).
		press(level.buttonUpRight);
		assertSame(level.pig, level.grid[1][1].onStage);
		assertNull(level.grid[2][1].onStage);
		play(level, 0.6f);
		// Down-right from odd row 1 goes to (2,2) where the barrel is, and the barrel goes on
		// down-right from even row 2 to (2,3).
		level.keyDown(Keys.PAGE_DOWN);
		assertSame(level.pig, level.grid[2][2].onStage);
		assertEquals(Type.BARREL, level.grid[3][2].onStage.type);
		play(level, 0.6f);
		level.keyDown(Keys.ESCAPE);
		settle(level.getParent());
		screen(PigStoresMenu.class);
	}

	@Test
	public void movesAreRefusedIntoWallsAndStuckBarrelsWhileBusyOrInSettings() {
		PigStoresLevel level = level(1);
		boolean[] disabled = { level.buttonLeft.isDisabled(), level.buttonUpLeft.isDisabled(),
				level.buttonUpRight.isDisabled(), level.buttonRight.isDisabled(),
				level.buttonDownRight.isDisabled(), level.buttonDownLeft.isDisabled() };
		// Only the left button is disabled, since (0,2) left of the pig is a wall.
		assertEquals("[true, false, false, false, false, false]", Arrays.toString(disabled));
		level.keyDown(Keys.DPAD_LEFT);
		assertSame(level.pig, level.grid[2][1].onStage);
		// The second key comes before play, while the first move still runs, so the pig ends only
		// one field away, at (0,1).
		level.keyDown(Keys.HOME);
		level.keyDown(Keys.PAGE_UP);
		play(level, 0.6f);
		assertSame(level.pig, level.grid[1][0].onStage);
		press(level.buttonSettings);
		// With settings open a key move is refused.
		level.keyDown(Keys.DPAD_RIGHT);
		play(level, 0.6f);
		assertSame(level.pig, level.grid[1][0].onStage);

		level = level(3);
		// Level 3's up-left barrel has a wall behind it, so the button is disabled and a direct
		// move is refused without a history entry.
		assertTrue(level.buttonUpLeft.isDisabled());
		level.move(Direction.UPLEFT);
		assertSame(level.pig, level.grid[2][3].onStage);
		assertEquals(0, level.history.length());
	}

	@Test
	public void aTouchWarpsThePigOnlyToAMarkedField() {
		PigStoresLevel level = level(2);
		// Fields holding the pig, a wall or a barrel, and a point off every field, are all
		// refused.
		assertFalse(touchField(level, 1, 1));
		assertFalse(touchField(level, 4, 1));
		assertFalse(touchField(level, 2, 1));
		assertFalse(level.touchDown(150, 250, 0, 0));
		// A free field is accepted: the pig leaves (1,1) for (3,0) at once.
		assertTrue(touchField(level, 3, 0));
		assertSame(level.pig, level.grid[0][3].onStage);
		assertNull(level.grid[1][1].onStage);
	}

	@Test
	public void undoReversesWarpsPushesAndMovesInOrder() {
		PigStoresLevel level = level(1);
		// With an empty history undo does nothing.
		level.undo();
		assertSame(level.pig, level.grid[2][1].onStage);
		level.move(Direction.UPRIGHT);
		play(level, 0.6f);
		level.move(Direction.DOWNRIGHT);
		play(level, 0.6f);
		assertTrue(touchField(level, 3, 0));
		play(level, 0.6f);
		// Each line is one step: a move lists column:row where each moved actor now stands with
		// the direction back (DL undoes up-right, UL undoes down-right); a warp lists the field it
		// left, marked W.
		assertEquals("\n1:1:DL\n2:2:UL 2:3:UL\n2:2:W", level.history.toString());

		// Undo takes steps off the end: the warp first, then the push, which also returns the
		// barrel, then the walk, after which the empty history disables the button.
		press(level.buttonUndo);
		play(level, 0.6f);
		assertSame(level.pig, level.grid[2][2].onStage);
		level.keyDown(Keys.Z);
		play(level, 0.6f);
		assertSame(level.pig, level.grid[1][1].onStage);
		assertEquals(Type.BARREL, level.grid[2][2].onStage.type);
		assertNull(level.grid[3][2].onStage);
		level.undo();
		play(level, 0.6f);
		assertSame(level.pig, level.grid[2][1].onStage);
		assertTrue(level.buttonUndo.isDisabled());
	}

	@Test
	public void theLastBarrelOnACrossFinishesTheLevelAndATouchLoadsTheNext() {
		PigStoresLevel level = level(1);
		// Moving right from (1,2) pushes the barrel from (2,2) onto the cross at (3,2), so the
		// level is saved as completed and the congratulations replace the controls.
		level.keyDown(Keys.NUMPAD_6);
		play(level, 0.6f);
		assertTrue(level.buttonCongratulations.isVisible());
		assertFalse(level.uiGroup.isVisible());
		assertTrue(Gdx.files.local("level1.txt").exists());
		// A touch on the congratulations loads level 2 into the same screen.
		assertTrue(level.touchDown(400, 240, 0, 0));
		assertFalse(level.buttonCongratulations.isVisible());
		assertEquals(2, level.level);
		assertSame(level.pig, level.grid[1][1].onStage);
		// The pig and barrel taken over from level 1 are drawn in the rows they now stand in.
		assertSame(level.grid[1][2].onStage, level.actorGroup.getChildren().get(0));
		assertSame(level.pig, level.actorGroup.getChildren().get(1));
	}

	@Test
	public void settingsLoadNeighbouringLevelsRestartExitAndMute() {
		PigStoresLevel level = level(1);
		press(level.buttonSettings);
		// Previous from level 1 loads the map with the pig at (3,2), that of level 3, and next
		// from level 3 loads level 1.
		press(level.buttonPrevious);
		assertSame(level.pig, level.grid[2][3].onStage);
		level = level(3);
		press(level.buttonSettings);
		press(level.buttonNext);
		assertSame(level.pig, level.grid[2][1].onStage);

		press(level.buttonSettings);
		level.move(Direction.UPRIGHT);
		play(level, 0.6f);
		press(level.buttonSettings);
		// Headless names textures from 1 up and sets a disposed one's name back to 0, so handle 0
		// shows the restart disposed the old background.
		Texture replaced = level.backgroundActor.getRegion().getTexture();
		press(level.buttonRestart);
		assertEquals(0, replaced.getTextureObjectHandle());
		assertSame(level.pig, level.grid[2][1].onStage);
		assertFalse(level.settingsGroup.isVisible());

		PigStores game = level.getParent();
		press(level.buttonSettings);
		// Sound off pauses the music, shows sound on and closes the settings; sound on plays
		// again, two plays in all.
		press(level.buttonSoundOff);
		verify(game.music).pause();
		assertTrue(level.buttonSoundOn.isVisible());
		assertFalse(level.settingsGroup.isVisible());
		press(level.buttonSettings);
		press(level.buttonSoundOn);
		verify(game.music, times(2)).play();
		assertTrue(level.buttonSoundOff.isVisible());

		press(level.buttonSettings);
		press(level.buttonExit);
		// Exit leaves for the menu and disposes the level's background too.
		Texture left = level.backgroundActor.getRegion().getTexture();
		settle(game);
		screen(PigStoresMenu.class);
		assertEquals(0, left.getTextureObjectHandle());
	}
}
