/*
 * Holds several named frame lists and plays one at a time; switching the sequence name swaps the
 * list and resets to frame 0.
 */
package pl.ellevel.libgdxgame;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import java.util.Hashtable;

public class MultiAnimatedActor extends AnimatedActor {

    protected String sequence;
    protected Hashtable<String, Array<TextureAtlas.AtlasRegion>> sequences;

    public MultiAnimatedActor(Hashtable<String, Array<TextureAtlas.AtlasRegion>> sequences) {
        super();
        this.sequences = sequences;
        // Starts on whichever key the table enumerates first, which need not be the first one
        // inserted; an empty table throws here.
        setSequence(sequences.keys().nextElement());
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
        setRegions(sequences.get(sequence));
    }

    public static Hashtable<String, Array<TextureAtlas.AtlasRegion>> buildAtlasRegion(TextureAtlas textureAtlas, String[] sequenceNames) {
        Hashtable<String, Array<TextureAtlas.AtlasRegion>> result = new Hashtable<String, Array<TextureAtlas.AtlasRegion>>();
        for (String s:sequenceNames) {
            // findRegions collects the atlas regions with that name, so a name with no regions
            // maps to an empty list.
            result.put(s, textureAtlas.findRegions(s));
        }
        return result;
    }
}
