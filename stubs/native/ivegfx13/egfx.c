/* Stand-in for the device's egfx graphics library (ivegfx13): the natives of com.ibm.ive.egfx.
   Objects live in EGMemory heaps (an object: class-id word, size word, body; words little
   endian; small integers tagged n*2+1). Forms hold width, height, depth, a byte array of rows
   padded to 4 bytes (pixels packed high bits first) and a palette. BitBlt runs the 16
   combination rules on pixel values (source ANDed with the halftone, a 1-bit source mapped to
   background/foreground by the pixel transform; a colour halftone without a source is the fill). The display is a form in memory that the
   stand-in allocates (read back through Display.getBuffer()). Events come from the file named
   by the system property com.ibm.ive.egfx.input (else standard input), a line each:
     key <c|code>   down|up|move <x> <y>   paint   close   sleep <ms>
   nextEvent answers null at the end of the input. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <stdarg.h>
#include <unistd.h>
#include "../common/lowmem.h"

#define P(x) ((unsigned char *) (uintptr_t) (unsigned int) (x))

/* ---------- heap ---------- */
static int rd(unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (int) ((unsigned) p[3] << 24); }
static void wr(unsigned char *p, int v) { p[0] = (unsigned char) v; p[1] = (unsigned char) (v >> 8); p[2] = (unsigned char) (v >> 16); p[3] = (unsigned char) (v >> 24); }
static void oob(JNIEnv *env) { (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "EGMemory"); }
static int isBytes(unsigned char *m, int oop) { return rd(m + oop) & 1; }
static int bodyBytes(unsigned char *m, int oop) { int n = rd(m + oop + 4); return isBytes(m, oop) ? n : n * 4; }
static int slot(unsigned char *m, int oop, int i) { return rd(m + oop + 8 + 4 * i); }
static int intSlot(unsigned char *m, int oop, int i) { return slot(m, oop, i) >> 1; }

