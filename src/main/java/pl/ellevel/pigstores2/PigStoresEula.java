/*
 * Screen shown until the EULA is accepted: a background image with two circular buttons. Accept
 * stores the version through saveEulaFile, so later launches skip this screen, and then opens the
 * menu. The exit button and the back, menu and escape keys close the app.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

import pl.ellevel.libgdxgame.ButtonActor;
import pl.ellevel.libgdxgame.CircularButtonActor;
import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;

public class PigStoresEula extends LibgdxScreen<PigStores> {

	private TextureAtlas textureAtlas;
	private AtlasRegion backgroundAtlasRegion;
	private CircularButtonActor buttonAccept;
	private CircularButtonActor buttonExit;
	boolean firstTime = true;
	
	public PigStoresEula(PigStores parent) {
		super(parent, parent.getScreenWidth(), parent.getScreenHeight(), true, parent.getBatch());
	}
	@Override
	public void loadResources() {
		// The atlas is created directly here instead of being queued on the game's asset manager,
		// so unloadResources must dispose it itself.
		textureAtlas = new TextureAtlas(Gdx.files.internal("eula.atlas"));
        backgroundAtlasRegion = textureAtlas.findRegion("eula");
	}

	@Override
	public void buildStage() {
		addActor(new StaticActor(backgroundAtlasRegion));
		buttonAccept = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("accept"), 
				textureAtlas.findRegion("accept_over"), null, null)) {
			@Override
			public void pressed() {
				PigStoresEula.this.parent.saveEulaFile();
				PigStoresEula.this.parent.showMenuScreen();
			}
		};
		// Both buttons sit 24 px above the bottom of the stage: accept at x 688 and exit at x 24.
		buttonAccept.setPosition(688, 24);
		addActor(buttonAccept);
		
		buttonExit = new CircularButtonActor(ButtonActor.buildAtlasRegion(
				textureAtlas.findRegion("cancel"), 
				textureAtlas.findRegion("cancel_over"), null, null)) {
			@Override
			public void pressed() {
				PigStoresEula.this.parent.exit();
			}
		};
		buttonExit.setPosition(24, 24);
		addActor(buttonExit);
		
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Any key other than the three listed returns false and is left to other handlers.
		boolean handled = false;
		switch (keyCode) {
		case Keys.BACK:
		case Keys.MENU:
		case Keys.ESCAPE:
			parent.exit();
			handled = true;
			break;
		}
		return handled;
	}
	
	
	@Override
	public void unloadResources() {
		textureAtlas.dispose();
	}
}
