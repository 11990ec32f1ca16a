package pl.ellevel.pigstores2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;
import java.util.Hashtable;

import pl.ellevel.libgdxgame.AnimationAction;
import pl.ellevel.libgdxgame.MultiAnimatedActor;

/**
 * Base class for pigs and barrels. gridX/gridY is the logical cell, and sortX/sortY is the row key
 * used to order drawing.
 */
public class OnStage extends MultiAnimatedActor implements Comparator<OnStage> {
	public enum Type {
		PIG, 
		BARREL
	};

	AnimationAction activeAction;
	int sortX, sortY;
	boolean mouseOver = false;
	int weight = 1;

	int gridX, gridY;
	Type type;
	PigStoresLevel level;
	
	OnStage(Hashtable<String, Array<AtlasRegion>> sequences, int gridX, int gridY, 
			Type type, PigStoresLevel level) {
		super(sequences);
		this.gridX = gridX;
		this.gridY = gridY;
		this.type = type;
		this.level = level;
		align();
	}
	
	void align() {
		// The cell is centred on its pixel point, with odd rows shifted half of xStep and rows
		// running down into negative y. For gridX=2 and gridY=1, x = 128 + 32 - width/2 and y =
		// -48 - height/2.
		setPosition(gridX * PigStores.xStep + gridY % 2 * PigStores.xStep / 2 - getWidth() / 2.0f, 
				- gridY * PigStores.yStep - getHeight() / 2.0f);
	}

	@Override
	public void setSequence(String sequence) {
		super.setSequence(sequence);
	}

	public boolean canMove(Direction direction, OnGrid[][] grid) {
		int dx = direction.getDestinationX(gridX, gridY);
		int dy = direction.getDestinationY(gridX, gridY);
		// Bounds are tested before indexing, so the order of these terms matters. The target must
		// be a field and be empty.
		return dx >= 0 && dy >= 0 && dy < grid.length && dx < grid[dy].length && grid[dy][dx].field &&
				grid[dy][dx].onStage == null;
	}

	/**
	 * Move onstage object one step in position referenced by direction.
	 * This method doesn't check if field pointed by direction can be occupied!
	 * Return string x:y:XX where x:y are coordinates of field after move
	 * and XX is the name of the direction opposite to the move.
	 *
	 * @param direction
	 * @param grid
	 */
	public String move(Direction direction, OnGrid[][] grid) {
		int dx = direction.getDestinationX(gridX, gridY);
		int dy = direction.getDestinationY(gridX, gridY);

		// The old cell is cleared before the new one is claimed, so the object is listed in
		// exactly one cell.
		grid[gridY][gridX].onStage = null;
		gridX = dx;
		gridY = dy;
		grid[gridY][gridX].onStage = this;
		// Only downward moves change the sort key at once, ordering the actor with the row it is
		// sliding into. Other moves keep the old key until the move animation ends.
		if (direction == Direction.DOWNLEFT || direction == Direction.DOWNRIGHT) {
			sortX = gridX;
			sortY = gridY;
		}

		return "" + dx + ":" + dy + ":" + direction.getOpposite().getName();
	}
	
	public void fireAction(AnimationAction action) {
		// Passing the action that is already active does not add it a second time; it is cancelled
		// and then restarted.
		if (activeAction != null) {
			activeAction.cancel();
		}
		if (action != null) {
			if (activeAction != action) {
				activeAction = action;
				addAction(activeAction);
			}
			activeAction.restart();
		}
	}

	/**
	 * Always returns false.
	 *
	 * @param ca
	 * @param cb
	 * @return false
	 */
	public static boolean sortForDrawing(OnStage ca, OnStage cb) {
		return false;
	}
	
	void setLevel(PigStoresLevel level) {
		this.level = level;
	}

	/**
	 * Compare two objects in order to sort them for drawing. Pig have greater priority that Barel
	 * so if they are standing on the same field pig will be drawn on top of barrel.
	 *
	 * @see java.util.Comparator#compare(Object, Object)
	 *
	 * @param ca
	 * @param cb
	 * @return negative Integer if ca should be before cb, positive if ca should be after cb,
	 *   zero otherwise
	 */
	@Override
	public int compare(OnStage ca, OnStage cb) {
		// Objects further down (higher sortY) are drawn later. Within a row, objects of the same
		// type are equal, and different types are ordered by weight. sortX plays no part.
		int dy = ca.sortY - cb.sortY;
		if (dy != 0)
			return dy;
		if (ca.type == cb.type)
			return 0;
		return (ca.weight - cb.weight);
	}

}
