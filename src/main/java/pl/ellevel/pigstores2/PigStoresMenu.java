/*
 * Builds the main menu from an atlas that loadResources queues on the parent's asset manager and
 * buildStage fetches. Each button, and the key handler, forwards to a navigation or exit method on
 * the parent. The two sound buttons share one spot, and each press re-reads the parent's mute
 * state to decide which of them is visible. unloadResources releases the atlas under the same
 * path.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import pl.ellevel.libgdxgame.ButtonActor;
import pl.ellevel.libgdxgame.CircularButtonActor;
import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;

public class PigStoresMenu extends LibgdxScreen<PigStores> {

    /**
     * These are fields rather than locals so that each sound button's press handler can change the
     * other's visibility.
     */
    CircularButtonActor buttonSoundOff, buttonSoundOn;

    public PigStoresMenu(final PigStores parent) {
        super(parent, parent.getScreenWidth(), parent.getScreenHeight(), true, parent.getBatch());
    }

    @Override
    public void loadResources() {
        parent.getManager().load("menu.atlas", TextureAtlas.class);
    }

    @Override
    public void buildStage() {
        // The key must match the path queued in loadResources and released in unloadResources.
        TextureAtlas textureAtlas = parent.getManager().get("menu.atlas");
        // The intro image is added first, so the stage draws it beneath every button.
        addActor(new StaticActor(textureAtlas.findRegion("intro")));

        // Only the normal and pressed-over regions are given; the two null slots leave the
        // remaining button states without images.
        ButtonActor buttonNewGame = new ButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("new_game"),
                textureAtlas.findRegion("new_game_over"), null, null)) {

            @Override
            public void pressed() {
                parent.showLevelScreen(1);
            }
        };
        // The four main buttons share x 400 and step down by 92 pixels each: y 292, 200, 108 and
        // 16.
        buttonNewGame.setPosition(400, 292);        
        addActor(buttonNewGame);

        ButtonActor buttonLevels = new ButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("levels"),
                textureAtlas.findRegion("levels_over"), null, null)) {

            @Override
            public void pressed() {
                parent.showLevelsScreen();
            }
        };
        buttonLevels.setPosition(400, 200);
        addActor(buttonLevels);

        ButtonActor buttonHelp = new ButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("help"),
                textureAtlas.findRegion("help_over"), null, null)) {

            @Override
            public void pressed() {
                parent.showHelpScreen();
            }
        };
        buttonHelp.setPosition(400, 108);
        addActor(buttonHelp);

        ButtonActor buttonExit = new ButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("exit"),
                textureAtlas.findRegion("exit_over"), null, null)) {

            @Override
            public void pressed() {
                parent.exit();
            }
        };
        buttonExit.setPosition(400, 16);
        addActor(buttonExit);

        CircularButtonActor buttonEula = new CircularButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("eula"),
                textureAtlas.findRegion("eula_over"), null, null)) {

            @Override
            public void pressed() {
                parent.showEulaScreen();
            }
        };
        buttonEula.setPosition(24, 188);
        addActor(buttonEula);

        buttonSoundOn = new CircularButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("soundon"),
                textureAtlas.findRegion("soundon_over"), null, null)) {

            @Override
            public void pressed() {
                // Visibility is read back from isMuted rather than set directly; after unmuting,
                // isMuted is false, so this button hides and the sound-off button shows.
                parent.mute(false);
                buttonSoundOn.setVisible(parent.isMuted());
                buttonSoundOff.setVisible(!parent.isMuted());
            }
        };
        buttonSoundOn.setPosition(252, 368);
        // When muted at build time, the sound-on button shows so the player can turn sound back
        // on; the sound-off button below uses the opposite condition, so only one of the two is
        // visible.
        buttonSoundOn.setVisible(parent.isMuted());
        addActor(buttonSoundOn);

        buttonSoundOff = new CircularButtonActor(ButtonActor.buildAtlasRegion(textureAtlas.findRegion("soundoff"),
                textureAtlas.findRegion("soundoff_over"), null, null)) {

            @Override
            public void pressed() {
                // Muting makes isMuted true, which shows the sound-on button and hides this one.
                parent.mute(true);
                buttonSoundOn.setVisible(parent.isMuted());
                buttonSoundOff.setVisible(!parent.isMuted());
            }
        };
        buttonSoundOff.setPosition(252, 368);
        buttonSoundOff.setVisible(!parent.isMuted());
        addActor(buttonSoundOff);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning true marks the key as handled; any other key returns false so later input
        // processors can still see it.
        if (keycode == Input.Keys.MENU || keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            parent.exit();
            return true;
        }
        // Enter, Space and F1 repeat the new game, levels and help buttons.
        if (keycode == Input.Keys.ENTER) {
            parent.showLevelScreen(1);
            return true;
        }
        if (keycode == Input.Keys.SPACE) {
            parent.showLevelsScreen();
            return true;
        }
        if (keycode == Input.Keys.F1) {
            parent.showHelpScreen();
            return true;
        }
        return false;
    }

    @Override
    public void unloadResources() {
        parent.getManager().unload("menu.atlas");
    }

}
