/* Stand-in for the jnivio text-terminal library of the JNI samples (VioTerminal): the samples'
   25x80 character screen is kept here (a character and a colour attribute per cell, characters
   in code page 437) and every change is drawn on the terminal on standard output with ANSI escape
   sequences (UTF-8 characters, 16 colours). Rows and columns count from 1; cells outside the
   screen are left out. Keys are read from standard input (raw mode when it is a terminal) and
   returned as PC keyboard codes: scan code << 8 for special keys (VioConstants), the character
   for others. */
#include <jni.h>
#include <pthread.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define ROWS 25
#define COLS 80
#define BLANK_ATTR 7

static unsigned char scr_ch[ROWS][COLS];
static unsigned char scr_at[ROWS][COLS];
static int cur_row = 1, cur_col = 1;
static pthread_mutex_t screen_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t key_lock = PTHREAD_MUTEX_INITIALIZER;

static char out_buf[16384];
static size_t out_len = 0;
static int term_row = -1, term_col = -1, term_attr = -1;

static struct termios saved_termios;
static int raw_mode = 0;

/* code page 437 in UTF-8; 0 shows as a space */
static const char *cp437[256] = {
  " ","☺","☻","♥","♦","♣","♠","•","◘","○","◙","♂","♀","♪","♫","☼",
  "►","◄","↕","‼","¶","§","▬","↨","↑","↓","→","←","∟","↔","▲","▼",
  " ","!","\"","#","$","%","&","'","(",")","*","+",",","-",".","/",
  "0","1","2","3","4","5","6","7","8","9",":",";","<","=",">","?",
  "@","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O",
  "P","Q","R","S","T","U","V","W","X","Y","Z","[","\\","]","^","_",
  "`","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o",
  "p","q","r","s","t","u","v","w","x","y","z","{","|","}","~","⌂",
  "Ç","ü","é","â","ä","à","å","ç","ê","ë","è","ï","î","ì","Ä","Å",
  "É","æ","Æ","ô","ö","ò","û","ù","ÿ","Ö","Ü","¢","£","¥","₧","ƒ",
  "á","í","ó","ú","ñ","Ñ","ª","º","¿","⌐","¬","½","¼","¡","«","»",
  "░","▒","▓","│","┤","╡","╢","╖","╕","╣","║","╗","╝","╜","╛","┐",
  "└","┴","┬","├","─","┼","╞","╟","╚","╔","╩","╦","╠","═","╬","╧",
  "╨","╤","╥","╙","╘","╒","╓","╫","╪","┘","┌","█","▄","▌","▐","▀",
  "α","ß","Γ","π","Σ","σ","µ","τ","Φ","Θ","Ω","δ","∞","φ","ε","∩",
  "≡","±","≥","≤","⌠","⌡","÷","≈","°","∙","·","√","ⁿ","²","■"," "
};

/* PC colour order (black, blue, green, cyan, red, magenta, brown, gray) to ANSI order */
static const int ansi_color[8] = { 0, 4, 2, 6, 1, 5, 3, 7 };

static void out_flush(void) {
    size_t done = 0;
    while (done < out_len) {
        ssize_t n = write(1, out_buf + done, out_len - done);
        if (n <= 0) break;
        done += (size_t) n;
    }
    out_len = 0;
}

static void out_str(const char *s) {
    size_t n = strlen(s);
    if (out_len + n > sizeof out_buf) out_flush();
    memcpy(out_buf + out_len, s, n);
    out_len += n;
}

static void out_goto(int row, int col) {
    char s[32];
    if (row == term_row && col == term_col) return;
    snprintf(s, sizeof s, "\033[%d;%dH", row, col);
    out_str(s);
    term_row = row;
    term_col = col;
}

static void out_attr(int attr) {
    char s[32];
    int fg = attr & 15, bg = (attr >> 4) & 15;
    if (attr == term_attr) return;
    snprintf(s, sizeof s, "\033[0;%d;%dm", (fg & 8 ? 90 : 30) + ansi_color[fg & 7],
             (bg & 8 ? 100 : 40) + ansi_color[bg & 7]);
    out_str(s);
    term_attr = attr;
}

static int on_screen(int row, int col) {
    return row >= 1 && row <= ROWS && col >= 1 && col <= COLS;
}

/* draws one cell as held in the screen buffer */
static void draw(int row, int col) {
    if (!on_screen(row, col)) return;
    out_goto(row, col);
    out_attr(scr_at[row - 1][col - 1]);
    out_str(cp437[scr_ch[row - 1][col - 1]]);
    term_col++;
}

/* sets a cell; ch or attr < 0 keeps what the cell has */
static void put(int row, int col, int ch, int attr) {
    if (!on_screen(row, col)) return;
    if (ch >= 0) scr_ch[row - 1][col - 1] = (unsigned char) ch;
    if (attr >= 0) scr_at[row - 1][col - 1] = (unsigned char) attr;
    draw(row, col);
}

