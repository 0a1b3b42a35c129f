/*
 * Stand-in for the native library "androidRCC" (libandroidRCC.so) that
 * jp.co.valtenor.robot.rcc.CCommu loads with System.loadLibrary. It is a small working
 * replacement, written from CCommu's callers, for the controller's RCC text link; it is not the
 * maker's library.
 *
 * Wire framing (agreed with the controller stand-in in stubs/controller): the client sends one
 * command per line, UTF-8, ending in "\n"; the server answers each with a line holding the decimal
 * byte length of the reply, "\n", then exactly that many bytes.
 *
 * Status codes follow CCommu: a positive id from commConect, 0 for success, and -200 (RCC
 * exception) with the error text as a byte[] in excptmsg[0] for every failure.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o <dir>/libandroidRCC.so stubs/rcc/androidRCC.c -lpthread
 * and put <dir> on java.library.path.
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define RET_RCC_EXCEPTION (-200)
#define MAX_CONN 16
/* commSave and commLoad take no timeout argument; transfers wait this long for the reply. */
#define TRANSFER_TIMEOUT_MS 10000

typedef struct {
    int id;                 /* 0 = free slot */
    int fd;
    FILE *log;              /* communication log from commStartLog, or NULL */
    char *lsmsg;            /* last load/save message */
    size_t lsmsgLen;
    pthread_mutex_t io;     /* one command/reply exchange at a time on this link */
} Conn;

static Conn conns[MAX_CONN];
static int nextId = 1;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t initOnce = PTHREAD_ONCE_INIT;

static void initConns(void) {
    int i;
    for (i = 0; i < MAX_CONN; i++) {
        conns[i].id = 0;
        conns[i].fd = -1;
        pthread_mutex_init(&conns[i].io, NULL);
    }
}

/* Puts msg as a byte[] into excptmsg[0] and returns -200. */
static jint fail(JNIEnv *env, jobjectArray excptmsg, const char *msg) {
    jsize len = (jsize) strlen(msg);
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) msg);
        if (excptmsg != NULL) (*env)->SetObjectArrayElement(env, excptmsg, 0, arr);
    }
    return RET_RCC_EXCEPTION;
}

static void putBytes(JNIEnv *env, jobjectArray res, const char *buf, size_t len) {
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
    if (arr != NULL) {
        (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) buf);
        (*env)->SetObjectArrayElement(env, res, 0, arr);
    }
}

/* Finds the connection and returns it with its io lock held, or NULL. */
static Conn *lockConn(jint id) {
    Conn *c = NULL;
    int i;
    pthread_once(&initOnce, initConns);
    if (id <= 0) return NULL;
    pthread_mutex_lock(&tableLock);
    for (i = 0; i < MAX_CONN; i++) {
        if (conns[i].id == id) {
            c = &conns[i];
            pthread_mutex_lock(&c->io);
            break;
        }
    }
    pthread_mutex_unlock(&tableLock);
    return c;
}

static int sendAll(int fd, const char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n < 0) {
            if (errno == EINTR) continue;
            return -1;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 0;
}

/* Sends text + "\n". Returns 0 or an error text. */
static const char *sendLine(Conn *c, const char *text) {
    if (sendAll(c->fd, text, strlen(text)) != 0 || sendAll(c->fd, "\n", 1) != 0) {
        return strerror(errno);
    }
    return NULL;
}

