/* Stand-in for the device VM's memory-space library (ivemsp): the natives of
   com.ibm.ive.memoryModel.MemorySpace and MemorySegment. A plain JVM has one heap, the base
   space: objects are all allocated there. Further spaces are bookkeeping: each has an old and
   a new segment of the described sizes; an object moved into a space is recorded there and
   its size counted in the old segment's allocation; each thread has a current space. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <unistd.h>

#define MS(name) Java_com_ibm_ive_memoryModel_MemorySpace_##name
#define SEG(name) Java_com_ibm_ive_memoryModel_MemorySegment_##name

/* slots of a segment, as MemorySegment reads them */
enum { S_TYPE, S_SIZE, S_SPACE, S_BASE, S_TOP, S_ALLOC, S_COUNT };
#define TYPE_OLD 1
#define TYPE_NEW 2

typedef struct Space {
    jlong oldSeg[S_COUNT];
    jlong newSeg[S_COUNT];
    char *oldHeap, *newHeap;
    jobject *objects;          /* global refs of the objects moved here */
    int count, capacity;
    int lowWaterMark;
    int removed;
} Space;

typedef struct { jweak thread; Space *space; } Current;
static Current currents[256];
static int currentCount;
static Space *base, *quarantine;

static Space *newSpace(jlong oldSize, jlong newSize) {
    Space *s = calloc(1, sizeof(Space));
    s->oldHeap = calloc(1, oldSize > 0 ? oldSize : 1);
    s->newHeap = calloc(1, newSize > 0 ? newSize : 1);
    s->oldSeg[S_TYPE] = TYPE_OLD; s->oldSeg[S_SIZE] = oldSize; s->oldSeg[S_SPACE] = (jlong) (intptr_t) s;
    s->oldSeg[S_BASE] = (jlong) (intptr_t) s->oldHeap; s->oldSeg[S_TOP] = s->oldSeg[S_BASE] + oldSize;
    s->oldSeg[S_ALLOC] = s->oldSeg[S_BASE];
    s->newSeg[S_TYPE] = TYPE_NEW; s->newSeg[S_SIZE] = newSize; s->newSeg[S_SPACE] = (jlong) (intptr_t) s;
    s->newSeg[S_BASE] = (jlong) (intptr_t) s->newHeap; s->newSeg[S_TOP] = s->newSeg[S_BASE] + newSize;
    s->newSeg[S_ALLOC] = s->newSeg[S_BASE];
    return s;
}

