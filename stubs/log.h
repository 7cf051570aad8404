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

/* The same, with two Java strings for the format's two %s. */
static void say_strings(JNIEnv *env, const char *tag, const char *fmt, jstring a, jstring b)
{
    const char *ca = (*env)->GetStringUTFChars(env, a, NULL);
    const char *cb = (*env)->GetStringUTFChars(env, b, NULL);
    say(env, tag, fmt, ca, cb);
    (*env)->ReleaseStringUTFChars(env, a, ca);
    (*env)->ReleaseStringUTFChars(env, b, cb);
}