static int recvAll(int fd, char *buf, size_t len) {
    while (len > 0) {
        ssize_t n = recv(fd, buf, len, 0);
        if (n == 0) {
            errno = ECONNRESET;
            return -1;
        }
        if (n < 0) {
            if (errno == EINTR) continue;
            return -1;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 0;
}

/*
 * Reads one framed reply (length line, then the bytes) within timeoutMs. On success returns NULL
 * and a malloc'd buffer in *out (caller frees); else an error text.
 */
static const char *recvReply(Conn *c, int timeoutMs, char **out, size_t *outLen) {
    struct timeval tv;
    char line[24];
    size_t pos = 0;
    char *end;
    unsigned long len;
    char *buf;

    tv.tv_sec = timeoutMs / 1000;
    tv.tv_usec = (timeoutMs % 1000) * 1000;
    setsockopt(c->fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof(tv));

    for (;;) {
        if (recvAll(c->fd, &line[pos], 1) != 0) {
            return (errno == EAGAIN || errno == EWOULDBLOCK) ? "reply timeout" : strerror(errno);
        }
        if (line[pos] == '\n') break;
        if (++pos >= sizeof(line) - 1) return "bad reply length line";
    }
    if (pos > 0 && line[pos - 1] == '\r') pos--;
    line[pos] = '\0';
    len = strtoul(line, &end, 10);
    if (pos == 0 || *end != '\0') return "bad reply length line";

    buf = malloc(len + 1);
    if (buf == NULL) return "out of memory";
    if (recvAll(c->fd, buf, len) != 0) {
        free(buf);
        return (errno == EAGAIN || errno == EWOULDBLOCK) ? "reply timeout" : strerror(errno);
    }
    *out = buf;
    *outLen = len;
    return NULL;
}

/* Sends one command and receives its reply; writes both to the communication log if one is open. */
static const char *exchange(Conn *c, const char *cmd, int timeoutMs, char **out, size_t *outLen) {
    const char *err = sendLine(c, cmd);
    if (err == NULL) err = recvReply(c, timeoutMs, out, outLen);
    if (c->log != NULL) {
        fprintf(c->log, "> %s\n", cmd);
        if (err == NULL) {
            fputs("< ", c->log);
            fwrite(*out, 1, *outLen, c->log);
            fputc('\n', c->log);
        } else {
            fprintf(c->log, "! %s\n", err);
        }
        fflush(c->log);
    }
    return err;
}

static void setLoadSaveMsg(Conn *c, const char *msg, size_t len) {
    free(c->lsmsg);
    c->lsmsg = malloc(len + 1);
    c->lsmsgLen = 0;
    if (c->lsmsg != NULL) {
        memcpy(c->lsmsg, msg, len);
        c->lsmsgLen = len;
    }
}

/* "TCP [user@]host port": opens the link and returns its id (> 0). */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commConect
  (JNIEnv *env, jobject self, jobjectArray excptmsg, jstring port) {
    char proto[16], target[256], portStr[16], msg[512];
    const char *spec, *host;
    struct addrinfo hints, *ai, *p;
    int fd = -1, rc, i, id = 0;

    pthread_once(&initOnce, initConns);
    spec = (*env)->GetStringUTFChars(env, port, NULL);
    if (spec == NULL) return fail(env, excptmsg, "no port string");
    rc = sscanf(spec, "%15s %255s %15s", proto, target, portStr);
    (*env)->ReleaseStringUTFChars(env, port, spec);
    if (rc != 3 || strcasecmp(proto, "TCP") != 0) {
        return fail(env, excptmsg, "port string is not \"TCP [user@]host port\"");
    }
    /* The user part names the login account; the text link has no login, so it is skipped. */
    host = strchr(target, '@');
    host = (host != NULL) ? host + 1 : target;

    memset(&hints, 0, sizeof(hints));
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    rc = getaddrinfo(host, portStr, &hints, &ai);
    if (rc != 0) {
        snprintf(msg, sizeof(msg), "%s:%s: %s", host, portStr, gai_strerror(rc));
        return fail(env, excptmsg, msg);
    }
    errno = 0;
    for (p = ai; p != NULL; p = p->ai_next) {
        fd = socket(p->ai_family, p->ai_socktype, p->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, p->ai_addr, p->ai_addrlen) == 0) break;
        rc = errno;
        close(fd);
        errno = rc;
        fd = -1;
    }
    freeaddrinfo(ai);
    if (fd < 0) {
        snprintf(msg, sizeof(msg), "connect %s:%s: %s", host, portStr, strerror(errno));
        return fail(env, excptmsg, msg);
    }

    pthread_mutex_lock(&tableLock);
    for (i = 0; i < MAX_CONN; i++) {
        if (conns[i].id == 0) {
            id = nextId++;
            conns[i].id = id;
            conns[i].fd = fd;
            conns[i].log = NULL;
            conns[i].lsmsg = NULL;
            conns[i].lsmsgLen = 0;
            break;
        }
    }
    pthread_mutex_unlock(&tableLock);
    if (id == 0) {
        close(fd);
        return fail(env, excptmsg, "too many connections");
    }
    return id;
}

JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commCommand
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jstring command,
   jobjectArray res, jint timeOut) {
    Conn *c = lockConn(rccId);
    const char *cmd, *err;
    char *reply = NULL;
    size_t len = 0;

    if (c == NULL) return fail(env, excptmsg, "not connected");
    cmd = (*env)->GetStringUTFChars(env, command, NULL);
    err = exchange(c, cmd, timeOut, &reply, &len);
    (*env)->ReleaseStringUTFChars(env, command, cmd);
    pthread_mutex_unlock(&c->io);
    if (err != NULL) return fail(env, excptmsg, err);
    putBytes(env, res, reply, len);
    free(reply);
    return 0;
}

