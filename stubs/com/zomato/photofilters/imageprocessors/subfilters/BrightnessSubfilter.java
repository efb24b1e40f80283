// Stand-in for the photo-filter library's BrightnessSubfilter. Adds brightness to each colour channel.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {

    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doBrightness(pixels, brightness);
    }
}
