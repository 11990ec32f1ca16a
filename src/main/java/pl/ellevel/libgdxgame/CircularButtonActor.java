/*
 * Limits hits on a button to a circle whose diameter is the current frame's width, centred at half
 * that width on both axes.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

public class CircularButtonActor extends ButtonActor {
    /**
     * Square of half the width, refreshed on each frame change because each region may give a
     * different width; for example, width 64 gives 1024.
     */
    float radiusSquared = 0;

    public CircularButtonActor(Array<TextureAtlas.AtlasRegion> regions) {
        super(regions);
        radiusSquared = getWidth() * getWidth() / 4;
    }

    @Override
    public void setFrame(int frame) {
        super.setFrame(frame);
        radiusSquared = getWidth() * getWidth() / 4;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // As in the base actor, a touch-driven hit test skips the actor unless it is touchable.
        if (touchable && getTouchable() != Touchable.enabled) {
            return null;
        }

        if ((x - getWidth()/2) * (x - getWidth()/2) + (y - getWidth()/2) * (y - getWidth()/2) < radiusSquared )
            return this;
        return null;
    }
}
