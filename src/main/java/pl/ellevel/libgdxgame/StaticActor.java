/*
 * Draws one texture atlas region as a scene actor, applying the actor's position, origin, scale,
 * rotation and tint.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class StaticActor extends Actor {

    protected TextureAtlas.AtlasRegion region;
    protected int index;

    public StaticActor() {
        super();
    }

    public StaticActor(TextureAtlas.AtlasRegion region) {
        super();
        setRegion(region);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        Color color = getColor();
        // Parent alpha is multiplied in so that fading a group fades this actor too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Packed regions may have blank edges trimmed, so offsetX and offsetY shift the drawn
        // pixels back to where they sat in the full image.
        batch.draw(region, getX() + region.offsetX, getY() + region.offsetY, getOriginX(), getOriginY(),
                region.getRegionWidth(), region.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public TextureAtlas.AtlasRegion getRegion() {
        return region;
    }

    public void setRegion(TextureAtlas.AtlasRegion region) {
        this.region = region;
        // Size comes from the untrimmed original, so bounds, hit tests and origins match the full
        // image rather than the packed pixels.
        setWidth(region.originalWidth);
        setHeight(region.originalHeight);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
