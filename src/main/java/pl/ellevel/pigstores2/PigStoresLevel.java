/*
 * Runs one level of a puzzle on a grid of offset rows with six move directions. loadLevel parses
 * one block of levels.hsb into a 10x10 grid of OnGrid cells, places Pig and Barrel actors (reusing
 * pooled ones), centres the layout and paints a background texture with field and cross images.
 * Buttons, keys and taps go through move, warp and undo, which check that the pig is idle, disable
 * the buttons and append to or consume the history text. onMoveFinished re-enables the controls,
 * or shows the congratulations button and saves progress once every barrel stands on a cross.
 * buildStage must run after the asset manager has loaded what loadResources queued.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import pl.ellevel.libgdxgame.ButtonActor;
import pl.ellevel.libgdxgame.CircularButtonActor;
import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;
import pl.ellevel.pigstores2.OnStage.Type;

public class PigStoresLevel extends LibgdxScreen<PigStores> {
	
	Group backgroundGroup = new Group();
	Group actorGroup = new Group();
	Group uiGroup = new Group();
	Group moveGroup = new Group();
	Group settingsGroup = new Group();
	Group toolsGroup = new Group();
	Pig pig;
	StaticActor backgroundActor = null;
	String background = null;
	/**
	 * Pool of actors taken off the grid by clearGrid; createOrReuse takes them back by type before
	 * it constructs new ones.
	 */
	ArrayList<OnStage> forReuse = new ArrayList<OnStage>();
	/**
	 * One entry per move or warp, each starting with "\n", holding the text the pig returned; undo
	 * removes the last entry, and an empty builder means there is nothing to undo.
	 */
	StringBuilder history = new StringBuilder();
	/**
	 * Indexed [row][column]; the same cells are kept for every level and only reset, never
	 * reallocated.
	 */
	OnGrid [][] grid = null;
	private TextureAtlas textureAtlas;
	private AtlasRegion backgroundAtlasRegion;
	Direction [] directions = Direction.values();
	/**
	 * After loadLevel, one more than the highest row that holds a field.
	 */
	int maxRow;
	/**
	 * Screen position of the centre of cell (0,0), with y measured downward from the top edge as
	 * in touch and Pixmap coordinates.
	 */
	int originX;
	int originY;
	CircularButtonActor buttonCongratulations;
	CircularButtonActor buttonUpLeft;
	CircularButtonActor buttonUpRight;
	CircularButtonActor buttonLeft;
	CircularButtonActor buttonRight;
	CircularButtonActor buttonDownRight;
	CircularButtonActor buttonDownLeft;
	CircularButtonActor buttonUndo;
	CircularButtonActor buttonSettings;
	CircularButtonActor buttonPrevious;
	CircularButtonActor buttonRestart;
	CircularButtonActor buttonExit;
	CircularButtonActor buttonNext;
	CircularButtonActor buttonSoundOff;
	CircularButtonActor buttonSoundOn;
	int level;
	int warpX;
	int warpY;
	Sound soundWee;
	Sound soundWarp;
	Sound soundIWin;
	Sound soundBarrel;

	public PigStoresLevel(PigStores parent, int level) {
		super(parent, parent.getScreenWidth(), parent.getScreenHeight(),
				true, parent.getBatch());
		this.level = level;
		// Level rows index the first dimension and column = charIndex / 2 the second, so a level
		// must fit in 10 rows of at most 20 characters.
		grid = new OnGrid[10][];
		for (int i = 0; i < grid.length; i++) {
			grid[i] = new OnGrid[10];
			for (int j = 0; j < grid[i].length; j++)
				grid[i][j] = new OnGrid();
		}
	}

	@Override
	public void loadResources() {
		// These calls only queue the assets; buildStage fetches them once loading is done.
		parent.getManager().load("level.atlas", TextureAtlas.class);
		parent.getManager().load("wee.ogg", Sound.class);
		parent.getManager().load("warp.ogg", Sound.class);
		parent.getManager().load("i_win.ogg", Sound.class);
		parent.getManager().load("barrel.ogg", Sound.class);
	}
	
	@Override
	public void buildStage() {
		textureAtlas = parent.getManager().get("level.atlas");
		soundWee = parent.getManager().get("wee.ogg");
		soundWarp = parent.getManager().get("warp.ogg");
		soundIWin = parent.getManager().get("i_win.ogg");
		soundBarrel = parent.getManager().get("barrel.ogg");
		emptySequence = new Hashtable<>();
		emptySequence.put("", textureAtlas.findRegions("disabled"));
		// Adding order sets drawing order: background below the pieces, the UI above them, and the
		// congratulations button, added last, on top of everything.
		addActor(backgroundGroup);
		addActor(actorGroup);
		addActor(buildUiGroup());
		buttonCongratulations = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("congratulations"),	null, null, null));
		buttonCongratulations.setPosition(240, 80);
		buttonCongratulations.setVisible(false);
		addActor(buttonCongratulations);
		// loadLevel needs textureAtlas for new actors and the buttons from buildUiGroup for
		// enableButtons, so it must come after both.
		loadLevel(level);
		settingsGroup.setVisible(false);
	}
	
	protected Group buildUiGroup() {
		// The same region serves as the disabled image for every button built below.
		AtlasRegion disabled = textureAtlas.findRegion("disabled"); 
		buttonLeft = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("left"),
				textureAtlas.findRegion("left_over"),
				textureAtlas.findRegion("left_over"),
				disabled)) {
			public void pressed() {
				move(Direction.LEFT);
			}
		};
		buttonLeft.setPosition(16, 192);
		moveGroup.addActor(buttonLeft);
		buttonUpLeft = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("upleft"),
				textureAtlas.findRegion("upleft_over"),
				textureAtlas.findRegion("upleft_over"),
				disabled)) {
			public void pressed() {
				move(Direction.UPLEFT);
			}
		};
		buttonUpLeft.setPosition(16, 368);
		moveGroup.addActor(buttonUpLeft);
		buttonUpRight = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("upright"),
				textureAtlas.findRegion("upright_over"),
				textureAtlas.findRegion("upright_over"),
				disabled)) {
			public void pressed() {
				move(Direction.UPRIGHT);
			}
		};
		buttonUpRight.setPosition(688, 368);
		moveGroup.addActor(buttonUpRight);
		buttonRight = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("right"),
				textureAtlas.findRegion("right_over"),
				textureAtlas.findRegion("right_over"),
				disabled)) {
			public void pressed() {
				move(Direction.RIGHT);
			}
		};
		buttonRight.setPosition(688, 192);
		moveGroup.addActor(buttonRight);
		buttonDownRight = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("downright"),
				textureAtlas.findRegion("downright_over"),
				textureAtlas.findRegion("downright_over"),
				disabled)) {
			public void pressed() {
				move(Direction.DOWNRIGHT);
			}
		};
		buttonDownRight.setPosition(688, 16);
		moveGroup.addActor(buttonDownRight);
		buttonDownLeft = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("downleft"),
				textureAtlas.findRegion("downleft_over"),
				textureAtlas.findRegion("downleft_over"),
				disabled)) {
			public void pressed() {
				move(Direction.DOWNLEFT);
			}
		};
		buttonDownLeft.setPosition(16, 16);
		moveGroup.addActor(buttonDownLeft);
		buttonUndo = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("undo"),
				textureAtlas.findRegion("undo_over"),
				textureAtlas.findRegion("undo_over"),
				disabled)) {
			public void pressed() {
				undo();
			}
		};
		buttonUndo.setPosition(352, 368);
		moveGroup.addActor(buttonUndo);
		uiGroup.addActor(moveGroup);
		// The settings panel background is two copies of one region, the second flipped
		// horizontally and shifted by twice its width.
		StaticActor toolsBackgroundLeft = new StaticActor(textureAtlas.findRegion("tools_background"));
		toolsGroup.addActor(toolsBackgroundLeft);
		StaticActor toolsBackgroundRight = new StaticActor(textureAtlas.findRegion("tools_background"));
		toolsBackgroundRight.setScaleX(-1);
		toolsBackgroundRight.setPosition(2 * toolsBackgroundRight.getWidth(), 0);
		toolsGroup.addActor(toolsBackgroundRight);
		toolsGroup.setPosition(99, 0);
		settingsGroup.addActor(toolsGroup);
		buttonPrevious = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("left"),
				textureAtlas.findRegion("left_over"),
				textureAtlas.findRegion("left_over"),
				disabled)) {
			public void pressed() {
				// The prefix decrement changes the field before loadLevel, which wraps it, so
				// level 1 leads to the last level; the settings panel stays open for further
				// browsing.
				loadLevel(--level);
			}
		};
		buttonPrevious.setPosition(120, 136);
		settingsGroup.addActor(buttonPrevious);
		buttonRestart = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("restart"),
				textureAtlas.findRegion("restart_over"),
				textureAtlas.findRegion("restart_over"),
				disabled)) {
			public void pressed() {
				// Restart also closes the settings panel, unlike previous and next.
				loadLevel(level);
				moveGroup.setVisible(true);
				settingsGroup.setVisible(false);
			}
		};
		buttonRestart.setPosition(236, 136);
		settingsGroup.addActor(buttonRestart);
		buttonExit = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("cancel"),
				textureAtlas.findRegion("cancel_over"),
				textureAtlas.findRegion("cancel_over"),
				disabled)) {
			public void pressed() {
				PigStoresLevel.this.parent.showMenuScreen();
			}
		};
		buttonExit.setPosition(352, 136);
		settingsGroup.addActor(buttonExit);
		buttonSoundOn = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("soundon"),
				textureAtlas.findRegion("soundon_over"),
				textureAtlas.findRegion("soundon_over"),
				disabled)) {
			public void pressed() {
				mute(false);
			}
		};
		buttonSoundOn.setPosition(468, 136);
		// The sound on and off buttons share one position, and exactly one of them is visible,
		// chosen by the current mute state.
		buttonSoundOn.setVisible(parent.isMuted());
		settingsGroup.addActor(buttonSoundOn);
		buttonSoundOff = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("soundoff"),
				textureAtlas.findRegion("soundoff_over"),
				textureAtlas.findRegion("soundoff_over"),
				disabled)) {
			public void pressed() {
				mute(true);
			}
		};
		buttonSoundOff.setPosition(468, 136);
		buttonSoundOff.setVisible(!parent.isMuted());
		settingsGroup.addActor(buttonSoundOff);
		buttonNext = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("right"),
				textureAtlas.findRegion("right_over"),
				textureAtlas.findRegion("right_over"),
				disabled)) {
			public void pressed() {
				loadLevel(++level);
			}
		};
		buttonNext.setPosition(584, 136);
		settingsGroup.addActor(buttonNext);
		uiGroup.addActor(settingsGroup);
		buttonSettings = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("settings"),
				textureAtlas.findRegion("settings_over"),
				textureAtlas.findRegion("settings_over"),
				disabled)) {
			public void pressed() {
				// The settings button swaps between the move controls and the settings panel; move
				// and warp ignore input while the panel is shown.
				if (moveGroup.isVisible()) {
					moveGroup.setVisible(false);
					settingsGroup.setVisible(true);
				}
				else {
					moveGroup.setVisible(true);
					settingsGroup.setVisible(false);
				}
			}
		};
		buttonSettings.setPosition(352, 16);
		uiGroup.addActor(buttonSettings);
		return uiGroup;
	}

	/**
	 * Switches the mute state, shows the button that undoes it and returns to the move controls.
	 */
	void mute(boolean muted) {
		parent.mute(muted);
		buttonSoundOn.setVisible(muted);
		buttonSoundOff.setVisible(!muted);
		moveGroup.setVisible(true);
		settingsGroup.setVisible(false);
	}

	boolean loadLevel(int level) {
		// clearGrid first moves the previous level's actors into the pool; the UI stays hidden
		// until the new level is built.
		clearGrid();
		uiGroup.setVisible(false);
		// Clearing history keeps undo from replaying moves of the previous level.
		history.delete(0, history.length());
		FileHandle reader = Gdx.files.internal("levels.hsb");
		// Levels are blocks separated by one empty line of plain "\n" newlines; a trailing block
		// counts as a level too.
		String[] levels = reader.readString().split("\n\n");
		// Level numbers wrap around the available levels in both directions
		int i = (level - 1) % levels.length;
		// Java's % keeps the sign of the dividend, so level 0 with 5 levels gives -1, which maps
		// to index 4, the last level. The field keeps the wrapped number, which is saved on a win.
		this.level = (i < 0 ? (i + levels.length) : i) + 1;
		// Going past the end wraps forward as well: level 6 with 5 levels gives i = 0, so
		// this.level becomes 1.
		String[] lines = levels[this.level - 1].split("\n");
		int row = 0;
    	for (int index = 0; index < lines.length; index++) {
    		String line = lines[index];
        	// A quoted line names the background file, with the first and last characters
        	// stripped; a line starting with ";" is skipped. Only other lines are grid rows and
        	// advance row, and a level without a quoted line keeps the previous background.
        	if (line.startsWith("\"")) {
        		background = line.substring(1, line.length() - 1);
        	}
        	else if (line.startsWith(";")) { }
        	else {
        		// Each column takes two characters, so characters 4 and 5 both fall into column 2,
        		// and a known symbol in either position applies to that column.
        		for (int charIndex = 0; charIndex < line.length(); charIndex++) {
        			int column = charIndex / 2;
    	        	// '#' and any unlisted character leave the cell empty; '.' is a cross, '+' and
    	        	// '*' put the pig or a barrel on a cross, and '_' is a plain field.
    	        	// createOrReuse marks its own cell as a field.
    	        	switch (line.charAt(charIndex)) {
    	        	case '#': 
    	        		break;
    	        	case '.':
    	        		grid[row][column].cross = true;
    	        		grid[row][column].field = true;
    	        		break;
    	        	case '@':
    	        		createOrReuse(OnStage.Type.PIG, column, row);
    	        		break;
    	        	case '+':
    	        		createOrReuse(OnStage.Type.PIG, column, row);
    	        		grid[row][column].cross = true;
    	        		break;
    	        	case '$':
    	        		createOrReuse(OnStage.Type.BARREL, column, row);
    	        		break;
    	        	case '*': 
    	        		createOrReuse(OnStage.Type.BARREL, column, row);
    	        		grid[row][column].cross = true;
    	        		break;
    	        	case '_':
    	        		grid[row][column].field = true;
    	        		break;
    	        	}
        		}	
            	row++;
        	}
        }
	    	
		// Center the used fields on the 800x480 screen: fields are 64 px wide,
		// rows are 48 px apart and odd rows are shifted by half a field.
		maxRow = 0;
		// Bounds of the field centres relative to the origin, taken over every cell that is a
		// field.
		int minX = Integer.MAX_VALUE;
		int maxX = 0;
		int minY = Integer.MAX_VALUE;
		int maxY = 0;
		for (row = 0; row < grid.length; row++) {
			for (int column = 0; column < grid[row].length; column++) {
				if (grid[row][column].field) {
					// This is the x of a field centre relative to the origin. row % 2 * xStep / 2
					// evaluates left to right to 0 or 32, so row 3, column 2 gives 128 + 32 = 160.
					int limit = column * PigStores.xStep + row % 2 * PigStores.xStep / 2;
					if (minX > limit) {
						minX = limit;
					}
					if (maxX < limit) {
						maxX = limit;
					}
					limit = row * PigStores.yStep;
					if (minY > limit) {
						minY = limit;
					}
					else if (maxY < limit) {
						maxY = limit;
					}
					if (maxRow < row) {
						maxRow = row;
					}
				}
			}
		}
		// Turns the highest row index into a row count.
		maxRow++;
		// Example: fields in even rows only, columns 0 to 5, give minX 0 and maxX 320, so originX
		// = 400 - 160 = 240.
		originX = 400 - (maxX + minX) / 2;
		originY = 240 - (maxY + minY) / 2;
		// The stage's y axis points up while originY is measured down from the top, so the group
		// is placed at 480 - originY.
		actorGroup.setPosition(originX, 480 - originY);
		// Puts the pig at its place in the drawing order among the barrels already added.
		sortForDrawing(pig);
		// Warp targets are computed once the pig's cell is known.
		findFieldsNearby();
		cacheBackground(background);
		uiGroup.setVisible(true);
		// enableButtons sets each direction button from the new pig position, and undo is disabled
		// because history was just cleared.
		enableButtons();
		return true;
	}
	
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// While the congratulations button shows, any touch dismisses it and loads the next level,
		// which wraps to the first after the last.
		if (buttonCongratulations.isVisible()) {
			buttonCongratulations.setVisible(false);
			if (!loadLevel(++level)) {
				parent.showMenuScreen();
			}
			return true;
		}
		// UI actors get the touch first; only unclaimed touches are treated as a tap on a cell.
		if (super.touchDown(screenX, screenY, pointer, button)) {
			return true;
		}
		// Maps the tap to the cell whose 64-wide box, starting 32 px before the cell centre,
		// contains it; rows are yStep apart and odd rows shift by half a field. rx and ry are the
		// tap's offsets inside that box.
		int row = (screenY + 32 - originY) / PigStores.yStep;
		int column = (screenX + 32 - originX - row % 2 * PigStores.xStep / 2) / PigStores.xStep;
		int rx = screenX - (originX + column * PigStores.xStep + row % 2 * PigStores.xStep / 2 - 32);
		int ry = screenY - (originY + row * PigStores.yStep - 32);
		// The top 16 px of a box is a triangle shared with the row above; a tap left of the
		// up-left edge or right of the up-right edge belongs to that row's neighbour.
		if (ry < 16) {
			// Example: ry = 10 gives 32 - 20 = 12, so rx = 10 is left of the edge and picks the
			// up-left cell, while rx = 20 stays in the tapped cell.
			if (rx < 32 && rx < 32 - ry * 2) {
				return warp(Direction.UPLEFT.getDestinationX(column, row), 
							Direction.UPLEFT.getDestinationY(column, row));
			}
			else if (rx >= 32 && rx > ry * 2 + 32) {
				return warp(Direction.UPRIGHT.getDestinationX(column, row), 
							Direction.UPRIGHT.getDestinationY(column, row));
			}
		}
		// Taps outside the grid or on cells that cannot be warped to are rejected by warp.
		return warp(column, row);
	}
	
	void move(Direction direction) {
		// The pig must be idle and able to go that way, and the settings panel must be hidden.
		if (pig.busy() || !pig.canMove(direction, grid) || settingsGroup.isVisible()) {
			return;
		}
		disableButtons();
		// The buttons stay disabled until enableButtons runs again, in the shown code from
		// onMoveFinished or loadLevel.
		history.append("\n" + pig.move(direction, grid));
	}
	
	boolean warp(int column, int row) {
		// Rejects cells outside the grid, the pig's own cell, cells not marked canWarp by
		// findFieldsNearby, and any request while the pig is busy or settings are open.
		if (row < 0 || row >= grid.length || column < 0 || column >= grid[row].length || 
			pig.gridX == column && pig.gridY == row || pig.busy() || !grid[row][column].canWarp || 
			settingsGroup.isVisible()) {
			return false;
		}
		disableButtons();
		history.append("\n" + pig.warp(column, row, grid));
		return true;
	}

	void undo() {
		// An undo is not written to history, so repeated undos walk back one entry at a time.
		if (history.length() == 0 || pig.busy()) {
			return;
		}
		disableButtons();
		// The entry is the text after the last "\n"; deleting from that "\n" removes the entry
		// together with its separator.
		String lastMove = history.substring(history.lastIndexOf("\n") + 1);
		history.delete(history.lastIndexOf("\n"), history.length());
		// The entry holds space-separated tokens "column:row:code", applied in order: code "W"
		// warps the pig to that cell, and any other code is a direction name that moves whatever
		// occupies that cell.
		String [] split = lastMove.split(" ");
		for (int i = 0; i < split.length; i++) {
			String[] decoded = split[i].split(":");
			int column = Integer.parseInt(decoded[0]);
			int row = Integer.parseInt(decoded[1]);
			if ("W".equals(decoded[2])) {
				pig.warp(column, row, grid);
			}
			else {
				Direction direction = Direction.getByName(decoded[2]);
				OnStage onStage = grid[row][column].onStage;
				onStage.move(direction, grid);
			}
		}
	}
	
	/**
	 * True when every barrel in actorGroup stands on a cross cell; a level without barrels counts
	 * as finished at once.
	 */
	boolean levelFinished() {
		boolean result = true;
		SnapshotArray<Actor> array = actorGroup.getChildren();
		// begin and end bracket the iteration over the group's children, as SnapshotArray
		// requires.
		Actor[] items = array.begin();
		for (int i = 0; i < array.size; i++) {
			OnStage onStage = (OnStage) items[i];
			// The cast needs every child of actorGroup to be an OnStage.
			if (onStage.type == Type.BARREL) {
				if (!grid[onStage.gridY][onStage.gridX].cross) {
					result = false;
					break;
				}
			}
		}
		array.end();
		return result;
	}
	
	boolean onMoveFinished() {
		boolean finished = false;
		// Returns true only when the level is won; otherwise controls come back according to the
		// pig's new position.
		if (!levelFinished()) {
			enableButtons();
		}
		else {
			uiGroup.setVisible(false);
			buttonCongratulations.setVisible(true);
			soundIWin.play();
			// The level saved is the wrapped number held in the field.
			parent.saveLevelCompleted(level);
			finished = true;
		}
		return finished;
	}
	
	/**
	 * Disables the move, undo and settings buttons while the pig is busy.
	 */
	void disableButtons() {
		buttonLeft.setDisabled(true);
		buttonUpLeft.setDisabled(true);
		buttonUpRight.setDisabled(true);
		buttonRight.setDisabled(true);
		buttonDownRight.setDisabled(true);
		buttonDownLeft.setDisabled(true);
		buttonUndo.setDisabled(true);
		buttonSettings.setDisabled(true);
	}
	
	void enableButtons() {
		// Each direction button is enabled only if the pig can move that way from its current
		// cell.
		buttonLeft.setDisabled(!pig.canMove(Direction.LEFT, grid));
		buttonUpLeft.setDisabled(!pig.canMove(Direction.UPLEFT, grid));
		buttonUpRight.setDisabled(!pig.canMove(Direction.UPRIGHT, grid));
		buttonRight.setDisabled(!pig.canMove(Direction.RIGHT, grid));
		buttonDownRight.setDisabled(!pig.canMove(Direction.DOWNRIGHT, grid));
		buttonDownLeft.setDisabled(!pig.canMove(Direction.DOWNLEFT, grid));
		buttonUndo.setDisabled(history.length() == 0);
		buttonSettings.setDisabled(false);
	}

	/**
	 * Takes the actor out of the group and reinserts it at the position found by binary search
	 * with pig as the comparator, so the other children must already be in that comparator's
	 * order.
	 */
	void sortForDrawing(OnStage onStage) {
		actorGroup.removeActor(onStage);
		SnapshotArray<Actor> array = actorGroup.getChildren();
		OnStage [] onStageArray = new OnStage[array.size];
		for (int i = 0; i < onStageArray.length; i++) {
			onStageArray[i] = (OnStage) array.get(i);
		}
		int insertionPoint = Arrays.binarySearch(onStageArray, onStage, pig); 
		if (insertionPoint < 0) {
			// A negative result encodes -(insertion point) - 1: -3 means index 2. A non-negative
			// result is the index of an equal element, and the actor goes in front of it.
			insertionPoint = -insertionPoint - 1;
		}
		actorGroup.addActorAt(insertionPoint, onStage);
	}
	
	/**
	 * Marks the fields the pig can warp to, starting from its current field.
	 */
	void findFieldsNearby() {
		// Old marks are cleared first because checked makes every cell be visited at most once.
		clearGridForWarp();
		grid[pig.gridY][pig.gridX].checked = true;
		grid[pig.gridY][pig.gridX].canWarp = true;
		// Starts the search into each of the six neighbours, passing the direction that points
		// back to the pig.
		for (int index = 0; index < 6; index += 1) {
			Direction d = Direction.getByIndex(index);
			findFieldsNearby(d.getDestinationX(pig.gridX, pig.gridY), 
							 d.getDestinationY(pig.gridX, pig.gridY), 
							 d.getOpposite(), false);
		}
	}

	/** 
	 * Visits a field once; a free field (or the pig's) becomes a warp target and the
	 * search goes on in the directions around the one it came from: one to each side,
	 * or two to each side when turnBack is set. turnBack alternates on every step.
	 * @param column
	 * @param row
	 * @param previous direction pointing back to the field the search came from
	 * @param turnBack
     */
	void findFieldsNearby(int column, int row, Direction previous, boolean turnBack) {
		// A cell outside the grid, already checked, not a field or holding a barrel ends this
		// branch, and it stays checked so it is not entered again from another side.
		if (row >= 0 && row < grid.length && column >= 0 && 
			column < grid[row].length && !grid[row][column].checked) {
			grid[row][column].checked = true;
			if (grid[row][column].field && 
					(grid[row][column].onStage == null || 
					 grid[row][column].onStage.type == Type.PIG)) {
				grid[row][column].canWarp = true;
				// Steps run from index -1 to 1, or -2 to 2 when turnBack is set, around the
				// direction of travel (previous.getOpposite()), so three or five directions are
				// tried.
				for (int index = turnBack ? -2 : -1; index <= (turnBack ? 2 : 1); index += 1) {
					Direction d = previous.getOpposite().getByIndexDifference(index);
					findFieldsNearby(d.getDestinationX(column, row), 
									 d.getDestinationY(column, row), d.getOpposite(), !turnBack);
				}
			}
		}
	}
	
	/**
	 * The stage must respond to back button (hit escape on desktop)
	 */
	@Override
	public boolean keyDown(int keyCode) {
		// Arrow, numpad and navigation keys map to the six directions; Z or DEL undoes; menu, back
		// and escape return to the menu.
		switch (keyCode) {
		case Keys.MENU: case Keys.BACK: case Keys.ESCAPE:
			parent.showMenuScreen();
			return true;
		case Keys.NUMPAD_4: case Keys.DPAD_LEFT:
			move(Direction.LEFT);
			return true;
		case Keys.NUMPAD_7: case Keys.HOME:
			move(Direction.UPLEFT);
			return true;
		case Keys.NUMPAD_6: case Keys.DPAD_RIGHT:
			move(Direction.RIGHT);
			return true;
		case Keys.NUMPAD_1: case Keys.END:
			move(Direction.DOWNLEFT);
			return true;
		case Keys.NUMPAD_9: case Keys.PAGE_UP:
			move(Direction.UPRIGHT);
			return true;
		case Keys.NUMPAD_3: case Keys.PAGE_DOWN:
			move(Direction.DOWNRIGHT);
			return true;
		case Keys.Z: case Keys.DEL:
			undo();
			return true;
		}
		return false;
	}
	
	/**
	 * Filled in buildStage with a single entry holding the atlas's "disabled" regions.
	 */
	public Hashtable<String, Array<AtlasRegion>> emptySequence;
	
	public void cacheBackground(String filename) {
		// If reading any of the image files fails, the IOException is swallowed and the old
		// background stays removed.
		try {
			backgroundGroup.removeActor(backgroundActor);
			// The previous background texture is disposed before a new one replaces it.
			if (backgroundAtlasRegion != null)
				backgroundAtlasRegion.getTexture().dispose();
			// Images are decoded straight from bytes; the background as RGB without alpha, field
			// and cross as RGBA.
			byte [] bytes = Gdx.files.internal(filename).readBytes();
			Pixmap back = new Pixmap(
				new Gdx2DPixmap(bytes, 0, bytes.length, Gdx2DPixmap.GDX2D_FORMAT_RGB888));
			bytes = Gdx.files.internal("levels/field.png").readBytes();
			Pixmap field = new Pixmap(
				new Gdx2DPixmap(bytes, 0, bytes.length, Gdx2DPixmap.GDX2D_FORMAT_RGBA8888));
			bytes = Gdx.files.internal("levels/cross.png").readBytes();
			Pixmap cross = new Pixmap(
					new Gdx2DPixmap(bytes, 0, bytes.length, Gdx2DPixmap.GDX2D_FORMAT_RGBA8888));
			for (int row = 0; row < grid.length; row++) {
				for (int column = 0; column < grid[row].length; column++) {
					// Pixmap y grows downward like originY, so the centres match the actors. A
					// cross is drawn instead of the field image on cells that are both.
					if (grid[row][column].cross) {
						back.drawPixmap(cross, 
							originX + column * PigStores.xStep + row % 2 * PigStores.xStep / 2 - cross.getWidth() / 2, 
							originY + row * PigStores.yStep - cross.getHeight() / 2);
					}
					else if (grid[row][column].field) {
						back.drawPixmap(field, 
							originX + column * PigStores.xStep + row % 2 * PigStores.xStep / 2 - field.getWidth() / 2, 
							originY + row * PigStores.yStep - field.getHeight() / 2);
					}
				}
			}
			// The texture is built from the Pixmap rather than loaded from a file, so resume
			// rebuilds it from the files and the current grid.
			Texture background = new Texture(back);
			backgroundAtlasRegion = new AtlasRegion(background, 0, 0, 
								background.getWidth(), background.getHeight());
			backgroundActor = new StaticActor(backgroundAtlasRegion);
			backgroundGroup.addActor(backgroundActor);
			// The Pixmaps are disposed once the texture has been created from them.
			back.dispose();
			field.dispose();
			cross.dispose();
		} catch (IOException e) { }
	}

	/**
	 * Resets field and cross on every cell and pools each occupant; canWarp and checked are reset
	 * separately by clearGridForWarp.
	 */
	void clearGrid() {
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				OnGrid onGrid = grid[row][col];
				onGrid.field = false;
				onGrid.cross = false;
				if (onGrid.onStage != null) {
					forReuse.add(onGrid.onStage);
				}
				actorGroup.removeActor(onGrid.onStage);
				onGrid.onStage = null;
			}
		}
	}

	void clearGridForWarp() {
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				OnGrid onGrid = grid[row][col];
				onGrid.canWarp = false;
				onGrid.checked = false;
			}
		}
	}
	
	OnStage createOrReuse(Type type, int column, int row) {
		OnStage result = null;
		// Takes the first pooled actor of the requested type; with none, a new Pig or Barrel is
		// built at the cell.
		for (OnStage onStage : forReuse) {
			if (onStage.type == type) {
				result = onStage;
				break;
			}
		}
		if (result != null) {
			forReuse.remove(result);
			result.gridX = column;
			result.gridY = row;
			result.sortX = column;
			result.sortY = row;
			// The pig field is refreshed so it refers to the actor just placed.
			if (type == Type.PIG) {
				pig = (Pig) result;
			}
			result.align();
		}
		else {
			if (type == Type.PIG) {
				result = pig = new Pig(textureAtlas, column, row, parent, this);
			}
			else {
				result = new Barrel(textureAtlas, column, row, parent, this);
			}
		}
		// An occupied cell always counts as a field, so '@' and '$' need no separate field
		// marking.
		grid[row][column].field = true;
		grid[row][column].onStage = result;
		actorGroup.addActor(result);
		return result;
	}

	@Override
	public void unloadResources() {
		// Also disposes the background texture, which the asset manager does not own.
		parent.getManager().unload("level.atlas");
		parent.getManager().unload("wee.ogg");
		parent.getManager().unload("warp.ogg");
		parent.getManager().unload("i_win.ogg");
		parent.getManager().unload("barrel.ogg");
		if (backgroundAtlasRegion != null)
			backgroundAtlasRegion.getTexture().dispose();
	}

	@Override
	public void resume() {
		// Rebuilds the background texture for the current level.
		cacheBackground(background);
	}
}
