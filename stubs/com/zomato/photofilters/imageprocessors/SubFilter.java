// Stand-in for the photo-filter library's sub-filter type: one step of a Filter, changing ARGB
// pixels in place.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    void process(int[] pixels, int width, int height);
}
