// Stand-in for the photo-filter library's ContrastSubfilter. Scales each colour channel's distance from mid grey by contrast.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {

    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doContrast(pixels, contrast);
    }
}
