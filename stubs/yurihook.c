/*
 * Stand-in for the yurihook native library (libyurihook.so), which is not rebuilt here. It holds
 * SafFile's natives and reports each call to the log ("yurihook"): the callbacks' registration,
 * and the file pattern with the path that the hook puts in its place.
 */
#include "log.h"

static jclass safFile;

JNIEXPORT void JNICALL Java_com_yurisizuku_utils_SafFile_nativeInitSafJavaCallbacks(JNIEnv *env, jclass cls)
{
    safFile = (*env)->NewGlobalRef(env, cls);
    say(env, "yurihook", "SAF callbacks set");
}

JNIEXPORT void JNICALL Java_com_yurisizuku_utils_SafFile_nativeHookFile(JNIEnv *env, jclass cls, jstring pattern, jstring path)
{
    const char *from = (*env)->GetStringUTFChars(env, pattern, NULL);
    const char *to = (*env)->GetStringUTFChars(env, path, NULL);
    say(env, "yurihook", "hook %s -> %s", from, to);
    (*env)->ReleaseStringUTFChars(env, pattern, from);
    (*env)->ReleaseStringUTFChars(env, path, to);
}
