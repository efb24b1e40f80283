// Stand-in for the photo-filter library's VignetteSubfilter: darkens toward the corners, up to
// strength/255 of the colour at the very corner.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int strength;

    public VignetteSubfilter(Context context, int strength) {
        this.strength = strength;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doVignette(pixels, width, height, strength);
    }
}
