/* Stand-in for the device's BMG graphics library (ivebm107): the natives of com.ibm.ive.bmg.Bmg.
   The display is an in-memory frame buffer (1024x768 metrics, read back through
   BmgDisplay.getImage()), 24-bit RGB, or of the depth the system property
   com.ibm.ive.bmg.displayDepth names (1/2/4/8: indexed, the display's palette maps its pixels;
   12/15/16/24/32: direct); drawing is done in software on any BmgImage (1/2/4/8 bit indexed,
   12/15/16/24/32 bit direct, pixels packed high bits first, wide pixels most significant byte
   first); lines, outlines too, follow the gc's line pattern N (fLinePattern): N pixels drawn,
   N left out, 0 solid. The one native device, "input", feeds events from the file named by the
   system property com.ibm.ive.bmg.input ("-" for standard input), a line each:
     key <c|code>          pressed, character and released events of a key
     press|release <c|code> one key event
     move <x> <y>          a mouse move
     down|up|click <x> <y> [<b>]  press/release of mouse button b (1, 2 or 3; 1 if left out)
     close                 a close-requested system event
     sleep <ms>
   The property com.ibm.ive.bmg.screenshot names a PPM file the frame buffer is written to when
   the display closes. Memory blocks lie in the low 4 GB (pointers are ints on the device). */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <math.h>
#include <poll.h>
#include <unistd.h>
#include <fcntl.h>
#include <stdint.h>
#include "../common/lowmem.h"

#define FN(name) Java_com_ibm_ive_bmg_Bmg_##name
#define PTR(p) ((unsigned char *) (uintptr_t) (p))
#define DISPLAY_W 1024
#define DISPLAY_H 768
#define DISPLAY_TYPE 0x204

static volatile int deviceStop;
static unsigned char *frameBuffer;

