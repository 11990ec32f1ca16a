/*
 * Runs the application lifecycle around one active screen, which is a stage. setScreen queues a
 * screen and starts its asset loading on the shared AssetManager. Each render advances loading,
 * and once the queue is finished the waiting screen replaces the active one, builds its stage,
 * takes input and gets a letterboxed viewport. The active screen is then acted and drawn every
 * frame.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class LibgdxGame implements ApplicationListener {

    private SpriteBatch batch;
    private AssetManager manager = new AssetManager();
    /**
     * At most one screen waits at a time, and activeScreen stays null until the first screen
     * finishes loading.
     */
    private LibgdxScreen<?> activeScreen, waitingScreen;
    private int screenWidth = 800, screenHeight = 480;

    public LibgdxGame() {
        super();
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        Gdx.gl.glClearColor(0, 0, 0, 1);
    }

    @Override
    public void dispose() {
        if (activeScreen != null)
            activeScreen.dispose();
        manager.dispose();
        batch.dispose();
    }

    @Override
    public void render() {
        Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // update returns true once every queued asset is loaded, so the swap happens on the first
        // frame after the waiting screen's assets are ready.
        if (manager.update())
            if (waitingScreen != null)
                doneLoading();

        if (activeScreen != null) {
            activeScreen.act();
            activeScreen.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        if (activeScreen != null) {
            // Fits the 800 by 480 area into the window keeping its ratio, then centres it; for
            // example, a 1600 by 1200 window gives a 1600 by 960 viewport at y 120.
            Vector2 size = Scaling.fit.apply(800, 480, width, height);
            int viewportX = (int) ((width - size.x) / 2);
            int viewportY = (int) ((height - size.y) / 2);
            int viewportWidth = (int) size.x;
            int viewportHeight = (int) size.y;
            Gdx.gl.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
            activeScreen.setViewport(screenWidth, screenHeight, true, viewportX, viewportY, viewportWidth, viewportHeight);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        if (activeScreen != null)
            activeScreen.resume();
    }

    public void setScreen(LibgdxScreen<?> screen) {
        // Calls made while another screen is still loading are ignored.
        if (waitingScreen == null) {
            waitingScreen = screen;
            waitingScreen.loadResources();
        }
    }

    public void doneLoading() {
        hideActiveScreen();
        activeScreen = waitingScreen;
        waitingScreen = null;
        activeScreen.buildStage();
        Gdx.input.setInputProcessor(activeScreen);

        // The new screen needs its viewport now, since the platform calls resize only when the
        // window changes.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void hideActiveScreen() {
        if (activeScreen != null) {
            activeScreen.unloadResources();
        }
        activeScreen = null;
    }

    public AssetManager getManager() {
        return manager;
    }

    public void setScreenSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