static void throwMs(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "com/ibm/ive/memoryModel/MemorySpaceException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

static jlong sizeOf(JNIEnv *env, jobject o) {
    jclass c = (*env)->GetObjectClass(env, o);
    jclass cc = (*env)->GetObjectClass(env, c);
    jmethodID isArray = (*env)->GetMethodID(env, cc, "isArray", "()Z");
    if ((*env)->CallBooleanMethod(env, c, isArray))
        return 16 + (jlong) (*env)->GetArrayLength(env, (jarray) o) * 8;
    return 16;
}

/* every created space, for the object lookups */
static Space *spaces[256];
static int spaceCount;

static Space *findObject(JNIEnv *env, jobject o, int *index) {
    for (int s = 0; s < spaceCount; s++) {
        Space *sp = spaces[s];
        if (sp->removed) continue;
        for (int i = 0; i < sp->count; i++)
            if ((*env)->IsSameObject(env, sp->objects[i], o)) { if (index) *index = i; return sp; }
    }
    return NULL;
}

static Space **currentSlot(JNIEnv *env, jobject thread, int create) {
    for (int i = 0; i < currentCount; i++)
        if ((*env)->IsSameObject(env, currents[i].thread, thread)) return &currents[i].space;
    if (!create || currentCount == 256) return NULL;
    currents[currentCount].thread = (*env)->NewWeakGlobalRef(env, thread);
    currents[currentCount].space = base;
    return &currents[currentCount++].space;
}

static jobject currentThread(JNIEnv *env) {
    jclass t = (*env)->FindClass(env, "java/lang/Thread");
    jmethodID m = (*env)->GetStaticMethodID(env, t, "currentThread", "()Ljava/lang/Thread;");
    return (*env)->CallStaticObjectMethod(env, t, m);
}

JNIEXPORT jlong JNICALL MS(initializeVM)(JNIEnv *env, jclass c) {
    if (!base) {
        jclass rt = (*env)->FindClass(env, "java/lang/Runtime");
        jobject runtime = (*env)->CallStaticObjectMethod(env, rt, (*env)->GetStaticMethodID(env, rt, "getRuntime", "()Ljava/lang/Runtime;"));
        jlong total = (*env)->CallLongMethod(env, runtime, (*env)->GetMethodID(env, rt, "totalMemory", "()J"));
        base = newSpace(0, 0);
        /* the base space's old segment stands for the JVM heap */
        base->oldSeg[S_SIZE] = total;
        base->oldSeg[S_TOP] = base->oldSeg[S_BASE] + total;
        spaces[spaceCount++] = base;
        quarantine = newSpace(0, 0);
        spaces[spaceCount++] = quarantine;
    }
    return (jlong) (intptr_t) quarantine;
}

JNIEXPORT jlong JNICALL MS(getCurrentJ9MemorySpaceFor)(JNIEnv *env, jclass c, jobject thread) {
    if (!base) return -1;
    Space **slot = currentSlot(env, thread, 0);
    return (jlong) (intptr_t) (slot ? *slot : base);
}
JNIEXPORT jlong JNICALL MS(getCurrentJ9MemorySpace)(JNIEnv *env, jclass c) {
    return MS(getCurrentJ9MemorySpaceFor)(env, c, currentThread(env));
}
JNIEXPORT void JNICALL MS(setCurrentJ9MemorySpaceFor)(JNIEnv *env, jclass c, jlong address, jobject thread) {
    Space **slot = currentSlot(env, thread, 1);
    if (slot) *slot = (Space *) (intptr_t) address;
}
JNIEXPORT void JNICALL MS(setCurrentJ9MemorySpace)(JNIEnv *env, jclass c, jlong address) {
    MS(setCurrentJ9MemorySpaceFor)(env, c, address, currentThread(env));
}

JNIEXPORT jlong JNICALL MS(createJ9MemorySpace)(JNIEnv *env, jclass c, jobject msd) {
    jclass d = (*env)->GetObjectClass(env, msd);
    jint oldSize = (*env)->CallIntMethod(env, msd, (*env)->GetMethodID(env, d, "getOldSpaceSize", "()I"));
    jint newSize = (*env)->CallIntMethod(env, msd, (*env)->GetMethodID(env, d, "getNewSpaceSize", "()I"));
    if (oldSize < 0 || newSize < 0) { throwMs(env, "Invalid memory space sizes"); return 0; }
    if (spaceCount == 256) { throwMs(env, "Too many memory spaces"); return 0; }
    Space *s = newSpace(oldSize, newSize);
    spaces[spaceCount++] = s;
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL MS(removeJ9MemorySpace)(JNIEnv *env, jclass c, jlong jms, jint force, jlong remnants) {
    Space *s = (Space *) (intptr_t) jms;
    Space *r = (Space *) (intptr_t) remnants;
    if (s->count > 0 && !force && !r) { throwMs(env, "MemorySpace still holds objects"); return; }
    for (int i = 0; i < s->count; i++) {
        if (r && r->count < 1 << 20) {
            if (r->count == r->capacity) {
                r->capacity = r->capacity ? r->capacity * 2 : 16;
                r->objects = realloc(r->objects, r->capacity * sizeof(jobject));
            }
            r->objects[r->count++] = s->objects[i];
            r->oldSeg[S_ALLOC] += sizeOf(env, s->objects[i]);
        } else {
            (*env)->DeleteGlobalRef(env, s->objects[i]);
        }
    }
    for (int i = 0; i < currentCount; i++) if (currents[i].space == s) currents[i].space = base;
    s->count = 0;
    s->removed = 1;
    free(s->oldHeap); free(s->newHeap);
    s->oldHeap = s->newHeap = NULL;
}

JNIEXPORT jlong JNICALL MS(moveObjectToJ9MemorySpace)(JNIEnv *env, jobject self, jlong jms, jobject o) {
    Space *to = (Space *) (intptr_t) jms;
    int index;
    Space *from = findObject(env, o, &index);
    jlong size = sizeOf(env, o);
    if (from == to) return jms;
    if (to != base && to->oldSeg[S_ALLOC] + size > to->oldSeg[S_TOP]) { throwMs(env, "Not enough memory in the memory space"); return 0; }
    jobject ref;
    if (from) {
        ref = from->objects[index];
        from->objects[index] = from->objects[--from->count];
        from->oldSeg[S_ALLOC] -= size;
    } else {
        ref = (*env)->NewGlobalRef(env, o);
    }
    if (to == base) { (*env)->DeleteGlobalRef(env, ref); return jms; }
    if (to->count == to->capacity) {
        to->capacity = to->capacity ? to->capacity * 2 : 16;
        to->objects = realloc(to->objects, to->capacity * sizeof(jobject));
    }
    to->objects[to->count++] = ref;
    to->oldSeg[S_ALLOC] += size;
    return jms;
}

JNIEXPORT jlong JNICALL MS(getJ9MemorySpaceFor)(JNIEnv *env, jclass c, jobject o) {
    Space *s = findObject(env, o, NULL);
    return (jlong) (intptr_t) (s ? s : base);
}
JNIEXPORT jlong JNICALL MS(selectJ9MemorySpaceOf)(JNIEnv *env, jclass c, jobject o) {
    jlong old = MS(getCurrentJ9MemorySpace)(env, c);
    MS(setCurrentJ9MemorySpace)(env, c, MS(getJ9MemorySpaceFor)(env, c, o));
    return old;
}

JNIEXPORT jint JNICALL MS(allObjectsInJ9MemorySpace)(JNIEnv *env, jobject self, jlong jms, jobjectArray objects) {
    Space *s = (Space *) (intptr_t) jms;
    if (s == base) return -1; /* the JVM heap can not be walked */
    jsize n = (*env)->GetArrayLength(env, objects);
    for (int i = 0; i < s->count && i < n; i++) (*env)->SetObjectArrayElement(env, objects, i, s->objects[i]);
    return s->count;
}
JNIEXPORT jint JNICALL MS(allReferencesToObject)(JNIEnv *env, jclass c, jobject o, jobjectArray refs) {
    return -1; /* the JVM heap can not be walked */
}

static jobject segment(JNIEnv *env, jobject space, jlong *slots) {
    jclass sc = (*env)->FindClass(env, "com/ibm/ive/memoryModel/MemorySegment");
    jmethodID ctor = (*env)->GetMethodID(env, sc, "<init>", "(JLcom/ibm/ive/memoryModel/MemorySpace;)V");
    return (*env)->NewObject(env, sc, ctor, (jlong) (intptr_t) slots, space);
}
JNIEXPORT jobject JNICALL MS(getJ9MemorySegment)(JNIEnv *env, jobject self, jlong jms, jint type) {
    Space *s = (Space *) (intptr_t) jms;
    return segment(env, self, type == TYPE_NEW ? s->newSeg : s->oldSeg);
}
JNIEXPORT jobjectArray JNICALL MS(getJ9MemorySegments)(JNIEnv *env, jobject self, jlong jms) {
    Space *s = (Space *) (intptr_t) jms;
    jclass sc = (*env)->FindClass(env, "com/ibm/ive/memoryModel/MemorySegment");
    jobjectArray a = (*env)->NewObjectArray(env, 2, sc, NULL);
    (*env)->SetObjectArrayElement(env, a, 0, segment(env, self, s->oldSeg));
    (*env)->SetObjectArrayElement(env, a, 1, segment(env, self, s->newSeg));
    return a;
}
JNIEXPORT jint JNICALL MS(getLowWaterMark)(JNIEnv *env, jobject self, jlong jms) { return ((Space *) (intptr_t) jms)->lowWaterMark; }
JNIEXPORT void JNICALL MS(setLowWaterMark)(JNIEnv *env, jobject self, jlong jms, jint v) { ((Space *) (intptr_t) jms)->lowWaterMark = v; }
JNIEXPORT jlong JNICALL MS(getAvailableRamSize)(JNIEnv *env, jclass c) {
    return (jlong) sysconf(_SC_AVPHYS_PAGES) * sysconf(_SC_PAGESIZE);
}
JNIEXPORT jlong JNICALL SEG(getSlotAt)(JNIEnv *env, jobject self, jlong segmentAddress, jint offset) {
    return ((jlong *) (intptr_t) segmentAddress)[offset];
}
