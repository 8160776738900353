/* Stand-in for the iverapi library: the RAPI natives of com.ibm.ive.wince.rapi.RapiConnection
   (and EmulatorConnection) that reach a Windows CE device through the desktop's RAPI layer.
   No device can be had here: the "device" is a folder on this machine, named by the system
   property iverapi.device (else the environment variable IVERAPI_DEVICE). A device path
   "\My Documents\a.txt" is the file <folder>/My Documents/a.txt. RapiInit fails when no
   folder is set or it does not exist (no device connected). A started process is not run (a
   device program cannot run here): the start is appended to <folder>/rapi-exec.log. Shortcuts
   are written as the device writes .lnk files: "<length>#<command line>". */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <dirent.h>
#include <fnmatch.h>
#include <time.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/statvfs.h>

#define RC(name) Java_com_ibm_ive_wince_rapi_RapiConnection_##name
#define EC(name) Java_com_ibm_ive_wince_rapi_emulator_EmulatorConnection_##name

#define FAF_FOLDERS_ONLY 0x00004000
#define ATTR_READONLY 1
#define ATTR_DIRECTORY 16
#define ATTR_NORMAL 128

static char device[4096];
static int processes;

static void throwRapi(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "com/ibm/ive/wince/rapi/RapiException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

/* the device folder: the system property iverapi.device, else $IVERAPI_DEVICE */
static int findDevice(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "iverapi.device"));
    device[0] = 0;
    if (value) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        snprintf(device, sizeof device, "%s", s);
        (*env)->ReleaseStringUTFChars(env, value, s);
    } else if (getenv("IVERAPI_DEVICE")) {
        snprintf(device, sizeof device, "%s", getenv("IVERAPI_DEVICE"));
    }
    struct stat st;
    return device[0] && stat(device, &st) == 0 && S_ISDIR(st.st_mode);
}

/* the text of a Java string, cut at the NUL the Java side adds (modified UTF-8: C0 80) */
static void text(JNIEnv *env, jstring str, char *out, size_t size) {
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    size_t n = 0;
    for (; s[n] && n + 1 < size; n++) {
        if ((unsigned char) s[n] == 0xC0 && (unsigned char) s[n + 1] == 0x80) break;
        out[n] = s[n];
    }
    out[n] = 0;
    (*env)->ReleaseStringUTFChars(env, str, s);
}

/* a device path (backslashes) as a local path */
static void localPath(JNIEnv *env, jstring path, char *out, size_t size) {
    char p[4096];
    text(env, path, p, sizeof p);
    size_t n = snprintf(out, size, "%s/", device);
    for (char *s = p; *s && n + 1 < size; s++) out[n++] = *s == '\\' ? '/' : *s;
    out[n] = 0;
}

static void setInt(JNIEnv *env, jobject obj, const char *field, jint value) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I");
    if (f) (*env)->SetIntField(env, obj, f, value);
}

JNIEXPORT void JNICALL RC(RapiInit)(JNIEnv *env, jobject self, jint timeout) {
    if (!findDevice(env)) throwRapi(env, "No Windows CE device is connected (iverapi.device names no folder)");
}

