/*
 * Stand-in for the photo-filter library's native library libNativeImageProcessor: the pixel work
 * of com.zomato.photofilters.imageprocessors.NativeImageProcessor. Each function changes an array
 * of ARGB pixels in place and keeps alpha.
 */
#include <jni.h>

#define FN(name) Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_##name

static int clamp(float v) {
    return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
}

static jint pack(jint argb, float r, float g, float b) {
    return (argb & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
}

#define RED(p) ((float) (((p) >> 16) & 0xff))
#define GREEN(p) ((float) (((p) >> 8) & 0xff))
#define BLUE(p) ((float) ((p) & 0xff))

JNIEXPORT void JNICALL FN(doBrightness)(JNIEnv *env, jclass cls, jintArray array, jint value) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++)
        p[i] = pack(p[i], RED(p[i]) + value, GREEN(p[i]) + value, BLUE(p[i]) + value);
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}

JNIEXPORT void JNICALL FN(doContrast)(JNIEnv *env, jclass cls, jintArray array, jfloat value) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++)
        p[i] = pack(p[i], (RED(p[i]) - 128) * value + 128, (GREEN(p[i]) - 128) * value + 128,
                    (BLUE(p[i]) - 128) * value + 128);
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}

JNIEXPORT void JNICALL FN(doSaturation)(JNIEnv *env, jclass cls, jintArray array, jfloat level) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++) {
        float grey = 0.299f * RED(p[i]) + 0.587f * GREEN(p[i]) + 0.114f * BLUE(p[i]);
        p[i] = pack(p[i], grey + (RED(p[i]) - grey) * level, grey + (GREEN(p[i]) - grey) * level,
                    grey + (BLUE(p[i]) - grey) * level);
    }
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}

JNIEXPORT void JNICALL FN(doColorOverlay)(JNIEnv *env, jclass cls, jintArray array, jint depth,
                                          jfloat red, jfloat green, jfloat blue) {
    jsize n = (*env)->GetArrayLength(env, array);
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    for (jsize i = 0; i < n; i++)
        p[i] = pack(p[i], RED(p[i]) + depth * red, GREEN(p[i]) + depth * green, BLUE(p[i]) + depth * blue);
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}

JNIEXPORT void JNICALL FN(doVignette)(JNIEnv *env, jclass cls, jintArray array, jint width,
                                      jint height, jint strength) {
    jint *p = (*env)->GetIntArrayElements(env, array, NULL);
    float cx = (width - 1) / 2.0f, cy = (height - 1) / 2.0f;
    float far = cx * cx + cy * cy;
    for (jint y = 0; y < height; y++) {
        for (jint x = 0; x < width; x++) {
            jint i = y * width + x;
            float d = far > 0 ? ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far : 0;
            float keep = 1 - strength / 255.0f * d;
            p[i] = pack(p[i], RED(p[i]) * keep, GREEN(p[i]) * keep, BLUE(p[i]) * keep);
        }
    }
    (*env)->ReleaseIntArrayElements(env, array, p, 0);
}
