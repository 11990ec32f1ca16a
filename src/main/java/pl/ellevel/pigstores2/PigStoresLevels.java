/*
 * Level-select screen that builds twenty circular buttons, five per row. Each button uses the
 * completed images or the plain ones, depending on the marker file checked by isLevelCompleted.
 * Both kinds open their level the same way, so completion only changes how a button looks. The
 * back, menu and escape keys return to the menu.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import pl.ellevel.libgdxgame.ButtonActor;
import pl.ellevel.libgdxgame.CircularButtonActor;
import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;

public class PigStoresLevels extends LibgdxScreen<PigStores> {

	public PigStoresLevels(PigStores parent) {
		super(parent, parent.getScreenWidth(),parent.getScreenHeight(), true, parent.getBatch());
	}

	
	@Override
	public void loadResources() {
		parent.getManager().load("levelsMenu.atlas", TextureAtlas.class);
	}

	@Override
	public void buildStage() {
		TextureAtlas textureAtlas = parent.getManager().get("levelsMenu.atlas");
        addActor(new StaticActor(textureAtlas.findRegion("levels")));
        
        AtlasRegion brandNew = textureAtlas.findRegion("disabled");
        AtlasRegion brandNewOver = textureAtlas.findRegion("empty_over");
        AtlasRegion completed = textureAtlas.findRegion("completed");
        AtlasRegion completedOver = textureAtlas.findRegion("completed_over");
		
        
        CircularButtonActor cba; 
        
        for (int i=0; i<20; i++) {
        	// The anonymous button classes cannot capture the changing loop variable, so a final
        	// copy is needed; levels are numbered from 1.
        	final int level = i+1;
        	if (parent.isLevelCompleted(i+1)) {
	    		cba = new CircularButtonActor(ButtonActor.buildAtlasRegion(
	    				completed, completedOver, completedOver, brandNew)) {
					@Override
					public void pressed() {
						PigStoresLevels.this.parent.showLevelScreen(level);
					}
				};
        	} else {
	    		cba = new CircularButtonActor(ButtonActor.buildAtlasRegion(
	    				brandNew,brandNewOver,brandNewOver,brandNew)) {
					@Override
					public void pressed() {
						PigStoresLevels.this.parent.showLevelScreen(level);
					}
				};
        	}
    		// Columns step 112 px from x 128 and rows step 112 px down from y 368: i = 7 gives
    		// (352, 256), and i = 19 falls in the last row at y 32.
    		cba.setPosition(128 + i%5 *112, 368-i/5*112);
    		addActor(cba);
        }
        
	}
	
	
	@Override
	public void unloadResources() {
		parent.getManager().unload("levelsMenu.atlas");
	}

	@Override
	public boolean keyDown(int keyCode) {
		boolean handled = false;
		switch (keyCode) {
		case Keys.BACK:
		case Keys.MENU:
		case Keys.ESCAPE:
			parent.showMenuScreen();
			handled = true;
			break;
		}
		return handled;
	}

}