/* ---------- Java field access ---------- */
static jint getInt(JNIEnv *env, jobject o, const char *name) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
}
static void setInt(JNIEnv *env, jobject o, const char *name, jint v) {
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"), v);
}
static jobject getObj(JNIEnv *env, jobject o, const char *name, const char *sig) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, c, name, sig));
}
static void signal(JNIEnv *env, jobject sig) {
    if (!sig) return;
    jclass c = (*env)->GetObjectClass(env, sig);
    (*env)->CallVoidMethod(env, sig, (*env)->GetMethodID(env, c, "signal", "()V"));
}
static jobject newPrivate(JNIEnv *env, const char *cls) {
    jclass c = (*env)->FindClass(env, cls);
    return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

/* ---------- palettes ---------- */
typedef struct { int direct, n, rgbs[256], rm, gm, bm; int cacheRgb[64], cachePix[64]; } Pal;

static void loadPal(JNIEnv *env, jobject p, Pal *pal) {
    memset(pal, 0, sizeof *pal);
    for (int i = 0; i < 64; i++) pal->cacheRgb[i] = -1;
    if (!p) { pal->direct = 1; pal->rm = 0xff0000; pal->gm = 0xff00; pal->bm = 0xff; return; }
    jintArray a = (jintArray) getObj(env, p, "fRGBs", "[I");
    if (!a) {
        pal->direct = 1;
        pal->rm = getInt(env, p, "fRMask"); pal->gm = getInt(env, p, "fGMask"); pal->bm = getInt(env, p, "fBMask");
        return;
    }
    pal->n = (*env)->GetArrayLength(env, a);
    if (pal->n > 256) pal->n = 256;
    (*env)->GetIntArrayRegion(env, a, 0, pal->n, pal->rgbs);
}
static int shiftOf(int mask) { int s = 0; if (!mask) return 0; while (!(mask & 1)) { mask >>= 1; s++; } return s; }
static int widthOf(int mask) { int w = 0; mask >>= shiftOf(mask); while (mask & 1) { mask >>= 1; w++; } return w; }
static int scaleTo(int v8, int mask) { int w = widthOf(mask); return w ? ((v8 >> (8 - (w > 8 ? 8 : w))) << shiftOf(mask)) & mask : 0; }
static int scaleFrom(int pixel, int mask) {
    int w = widthOf(mask); if (!w) return 0;
    int v = (pixel & mask) >> shiftOf(mask);
    return w >= 8 ? v >> (w - 8) : (v * 255) / ((1 << w) - 1);
}
static int pixel2rgb(Pal *p, int pixel) {
    if (!p->direct) return pixel >= 0 && pixel < p->n ? p->rgbs[pixel] & 0xffffff : 0;
    return (scaleFrom(pixel, p->rm) << 16) | (scaleFrom(pixel, p->gm) << 8) | scaleFrom(pixel, p->bm);
}
static int rgb2pixel(Pal *p, int rgb) {
    rgb &= 0xffffff;
    if (p->direct) return scaleTo(rgb >> 16 & 255, p->rm) | scaleTo(rgb >> 8 & 255, p->gm) | scaleTo(rgb & 255, p->bm);
    int slot = (rgb ^ (rgb >> 11)) & 63;
    if (p->cacheRgb[slot] == rgb) return p->cachePix[slot];
    int best = 0, bestD = 0x7fffffff;
    for (int i = 0; i < p->n; i++) {
        int dr = (p->rgbs[i] >> 16 & 255) - (rgb >> 16 & 255), dg = (p->rgbs[i] >> 8 & 255) - (rgb >> 8 & 255), db = (p->rgbs[i] & 255) - (rgb & 255);
        int d = dr * dr + dg * dg + db * db;
        if (d < bestD) { bestD = d; best = i; }
    }
    p->cacheRgb[slot] = rgb; p->cachePix[slot] = best;
    return best;
}

/* ---------- images ---------- */
typedef struct { int w, h, bpp, bpl, trans; unsigned char *bits; Pal pal; int cx0, cy0, cx1, cy1, pixel, pattern, step; } Img;

static int bppOf(int type) {
    switch (type) {
    case 0x101: return 1; case 0x102: return 2; case 0x103: return 4; case 0x104: case 0x301: return 8;
    case 0x201: case 0x202: case 0x203: return 16; case 0x204: return 24; case 0x205: return 32;
    default: return 8;
    }
}
static int loadImg(JNIEnv *env, jobject image, Img *img) {
    img->w = getInt(env, image, "fWidth"); img->h = getInt(env, image, "fHeight");
    img->bpp = bppOf(getInt(env, image, "fType")); img->bpl = getInt(env, image, "fBytesPerLine");
    img->trans = getInt(env, image, "fTransparentPixel");
    jobject osm = getObj(env, image, "fImageData", "Lcom/ibm/ive/bmg/BmgOSMemory;");
    jclass c = osm ? (*env)->GetObjectClass(env, osm) : NULL;
    img->bits = osm ? PTR((*env)->GetLongField(env, osm, (*env)->GetFieldID(env, c, "fPointer", "J"))) : NULL;
    loadPal(env, getObj(env, image, "fPalette", "Lcom/ibm/ive/bmg/BmgPalette;"), &img->pal);
    img->cx0 = 0; img->cy0 = 0; img->cx1 = img->w; img->cy1 = img->h;
    return img->bits != NULL;
}
/* the image with the gc's clip and pixel */
static int loadTarget(JNIEnv *env, jobject gc, jobject image, Img *img) {
    if (!loadImg(env, image, img)) return 0;
    int x = getInt(env, gc, "fClipX"), y = getInt(env, gc, "fClipY");
    int w = getInt(env, gc, "fClipWidth"), h = getInt(env, gc, "fClipHeight");
    if (x > img->cx0) img->cx0 = x; if (y > img->cy0) img->cy0 = y;
    if (x + w < img->cx1) img->cx1 = x + w; if (y + h < img->cy1) img->cy1 = y + h;
    img->pixel = getInt(env, gc, "fPixel");
    img->pattern = getInt(env, gc, "fLinePattern"); img->step = 0;
    return 1;
}
static int getPix(Img *m, int x, int y) {
    unsigned char *row = m->bits + y * m->bpl;
    if (m->bpp < 8) {
        int bit = x * m->bpp, shift = 8 - m->bpp - bit % 8;
        return (row[bit / 8] >> shift) & ((1 << m->bpp) - 1);
    }
    int n = m->bpp / 8, v = 0;
    unsigned char *p = row + x * n;
    for (int i = 0; i < n; i++) v = (v << 8) | p[i];
    return v;
}
static void putPix(Img *m, int x, int y, int v) {
    if (x < m->cx0 || y < m->cy0 || x >= m->cx1 || y >= m->cy1) return;
    unsigned char *row = m->bits + y * m->bpl;
    if (m->bpp < 8) {
        int bit = x * m->bpp, shift = 8 - m->bpp - bit % 8, mask = ((1 << m->bpp) - 1) << shift;
        row[bit / 8] = (unsigned char) ((row[bit / 8] & ~mask) | ((v << shift) & mask));
        return;
    }
    int n = m->bpp / 8;
    unsigned char *p = row + x * n;
    for (int i = n - 1; i >= 0; i--) { p[i] = (unsigned char) v; v >>= 8; }
}
static void span(Img *m, int x0, int x1, int y) { if (x0 > x1) { int t = x0; x0 = x1; x1 = t; } for (int x = x0; x <= x1; x++) putPix(m, x, y, m->pixel); }
static void line(Img *m, int x0, int y0, int x1, int y1) {
    int dx = abs(x1 - x0), sx = x0 < x1 ? 1 : -1, dy = -abs(y1 - y0), sy = y0 < y1 ? 1 : -1, err = dx + dy;
    for (;;) {
        if (!m->pattern || (m->step++ / m->pattern) % 2 == 0) putPix(m, x0, y0, m->pixel);
        if (x0 == x1 && y0 == y1) break;
        int e2 = 2 * err;
        if (e2 >= dy) { err += dy; x0 += sx; }
        if (e2 <= dx) { err += dx; y0 += sy; }
    }
}
/* points of an ellipse centred at cx,cy with radii rx,ry from angle a0 over da degrees */
static int arcPoints(double cx, double cy, double rx, double ry, int a0, int da, int *xs, int *ys, int max) {
    int n = (int) (fabs((double) da) / 2) + 2; if (n > max) n = max;
    for (int i = 0; i < n; i++) {
        double a = (a0 + (double) da * i / (n - 1)) * M_PI / 180;
        xs[i] = (int) lround(cx + rx * cos(a)); ys[i] = (int) lround(cy - ry * sin(a));
    }
    return n;
}
static void fillPoly(Img *m, int *xs, int *ys, int n) {
    int ymin = 1 << 30, ymax = -(1 << 30);
    for (int i = 0; i < n; i++) { if (ys[i] < ymin) ymin = ys[i]; if (ys[i] > ymax) ymax = ys[i]; }
    if (ymin < m->cy0) ymin = m->cy0; if (ymax >= m->cy1) ymax = m->cy1 - 1;
    int *cross = malloc(sizeof(int) * (n + 1));
    for (int y = ymin; y <= ymax; y++) {
        int k = 0;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n, y0 = ys[i], y1 = ys[j];
            if (y0 == y1) continue;
            double fy = y + 0.5;
            if ((fy >= y0 && fy < y1) || (fy >= y1 && fy < y0))
                cross[k++] = (int) lround(xs[i] + (fy - y0) * (xs[j] - xs[i]) / (double) (y1 - y0));
        }
        for (int a = 1; a < k; a++) for (int b = a; b > 0 && cross[b - 1] > cross[b]; b--) { int t = cross[b]; cross[b] = cross[b - 1]; cross[b - 1] = t; }
        for (int a = 0; a + 1 < k; a += 2) span(m, cross[a], cross[a + 1] - 1, y);
    }
    free(cross);
}
/* round rectangle outline points, bounding box x..x+w, y..y+h, corner diameters aw, ah */
static int roundRectPoints(int x, int y, int w, int h, int aw, int ah, int *xs, int *ys, int max) {
    double rx = aw / 2.0, ry = ah / 2.0; int n = 0, q = max / 4;
    if (rx > w / 2.0) rx = w / 2.0; if (ry > h / 2.0) ry = h / 2.0;
    n += arcPoints(x + w - rx, y + ry, rx, ry, 0, 90, xs + n, ys + n, q);
    n += arcPoints(x + rx, y + ry, rx, ry, 90, 90, xs + n, ys + n, q);
    n += arcPoints(x + rx, y + h - ry, rx, ry, 180, 90, xs + n, ys + n, q);
    n += arcPoints(x + w - rx, y + h - ry, rx, ry, 270, 90, xs + n, ys + n, q);
    return n;
}
static void polyline(Img *m, int *xs, int *ys, int n, int closed) {
    for (int i = 0; i + 1 < n; i++) line(m, xs[i], ys[i], xs[i + 1], ys[i + 1]);
    if (closed && n > 1) line(m, xs[n - 1], ys[n - 1], xs[0], ys[0]);
    if (n == 1) putPix(m, xs[0], ys[0], m->pixel);
}

