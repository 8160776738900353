/* Stand-in for the native part of the profiler example (ProfilerTargetExample loads "profxmp"):
   two native methods that spend a little time in native code, so that a profile shows time
   outside Java between the example's user events. */
#include <jni.h>
#include <time.h>

static void spend(long microseconds) {
    struct timespec t;
    t.tv_sec = microseconds / 1000000;
    t.tv_nsec = (microseconds % 1000000) * 1000;
    nanosleep(&t, NULL);
}

/* about 100 ms in native code */
JNIEXPORT void JNICALL Java_com_ibm_ive_profiler_examples_ProfilerTargetExample_nativeExample1(JNIEnv *env, jobject self) {
    spend(100000);
}

/* number steps of 2 ms each in native code */
JNIEXPORT void JNICALL Java_com_ibm_ive_profiler_examples_ProfilerTargetExample_nativeExample2(JNIEnv *env, jobject self, jint number) {
    int i;
    for (i = 0; i < number; i++)
        spend(2000);
}