#define MEM(name) Java_com_ibm_ive_egfx_EGMemory_##name
JNIEXPORT jint JNICALL MEM(primGetWord)(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop) {
    if (oop < 0 || oop + 4 > len) { oob(env); return 0; }
    return rd(P(ptr) + oop);
}
JNIEXPORT jint JNICALL MEM(primPutWord)(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint word) {
    if (oop < 0 || oop + 4 > len) { oob(env); return 0; }
    wr(P(ptr) + oop, word); return word;
}
JNIEXPORT jint JNICALL MEM(primFetchByte)(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint i) {
    unsigned char *m = P(ptr);
    if (oop < 0 || oop + 8 > len || i < 0 || i >= bodyBytes(m, oop) || oop + 8 + i >= len) { oob(env); return 0; }
    return m[oop + 8 + i];
}
JNIEXPORT jint JNICALL MEM(primFetchOop)(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint i) {
    unsigned char *m = P(ptr);
    if (oop < 0 || oop + 8 > len || i < 0 || 4 * i + 4 > bodyBytes(m, oop) || oop + 12 + 4 * i > len) { oob(env); return 0; }
    return slot(m, oop, i);
}
JNIEXPORT jint JNICALL MEM(primFetchInteger)(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint i) {
    jint v = MEM(primFetchOop)(env, o, ptr, len, top, oop, i);
    if ((*env)->ExceptionCheck(env)) return 0;
    if (!(v & 1)) { (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArithmeticException"), "not a small integer"); return 0; }
    return v >> 1;
}

/* ---------- palettes ---------- */
JNIEXPORT jint JNICALL Java_com_ibm_ive_egfx_EGIndexedPalette_primNearestPixel(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint pal, jint color) {
    unsigned char *m = P(ptr);
    int values = slot(m, pal, 0), n = bodyBytes(m, values) / 4, best = 0, bestD = 0x7fffffff;
    unsigned char *v = m + values + 8;
    for (int i = 0; i < n; i++) {
        int db = v[4 * i] - (color & 255), dg = v[4 * i + 1] - (color >> 8 & 255), dr = v[4 * i + 2] - (color >> 16 & 255);
        int d = dr * dr + dg * dg + db * db;
        if (d < bestD) { bestD = d; best = i; }
    }
    return best;
}

/* ---------- glyph tables ---------- */
static int tableStart(unsigned char *m, int oop, int c) {
    int n = bodyBytes(m, oop) / 4;
    if (c >= n) return -1;
    int v = slot(m, oop, c);
    return (v & 1) ? v >> 1 : -1;
}
static int tableWidth(unsigned char *m, int oop, int total, int c) {
    int s = tableStart(m, oop, c);
    if (s < 0) return 0;
    int n = bodyBytes(m, oop) / 4;
    int e = c + 1 < n ? tableStart(m, oop, c + 1) : total;
    return e >= 0 ? e - s : 0;
}
static int rd16(unsigned char *p) { return p[0] | p[1] << 8; }
static int sparseWidth(unsigned char *m, int oop, int c) {
    int table = slot(m, oop, 0);
    if ((rd(m + table) & ~1) != 2) return 0;
    int size = bodyBytes(m, table) / 4;
    if (size == 0) return 0;
    int pos = (c / 256) % size, index = pos, span = slot(m, table, index);
    while (span) {
        if ((rd(m + span) & ~1) != 20) return 0;
        unsigned char *b = m + span + 8;
        int first = rd16(b), last = rd16(b + 2);
        if (c >= first && c <= last) {
            if (c == last) return rd16(b + 6);
            int i = (c - first) * 2 + 8;
            return rd16(b + i + 2) - rd16(b + i);
        }
        index = (index + 1) % size;
        span = index == pos ? 0 : slot(m, table, index);
    }
    return 0;
}
static int stringWidth(JNIEnv *env, jstring s, int start, int count, unsigned char *m, int oop, int total, int sparse) {
    jsize n = (*env)->GetStringLength(env, s);
    if (start < 0 || start >= n) return 0;
    if (start + count > n) count = n - start;
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    int sum = 0;
    for (int i = start; i < start + count; i++) sum += sparse ? sparseWidth(m, oop, chars[i]) : tableWidth(m, oop, total, chars[i]);
    (*env)->ReleaseStringChars(env, s, chars);
    return sum;
}
JNIEXPORT jint JNICALL Java_com_ibm_ive_egfx_EGGlyphAttributeTable_primGetWidth__IIIIIC(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint total, jchar c) {
    return tableWidth(P(ptr), oop, total, c);
}
JNIEXPORT jint JNICALL Java_com_ibm_ive_egfx_EGGlyphAttributeTable_primGetWidth__IIIIILjava_lang_String_2II(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jint total, jstring s, jint start, jint count) {
    return stringWidth(env, s, start, count, P(ptr), oop, total, 0);
}
JNIEXPORT jint JNICALL Java_com_ibm_ive_egfx_EGGlyphAttributeSparseTable_primGetWidth__IIIIC(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jchar c) {
    return sparseWidth(P(ptr), oop, c);
}
JNIEXPORT jint JNICALL Java_com_ibm_ive_egfx_EGGlyphAttributeSparseTable_primGetWidth__IIIILjava_lang_String_2II(JNIEnv *env, jobject o, jint ptr, jint len, jint top, jint oop, jstring s, jint start, jint count) {
    return stringWidth(env, s, start, count, P(ptr), oop, 0, 1);
}

/* ---------- forms ---------- */
typedef struct { unsigned char *bits; int w, h, d, bpl; unsigned char *copy; } Form;

static jint intField(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}
static void setIntField(JNIEnv *env, jobject o, const char *name, jint v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}
static jobject objField(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}
static int isEG(JNIEnv *env, jobject o) {
    return (*env)->IsInstanceOf(env, o, (*env)->FindClass(env, "com/ibm/ive/egfx/EGObject"));
}
static unsigned char *heapOf(JNIEnv *env, jobject egObject) {
    jobject mem = objField(env, egObject, "memory", "Lcom/ibm/ive/egfx/EGMemory;");
    return mem ? P(intField(env, mem, "pointer")) : NULL;
}
static jint callInt(JNIEnv *env, jobject o, const char *name) {
    return (*env)->CallIntMethod(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, "()I"));
}
/* a Bitmap: EG forms in place; other bitmaps (JavaBitmap) through getBits, read only */
static int loadForm(JNIEnv *env, jobject bitmap, Form *f) {
    memset(f, 0, sizeof *f);
    if (!bitmap) return 0;
    if (isEG(env, bitmap)) {
        unsigned char *m = heapOf(env, bitmap);
        int oop = intField(env, bitmap, "oop");
        if (!m) return 0;
        f->w = intSlot(m, oop, 0); f->h = intSlot(m, oop, 1); f->d = intSlot(m, oop, 2);
        f->bits = m + slot(m, oop, 3) + 8;
    } else {
        f->w = callInt(env, bitmap, "getWidth"); f->h = callInt(env, bitmap, "getHeight"); f->d = callInt(env, bitmap, "getDepth");
        jbyteArray a = (jbyteArray) (*env)->CallObjectMethod(env, bitmap, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, bitmap), "getBits", "()[B"));
        if (!a) return 0;
        jsize n = (*env)->GetArrayLength(env, a);
        f->copy = malloc(n ? n : 1);
        (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *) f->copy);
        f->bits = f->copy;
    }
    if (f->d <= 0) f->d = 1;
    f->bpl = ((f->w * f->d + 7) / 8 + 3) / 4 * 4;
    return 1;
}
static void freeForm(Form *f) { free(f->copy); f->copy = NULL; }
static int getPix(Form *f, int x, int y) {
    unsigned char *row = f->bits + y * f->bpl;
    if (f->d < 8) { int bit = x * f->d; return (row[bit / 8] >> (8 - f->d - bit % 8)) & ((1 << f->d) - 1); }
    int n = f->d / 8, v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | row[x * n + i];
    return v;
}
static void putPix(Form *f, int x, int y, int v) {
    unsigned char *row = f->bits + y * f->bpl;
    if (f->d < 8) {
        int bit = x * f->d, shift = 8 - f->d - bit % 8, mask = ((1 << f->d) - 1) << shift;
        row[bit / 8] = (unsigned char) ((row[bit / 8] & ~mask) | ((v << shift) & mask));
        return;
    }
    int n = f->d / 8;
    for (int i = n - 1; i >= 0; i--) { row[x * n + i] = (unsigned char) v; v >>= 8; }
}
static int merge(int rule, int s, int d) {
    switch (rule) {
    case 0: return 0; case 1: return s & d; case 2: return s & ~d; case 3: return s;
    case 4: return ~s & d; case 5: return d; case 6: return s ^ d; case 7: return s | d;
    case 8: return ~s & ~d; case 9: return ~s ^ d; case 10: return ~d; case 11: return s | ~d;
    case 12: return ~s; case 13: return ~s | d; case 14: return ~s | ~d; default: return ~0;
    }
}