JNIEXPORT void JNICALL RC(RapiUninit)(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL RC(RapiGetVersionEx)(JNIEnv *env, jobject self, jobject info) {
    setInt(env, info, "majorVersion", 4);
    setInt(env, info, "minorVersion", 20);
    setInt(env, info, "buildNumber", 1081);
    setInt(env, info, "platformId", 3);
}

JNIEXPORT void JNICALL RC(RapiGetStoreInformation)(JNIEnv *env, jobject self, jobject info) {
    struct statvfs st;
    if (statvfs(device, &st) != 0) { throwRapi(env, "Cannot read the object store"); return; }
    unsigned long long size = (unsigned long long) st.f_blocks * st.f_frsize;
    unsigned long long avail = (unsigned long long) st.f_bavail * st.f_frsize;
    setInt(env, info, "storeSize", size > 0x7fffffff ? 0x7fffffff : (jint) size);
    setInt(env, info, "freeSize", avail > 0x7fffffff ? 0x7fffffff : (jint) avail);
}

/* The files matching "\dir\pattern" ("*.*" is every name). */
JNIEXPORT jobjectArray JNICALL RC(RapiFindAllFiles)(JNIEnv *env, jobject self, jstring search, jint flags) {
    char path[4096], pattern[1024];
    localPath(env, search, path, sizeof path);
    char *slash = strrchr(path, '/');
    snprintf(pattern, sizeof pattern, "%s", slash + 1);
    *slash = 0;
    if (strcmp(pattern, "*.*") == 0) strcpy(pattern, "*");
    jclass fileClass = (*env)->FindClass(env, "com/ibm/ive/wince/rapi/RapiFile");
    jmethodID init = (*env)->GetMethodID(env, fileClass, "<init>", "()V");
    jmethodID setTime = (*env)->GetMethodID(env, fileClass, "setLastModified", "(IIIIII)V");
    jfieldID fName = (*env)->GetFieldID(env, fileClass, "fileName", "Ljava/lang/String;");
    jfieldID fAttr = (*env)->GetFieldID(env, fileClass, "fileAttributes", "I");
    jfieldID fSize = (*env)->GetFieldID(env, fileClass, "fileSize", "I");
    jobject found[1024];
    int count = 0;
    DIR *dir = opendir(path[0] ? path : "/");
    if (dir) {
        struct dirent *e;
        while ((e = readdir(dir)) != NULL && count < 1024) {
            if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
            if (fnmatch(pattern, e->d_name, FNM_CASEFOLD) != 0) continue;
            char full[4096];
            struct stat st;
            snprintf(full, sizeof full, "%s/%s", path, e->d_name);
            if (stat(full, &st) != 0) continue;
            int isDir = S_ISDIR(st.st_mode);
            if ((flags & FAF_FOLDERS_ONLY) && !isDir) continue;
            jobject f = (*env)->NewObject(env, fileClass, init);
            (*env)->SetObjectField(env, f, fName, (*env)->NewStringUTF(env, e->d_name));
            int attr = isDir ? ATTR_DIRECTORY : ATTR_NORMAL;
            if (!(st.st_mode & S_IWUSR)) attr |= ATTR_READONLY;
            (*env)->SetIntField(env, f, fAttr, attr);
            (*env)->SetIntField(env, f, fSize, isDir ? 0 : (jint) st.st_size);
            struct tm t;
            localtime_r(&st.st_mtime, &t);
            (*env)->CallVoidMethod(env, f, setTime, t.tm_year + 1900, t.tm_mon + 1, t.tm_mday, t.tm_hour, t.tm_min, t.tm_sec);
            found[count++] = f;
        }
        closedir(dir);
    }
    jobjectArray result = (*env)->NewObjectArray(env, count, fileClass, NULL);
    for (int i = 0; i < count; i++) (*env)->SetObjectArrayElement(env, result, i, found[i]);
    return result;
}

JNIEXPORT jint JNICALL RC(RapiCreateProcess)(JNIEnv *env, jobject self, jstring app, jstring cmd, jobject info) {
    char path[4096], log[4200];
    struct stat st;
    localPath(env, app, path, sizeof path);
    if (stat(path, &st) != 0 || S_ISDIR(st.st_mode)) {
        jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "errorString", "Ljava/lang/String;");
        (*env)->SetObjectField(env, info, f, (*env)->NewStringUTF(env, "The system cannot find the file specified. "));
        return 2;
    }
    snprintf(log, sizeof log, "%s/rapi-exec.log", device);
    FILE *out = fopen(log, "a");
    if (out) {
        char a[4096], c[4096];
        text(env, app, a, sizeof a);
        text(env, cmd, c, sizeof c);
        fprintf(out, "%s %s\n", a, c);
        fclose(out);
    }
    processes++;
    setInt(env, info, "processID", 0x1000 + processes);
    setInt(env, info, "threadID", 0x2000 + processes);
    return 0;
}

/* Copies a desktop file to dest (a local path), reporting to the listener (may be null). */
static jint copyTo(JNIEnv *env, jstring source, const char *dest, jobject listener) {
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    FILE *in = fopen(src, "rb");
    (*env)->ReleaseStringUTFChars(env, source, src);
    if (!in) { throwRapi(env, "Cannot open the desktop file"); return -1; }
    FILE *out = fopen(dest, "wb");
    if (!out) { fclose(in); throwRapi(env, "Cannot create the device file"); return -1; }
    fseek(in, 0, SEEK_END);
    long total = ftell(in);
    fseek(in, 0, SEEK_SET);
    jmethodID copied = NULL, complete = NULL, cancelled = NULL;
    if (listener) {
        jclass lc = (*env)->GetObjectClass(env, listener);
        copied = (*env)->GetMethodID(env, lc, "bytesCopied", "(III)Z");
        complete = (*env)->GetMethodID(env, lc, "copyComplete", "(I)V");
        cancelled = (*env)->GetMethodID(env, lc, "copyCancelled", "(Z)V");
    }
    char buf[8192];
    size_t n;
    long done = 0;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        fwrite(buf, 1, n, out);
        done += n;
        if (listener && !(*env)->CallBooleanMethod(env, listener, copied, (jint) n, (jint) total, (jint) done)) {
            fclose(in); fclose(out);
            remove(dest);
            (*env)->CallVoidMethod(env, listener, cancelled, JNI_TRUE);
            return 0;
        }
        if ((*env)->ExceptionCheck(env)) { fclose(in); fclose(out); return -1; }
    }
    fclose(in);
    fclose(out);
    if (listener) (*env)->CallVoidMethod(env, listener, complete, (jint) done);
    return 1;
}

