/*
 * Stand-in for the game engine's native library (libonscripter.so), which is not rebuilt here.
 * It holds DemoRenderer's natives and reports each call to the log ("engine"): the screen size,
 * the game folder and module, GL context loss and re-creation, done. nativeInit calls the
 * renderer's swapBuffers() once, as the engine's frame loop would, and returns.
 */
#include "log.h"

static jobject renderer;
static jmethodID swapBuffers;

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeInitJavaCallbacks(JNIEnv *env, jobject thiz)
{
    renderer = (*env)->NewGlobalRef(env, thiz);
    swapBuffers = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "swapBuffers", "()I");
    say(env, "engine", "java callbacks set");
}

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeResize(JNIEnv *env, jobject thiz, jint w, jint h, jint mode)
{
    say(env, "engine", "resize %dx%d mode %d", w, h, mode);
}

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeInit(JNIEnv *env, jobject thiz, jstring dir, jstring module)
{
    say_strings(env, "engine", "init folder %s module %s", dir, module);
    say(env, "engine", "frame swapped: %d", (*env)->CallIntMethod(env, renderer, swapBuffers));
}

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeDone(JNIEnv *env, jobject thiz)
{
    say(env, "engine", "done");
}

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeGlContextLost(JNIEnv *env, jobject thiz)
{
    say(env, "engine", "GL context lost");
}

JNIEXPORT void JNICALL Java_cn_zalberex_onscripterv2_DemoRenderer_nativeGlContextRecreated(JNIEnv *env, jobject thiz)
{
    say(env, "engine", "GL context recreated");
}