typedef struct {
    Form dst, src, half; int hasSrc, hasHalf, rule, dx, dy, w, h, cx, cy, cw, ch, sx, sy, xform, bg, fg;
} Blt;

static void loadBlt(JNIEnv *env, jobject b, Blt *t) {
    const char *B = "Lcom/ibm/ive/egfx/Bitmap;";
    memset(t, 0, sizeof *t);
    loadForm(env, objField(env, b, "destForm", B), &t->dst);
    t->hasSrc = loadForm(env, objField(env, b, "sourceForm", B), &t->src);
    t->hasHalf = loadForm(env, objField(env, b, "halftoneForm", B), &t->half);
    t->rule = intField(env, b, "combinationRule");
    t->dx = intField(env, b, "destX"); t->dy = intField(env, b, "destY");
    t->w = intField(env, b, "width"); t->h = intField(env, b, "height");
    t->cx = intField(env, b, "clipX"); t->cy = intField(env, b, "clipY");
    t->cw = intField(env, b, "clipWidth"); t->ch = intField(env, b, "clipHeight");
    t->sx = intField(env, b, "sourceX"); t->sy = intField(env, b, "sourceY");
    jobject x = objField(env, b, "pixxform", "Lcom/ibm/ive/egfx/PixelTransform;");
    if (x && isEG(env, x)) {
        unsigned char *m = heapOf(env, x);
        int oop = intField(env, x, "oop");
        if (m) {
            unsigned char *v = m + slot(m, oop, 4) + 8;
            t->xform = 1; t->bg = v[0]; t->fg = v[255 * 8];
        }
    }
}
static void freeBlt(Blt *t) { freeForm(&t->dst); freeForm(&t->src); freeForm(&t->half); }

