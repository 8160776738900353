/* Stand-in for the device VM's OS-memory library (iveosm): the natives of
   com.ibm.ive.osMemory.OSMemory over allocated blocks (see ../common/lowmem.h). */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdint.h>
#include "../common/lowmem.h"

#define ADDR(p, o) ((unsigned char *) (uintptr_t) (p) + (o))
#define CLS(name) Java_com_ibm_ive_osMemory_OSMemory_##name

static int logging = 0;
static char logFile[1024];

static void logit(const char *what, jlong p, jint n) {
    if (!logging) return;
    FILE *f = logFile[0] ? fopen(logFile, "a") : stderr;
    if (!f) return;
    fprintf(f, "OSMemory %s %llx %d\n", what, (unsigned long long) p, (int) n);
    if (f != stderr) fclose(f);
}

static int bigEndian(void) { int one = 1; return *(char *) &one == 0; }

static uint64_t get_be(unsigned char *p, int n) { uint64_t v = 0; for (int i = 0; i < n; i++) v = (v << 8) | p[i]; return v; }
static void put_be(unsigned char *p, int n, uint64_t v) { for (int i = n - 1; i >= 0; i--) { p[i] = (unsigned char) v; v >>= 8; } }

JNIEXPORT jint JNICALL CLS(intSize)(JNIEnv *env, jclass c) { return (jint) sizeof(int); }
JNIEXPORT jboolean JNICALL CLS(isBigEndian)(JNIEnv *env, jclass c) { return bigEndian() ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jboolean JNICALL CLS(isLoggingAvailable)(JNIEnv *env, jclass c) { return JNI_TRUE; }

JNIEXPORT jlong JNICALL CLS(nativeMalloc)(JNIEnv *env, jclass c, jint size) {
    void *p = low_alloc((size_t) size);
    logit("malloc", (jlong) (uintptr_t) p, size);
    return (jlong) (uintptr_t) p;
}
JNIEXPORT void JNICALL CLS(nativeFree)(JNIEnv *env, jobject o, jlong p) {
    logit("free", p, 0);
    low_free((void *) (uintptr_t) p);
}
JNIEXPORT jbyte JNICALL CLS(nativeGetByte)(JNIEnv *env, jobject o, jlong p, jint off) { return *(jbyte *) ADDR(p, off); }
JNIEXPORT void JNICALL CLS(nativePutByte)(JNIEnv *env, jobject o, jlong p, jint off, jbyte v) { *(jbyte *) ADDR(p, off) = v; }

JNIEXPORT jshort JNICALL CLS(nativeGetShort)(JNIEnv *env, jobject o, jlong p, jint off) { jshort v; memcpy(&v, ADDR(p, off), 2); return v; }
JNIEXPORT jint JNICALL CLS(nativeGetInt)(JNIEnv *env, jobject o, jlong p, jint off) { jint v; memcpy(&v, ADDR(p, off), 4); return v; }
JNIEXPORT jlong JNICALL CLS(nativeGetLong)(JNIEnv *env, jobject o, jlong p, jint off) { jlong v; memcpy(&v, ADDR(p, off), 8); return v; }
JNIEXPORT void JNICALL CLS(nativePutShort)(JNIEnv *env, jobject o, jlong p, jint off, jshort v) { memcpy(ADDR(p, off), &v, 2); }
JNIEXPORT void JNICALL CLS(nativePutInt)(JNIEnv *env, jobject o, jlong p, jint off, jint v) { memcpy(ADDR(p, off), &v, 4); }
JNIEXPORT void JNICALL CLS(nativePutLong)(JNIEnv *env, jobject o, jlong p, jint off, jlong v) { memcpy(ADDR(p, off), &v, 8); }

JNIEXPORT jshort JNICALL CLS(nativeGetShortBE)(JNIEnv *env, jobject o, jlong p, jint off) { return (jshort) get_be(ADDR(p, off), 2); }
JNIEXPORT jint JNICALL CLS(nativeGetIntBE)(JNIEnv *env, jobject o, jlong p, jint off) { return (jint) get_be(ADDR(p, off), 4); }
JNIEXPORT jlong JNICALL CLS(nativeGetLongBE)(JNIEnv *env, jobject o, jlong p, jint off) { return (jlong) get_be(ADDR(p, off), 8); }
JNIEXPORT void JNICALL CLS(nativePutShortBE)(JNIEnv *env, jobject o, jlong p, jint off, jshort v) { put_be(ADDR(p, off), 2, (uint16_t) v); }
JNIEXPORT void JNICALL CLS(nativePutIntBE)(JNIEnv *env, jobject o, jlong p, jint off, jint v) { put_be(ADDR(p, off), 4, (uint32_t) v); }
JNIEXPORT void JNICALL CLS(nativePutLongBE)(JNIEnv *env, jobject o, jlong p, jint off, jlong v) { put_be(ADDR(p, off), 8, (uint64_t) v); }

JNIEXPORT void JNICALL CLS(nativeMemcpy0)(JNIEnv *env, jobject o, jbyteArray dest, jlong src, jint len) {
    (*env)->SetByteArrayRegion(env, dest, 0, len, (jbyte *) ADDR(src, 0));
}
JNIEXPORT void JNICALL CLS(nativeMemcpy1)(JNIEnv *env, jobject o, jlong dest, jbyteArray src, jint len) {
    (*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *) ADDR(dest, 0));
}
JNIEXPORT void JNICALL CLS(nativeSetLogFileName)(JNIEnv *env, jclass c, jstring name) {
    logFile[0] = 0;
    if (name == NULL) return;
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    strncpy(logFile, s, sizeof(logFile) - 1);
    (*env)->ReleaseStringUTFChars(env, name, s);
}
JNIEXPORT void JNICALL CLS(nativeSetLogging)(JNIEnv *env, jclass c, jboolean on) { logging = on; }
