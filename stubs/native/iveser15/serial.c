/* Stand-in for the device VM's serial port library (iveser): the natives of
   com.ibm.ive.serial.SerialPort over the POSIX terminal calls (open, termios, poll). */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>

#define CLS(name) Java_com_ibm_ive_serial_SerialPort_##name
#define MAXFD 4096

static int readTimeout[MAXFD];   /* ms to wait for the first byte of a read */
static int writeTimeout[MAXFD];  /* ms to wait until the port takes more bytes */

static void fail(JNIEnv *env, const char *what, const char *name) {
    char msg[512];
    snprintf(msg, sizeof msg, "%s%s%s: %s", what, name ? " " : "", name ? name : "", strerror(errno));
    jclass c = (*env)->FindClass(env, "com/ibm/ive/serial/SerialPortException");
    if (c) (*env)->ThrowNew(env, c, msg);
}

static speed_t speed(int baud) {
    switch (baud) {
    case 50: return B50; case 75: return B75; case 110: return B110; case 134: return B134;
    case 150: return B150; case 200: return B200; case 300: return B300; case 600: return B600;
    case 1200: return B1200; case 1800: return B1800; case 2400: return B2400; case 4800: return B4800;
    case 9600: return B9600; case 19200: return B19200; case 38400: return B38400;
    case 57600: return B57600; case 115200: return B115200; case 230400: return B230400;
    default: return 0;
    }
}

JNIEXPORT jint JNICALL CLS(nativeOpen)(JNIEnv *env, jobject o, jstring portName) {
    const char *name = (*env)->GetStringUTFChars(env, portName, NULL);
    int fd = open(name, O_RDWR | O_NOCTTY);
    if (fd < 0 || fd >= MAXFD) {
        if (fd >= 0) { close(fd); errno = EMFILE; }
        fail(env, "can not open port", name);
        (*env)->ReleaseStringUTFChars(env, portName, name);
        return -1;
    }
    (*env)->ReleaseStringUTFChars(env, portName, name);
    readTimeout[fd] = 10000;
    writeTimeout[fd] = 10000;
    return fd;
}

JNIEXPORT void JNICALL CLS(nativeClose)(JNIEnv *env, jobject o, jint fd) {
    if (close(fd) != 0) fail(env, "can not close port", NULL);
}

JNIEXPORT void JNICALL CLS(nativeConfigure)(JNIEnv *env, jobject o, jint fd, jint baudRate, jint parity,
        jint dataBits, jint stopBits, jint hardwareFlowControl, jint softwareFlowControl,
        jint readIntervalTimeout, jint readTotalTimeout, jint writeTotalTimeout) {
    struct termios t;
    speed_t s = speed(baudRate);
    if (s == 0) { errno = EINVAL; fail(env, "unsupported baud rate", NULL); return; }
    if (tcgetattr(fd, &t) != 0) { fail(env, "can not read the port settings", NULL); return; }
    cfmakeraw(&t);
    cfsetispeed(&t, s);
    cfsetospeed(&t, s);
    t.c_cflag |= CLOCAL | CREAD;
    t.c_cflag &= ~CSIZE;
    switch (dataBits) {
    case 5: t.c_cflag |= CS5; break;
    case 6: t.c_cflag |= CS6; break;
    case 7: t.c_cflag |= CS7; break;
    default: t.c_cflag |= CS8; break;
    }
    t.c_cflag &= ~(PARENB | PARODD);
#ifdef CMSPAR
    t.c_cflag &= ~CMSPAR;
#endif
    switch (parity) {
    case 1: t.c_cflag |= PARENB; break;                 /* even */
    case 2: t.c_cflag |= PARENB | PARODD; break;        /* odd */
#ifdef CMSPAR
    case 3: t.c_cflag |= PARENB | PARODD | CMSPAR; break; /* mark */
    case 4: t.c_cflag |= PARENB | CMSPAR; break;          /* space */
#endif
    default: break;
    }
    if (stopBits == 0) t.c_cflag &= ~CSTOPB; else t.c_cflag |= CSTOPB; /* 1.5 taken as 2 */
    if (hardwareFlowControl) t.c_cflag |= CRTSCTS; else t.c_cflag &= ~CRTSCTS;
    if (softwareFlowControl) t.c_iflag |= IXON | IXOFF; else t.c_iflag &= ~(IXON | IXOFF | IXANY);
    t.c_cc[VMIN] = 0;
    t.c_cc[VTIME] = 0;
    if (tcsetattr(fd, TCSANOW, &t) != 0) { fail(env, "can not configure the port", NULL); return; }
    readTimeout[fd] = readTotalTimeout;
    writeTimeout[fd] = writeTotalTimeout;
}

/* Answers the bytes read, 0 when none came within the read timeout. */
JNIEXPORT jint JNICALL CLS(nativeRead)(JNIEnv *env, jobject o, jint fd, jbyteArray buffer, jint offset, jint length) {
    char buf[4096];
    struct pollfd p = { fd, POLLIN, 0 };
    if (length > (jint) sizeof buf) length = sizeof buf;
    int r = poll(&p, 1, readTimeout[fd] > 0 ? readTimeout[fd] : -1);
    if (r < 0) { fail(env, "read failed", NULL); return -1; }
    if (r == 0) return 0;
    ssize_t n = read(fd, buf, length);
    if (n < 0) {
        if (errno == EAGAIN || errno == EINTR) return 0;
        fail(env, "read failed", NULL);
        return -1;
    }
    if (n == 0 && (p.revents & POLLHUP)) return -1;
    (*env)->SetByteArrayRegion(env, buffer, offset, (jsize) n, (jbyte *) buf);
    return (jint) n;
}

JNIEXPORT jint JNICALL CLS(nativeWrite)(JNIEnv *env, jobject o, jint fd, jbyteArray buffer, jint offset, jint length) {
    char buf[4096];
    jint done = 0;
    while (done < length) {
        int chunk = length - done > (jint) sizeof buf ? (int) sizeof buf : length - done;
        (*env)->GetByteArrayRegion(env, buffer, offset + done, chunk, (jbyte *) buf);
        struct pollfd p = { fd, POLLOUT, 0 };
        int r = poll(&p, 1, writeTimeout[fd] > 0 ? writeTimeout[fd] : -1);
        if (r < 0) { fail(env, "write failed", NULL); return done; }
        if (r == 0) return done;
        ssize_t n = write(fd, buf, chunk);
        if (n < 0) {
            if (errno == EAGAIN || errno == EINTR) continue;
            fail(env, "write failed", NULL);
            return done;
        }
        done += (jint) n;
        if (n < chunk) continue;
    }
    return done;
}
