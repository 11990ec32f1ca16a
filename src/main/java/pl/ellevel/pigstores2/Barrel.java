/*
 * Barrel is a board piece that a Pig pushes. It idles on the "barrel" sequence. On a move it picks
 * a rolling sequence for the direction, starts its move animation and plays the barrel sound, then
 * lets OnStage.move update the grid. The grid cell changes at once, but the drawn position, the
 * sort row and the level's nearby-field search are updated only when MoveAction ends, and after
 * that the barrel goes back to waiting.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

import java.util.Hashtable;

import pl.ellevel.libgdxgame.AnimationAction;
import pl.ellevel.libgdxgame.MultiAnimatedActor;

public class Barrel extends OnStage {
	PigStores parent;
	WaitingAction waitingAction;
	MoveAction moveAction;

	public Barrel(TextureAtlas textureAtlas, int x, int y,
			PigStores parent, PigStoresLevel level) {
		this(buildAtlasRegion(textureAtlas), x, y, parent, level);
	}
	public Barrel(Hashtable<String, Array<AtlasRegion>> sequences, int x, int y, PigStores parent, PigStoresLevel level) {
		super(sequences, x, y, OnStage.Type.BARREL, level);
		this.parent = parent;
		sortX = x;
		sortY = y;
		// The weight matters only in OnStage.compare, when a pig and a barrel share sortY; 2 - 3
		// is negative, so the barrel sorts before the pig.
		weight = 2;
		
		waitingAction = new WaitingAction(1.4f);
		moveAction = new MoveAction(0.5f);
		
		fireAction(waitingAction);
	}
	
	@Override
	public String move(Direction direction, OnGrid[][] grid) {
		if (direction == Direction.LEFT)
			setSequence("barrel_moving_l");
		else
		if (direction == Direction.UPLEFT)
			setSequence("barrel_moving_ul");
		else
		if (direction == Direction.UPRIGHT)
			setSequence("barrel_moving_ur");
		else
		if (direction == Direction.RIGHT)
			setSequence("barrel_moving_r");
		else
		if (direction == Direction.DOWNRIGHT)
			setSequence("barrel_moving_dr");
		else
			setSequence("barrel_moving_dl");
		fireAction(moveAction);
		
		level.soundBarrel.play();
		
		// The returned string comes from OnStage.move: a barrel at (2,3) moving RIGHT uses odd-row
		// dx 1 and returns "3:3:L".
		return super.move(direction, grid);
	}


	public static Hashtable<String, Array<AtlasRegion>> buildAtlasRegion(TextureAtlas textureAtlas) {
		return MultiAnimatedActor.buildAtlasRegion(textureAtlas, new String[] {
				"barrel",
				"barrel_moving_l",
				"barrel_moving_ul",
				"barrel_moving_ur",
				"barrel_moving_r",
				"barrel_moving_dr",
				"barrel_moving_dl"
		});
	}	
	/**
	 * Move to dest field in duration time.
	 *
	 * @see AnimationAction
	 */
	class MoveAction extends AnimationAction {
		String sequence = null;
		public MoveAction(float duration) {
			super(duration, Interpolation.linear);
		}
		@Override
		protected void begin() {
			setSequence(sequence);
		}
		@Override
		protected void end() {
			// The barrel snaps to its new cell and sort row only here, because OnStage.move
			// updates sortX/sortY at once only for downward moves.
			Barrel.this.align();
			Barrel.this.sortX = Barrel.this.gridX;
			Barrel.this.sortY = Barrel.this.gridY;
			if (Barrel.this.level != null) {
				Barrel.this.level.sortForDrawing(Barrel.this);
				Barrel.this.level.findFieldsNearby();
			}
			Barrel.this.fireAction(waitingAction);
		}

		public void setSequence(String sequence) {
			this.sequence = sequence;
		}
	}

	/**
	 * Barrel stands still showing its idle sequence for duration time.
	 *
	 * @see AnimationAction
	 *
	 */
	class WaitingAction extends AnimationAction {
		public WaitingAction(float duration) {
			super(duration, Interpolation.linear);
		}
		@Override
		public void begin() {
			Barrel.this.setSequence("barrel");
		}
	}
	
}
