// Stand-in for the photo-filter library's Filter: runs its sub-filters, in the order added, on the
// input bitmap itself. The pixel work is done in the native library NativeImageProcessor.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Filters the input in place and returns it; an immutable input throws IllegalStateException. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap outputImage = inputImage;
        int width = outputImage.getWidth();
        int height = outputImage.getHeight();
        int[] pixels = new int[width * height];
        outputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels, width, height);
        }
        outputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return outputImage;
    }
}