/* ends a screen operation: the cursor goes back to where the program put it */
static void done(void) {
    char s[32];
    snprintf(s, sizeof s, "\033[%d;%dH", cur_row, cur_col);
    out_str(s);
    term_row = cur_row;
    term_col = cur_col;
    out_flush();
}

static void fill(int row, int col, int rows, int cols, int ch, int attr) {
    int r, c;
    for (r = row; r < row + rows; r++)
        for (c = col; c < col + cols; c++)
            put(r, c, ch, attr);
}

/* writes a zero-terminated string row by row into the area */
static void put_string(JNIEnv *env, int row, int col, int rows, int cols, int attr, jbyteArray string) {
    jsize len = (*env)->GetArrayLength(env, string);
    jbyte *b = (*env)->GetByteArrayElements(env, string, NULL);
    int i, n = rows * cols;
    for (i = 0; i < n && i < len && b[i] != 0; i++)
        put(row + i / cols, col + i % cols, (unsigned char) b[i], attr);
    (*env)->ReleaseByteArrayElements(env, string, b, JNI_ABORT);
}

static void box(int row, int col, int rows, int cols, int attr, int clear, const unsigned char *c) {
    /* c: top-left, top-right, bottom-left, bottom-right, horizontal, vertical */
    int r, x, bottom = row + rows - 1, right = col + cols - 1;
    if (rows < 1 || cols < 1) return;
    if (clear) fill(row + 1, col + 1, rows - 2, cols - 2, ' ', attr);
    for (x = col + 1; x < right; x++) {
        put(row, x, c[4], attr);
        put(bottom, x, c[4], attr);
    }
    for (r = row + 1; r < bottom; r++) {
        put(r, col, c[5], attr);
        put(r, right, c[5], attr);
    }
    put(row, col, c[0], attr);
    put(row, right, c[1], attr);
    put(bottom, col, c[2], attr);
    put(bottom, right, c[3], attr);
}

static void restore_terminal(void) {
    out_str("\033[0m\033[?25h");
    out_flush();
    if (raw_mode) tcsetattr(0, TCSANOW, &saved_termios);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    int r, c;
    for (r = 0; r < ROWS; r++)
        for (c = 0; c < COLS; c++) {
            scr_ch[r][c] = ' ';
            scr_at[r][c] = BLANK_ATTR;
        }
    if (isatty(0) && tcgetattr(0, &saved_termios) == 0) {
        struct termios t = saved_termios;
        t.c_lflag &= ~(ICANON | ECHO);
        t.c_iflag &= ~(ICRNL | IXON);
        t.c_cc[VMIN] = 1;
        t.c_cc[VTIME] = 0;
        if (tcsetattr(0, TCSANOW, &t) == 0) raw_mode = 1;
    }
    atexit(restore_terminal);
    return JNI_VERSION_1_4;
}

/* ---- keyboard ---- */

static int key_ready(int ms) {
    struct pollfd p;
    p.fd = 0;
    p.events = POLLIN;
    p.revents = 0;
    return poll(&p, 1, ms) > 0;
}

/* 1 when a byte was read, 0 at end of input */
static int read_byte(unsigned char *c) {
    return read(0, c, 1) == 1;
}

static int tilde_key(int n) {
    switch (n) {
    case 1: case 7: return 0x4700;  /* Home */
    case 2: return 0x5200;          /* Insert */
    case 3: return 0x5300;          /* Delete */
    case 4: case 8: return 0x4f00;  /* End */
    case 5: return 0x4900;          /* PgUp */
    case 6: return 0x5100;          /* PgDn */
    case 11: case 12: case 13: case 14: case 15: return (0x3b + n - 11) << 8;  /* F1-F5 */
    case 17: case 18: case 19: case 20: case 21: return (0x40 + n - 17) << 8;  /* F6-F10 */
    case 23: return 0x5700;         /* F11 */
    case 24: return 0x5800;         /* F12 */
    }
    return 0;
}