static void blit(Blt *t) {
    Form *d = &t->dst;
    if (!d->bits) return;
    int x0 = t->dx, y0 = t->dy, x1 = t->dx + t->w, y1 = t->dy + t->h;
    if (x0 < t->cx) x0 = t->cx; if (y0 < t->cy) y0 = t->cy;
    if (x1 > t->cx + t->cw) x1 = t->cx + t->cw; if (y1 > t->cy + t->ch) y1 = t->cy + t->ch;
    if (x0 < 0) x0 = 0; if (y0 < 0) y0 = 0; if (x1 > d->w) x1 = d->w; if (y1 > d->h) y1 = d->h;
    int srcDepth = t->hasSrc ? t->src.d : 1, dmask = d->d >= 32 ? -1 : (1 << d->d) - 1;
    for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) {
        int s = 1;
        if (t->hasSrc) {
            int sx = t->sx + x - t->dx, sy = t->sy + y - t->dy;
            if (sx < 0 || sy < 0 || sx >= t->src.w || sy >= t->src.h) continue;
            s = getPix(&t->src, sx, sy);
        }
        int h = t->hasHalf && t->half.w > 0 && t->half.h > 0 ? getPix(&t->half, x % t->half.w, y % t->half.h) : 1;
        if (t->hasHalf && t->half.d > 1 && !t->hasSrc) s = h; /* a colour halftone alone: its pixels are the fill */
        else {
            if (!h) s = 0;
            if (srcDepth == 1) s = t->xform ? (s ? t->fg : t->bg) : (s ? dmask : 0);
        }
        putPix(d, x, y, merge(t->rule, s, getPix(d, x, y)) & dmask);
    }
}

JNIEXPORT void JNICALL Java_com_ibm_ive_egfx_BitBlt_copyBits(JNIEnv *env, jobject b) {
    Blt t; loadBlt(env, b, &t); blit(&t); freeBlt(&t);
}
JNIEXPORT void JNICALL Java_com_ibm_ive_egfx_BitBlt_drawLoop(JNIEnv *env, jobject b, jint ddx, jint ddy) {
    Blt t; loadBlt(env, b, &t);
    int x = t.dx, y = t.dy, x1 = x + ddx, y1 = y + ddy;
    int adx = abs(ddx), sx = ddx > 0 ? 1 : -1, ady = -abs(ddy), sy = ddy > 0 ? 1 : -1, err = adx + ady;
    for (;;) {
        t.dx = x; t.dy = y; blit(&t);
        if (x == x1 && y == y1) break;
        int e2 = 2 * err;
        if (e2 >= ady) { err += ady; x += sx; }
        if (e2 <= adx) { err += adx; y += sy; }
    }
    setIntField(env, b, "destX", x1); setIntField(env, b, "destY", y1);
    freeBlt(&t);
}
JNIEXPORT void JNICALL Java_com_ibm_ive_egfx_CharacterScanner_primDisplay(JNIEnv *env, jobject cs, jstring s) {
    jobject font = objField(env, cs, "font", "Lcom/ibm/ive/egfx/BitmapFont;");
    if (!font || !s) return;
    Blt t; loadBlt(env, cs, &t);
    jclass fc = (*env)->GetObjectClass(env, font);
    jmethodID getStart = (*env)->GetMethodID(env, fc, "getStart", "(C)I"), getWidth = (*env)->GetMethodID(env, fc, "getWidth", "(C)I");
    jsize n = (*env)->GetStringLength(env, s);
    const jchar *chars = (*env)->GetStringChars(env, s, NULL);
    for (int i = 0; i < n; i++) {
        int start = (*env)->CallIntMethod(env, font, getStart, chars[i]);
        int w = (*env)->CallIntMethod(env, font, getWidth, chars[i]);
        if ((*env)->ExceptionCheck(env)) break;
        if (start >= 0 && w > 0) { t.sx = start; t.sy = 0; t.w = w; blit(&t); }
        t.dx += w;
    }
    (*env)->ReleaseStringChars(env, s, chars);
    setIntField(env, cs, "destX", t.dx);
    freeBlt(&t);
}

/* ---------- display ---------- */
#define DISP(name) Java_com_ibm_ive_egfx_Display_##name
static unsigned char *displayMemory;
static FILE *input;

