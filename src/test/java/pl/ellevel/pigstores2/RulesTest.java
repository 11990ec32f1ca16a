/*
 * Checks the game's rules on their own: neighbours on the offset grid and their opposites, how a
 * level file becomes the grid and its origin, the row order in which actors are drawn, how
 * AnimationAction maps elapsed time to frames, and that a screen asked for while another still
 * loads is dropped.
 */
package pl.ellevel.pigstores2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.ellevel.pigstores2.Headless.level;
import static pl.ellevel.pigstores2.Headless.screen;
import static pl.ellevel.pigstores2.Headless.settle;
import static pl.ellevel.pigstores2.Headless.start;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

import pl.ellevel.libgdxgame.AnimatedActor;
import pl.ellevel.libgdxgame.AnimationAction;
import pl.ellevel.pigstores2.OnStage.Type;

public class RulesTest {

	@Test
	public void directionsFollowTheRowParityAndHaveOpposites() {
		// Rows alternate their offset: from even row 4 up-left is (1,3) and up-right (2,3), from
		// odd row 3 they are (2,2) and (3,2); each array is looked up by getIndex.
		int[][] fromEvenRow = { { 1, 4 }, { 1, 3 }, { 2, 3 }, { 3, 4 }, { 2, 5 }, { 1, 5 } };
		int[][] fromOddRow = { { 1, 3 }, { 2, 2 }, { 3, 2 }, { 3, 3 }, { 3, 4 }, { 2, 4 } };
		for (Direction d : Direction.values()) {
			assertArrayEquals(fromEvenRow[d.getIndex()], new int[] { d.getDestinationX(2, 4), d.getDestinationY(2, 4) });
			assertArrayEquals(fromOddRow[d.getIndex()], new int[] { d.getDestinationX(2, 3), d.getDestinationY(2, 3) });
		}
		assertSame(Direction.RIGHT, Direction.LEFT.getOpposite());
		assertSame(Direction.DOWNRIGHT, Direction.UPLEFT.getOpposite());
		assertSame(Direction.DOWNLEFT, Direction.UPRIGHT.getOpposite());
		assertSame(Direction.UPRIGHT, Direction.DOWNLEFT.getOpposite());
		// Indexes wrap, so one step below LEFT is DOWNLEFT.
		assertSame(Direction.DOWNLEFT, Direction.LEFT.getByIndexDifference(-1));
	}

	@Test
	public void loadLevelReadsEverySymbolAndCentresTheFields() {
		PigStoresLevel level = level(2);
		OnGrid[][] grid = level.grid;
		assertEquals("levels/background.png", level.background);
		// '+' pig on a cross; the comment line above the map is no row.
		assertTrue(grid[1][1].cross);
		assertSame(level.pig, grid[1][1].onStage);
		// '$' barrel, '*' barrel on a cross, '.' cross, '_' floor, '#' wall
		assertEquals(Type.BARREL, grid[1][2].onStage.type);
		assertFalse(grid[1][2].cross);
		assertEquals(Type.BARREL, grid[2][3].onStage.type);
		assertTrue(grid[2][3].cross);
		assertTrue(grid[3][1].cross && grid[3][1].field);
		assertTrue(grid[0][0].field && !grid[0][0].cross);
		assertFalse(grid[1][4].field);
		assertFalse(grid[4][1].field);
		// Field centres span x 0..288 and y 0..144.
		assertEquals(256, level.originX);
		assertEquals(168, level.originY);
		assertEquals(4, level.maxRow);
	}

	@Test
	public void actorsAreDrawnByRowThenPigOverBarrel() {
		PigStoresLevel level = level(2);
		OnStage upper = level.grid[1][2].onStage, lower = level.grid[2][3].onStage;
		// The pig and the upper barrel share row 1, where the pig sorts after it and so is drawn
		// over it; the lower barrel in row 2 sorts after both.
		assertTrue(level.pig.compare(level.pig, upper) > 0);
		assertTrue(level.pig.compare(level.pig, lower) < 0);
		assertEquals(0, level.pig.compare(upper, upper));
		Array<?> children = level.actorGroup.getChildren();
		assertArrayEquals(new Object[] { upper, level.pig, lower }, children.toArray());
		// A move down re-sorts the pig at once, into the row it walks to.
		level.move(Direction.DOWNRIGHT);
		assertArrayEquals(new Object[] { upper, lower, level.pig }, children.toArray());
	}

	@Test
	public void animationPicksFramesByTimeAndCanPlayBackwards() {
		Headless.setUp();
		AtlasRegion region = new TextureAtlas(Gdx.files.internal("level.atlas")).findRegion("barrel");
		Array<AtlasRegion> frames = new Array<AtlasRegion>();
		// Eight copies of one region are enough, as only frame indexes are checked.
		for (int i = 0; i < 8; i++)
			frames.add(region);
		AnimatedActor actor = new AnimatedActor(frames);
		AnimationAction action = new AnimationAction(1, Interpolation.linear);
		action.setActor(actor);
		// Linear over one second: 0.5 s gives 0.5 * 8 = frame 4, and the end gives the last frame,
		// 7, not 8; restart sets time back, so 0.25 s gives frame 2.
		assertFalse(action.act(0.5f));
		assertEquals(4, actor.getFrame());
		assertTrue(action.act(0.5f));
		assertEquals(7, actor.getFrame());
		action.restart();
		action.act(0.25f);
		assertEquals(2, actor.getFrame());

		AnimationAction backwards = new AnimationAction(1, Interpolation.linear) {
			{
				// reverse is set in an instance initializer of an anonymous subclass; backwards
				// counts down, 0.25 s giving frame 6 and the end frame 0.
				reverse = true;
			}
		};
		backwards.setActor(actor);
		backwards.act(0.25f);
		assertEquals(6, actor.getFrame());
		assertTrue(backwards.act(0.75f));
		assertEquals(0, actor.getFrame());
		backwards.restart();
		backwards.act(0.25f);
		assertEquals(6, actor.getFrame());
	}

	@Test
	public void aScreenRequestedWhileAnotherLoadsIsDropped() {
		PigStores game = start("1.0");
		game.showHelpScreen();
		// The levels request comes while help still loads and is never shown; the menu stays
		// active until settle renders.
		game.showLevelsScreen();
		screen(PigStoresMenu.class);
		settle(game);
		screen(PigStoresHelp.class);
	}
}