/* reads one key (blocking); -1 at end of input, 0 for an escape sequence it does not know */
static int read_key(void) {
    unsigned char c, f;
    int n = 0;
    if (!read_byte(&c)) return -1;
    if (c == '\r' || c == '\n') return 0x1c00;
    if (c == 0x7f) return 8;
    if (c != 0x1b) return c;
    /* a lone escape is the Esc key; ESC [ or ESC O starts a key sequence */
    if (!key_ready(50) || !read_byte(&f)) return 0x0100;
    if (f != '[' && f != 'O') return 0x0100;
    for (;;) {
        if (!read_byte(&c)) return -1;
        if (c >= '0' && c <= '9') n = n * 10 + (c - '0');
        else if (c == ';') n = 0;
        else break;
    }
    switch (c) {
    case 'A': return 0x4800;
    case 'B': return 0x5000;
    case 'C': return 0x4d00;
    case 'D': return 0x4b00;
    case 'H': return 0x4700;
    case 'F': return 0x4f00;
    case 'P': return 0x3b00;
    case 'Q': return 0x3c00;
    case 'R': return 0x3d00;
    case 'S': return 0x3e00;
    case '~': return tilde_key(n);
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_ibm_ive_examples_jni_vio_VioTerminal_kb_1flush(JNIEnv *env, jobject self) {
    unsigned char c;
    pthread_mutex_lock(&key_lock);
    while (key_ready(0) && read_byte(&c))
        ;
    pthread_mutex_unlock(&key_lock);
}

JNIEXPORT jint JNICALL Java_com_ibm_ive_examples_jni_vio_VioTerminal_kb_1key(JNIEnv *env, jobject self) {
    int k;
    pthread_mutex_lock(&key_lock);
    do {
        k = read_key();
        if (k < 0) {
            /* no more input: no key will come */
            pthread_mutex_unlock(&key_lock);
            for (;;) sleep(60);
        }
    } while (k == 0);
    pthread_mutex_unlock(&key_lock);
    return k;
}

JNIEXPORT jint JNICALL Java_com_ibm_ive_examples_jni_vio_VioTerminal_kb_1keynw(JNIEnv *env, jobject self) {
    int k = 0;
    pthread_mutex_lock(&key_lock);
    if (key_ready(0)) {
        k = read_key();
        if (k < 0) k = 0;
    }
    pthread_mutex_unlock(&key_lock);
    return k;
}

/* ---- screen ---- */

#define LOCK pthread_mutex_lock(&screen_lock)
#define UNLOCK done(); pthread_mutex_unlock(&screen_lock)
#define FN(name) JNICALL Java_com_ibm_ive_examples_jni_vio_VioTerminal_##name

JNIEXPORT void FN(v_1beep)(JNIEnv *env, jobject self, jint frequency, jint duration) {
    LOCK;
    out_str("\a");
    UNLOCK;
}

static const unsigned char single_box[6] = { 0xda, 0xbf, 0xc0, 0xd9, 0xc4, 0xb3 };
static const unsigned char double_box[6] = { 0xc9, 0xbb, 0xc8, 0xbc, 0xcd, 0xba };
static const unsigned char wide_box[6] = { 0xdb, 0xdb, 0xdb, 0xdb, 0xdb, 0xdb };

JNIEXPORT void FN(v_1boxs)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr, jint clear) {
    LOCK;
    box(row, col, rows, cols, attr & 0xff, clear, single_box);
    UNLOCK;
}

JNIEXPORT void FN(v_1boxd)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr, jint clear) {
    LOCK;
    box(row, col, rows, cols, attr & 0xff, clear, double_box);
    UNLOCK;
}

JNIEXPORT void FN(v_1boxw)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr, jint clear) {
    LOCK;
    box(row, col, rows, cols, attr & 0xff, clear, wide_box);
    UNLOCK;
}

JNIEXPORT void FN(v_1clear)(JNIEnv *env, jobject self, jint attr) {
    LOCK;
    fill(1, 1, ROWS, COLS, ' ', attr & 0xff);
    UNLOCK;
}

JNIEXPORT void FN(v_1cls)(JNIEnv *env, jobject self) {
    LOCK;
    out_str("\033[0m\033[2J");
    term_attr = -1;
    fill(1, 1, ROWS, COLS, ' ', BLANK_ATTR);
    cur_row = cur_col = 1;
    UNLOCK;
}

/* reads the area as character, attribute pairs */
JNIEXPORT void FN(v_1getsa)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jbyteArray string) {
    jsize len = (*env)->GetArrayLength(env, string);
    jbyte *b = (*env)->GetByteArrayElements(env, string, NULL);
    int r, c, i = 0;
    pthread_mutex_lock(&screen_lock);
    for (r = row; r < row + rows; r++)
        for (c = col; c < col + cols; c++, i += 2) {
            if (i + 1 >= len) break;
            b[i] = on_screen(r, c) ? (jbyte) scr_ch[r - 1][c - 1] : ' ';
            b[i + 1] = on_screen(r, c) ? (jbyte) scr_at[r - 1][c - 1] : 0;
        }
    pthread_mutex_unlock(&screen_lock);
    (*env)->ReleaseByteArrayElements(env, string, b, 0);
}

JNIEXPORT void FN(v_1hideCursor)(JNIEnv *env, jobject self) {
    LOCK;
    out_str("\033[?25l");
    UNLOCK;
}