JNIEXPORT void JNICALL DISP(initClassCache)(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL DISP(flushClassCache)(JNIEnv *env, jclass c) {}
JNIEXPORT jint JNICALL DISP(initiate)(JNIEnv *env, jobject o, jint w, jint h, jint depth) {
    /* room for the form, its bits, palette and more (EGBitmap.requiredMemory is less) */
    size_t size = (size_t) (((w * depth + 7) / 8 + 3) / 4 * 4) * h + 4 * 256 + 65536;
    displayMemory = low_alloc(size);
    return displayMemory ? 0 : -1;
}
JNIEXPORT jlong JNICALL DISP(getDisplayBufferAddress)(JNIEnv *env, jobject o, jint handle) { return (jlong) (uintptr_t) displayMemory; }
JNIEXPORT jint JNICALL DISP(openDisplay)(JNIEnv *env, jobject o, jint handle, jint w, jint h, jint depth) { return handle; }
JNIEXPORT void JNICALL DISP(closeDisplay)(JNIEnv *env, jobject o, jint handle) {
    /* the display memory stays: the buffer form may still be read */
    if (input && input != stdin) fclose(input);
    input = NULL;
}
JNIEXPORT void JNICALL DISP(copyToDisplay)(JNIEnv *env, jobject o, jint handle, jobject bitmap, jobject rect) {
    jobject buffer = objField(env, o, "buffer", "Lcom/ibm/ive/egfx/Bitmap;");
    if (!buffer || !bitmap || (*env)->IsSameObject(env, buffer, bitmap)) return;
    if (isEG(env, bitmap) && heapOf(env, bitmap) == heapOf(env, buffer) && intField(env, bitmap, "oop") == intField(env, buffer, "oop")) return;
    Blt t; memset(&t, 0, sizeof t);
    loadForm(env, buffer, &t.dst); t.hasSrc = loadForm(env, bitmap, &t.src);
    t.rule = 3; t.dx = t.sx = intField(env, rect, "originX"); t.dy = t.sy = intField(env, rect, "originY");
    t.w = t.cw = intField(env, rect, "width"); t.h = t.ch = intField(env, rect, "height"); t.cx = t.dx; t.cy = t.dy;
    blit(&t); freeBlt(&t);
}

static jobject newEvent(JNIEnv *env, const char *cls, const char *sig, ...) {
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", sig);
    va_list ap; va_start(ap, sig);
    jobject e = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    return e;
}
JNIEXPORT jobject JNICALL DISP(nextEvent)(JNIEnv *env, jobject o, jint handle) {
    if (!input) {
        jclass sys = (*env)->FindClass(env, "java/lang/System");
        jstring key = (*env)->NewStringUTF(env, "com.ibm.ive.egfx.input");
        jstring path = (jstring) (*env)->CallStaticObjectMethod(env, sys, (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;"), key);
        if (path) {
            const char *p = (*env)->GetStringUTFChars(env, path, NULL);
            input = fopen(p, "r");
            (*env)->ReleaseStringUTFChars(env, path, p);
        } else input = stdin;
        if (!input) return NULL;
    }
    char line[256], cmd[32], arg[64];
    int x, y;
    while (fgets(line, sizeof line, input)) {
        arg[0] = 0;
        if (sscanf(line, "%31s %63s", cmd, arg) < 1) continue;
        if (!strcmp(cmd, "key")) {
            int k = arg[0] && !arg[1] ? (unsigned char) arg[0] : (int) strtol(arg, NULL, 0);
            return newEvent(env, "com/ibm/ive/egfx/KeyboardEvent", "(CII)V", (jchar) k, k, 0);
        }
        if (!strcmp(cmd, "sleep")) { usleep(atoi(arg) * 1000); continue; }
        if (!strcmp(cmd, "close")) {
            jobject e = newEvent(env, "com/ibm/ive/egfx/WindowEvent", "()V");
            setIntField(env, e, "id", 0);
            return e;
        }
        if (!strcmp(cmd, "paint")) {
            jobject e = newEvent(env, "com/ibm/ive/egfx/WindowMessage", "()V");
            setIntField(env, e, "uMsg", 15);
            return e;
        }
        if (sscanf(line, "%*s %d %d", &x, &y) == 2) {
            if (!strcmp(cmd, "down")) return newEvent(env, "com/ibm/ive/egfx/PointerEvent", "(IIII)V", x, y, 2, 1);
            if (!strcmp(cmd, "up")) return newEvent(env, "com/ibm/ive/egfx/PointerEvent", "(IIII)V", x, y, 4, 0);
            if (!strcmp(cmd, "move")) return newEvent(env, "com/ibm/ive/egfx/PointerEvent", "(IIII)V", x, y, 1, 1);
        }
    }
    return NULL;
}