/* Receives one more reply on the link without sending a command. */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commCommandRes
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jobjectArray res, jint timeOut) {
    Conn *c = lockConn(rccId);
    const char *err;
    char *reply = NULL;
    size_t len = 0;

    if (c == NULL) return fail(env, excptmsg, "not connected");
    err = recvReply(c, timeOut, &reply, &len);
    pthread_mutex_unlock(&c->io);
    if (err != NULL) return fail(env, excptmsg, err);
    putBytes(env, res, reply, len);
    free(reply);
    return 0;
}

JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commClose
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg) {
    Conn *c;
    int i;

    pthread_once(&initOnce, initConns);
    pthread_mutex_lock(&tableLock);
    for (i = 0; i < MAX_CONN; i++) {
        if (rccId > 0 && conns[i].id == rccId) break;
    }
    if (i == MAX_CONN) {
        pthread_mutex_unlock(&tableLock);
        return fail(env, excptmsg, "not connected");
    }
    c = &conns[i];
    pthread_mutex_lock(&c->io);
    close(c->fd);
    if (c->log != NULL) fclose(c->log);
    free(c->lsmsg);
    c->fd = -1;
    c->log = NULL;
    c->lsmsg = NULL;
    c->id = 0;
    pthread_mutex_unlock(&c->io);
    pthread_mutex_unlock(&tableLock);
    return 0;
}

/* The controller's answer to the last load or save on this link. */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commGetLoadSaveMsg
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jobjectArray res) {
    Conn *c = lockConn(rccId);
    if (c == NULL) return fail(env, excptmsg, "not connected");
    putBytes(env, res, c->lsmsg != NULL ? c->lsmsg : "", c->lsmsgLen);
    pthread_mutex_unlock(&c->io);
    return 0;
}

/* Builds "<verb> <opt trimmed>[ <name>]" into out. */
static void buildCommand(char *out, size_t size, const char *verb, const char *opt,
                         const char *name) {
    size_t n;
    while (*opt == ' ' || *opt == '\t') opt++;
    n = strlen(opt);
    while (n > 0 && (opt[n - 1] == ' ' || opt[n - 1] == '\t')) n--;
    snprintf(out, size, "%s%s%.*s", verb, n > 0 ? " " : "", (int) n, opt);
    if (name != NULL && name[0] != '\0' && strcmp(name, "\"") != 0) {
        n = strlen(out);
        snprintf(out + n, size - n, " %s", name);
    }
}

