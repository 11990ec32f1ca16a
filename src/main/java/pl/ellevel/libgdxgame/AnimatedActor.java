/*
 * Shows one region at a time from an ordered list of atlas regions, so an animation plays by
 * changing the frame index, and each frame change passes the chosen region to the static drawing
 * base.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class AnimatedActor extends StaticActor {

    int frame = 0;
    protected Array<TextureAtlas.AtlasRegion> regions;

    public AnimatedActor() {
        super();
    }

    public AnimatedActor(Array<TextureAtlas.AtlasRegion> regions) {
        super();
        setRegions(regions);
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
        setRegion(regions.get(frame));
    }

    public int getFrameCount() {
        return regions != null ? regions.size : 0;
    }

    public Array<TextureAtlas.AtlasRegion> getRegions() {
        return regions;
    }

    /**
     * The list must hold at least one region, because the frame is reset to 0 and that entry is
     * read at once.
     */
    public void setRegions(Array<TextureAtlas.AtlasRegion> regions) {
        this.regions = regions;
        setFrame(0);
    }
}
