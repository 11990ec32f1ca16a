/*
 * Pig is the player's piece. It can step into an occupied field by pushing the occupant ahead, and
 * it can warp to another field. Each change is reported as x:y:tag entries. Between moves it runs
 * a chain of animation actions, each started from the end of the one before: waving leads to
 * waiting, waiting repeats while times counts down and waves again at zero, and move or warp
 * animations end in waiting.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;

import java.util.Hashtable;

import pl.ellevel.libgdxgame.AnimationAction;
import pl.ellevel.libgdxgame.MultiAnimatedActor;

public class Pig extends OnStage {
	PigStores parent;
	/**
	 * Counts the waits left before the next wave. The initial 3 gives four 1.4 s waits after the
	 * first wave; a negative value never reaches zero again, which stops the waving.
	 */
	int times;

	WaitingAction waitingAction;
	WavingAction wavingAction;
	WarpOutAction warpOutAction;
	WarpInAction warpInAction;
	MoveAction moveAction;
	
	public Pig(TextureAtlas textureAtlas,
			int x, int y, PigStores parent, PigStoresLevel level) {
		this(buildAtlasRegion(textureAtlas), x, y, parent, level);
	}
	public Pig(Hashtable<String, Array<AtlasRegion>> sequences,
			int x, int y, PigStores parent, PigStoresLevel level) {
		super(sequences, x, y, OnStage.Type.PIG, level);
		this.parent = parent;
		times = 3;
		sortX = x;
		sortY = y;
		weight = 3;
		
		waitingAction = new WaitingAction(1.4f);
		wavingAction = new WavingAction(1.0f);
		warpOutAction = new WarpOutAction(0.25f);
		warpInAction = new WarpInAction(0.25f);
		moveAction = new MoveAction(0.5f);
		
		fireAction(wavingAction);
	}
	
	@Override
	public boolean canMove(Direction direction, OnGrid[][] grid) {
		int dx = direction.getDestinationX(gridX, gridY);
		int dy = direction.getDestinationY(gridX, gridY);
		// The occupant's own canMove decides, so a barrel, which uses OnStage.canMove, can only be
		// pushed into an empty field.
		return dx >= 0 && dy >= 0 && dy < grid.length && dx < grid[dy].length && grid[dy][dx].field &&
				(grid[dy][dx].onStage == null ||
					grid[dy][dx].onStage.canMove(direction, grid));
	}

	@Override
	public String move(Direction direction, OnGrid[][] grid) {
		String result = "";
		
		int dx = direction.getDestinationX(gridX, gridY);
		int dy = direction.getDestinationY(gridX, gridY);

		// The occupant must move first. OnStage.move clears the mover's old cell, which here is
		// the pig's destination, so moving the pig first would wipe it from the grid.
		OnStage toPush = grid[dy][dx].onStage;
		if (toPush != null) {
			result = " " + toPush.move(direction, grid);
		}
		// The pig's entry comes first and the pushed piece's entry follows after a space: a pig at
		// (1,2) pushing a barrel RIGHT gives "2:2:L 3:2:L".
		result = super.move(direction, grid) + result;
		
		// Downward moves have already changed sortY in OnStage.move, so the draw order is
		// refreshed now rather than when the walk ends.
		if ((direction == Direction.DOWNLEFT || direction == Direction.DOWNRIGHT) && level != null) {
			level.sortForDrawing(this);
		}

		if (direction == Direction.LEFT)
			setSequence("pig_walking_l");
		else
		if (direction == Direction.UPLEFT)
			setSequence("pig_walking_ul");
		else
		if (direction == Direction.UPRIGHT)
			setSequence("pig_walking_ur");
		else
		if (direction == Direction.RIGHT)
			setSequence("pig_walking_r");
		else
		if (direction == Direction.DOWNRIGHT)
			setSequence("pig_walking_dr");
		else
			setSequence("pig_walking_dl");
		fireAction(moveAction);

		return result;
	}
	

	/**
	 * Move pig to the given field through a portal.
	 * Return string x:y:W where x:y are coordinates of field before warp.
	 *
	 * @param dx
	 * @param dy
	 * @param grid
	 */
	String warp(int dx, int dy, OnGrid[][] grid) {
		String result = "" + gridX + ":" + gridY + ":W";
		
		// The grid cells change at once, but the sprite stays in its old place until
		// WarpInAction.begin aligns it after the warp-out animation.
		grid[gridY][gridX].onStage = null;
		grid[dy][dx].onStage = this;
		gridX = dx;
		gridY = dy;

		fireAction(warpOutAction);
		
		level.soundWarp.play();
		
		return result;
	}

	boolean busy() {
		// Returns true while the pig is walking or warping, since only waiting and waving count as
		// idle.
		return !sequence.equals("pig_waiting") && !sequence.equals("pig_waving");
	}
	
	public static Hashtable<String, Array<AtlasRegion>> buildAtlasRegion(TextureAtlas textureAtlas) {
		return MultiAnimatedActor.buildAtlasRegion(textureAtlas, new String[] {
			"pig_waiting",
			"pig_waving",
			"pig_walking_l",
			"pig_walking_ul",
			"pig_walking_ur",
			"pig_walking_r",
			"pig_walking_dr",
			"pig_walking_dl",
			"pig_warp_in"
		});
	}
	/**
	 * Pig is waiting for a player move for duration time.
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
			Pig.this.setSequence("pig_waiting");
		}
		@Override
		protected void end() {
			if (level != null) {
				// At zero the countdown resets to 12, which gives thirteen waits before the next
				// wave. With a null level this override fires nothing, so the chain stops.
				if (times == 0) {
					times = 12;
					Pig.this.fireAction(wavingAction);
				} else {
					--times;
					Pig.this.fireAction(waitingAction);
				}
			}
		}
	}

	/**
	 * Move to dest field in duration time.
	 *
	 * @see AnimationAction
	 */
		
	class MoveAction extends AnimationAction {
		public MoveAction(float duration) {
			super(duration, Interpolation.linear);
		}
		@Override
		protected void end() {
			Pig.this.align();
			Pig.this.sortX = gridX;
			Pig.this.sortY = gridY;
			// Resets the idle countdown after every walk. A true result from onMoveFinished then
			// sets -1.
			times = 12;
			
			if (Pig.this.level != null) {
				Pig.this.level.sortForDrawing(Pig.this);
				if (level.onMoveFinished()) {
					times = -1;
				}
			}
			Pig.this.fireAction(waitingAction);
		}
	}

	class WarpOutAction extends AnimationAction {
		public WarpOutAction(float duration) {
			super(duration, Interpolation.linear);
			// Plays the warp_in sequence with reverse set, then WarpInAction plays it without
			// reverse at the new cell.
			this.reverse = true;
		}
		@Override
		public void begin() {
			Pig.this.setSequence("pig_warp_in");
		}
		@Override
		protected void end() {
			Pig.this.fireAction(Pig.this.warpInAction);
		}
	}

	class WarpInAction extends AnimationAction {
		public WarpInAction(float duration) {
			super(duration, Interpolation.linear);
		}
		@Override
		public void begin() {
			Pig.this.setSequence("pig_warp_in");
			Pig.this.align();
			Pig.this.sortX = gridX;
			Pig.this.sortY = gridY;
			if (Pig.this.level != null)
				Pig.this.level.sortForDrawing(Pig.this);
		}
		@Override
		protected void end() {
			Pig.this.times = 12;
			Pig.this.fireAction(Pig.this.waitingAction);
			// As after a move, a finished level stops the waving.
			if (level != null && level.onMoveFinished())
				Pig.this.times = -1;
		}

	}

	class WavingAction extends AnimationAction {
		public WavingAction(float duration) {
			super(duration, Interpolation.linear);
		}

		@Override
		public void begin() {
			Pig.this.setSequence("pig_waving");
			Pig.this.level.soundWee.play();
		}

		@Override
		protected void end() {
			Pig.this.fireAction(Pig.this.waitingAction);
		}
	}
	
}
