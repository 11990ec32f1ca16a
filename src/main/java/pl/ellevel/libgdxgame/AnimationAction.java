/*
 * Steps an animated actor through its frames over a fixed duration, optionally eased by an
 * interpolation and optionally played backwards. Each act call adds the delta to the elapsed time,
 * turns it into progress from 0 to 1, and update maps that progress onto a frame index; begin runs
 * once before the first update and end once after the last.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class AnimationAction extends Action {

    private float duration;
    private Interpolation interpolation;
    protected boolean reverse;
    protected boolean complete, began;
    private float time;

    AnimatedActor animatedActor = null;

    public AnimationAction(float duration, Interpolation interpolation) {
        this.duration = duration;
        this.interpolation = interpolation;
    }

    @Override
    public void setActor(Actor actor) {
        super.setActor(actor);
        if (actor instanceof AnimatedActor)
            animatedActor = (AnimatedActor)actor;
        else
            animatedActor = null;
    }

    @Override
    public boolean act(float delta) {
        if (complete) return true;
        // The pool is detached while running so that, if the action is removed from its actor
        // during this call, it is not freed back to the pool mid-step; the finally block restores
        // it.
        Pool pool = getPool();
        setPool(null);
        try {
            if (!began) {
                begin();
                began = true;
            }
            time += delta;
            complete = time >= duration;
            float percent;
            // On completion progress is forced to exactly 1, skipping the interpolation, so the
            // end frame is reached even when time overshoots the duration.
            if (complete)
                percent = 1;
            else {
                percent = time / duration;
                if (interpolation != null) percent = interpolation.apply(percent);
            }
            if (reverse) percent = 1 - percent;
            update(percent);
            if (complete)
                end();
            return complete;
        } finally {
            setPool(pool);
        }
    }

    protected void update(float percent) {
        if (animatedActor != null) {
            // Progress 1 would index one past the end, so it picks the last frame instead;
            // otherwise, for example, 8 frames at 0.5 gives frame 4, and a reversed action on
            // completion gets progress 0 and frame 0.
            if (percent >= 1)
                animatedActor.setFrame(animatedActor.getFrameCount() - 1);
            else
                animatedActor.setFrame((int) (animatedActor.getFrameCount() * percent));
        }
    }

    /** Called the first time {@link #act(float)} is called. This is a good place to query the {@link #actor actor's} starting
     * state. */
    protected void begin () {
    }

    /** Called the last time {@link #act(float)} is called. */
    protected void end () {
    }

    /** Forces the action to be considered complete. */
    public void cancel () {
        complete = true;
    }

    @Override
    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }
}
