// Stand-in for the photo-filter library's native bridge: JNI functions of
// libNativeImageProcessor.so (stubs/native/NativeImageProcessor.c) that change ARGB pixels in place.
package com.zomato.photofilters.imageprocessors;

public final class NativeImageProcessor {

    static {
        System.loadLibrary("NativeImageProcessor");
    }

    private NativeImageProcessor() {
    }

    public static native void doBrightness(int[] pixels, int value);

    public static native void doContrast(int[] pixels, float value);

    public static native void doSaturation(int[] pixels, float level);

    public static native void doColorOverlay(int[] pixels, int depth, float red, float green, float blue);

    public static native void doVignette(int[] pixels, int width, int height, int strength);
}