JNIEXPORT jint JNICALL RC(RapiCopyFile)(JNIEnv *env, jobject self, jstring source, jstring dest, jobject listener) {
    char path[4096];
    localPath(env, dest, path, sizeof path);
    return copyTo(env, source, path, listener);
}

JNIEXPORT jint JNICALL RC(RapiDeleteFile)(JNIEnv *env, jobject self, jstring name) {
    char path[4096];
    localPath(env, name, path, sizeof path);
    return unlink(path) == 0 ? 1 : 0;
}

JNIEXPORT jboolean JNICALL RC(RapiCreateShortcut)(JNIEnv *env, jobject self, jstring file, jstring cmd) {
    char path[4096];
    localPath(env, file, path, sizeof path);
    FILE *out = fopen(path, "wx");
    if (!out) return JNI_FALSE;
    char c[4096];
    text(env, cmd, c, sizeof c);
    fprintf(out, "%d#%s", (int) strlen(c), c);
    fclose(out);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL RC(RapiGetShortcut)(JNIEnv *env, jobject self, jstring file) {
    char path[4096], text[4096];
    localPath(env, file, path, sizeof path);
    FILE *in = fopen(path, "r");
    if (!in) { throwRapi(env, "No such shortcut"); return NULL; }
    size_t n = fread(text, 1, sizeof text - 1, in);
    fclose(in);
    text[n] = 0;
    char *hash = strchr(text, '#');
    return (*env)->NewStringUTF(env, hash ? hash + 1 : text);
}

JNIEXPORT jstring JNICALL RC(RapiGetSpecialFolderPath)(JNIEnv *env, jobject self, jint type) {
    const char *p = NULL;
    switch (type) {
    case 0x0000: case 0x0010: p = "\\Windows\\Desktop"; break;
    case 0x0002: p = "\\Windows\\Start Menu\\Programs"; break;
    case 0x0005: p = "\\My Documents"; break;
    case 0x0007: p = "\\Windows\\StartUp"; break;
    case 0x0008: p = "\\Windows\\Recent"; break;
    case 0x000B: p = "\\Windows\\Start Menu"; break;
    case 0x0014: p = "\\Windows\\Fonts"; break;
    case 0x0006: case 0x0016: p = "\\Windows\\Favorites"; break;
    }
    if (!p) { throwRapi(env, "No such special folder"); return NULL; }
    return (*env)->NewStringUTF(env, p);
}

JNIEXPORT jboolean JNICALL RC(RapiCreateDirectory)(JNIEnv *env, jobject self, jstring path) {
    char p[4096];
    localPath(env, path, p, sizeof p);
    return mkdir(p, 0777) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL RC(RapiRemoveDirectory)(JNIEnv *env, jobject self, jstring path) {
    char p[4096];
    localPath(env, path, p, sizeof p);
    return rmdir(p) == 0 ? JNI_TRUE : JNI_FALSE;
}

/* The emulator connection: the emulator's folder is a local folder too. */
JNIEXPORT jstring JNICALL EC(getEnv)(JNIEnv *env, jclass cls, jstring name) {
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    const char *v = getenv(n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return v ? (*env)->NewStringUTF(env, v) : NULL;
}

JNIEXPORT jint JNICALL EC(CopyFile)(JNIEnv *env, jobject self, jstring source, jstring dest, jobject listener) {
    char path[4096];
    const char *d = (*env)->GetStringUTFChars(env, dest, NULL);
    size_t i;
    for (i = 0; d[i] && i + 1 < sizeof path; i++) path[i] = d[i] == '\\' ? '/' : d[i];
    path[i] = 0;
    (*env)->ReleaseStringUTFChars(env, dest, d);
    return copyTo(env, source, path, listener);
}

JNIEXPORT jint JNICALL EC(DeleteFile)(JNIEnv *env, jobject self, jstring name) {
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    char path[4096];
    size_t i;
    for (i = 0; n[i] && i + 1 < sizeof path; i++) path[i] = n[i] == '\\' ? '/' : n[i];
    path[i] = 0;
    (*env)->ReleaseStringUTFChars(env, name, n);
    return unlink(path) == 0 ? 1 : 0;
}
