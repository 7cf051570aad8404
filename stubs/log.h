/* Part of the native stand-ins: reports a line to android.util.Log under the given tag. */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

static void say(JNIEnv *env, const char *tag, const char *fmt, ...)
{
    char msg[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(msg, sizeof msg, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, tag), (*env)->NewStringUTF(env, msg));
}
