/*
 * Makes each screen a stage tied to its game, with hooks the game calls in order: loadResources
 * when queued, buildStage once loading finishes, unloadResources when replaced, and resume when
 * the app resumes.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;

public abstract class LibgdxScreen<T extends LibgdxGame> extends Stage {

    protected T parent;
    public LibgdxScreen(T parent) {
        super();
        this.parent = parent;
    }

    public LibgdxScreen(T parent, float width, float height, boolean keepAspectRatio, SpriteBatch batch) {
        super(width, height, keepAspectRatio, batch);
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }

    public abstract void buildStage();

    public abstract void loadResources();
    public abstract void unloadResources();

    public void resume() {}

}
