/*
 * Turns a four-frame animated actor into a button whose frame shows its state: 0 normal, 1 under
 * the mouse, 2 pressed, 3 disabled. A ButtonClickListener made for this actor is registered in the
 * constructor. Disabled wins over pressed, which wins over hover.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class ButtonActor extends AnimatedActor {
    protected boolean disabled = false;
    protected boolean down = false;
    protected boolean underMouse = false;

    protected ButtonClickListener buttonClickListener = null;

    public ButtonActor(Array<TextureAtlas.AtlasRegion> regions) {
        super(regions);
        buttonClickListener = new ButtonClickListener(this);
        addListener(buttonClickListener);
    }

    /**
     * Fills missing states from others so the list has four entries: over falls back to out, down
     * falls back to over and then out, and disabled falls back to out. The out region itself is
     * never replaced.
     */
    public static Array<TextureAtlas.AtlasRegion> buildAtlasRegion(TextureAtlas.AtlasRegion out, TextureAtlas.AtlasRegion over, TextureAtlas.AtlasRegion down, TextureAtlas.AtlasRegion disabled) {
        Array<TextureAtlas.AtlasRegion> regions = new Array<TextureAtlas.AtlasRegion>();
        regions.add(out);
        regions.add(over != null ? over : out);
        regions.add(down != null ? down : over != null ? over : out);
        regions.add(disabled != null ? disabled : out);
        return regions;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        // Leaving the disabled state shows hover or normal, not pressed, even if down is still
        // set.
        if (disabled)
            setFrame(3);
        else
            setFrame(underMouse ? 1 : 0);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
        // While disabled, the flag is still stored, but neither the frame nor the pressed and
        // released hooks change.
        if (!disabled) {
            if (down) {
                setFrame(2);
                pressed();
            }
            else {
                setFrame(underMouse ? 1 : 0);
                released();
            }
        }
    }

    public boolean isUnderMouse() {
        return underMouse;
    }

    public void setUnderMouse(boolean underMouse) {
        this.underMouse = underMouse;
        // A pressed button keeps its pressed frame while the pointer moves in or out.
        if (!disabled && !down) {
            setFrame(underMouse ? 1 : 0);
        }
    }

    public void pressed() {

    }

    public void released() {

    }

}