JNIEXPORT void FN(v_1showCursor)(JNIEnv *env, jobject self) {
    LOCK;
    out_str("\033[?25h");
    UNLOCK;
}

JNIEXPORT void FN(v_1setCursorSize)(JNIEnv *env, jobject self, jint size) {
    LOCK;
    out_str(size >= 10 ? "\033[2 q" : "\033[4 q");
    UNLOCK;
}

JNIEXPORT void FN(v_1setc)(JNIEnv *env, jobject self, jint row, jint col) {
    LOCK;
    cur_row = row;
    cur_col = col;
    UNLOCK;
}

/* moves the area to the target; the cells it leaves become blanks of attr */
JNIEXPORT void FN(v_1move)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint trow, jint tcol, jint attr) {
    unsigned char *ch, *at;
    int r, c, i;
    if (rows < 1 || cols < 1) return;
    ch = malloc((size_t) rows * cols);
    at = malloc((size_t) rows * cols);
    LOCK;
    for (r = 0, i = 0; r < rows; r++)
        for (c = 0; c < cols; c++, i++) {
            int on = on_screen(row + r, col + c);
            ch[i] = on ? scr_ch[row + r - 1][col + c - 1] : ' ';
            at[i] = on ? scr_at[row + r - 1][col + c - 1] : (unsigned char) attr;
        }
    for (r = row; r < row + rows; r++)
        for (c = col; c < col + cols; c++)
            if (r < trow || r >= trow + rows || c < tcol || c >= tcol + cols)
                put(r, c, ' ', attr & 0xff);
    for (r = 0, i = 0; r < rows; r++)
        for (c = 0; c < cols; c++, i++)
            put(trow + r, tcol + c, ch[i], at[i]);
    UNLOCK;
    free(ch);
    free(at);
}

JNIEXPORT void FN(v_1putc)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr, jint ch) {
    LOCK;
    fill(row, col, rows, cols, ch & 0xff, attr & 0xff);
    UNLOCK;
}

JNIEXPORT void FN(v_1putcna)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint ch) {
    LOCK;
    fill(row, col, rows, cols, ch & 0xff, -1);
    UNLOCK;
}

JNIEXPORT void FN(v_1puts)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr, jbyteArray string) {
    LOCK;
    put_string(env, row, col, rows, cols, attr & 0xff, string);
    UNLOCK;
}

JNIEXPORT void FN(v_1putsna)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jbyteArray string) {
    LOCK;
    put_string(env, row, col, rows, cols, -1, string);
    UNLOCK;
}

/* writes character, attribute pairs back into the area (what v_getsa read) */
JNIEXPORT void FN(v_1putsa)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jbyteArray string) {
    jsize len = (*env)->GetArrayLength(env, string);
    jbyte *b = (*env)->GetByteArrayElements(env, string, NULL);
    int r, c, i = 0;
    LOCK;
    for (r = row; r < row + rows; r++)
        for (c = col; c < col + cols && i + 1 < len; c++, i += 2)
            put(r, c, (unsigned char) b[i], (unsigned char) b[i + 1]);
    UNLOCK;
    (*env)->ReleaseByteArrayElements(env, string, b, JNI_ABORT);
}

/* scrolls the area by count lines or columns; the cells opened up become blanks of attr */
JNIEXPORT void FN(v_1scroll)(JNIEnv *env, jobject self, jint direction, jint count, jint row, jint col, jint rows, jint cols, jint attr) {
    int dr = 0, dc = 0, r, c;
    if (direction == 6) dr = count;        /* up: each line takes the one count below */
    else if (direction == 7) dr = -count;  /* down */
    else if (direction == 8) dc = count;   /* left */
    else if (direction == 9) dc = -count;  /* right */
    LOCK;
    for (r = dr >= 0 ? row : row + rows - 1; dr >= 0 ? r < row + rows : r >= row; r += dr >= 0 ? 1 : -1)
        for (c = dc >= 0 ? col : col + cols - 1; dc >= 0 ? c < col + cols : c >= col; c += dc >= 0 ? 1 : -1) {
            int sr = r + dr, sc = c + dc;
            if (sr >= row && sr < row + rows && sc >= col && sc < col + cols && on_screen(sr, sc))
                put(r, c, scr_ch[sr - 1][sc - 1], scr_at[sr - 1][sc - 1]);
            else
                put(r, c, ' ', attr & 0xff);
        }
    UNLOCK;
}

JNIEXPORT void FN(v_1seta)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr) {
    LOCK;
    fill(row, col, rows, cols, -1, attr & 0xff);
    UNLOCK;
}

JNIEXPORT void FN(v_1wclear)(JNIEnv *env, jobject self, jint row, jint col, jint rows, jint cols, jint attr) {
    LOCK;
    fill(row, col, rows, cols, ' ', attr & 0xff);
    UNLOCK;
}
