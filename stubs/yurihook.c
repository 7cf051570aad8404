/*
 * Stand-in for the yurihook native library (libyurihook.so), which is not rebuilt here. It holds
 * SafFile's natives and reports each call to the log ("yurihook"): the callbacks' registration,
 * and the file pattern with the path that the hook puts in its place.
 */
#include "log.h"

JNIEXPORT void JNICALL Java_com_yurisizuku_utils_SafFile_nativeInitSafJavaCallbacks(JNIEnv *env, jclass cls)
{
    say(env, "yurihook", "SAF callbacks set");
}

JNIEXPORT void JNICALL Java_com_yurisizuku_utils_SafFile_nativeHookFile(JNIEnv *env, jclass cls, jstring pattern, jstring path)
{
    say_strings(env, "yurihook", "hook %s -> %s", pattern, path);
}
