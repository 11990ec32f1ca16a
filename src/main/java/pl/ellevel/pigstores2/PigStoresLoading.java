/*
 * Shows a clock centred on a dark background and a dot that slides sideways, both drawn from an
 * atlas that loadResources creates and unloadResources disposes. buildStage needs that atlas, so
 * loadResources must run first. Once the actors are built, buildStage hands control to the screen
 * given to the constructor.
 */
package pl.ellevel.pigstores2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;

import pl.ellevel.libgdxgame.LibgdxScreen;
import pl.ellevel.libgdxgame.StaticActor;

public class PigStoresLoading extends LibgdxScreen<PigStores> {

    private StaticActor dot;

    private TextureAtlas textureAtlas;

    private LibgdxScreen<PigStores> nextScreen;

    public PigStoresLoading(final PigStores parent, LibgdxScreen<PigStores> nextScreen) {
        super(parent, parent.getScreenWidth(), parent.getScreenHeight(), true, parent.getBatch());
        this.nextScreen = nextScreen;
        // This clear colour stays in effect until unloadResources resets it to black.
        Gdx.gl.glClearColor(0.184f, 0.223f, 0.277f, 1f);
    }

    @Override
    public void loadResources() {
        textureAtlas = new TextureAtlas(Gdx.files.internal("loading.atlas"));
    }

    @Override
    public void buildStage() {
        StaticActor clock = new StaticActor(textureAtlas.findRegion("clock"));
        clock.setPosition((getWidth() - clock.getWidth()) / 2, (getHeight() - clock.getHeight()) / 2); 
        addActor(clock);
        
        dot = new StaticActor(textureAtlas.findRegion("dot"));
        // This puts the dot half a clock height below the clock's bottom edge.
        dot.setPosition(0, (getHeight() - clock.getHeight() * 2) / 2);
        dot.addAction(new MoveAction());
        addActor(dot);

        parent.setScreen(nextScreen);
    }

    @Override
    public void unloadResources() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        textureAtlas.dispose();
    }

    class MoveAction extends Action {

        float timer = 0;

        @Override
        public boolean act(float delta) {
            timer += delta;
            // Multiplication, then %, then / bind left to right, so x runs from width/3 to just
            // under 2*width/3 and wraps back; with width 800 and timer 1, 200 % 800 = 200, /3 ≈
            // 66.7, plus 266.7 gives 333.3.
            dot.setPosition(getWidth() / 3 + 200 * timer % getWidth() / 3, dot.getY());
            // Returning false keeps the action attached, so the dot moves for as long as the stage
            // acts.
            return false;
        }

    }

}
