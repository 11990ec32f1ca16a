package pl.ellevel.libgdxgame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Passes touch and hover events on to its button. Touch down is always taken, so the stage reports
 * it as handled and the touch up comes back here.
 */
public class ButtonClickListener extends InputListener {

    private ButtonActor buttonActor;

    public ButtonClickListener(ButtonActor buttonActor) {
        this.buttonActor = buttonActor;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        buttonActor.setDown(true);
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        buttonActor.setDown(false);
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        buttonActor.setUnderMouse(true);
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        buttonActor.setUnderMouse(false);
    }
}
