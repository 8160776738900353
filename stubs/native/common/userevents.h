/* Stand-in helper for the profiler libraries: a user event is recorded as a line
   "<event> <thread name> <time ms>" appended to the file named by the system property
   com.ibm.ive.profiler.events (the profiler host's trace), or to standard error. */
#ifndef USEREVENTS_H
#define USEREVENTS_H
#include <jni.h>
#include <stdio.h>
#include <sys/time.h>

static jstring call_string(JNIEnv *env, jclass c, jobject target, const char *method, const char *sig, jobject arg) {
    jmethodID m = target ? (*env)->GetMethodID(env, c, method, sig) : (*env)->GetStaticMethodID(env, c, method, sig);
    if (!m) return NULL;
    return target ? (jstring) (*env)->CallObjectMethod(env, target, m) : (jstring) (*env)->CallStaticObjectMethod(env, c, m, arg);
}

static void record_user_event(JNIEnv *env, int event) {
    char threadName[256] = "?";
    char path[1024] = "";
    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jmethodID current = (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass, current);
    jstring name = call_string(env, threadClass, thread, "getName", "()Ljava/lang/String;", NULL);
    if (name) {
        const char *s = (*env)->GetStringUTFChars(env, name, NULL);
        snprintf(threadName, sizeof threadName, "%s", s);
        (*env)->ReleaseStringUTFChars(env, name, s);
    }
    jclass systemClass = (*env)->FindClass(env, "java/lang/System");
    jstring key = (*env)->NewStringUTF(env, "com.ibm.ive.profiler.events");
    jstring file = call_string(env, systemClass, NULL, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;", key);
    if (file) {
        const char *s = (*env)->GetStringUTFChars(env, file, NULL);
        snprintf(path, sizeof path, "%s", s);
        (*env)->ReleaseStringUTFChars(env, file, s);
    }
    struct timeval tv;
    gettimeofday(&tv, NULL);
    FILE *f = path[0] ? fopen(path, "a") : stderr;
    if (!f) return;
    fprintf(f, "%d %s %lld\n", event, threadName, (long long) tv.tv_sec * 1000 + tv.tv_usec / 1000);
    if (f != stderr) fclose(f);
}
#endif
