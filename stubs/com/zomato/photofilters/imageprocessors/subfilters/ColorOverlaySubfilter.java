// Stand-in for the photo-filter library's ColorOverlaySubfilter: adds depth times each colour's
// weight to that channel. The arguments come in the order the app passes them: red, blue, green.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float blue;
    private final float green;

    public ColorOverlaySubfilter(int depth, float red, float blue, float green) {
        this.depth = depth;
        this.red = red;
        this.blue = blue;
        this.green = green;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doColorOverlay(pixels, depth, red, green, blue);
    }
}
