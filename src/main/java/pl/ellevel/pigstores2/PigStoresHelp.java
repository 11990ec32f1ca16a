/*
 * Rules screen showing one image from help.atlas, loaded through the game's asset manager; any
 * touch or the back, menu or escape key returns to the menu.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;

public class PigStoresHelp extends LibgdxScreen<PigStores> {

	public PigStoresHelp(PigStores parent) {
		super(parent, parent.getScreenWidth(), parent.getScreenHeight(), true, parent.getBatch());
	}
	@Override
	public void loadResources() {
		parent.getManager().load("help.atlas", TextureAtlas.class);
	}

	@Override
	public void buildStage() {
		// AssetManager.get fails unless the load queued in loadResources has finished, so
		// buildStage depends on that order.
		TextureAtlas textureAtlas = parent.getManager().get("help.atlas");
        addActor(new StaticActor(textureAtlas.findRegion("rules")));
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		parent.showMenuScreen();
		return true;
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
	@Override
	public void unloadResources() {
		parent.getManager().unload("help.atlas");
	}

}
