/* Stand-in for the TrueType renderer of the device's BMG library: the natives of
   com.ibm.ive.bmg.font.impl.TTF.FT2 over FreeType 2. A glyph is rendered 1 bit a pixel into a
   BmgImage of type PALETTE_1 (rows padded to 4 bytes, high bit first) held in low memory. */
#include <jni.h>
#include <string.h>
#include <stdint.h>
#include <ft2build.h>
#include FT_FREETYPE_H
#include "../common/lowmem.h"

#define FN(name) Java_com_ibm_ive_bmg_font_impl_TTF_FT2_##name
#define MAXFACES 64

static FT_Library library;
static FT_Face faces[MAXFACES];

static jint getInt(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"));
}
static void setInt(JNIEnv *env, jobject o, const char *name, jint v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}
static FT_Face faceOf(JNIEnv *env, jobject face) {
    int h = getInt(env, face, "fHandle");
    return h > 0 && h < MAXFACES ? faces[h] : NULL;
}

JNIEXPORT jint JNICALL FN(Create)(JNIEnv *env, jclass c, jint bmgEnv) {
    if (!library && FT_Init_FreeType(&library)) return 0;
    return 1;
}
JNIEXPORT jint JNICALL FN(FaceNew)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject face, jint pointer, jint size) {
    int h;
    for (h = 1; h < MAXFACES && faces[h]; h++);
    if (h == MAXFACES || !library) return 1;
    if (FT_New_Memory_Face(library, (const FT_Byte *) (uintptr_t) (unsigned int) pointer, size, 0, &faces[h])) { faces[h] = NULL; return 2; }
    setInt(env, face, "fHandle", h);
    jclass fc = (*env)->GetObjectClass(env, face);
    const char *family = faces[h]->family_name ? faces[h]->family_name : "TrueType";
    (*env)->SetObjectField(env, face, (*env)->GetFieldID(env, fc, "fName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, family));
    setInt(env, face, "fStyle", (faces[h]->style_flags & FT_STYLE_FLAG_BOLD ? 1 : 0) | (faces[h]->style_flags & FT_STYLE_FLAG_ITALIC ? 2 : 0));
    return 0;
}
JNIEXPORT jint JNICALL FN(FaceDispose)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject face) {
    int h = getInt(env, face, "fHandle");
    if (h > 0 && h < MAXFACES && faces[h]) { FT_Done_Face(faces[h]); faces[h] = NULL; }
    return 0;
}
JNIEXPORT jint JNICALL FN(FaceSetHeight)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject face, jint height) {
    FT_Face f = faceOf(env, face);
    if (!f || height <= 0) return 1;
    /* the pixel size is chosen so that ascent + descent make the requested height */
    int size = height;
    for (; size > 1; size--) {
        if (FT_Set_Pixel_Sizes(f, 0, size)) return 2;
        if (((f->size->metrics.ascender - f->size->metrics.descender) >> 6) <= height) break;
    }
    int ascent = (int) (f->size->metrics.ascender >> 6), descent = (int) (-f->size->metrics.descender >> 6);
    int leading = height - ascent - descent;
    setInt(env, face, "fAscent", ascent); setInt(env, face, "fDescent", descent); setInt(env, face, "fLeading", leading > 0 ? leading : 0);
    return 0;
}
JNIEXPORT jint JNICALL FN(LoadGlyph)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject face, jobject glyph, jchar ch) {
    FT_Face f = faceOf(env, face);
    if (!f) return 1;
    FT_UInt index = FT_Get_Char_Index(f, ch);
    if (FT_Load_Glyph(f, index, FT_LOAD_RENDER | FT_LOAD_TARGET_MONO | FT_LOAD_MONOCHROME)) return 2;
    jclass gc = (*env)->GetObjectClass(env, glyph);
    (*env)->SetBooleanField(env, glyph, (*env)->GetFieldID(env, gc, "fMissing", "Z"), index == 0);
    setInt(env, glyph, "fHandle", getInt(env, face, "fHandle"));
    setInt(env, glyph, "fLeft", f->glyph->bitmap_left);
    setInt(env, glyph, "fTop", f->glyph->bitmap_top);
    setInt(env, glyph, "fWidth", (int) (f->glyph->advance.x >> 6));
    return 0;
}
JNIEXPORT jint JNICALL FN(GlyphToBitmap)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject glyph) {
    int h = getInt(env, glyph, "fHandle");
    if (h <= 0 || h >= MAXFACES || !faces[h]) return 1;
    FT_Bitmap *b = &faces[h]->glyph->bitmap;
    int w = b->width, rows = b->rows, bpl = (w + 31) / 32 * 4;
    jobject image = (*env)->GetObjectField(env, glyph, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, glyph), "fImage", "Lcom/ibm/ive/bmg/BmgImage;"));
    if (!image) return 2;
    unsigned char *bits = low_alloc((size_t) bpl * rows + 1);
    for (int y = 0; y < rows; y++) {
        unsigned char *src = b->buffer + y * b->pitch, *dst = bits + y * bpl;
        if (b->pixel_mode == FT_PIXEL_MODE_MONO) memcpy(dst, src, (w + 7) / 8);
        else for (int x = 0; x < w; x++) if (src[x] >= 128) dst[x / 8] |= 0x80 >> (x % 8);
    }
    jclass oc = (*env)->FindClass(env, "com/ibm/ive/bmg/BmgOSMemory");
    jobject osm = (*env)->NewObject(env, oc, (*env)->GetMethodID(env, oc, "<init>", "()V"));
    (*env)->SetLongField(env, osm, (*env)->GetFieldID(env, oc, "fPointer", "J"), (jlong) (uintptr_t) bits);
    (*env)->SetIntField(env, osm, (*env)->GetFieldID(env, oc, "fSize", "I"), bpl * rows);
    (*env)->SetBooleanField(env, osm, (*env)->GetFieldID(env, oc, "fAllocated", "Z"), JNI_TRUE);
    setInt(env, image, "fWidth", w); setInt(env, image, "fHeight", rows); setInt(env, image, "fType", 0x101);
    setInt(env, image, "fBytesPerLine", bpl); setInt(env, image, "fTransparentPixel", 0);
    (*env)->SetObjectField(env, image, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, image), "fImageData", "Lcom/ibm/ive/bmg/BmgOSMemory;"), osm);
    return 0;
}
JNIEXPORT jint JNICALL FN(DisposeGlyph)(JNIEnv *env, jclass c, jint bmgEnv, jint ft2Env, jobject glyph) { return 0; }