#define TARGET Img m; if (!loadTarget(env, gc, image, &m)) return 0
#define MAXPTS 800
static __thread int xs_[MAXPTS], ys_[MAXPTS];

JNIEXPORT jint JNICALL FN(DrawLine)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x1, jint y1, jint x2, jint y2) { TARGET; line(&m, x1, y1, x2, y2); return 0; }
JNIEXPORT jint JNICALL FN(DrawRectangle)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h) {
    TARGET; line(&m, x, y, x + w, y); line(&m, x + w, y, x + w, y + h); line(&m, x + w, y + h, x, y + h); line(&m, x, y + h, x, y); return 0;
}
JNIEXPORT jint JNICALL FN(FillRectangle)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h) {
    TARGET; for (int j = y; j < y + h; j++) if (j >= m.cy0 && j < m.cy1) span(&m, x < m.cx0 ? m.cx0 : x, (x + w > m.cx1 ? m.cx1 : x + w) - 1, j); return 0;
}
JNIEXPORT jint JNICALL FN(DrawRoundRectangle)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h, jint aw, jint ah) {
    TARGET; int n = roundRectPoints(x, y, w, h, aw, ah, xs_, ys_, MAXPTS); polyline(&m, xs_, ys_, n, 1); return 0;
}
JNIEXPORT jint JNICALL FN(FillRoundRectangle)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h, jint aw, jint ah) {
    TARGET; int n = roundRectPoints(x, y, w, h, aw, ah, xs_, ys_, MAXPTS); fillPoly(&m, xs_, ys_, n); return 0;
}
JNIEXPORT jint JNICALL FN(DrawEllipse)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h) {
    TARGET; int n = arcPoints(x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0, 0, 360, xs_, ys_, MAXPTS); polyline(&m, xs_, ys_, n, 1); return 0;
}
JNIEXPORT jint JNICALL FN(FillEllipse)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h) {
    TARGET; int n = arcPoints(x + w / 2.0, y + h / 2.0, w / 2.0, h / 2.0, 0, 360, xs_, ys_, MAXPTS); fillPoly(&m, xs_, ys_, n); return 0;
}
/* arcs: centre x,y, radii width,height (as BmgImageGC's update area has it) */
JNIEXPORT jint JNICALL FN(DrawArc)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h, jint a0, jint da) {
    TARGET; int n = arcPoints(x, y, w, h, a0, da, xs_, ys_, MAXPTS); polyline(&m, xs_, ys_, n, 0); return 0;
}
JNIEXPORT jint JNICALL FN(FillArc)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jint x, jint y, jint w, jint h, jint a0, jint da) {
    TARGET; int n = arcPoints(x, y, w, h, a0, da, xs_, ys_, MAXPTS - 1); xs_[n] = x; ys_[n] = y; fillPoly(&m, xs_, ys_, n + 1); return 0;
}
static int loadPoints(JNIEnv *env, jintArray xa, jintArray ya, int count) {
    if (count > MAXPTS) count = MAXPTS;
    (*env)->GetIntArrayRegion(env, xa, 0, count, xs_); (*env)->GetIntArrayRegion(env, ya, 0, count, ys_);
    return count;
}
JNIEXPORT jint JNICALL FN(DrawPolyline)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jintArray xa, jintArray ya, jint count) {
    TARGET; int n = loadPoints(env, xa, ya, count); polyline(&m, xs_, ys_, n, 0); return 0;
}
JNIEXPORT jint JNICALL FN(FillPolygon)(JNIEnv *env, jclass c, jint e, jobject gc, jobject image, jintArray xa, jintArray ya, jint count) {
    TARGET; int n = loadPoints(env, xa, ya, count); fillPoly(&m, xs_, ys_, n); return 0;
}
JNIEXPORT jint JNICALL FN(DrawImage)(JNIEnv *env, jclass c, jint e, jobject gc, jobject dst, jobject src, jint sx, jint sy, jint w, jint h, jint dx, jint dy) {
    Img d, s;
    if (!loadTarget(env, gc, dst, &d) || !loadImg(env, src, &s)) return 0;
    int same = d.pal.direct == s.pal.direct && d.pal.n == s.pal.n && d.bpp == s.bpp
        && (d.pal.direct ? d.pal.rm == s.pal.rm && d.pal.gm == s.pal.gm && d.pal.bm == s.pal.bm : !memcmp(d.pal.rgbs, s.pal.rgbs, sizeof(int) * d.pal.n));
    for (int j = 0; j < h; j++) {
        int y = sy + j; if (y < 0 || y >= s.h) continue;
        for (int i = 0; i < w; i++) {
            int x = sx + i; if (x < 0 || x >= s.w) continue;
            int p = getPix(&s, x, y);
            if (p == s.trans) continue;
            putPix(&d, dx + i, dy + j, same ? p : rgb2pixel(&d.pal, pixel2rgb(&s.pal, p)));
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL FN(PaletteRGB2Pixel)(JNIEnv *env, jclass c, jint e, jobject palette, jint rgb) { Pal p; loadPal(env, palette, &p); return rgb2pixel(&p, rgb); }
JNIEXPORT jint JNICALL FN(PalettePixel2RGB)(JNIEnv *env, jclass c, jint e, jobject palette, jint pixel) { Pal p; loadPal(env, palette, &p); return pixel2rgb(&p, pixel); }

/* ---------- memory ---------- */
JNIEXPORT jint JNICALL FN(MemAlloc)(JNIEnv *env, jclass c, jint e, jint size) { return (jint) (uintptr_t) low_alloc((size_t) size); }
JNIEXPORT jint JNICALL FN(MemFree)(JNIEnv *env, jclass c, jint e, jint p) { low_free(PTR(p)); return 0; }
JNIEXPORT jint JNICALL FN(MemCopyBytesToPointer)(JNIEnv *env, jclass c, jint e, jbyteArray b, jint bo, jint p, jint po, jint n) {
    (*env)->GetByteArrayRegion(env, b, bo, n, (jbyte *) PTR(p) + po); return 0;
}
JNIEXPORT jint JNICALL FN(MemCopyPointerToBytes)(JNIEnv *env, jclass c, jint e, jint p, jint po, jbyteArray b, jint bo, jint n) {
    (*env)->SetByteArrayRegion(env, b, bo, n, (jbyte *) PTR(p) + po); return 0;
}
JNIEXPORT jint JNICALL FN(MemCopyPointerToPointer)(JNIEnv *env, jclass c, jint e, jint s, jint so, jint d, jint dof, jint n) {
    memmove(PTR(d) + dof, PTR(s) + so, n); return 0;
}
JNIEXPORT jint JNICALL FN(Printf)(JNIEnv *env, jclass c, jint e, jint format, jstring str) {
    /* through System.out, so the text joins the Java side's output */
    if (!str) return 0;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, sys, (*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
    jclass ps = (*env)->GetObjectClass(env, out);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "print", "(Ljava/lang/String;)V"), str);
    return 0;
}

/* ---------- environment, display ---------- */
JNIEXPORT jint JNICALL FN(Create)(JNIEnv *env, jclass c, jobjectArray names, jobjectArray values, jint major, jint minor) { deviceStop = 0; return 1; }
JNIEXPORT jint JNICALL FN(Destroy)(JNIEnv *env, jclass c, jint e) { return 0; }

static jstring sysProp(JNIEnv *env, const char *key);
/* the display's image type: 24-bit RGB, or the depth com.ibm.ive.bmg.displayDepth names */
static int displayType(JNIEnv *env) {
    static const int depths[] = { 1, 0x101, 2, 0x102, 4, 0x103, 8, 0x104, 12, 0x201, 15, 0x202, 16, 0x203, 24, 0x204, 32, 0x205 };
    jstring prop = sysProp(env, "com.ibm.ive.bmg.displayDepth");
    int type = DISPLAY_TYPE;
    if (prop) {
        const char *v = (*env)->GetStringUTFChars(env, prop, NULL);
        for (int i = 0; i < (int) (sizeof depths / sizeof depths[0]); i += 2) if (depths[i] == atoi(v)) type = depths[i + 1];
        (*env)->ReleaseStringUTFChars(env, prop, v);
    }
    return type;
}

JNIEXPORT jobjectArray JNICALL FN(GetDisplayMetrics)(JNIEnv *env, jclass c, jint e) {
    jclass mc = (*env)->FindClass(env, "com/ibm/ive/bmg/BmgDisplayMetrics");
    jobjectArray a = (*env)->NewObjectArray(env, 1, mc, NULL);
    jobject m = newPrivate(env, "com/ibm/ive/bmg/BmgDisplayMetrics");
    setInt(env, m, "fHandle", 1); setInt(env, m, "fWidth", DISPLAY_W); setInt(env, m, "fHeight", DISPLAY_H);
    setInt(env, m, "fImageType", displayType(env));
    (*env)->SetObjectArrayElement(env, a, 0, m);
    return a;
}

static jstring sysProp(JNIEnv *env, const char *key) {
    jclass s = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, s, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, s, m, (*env)->NewStringUTF(env, key));
}

static jobject gDisplayImage;
static int gW, gH, gBpl, gType;

JNIEXPORT jint JNICALL FN(DisplayOpen)(JNIEnv *env, jclass c, jint e, jint metrics, jobject sig, jint w, jint h, jint type, jobject palette, jstring name, jobject image) {
    int bpp = bppOf(type), bpl = (w * bpp + 7) / 8;
    frameBuffer = low_alloc((size_t) bpl * h);
    if (!frameBuffer) return 3;
    jobject osm = newPrivate(env, "com/ibm/ive/bmg/BmgOSMemory");
    jclass oc = (*env)->GetObjectClass(env, osm);
    (*env)->SetLongField(env, osm, (*env)->GetFieldID(env, oc, "fPointer", "J"), (jlong) (uintptr_t) frameBuffer);
    setInt(env, osm, "fSize", bpl * h);
    setInt(env, image, "fWidth", w); setInt(env, image, "fHeight", h); setInt(env, image, "fType", type);
    setInt(env, image, "fBytesPerLine", bpl); setInt(env, image, "fTransparentPixel", -1);
    jclass ic = (*env)->GetObjectClass(env, image);
    (*env)->SetObjectField(env, image, (*env)->GetFieldID(env, ic, "fImageData", "Lcom/ibm/ive/bmg/BmgOSMemory;"), osm);
    (*env)->SetObjectField(env, image, (*env)->GetFieldID(env, ic, "fPalette", "Lcom/ibm/ive/bmg/BmgPalette;"), palette);
    gDisplayImage = (*env)->NewGlobalRef(env, image);
    gW = w; gH = h; gBpl = bpl; gType = type;
    signal(env, sig);
    return 0;
}
JNIEXPORT jint JNICALL FN(DisplayPaletteSet)(JNIEnv *env, jclass c, jint e, jobject palette, jobject image) {
    jclass ic = (*env)->GetObjectClass(env, image);
    (*env)->SetObjectField(env, image, (*env)->GetFieldID(env, ic, "fPalette", "Lcom/ibm/ive/bmg/BmgPalette;"), palette);
    return 0;
}
JNIEXPORT jint JNICALL FN(DisplayUpdateBegin)(JNIEnv *env, jclass c, jint e, jint x, jint y, jint w, jint h) { return 0; }
JNIEXPORT jint JNICALL FN(DisplayUpdateEnd)(JNIEnv *env, jclass c, jint e, jint x, jint y, jint w, jint h) { return 0; }

JNIEXPORT jint JNICALL FN(DisplayClose)(JNIEnv *env, jclass c, jint e, jobject sig) {
    jstring shot = sysProp(env, "com.ibm.ive.bmg.screenshot");
    if (shot && gDisplayImage && frameBuffer) {
        Img m; loadImg(env, gDisplayImage, &m);
        const char *path = (*env)->GetStringUTFChars(env, shot, NULL);
        FILE *f = fopen(path, "wb");
        if (f) {
            fprintf(f, "P6\n%d %d\n255\n", m.w, m.h);
            for (int y = 0; y < m.h; y++) for (int x = 0; x < m.w; x++) {
                int rgb = pixel2rgb(&m.pal, getPix(&m, x, y));
                fputc(rgb >> 16 & 255, f); fputc(rgb >> 8 & 255, f); fputc(rgb & 255, f);
            }
            fclose(f);
        }
        (*env)->ReleaseStringUTFChars(env, shot, path);
    }
    if (gDisplayImage) { (*env)->DeleteGlobalRef(env, gDisplayImage); gDisplayImage = NULL; }
    /* the frame buffer stays mapped: the display's image may still be read */
    signal(env, sig);
    return 0;
}

/* ---------- the input device ---------- */
JNIEXPORT jobjectArray JNICALL FN(GetNativeDevices)(JNIEnv *env, jclass c, jint e) {
    jclass dc = (*env)->FindClass(env, "com/ibm/ive/bmg/BmgNativeDevice");
    jobjectArray a = (*env)->NewObjectArray(env, 1, dc, NULL);
    jobject d = newPrivate(env, "com/ibm/ive/bmg/BmgNativeDevice");
    (*env)->SetObjectField(env, d, (*env)->GetFieldID(env, dc, "fName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, "input"));
    setInt(env, d, "fFuncRun", 1); setInt(env, d, "fFuncStop", 2); setInt(env, d, "fFuncControl", 3);
    (*env)->SetObjectArrayElement(env, a, 0, d);
    return a;
}

static void post(JNIEnv *env, jint bmgEnv, const char *cls, const char *sig, int a, int b, int c3, int nargs) {
    jclass ec = (*env)->FindClass(env, cls);
    jmethodID ctor = (*env)->GetMethodID(env, ec, "<init>", sig);
    jobject ev = nargs == 1 ? (*env)->NewObject(env, ec, ctor, a) : nargs == 2 ? (*env)->NewObject(env, ec, ctor, a, b) : (*env)->NewObject(env, ec, ctor, a, b, c3);
    jclass bc = (*env)->FindClass(env, "com/ibm/ive/bmg/Bmg");
    jmethodID m = (*env)->GetStaticMethodID(env, bc, "CallInPostEvent", "(ILcom/ibm/ive/bmg/BmgEvent;)I");
    (*env)->CallStaticIntMethod(env, bc, m, bmgEnv, ev);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}
static int keyCode(const char *s) {
    if (!s[0]) return ' ';
    if (s[1] == 0) return (unsigned char) s[0];
    if (!strcasecmp(s, "space")) return ' ';
    if (!strcasecmp(s, "enter")) return 0x0d;
    if (!strcasecmp(s, "esc")) return 0x1b;
    return (int) strtol(s, NULL, 0);
}
static void handleLine(JNIEnv *env, jint bmgEnv, char *line) {
    char cmd[32], arg[64]; int x = 0, y = 0, b = 1;
    arg[0] = 0;
    if (sscanf(line, "%31s %63s", cmd, arg) < 1) return;
    const char *K = "com/ibm/ive/bmg/BmgKeyboardEvent", *M = "com/ibm/ive/bmg/BmgMouseEvent";
    if (!strcmp(cmd, "key")) {
        int k = keyCode(arg);
        post(env, bmgEnv, K, "(II)V", 1, k, 0, 2); post(env, bmgEnv, K, "(II)V", 3, k, 0, 2); post(env, bmgEnv, K, "(II)V", 2, k, 0, 2);
    } else if (!strcmp(cmd, "press")) post(env, bmgEnv, K, "(II)V", 1, keyCode(arg), 0, 2);
    else if (!strcmp(cmd, "release")) post(env, bmgEnv, K, "(II)V", 2, keyCode(arg), 0, 2);
    else if (!strcmp(cmd, "close")) post(env, bmgEnv, "com/ibm/ive/bmg/BmgSystemEvent", "(I)V", 1, 0, 0, 1);
    else if (!strcmp(cmd, "sleep")) usleep(atoi(arg) * 1000);
    else if (sscanf(line, "%*s %d %d %d", &x, &y, &b) >= 2 && b >= 1 && b <= 3) {
        /* button b pressed: action 1 + b (2, 3, 4), released: 4 + b (5, 6, 7) */
        if (!strcmp(cmd, "move")) post(env, bmgEnv, M, "(III)V", 1, x, y, 3);
        else if (!strcmp(cmd, "down")) post(env, bmgEnv, M, "(III)V", 1 + b, x, y, 3);
        else if (!strcmp(cmd, "up")) post(env, bmgEnv, M, "(III)V", 4 + b, x, y, 3);
        else if (!strcmp(cmd, "click")) { post(env, bmgEnv, M, "(III)V", 1 + b, x, y, 3); post(env, bmgEnv, M, "(III)V", 4 + b, x, y, 3); }
    }
}

JNIEXPORT jint JNICALL FN(DeviceRun)(JNIEnv *env, jclass c, jint bmgEnv, jint func, jobject sig, jint userData) {
    deviceStop = 0;
    signal(env, sig);
    int fd = -1;
    jstring input = sysProp(env, "com.ibm.ive.bmg.input");
    if (input) {
        const char *path = (*env)->GetStringUTFChars(env, input, NULL);
        fd = strcmp(path, "-") ? open(path, O_RDONLY | O_NONBLOCK) : 0;
        (*env)->ReleaseStringUTFChars(env, input, path);
    }
    char buf[1024]; int len = 0, eof = 0;
    while (!deviceStop) {
        if (fd < 0 || eof) { usleep(50000); continue; }
        struct pollfd p = { fd, POLLIN, 0 };
        if (poll(&p, 1, 50) <= 0) continue;
        ssize_t n = read(fd, buf + len, sizeof buf - 1 - len);
        if (n <= 0) { eof = 1; continue; }
        len += n; buf[len] = 0;
        char *start = buf, *nl;
        while ((nl = strchr(start, '\n')) && !deviceStop) { *nl = 0; handleLine(env, bmgEnv, start); start = nl + 1; }
        len -= start - buf; memmove(buf, start, len);
        if (len == sizeof buf - 1) len = 0;
    }
    if (fd > 0) close(fd);
    return 0;
}
JNIEXPORT jint JNICALL FN(DeviceStop)(JNIEnv *env, jclass c, jint bmgEnv, jint func, jobject sig, jint userData) {
    deviceStop = 1;
    signal(env, sig);
    return 0;
}
JNIEXPORT jstring JNICALL FN(DeviceControl)(JNIEnv *env, jclass c, jint bmgEnv, jint func, jobject sig, jint priority, jstring value) {
    signal(env, sig);
    return NULL;
}