/* Sends "load <opt> <fileName>"; the controller's answer becomes the load/save message. */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commLoad
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jstring fileName, jstring opt) {
    Conn *c = lockConn(rccId);
    const char *file, *o, *err;
    char cmd[1024];
    char *reply = NULL;
    size_t len = 0;

    if (c == NULL) return fail(env, excptmsg, "not connected");
    file = (*env)->GetStringUTFChars(env, fileName, NULL);
    o = (opt != NULL) ? (*env)->GetStringUTFChars(env, opt, NULL) : NULL;
    buildCommand(cmd, sizeof(cmd), "load", o != NULL ? o : "", file);
    if (o != NULL) (*env)->ReleaseStringUTFChars(env, opt, o);
    (*env)->ReleaseStringUTFChars(env, fileName, file);

    err = exchange(c, cmd, TRANSFER_TIMEOUT_MS, &reply, &len);
    if (err == NULL) setLoadSaveMsg(c, reply, len);
    pthread_mutex_unlock(&c->io);
    free(reply);
    return err != NULL ? fail(env, excptmsg, err) : 0;
}

/*
 * Sends "save <opt>[ <progName>]" and writes the text the controller answers (for "/elog" the
 * system log, for "/s" the application log) to the local path fileName.
 */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commSave
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jstring fileName,
   jstring progName, jstring opt) {
    Conn *c = lockConn(rccId);
    const char *file, *prog, *o, *err;
    char cmd[1024], path[1024], msg[1200];
    char *reply = NULL;
    size_t len = 0;
    FILE *fp;

    if (c == NULL) return fail(env, excptmsg, "not connected");
    file = (*env)->GetStringUTFChars(env, fileName, NULL);
    snprintf(path, sizeof(path), "%s", file);
    (*env)->ReleaseStringUTFChars(env, fileName, file);
    prog = (progName != NULL) ? (*env)->GetStringUTFChars(env, progName, NULL) : NULL;
    o = (opt != NULL) ? (*env)->GetStringUTFChars(env, opt, NULL) : NULL;
    buildCommand(cmd, sizeof(cmd), "save", o != NULL ? o : "", prog);
    if (o != NULL) (*env)->ReleaseStringUTFChars(env, opt, o);
    if (prog != NULL) (*env)->ReleaseStringUTFChars(env, progName, prog);

    err = exchange(c, cmd, TRANSFER_TIMEOUT_MS, &reply, &len);
    if (err == NULL) setLoadSaveMsg(c, "", 0);
    pthread_mutex_unlock(&c->io);
    if (err != NULL) return fail(env, excptmsg, err);

    fp = fopen(path, "wb");
    if (fp == NULL || fwrite(reply, 1, len, fp) != len) {
        snprintf(msg, sizeof(msg), "write %s: %s", path, strerror(errno));
        if (fp != NULL) fclose(fp);
        free(reply);
        return fail(env, excptmsg, msg);
    }
    fclose(fp);
    free(reply);
    return 0;
}

/* Starts appending every command and reply on this link to fileName. */
JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commStartLog
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg, jstring fileName) {
    Conn *c = lockConn(rccId);
    const char *file;
    char msg[1200];
    int ok;

    if (c == NULL) return fail(env, excptmsg, "not connected");
    file = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (c->log != NULL) fclose(c->log);
    c->log = fopen(file, "a");
    ok = c->log != NULL;
    if (!ok) snprintf(msg, sizeof(msg), "open %s: %s", file, strerror(errno));
    (*env)->ReleaseStringUTFChars(env, fileName, file);
    pthread_mutex_unlock(&c->io);
    return ok ? 0 : fail(env, excptmsg, msg);
}

JNIEXPORT jint JNICALL Java_jp_co_valtenor_robot_rcc_CCommu_commStopLog
  (JNIEnv *env, jobject self, jint rccId, jobjectArray excptmsg) {
    Conn *c = lockConn(rccId);
    if (c == NULL) return fail(env, excptmsg, "not connected");
    if (c->log != NULL) fclose(c->log);
    c->log = NULL;
    pthread_mutex_unlock(&c->io);
    return 0;
}
