/*
 * Stand-in for the missing native network diagnosis library libnetdoctor_safeshield.so, the
 * native side of com.solletor.safeshield.SolleTorConnector. Built by the Maven build (pom.xml).
 *
 * startNetDoctorDetect runs one diagnosis on a native thread attached to the JVM: it asks the
 * Java side for the network facts (SolleTorConnector.getSolleTorHelper() and the helper's
 * getters), then for each domain (option 4 PLAT_DOMAIN, "|"-separated, "localhost" when unset)
 * resolves it, pings it (TCP connect to port 80), traces the route to it (UDP probes with rising
 * TTL, ICMP answers read through IP_RECVERR) and downloads http://<domain>/ to measure speed.
 * The result goes to SolleTorListener.jNIOnFinished(String) as the JSON that
 * JsonParseUtils.parseSolleTorResult reads. Every probe is time bounded; a stopped or superseded
 * run reports nothing.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <time.h>
#include <unistd.h>
#include <netdb.h>
#include <ifaddrs.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <linux/errqueue.h>

#define NOPT 10
#define OPT_QYID 0
#define OPT_QYIDV2 1
#define OPT_UID 2
#define OPT_PLAT 3
#define OPT_DOMAIN 4
#define OPT_APP_VER 6
#define OPT_EQPT_TYPE 8
#define PING_COUNT 4
#define PING_TIMEOUT_MS 1000
#define TRACE_MAX_HOPS 10
#define TRACE_TIMEOUT_MS 500
#define SPEED_TIME_MS 3000
#define SPEED_MAX_BYTES (4 << 20)

static JavaVM *g_vm;
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char *g_opt[NOPT];
static jobject g_listener;
static int g_inited;
static int g_run; /* id of the current run; stop and uninit move it on */

struct run { int id; jobject conn, listener; char *opt[NOPT]; };

typedef struct { char *s; size_t n, cap; } buf;

static void put(buf *b, const char *fmt, ...) {
    va_list ap;
    va_start(ap, fmt);
    int need = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (b->n + need + 1 > b->cap) {
        b->cap = (b->n + need + 1) * 2;
        b->s = realloc(b->s, b->cap);
    }
    va_start(ap, fmt);
    vsnprintf(b->s + b->n, need + 1, fmt, ap);
    va_end(ap);
    b->n += need;
}

static void put_str(buf *b, const char *s) {
    put(b, "\"");
    for (; s && *s; s++) {
        if (*s == '"' || *s == '\\') put(b, "\\%c", *s);
        else if ((unsigned char) *s < 0x20) put(b, "\\u%04x", *s);
        else put(b, "%c", *s);
    }
    put(b, "\"");
}

static long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000L + ts.tv_nsec / 1000000;
}

static int stopped(struct run *r) {
    pthread_mutex_lock(&g_lock);
    int s = r->id != g_run;
    pthread_mutex_unlock(&g_lock);
    return s;
}

/* Calls a no-argument String method of obj (private ones too); NULL on any failure. */
static char *call_str(JNIEnv *env, jobject obj, const char *name) {
    if (obj == NULL) return NULL;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()Ljava/lang/String;");
    jstring js = m ? (*env)->CallObjectMethod(env, obj, m) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    if (js == NULL) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, js, NULL);
    char *s = strdup(c);
    (*env)->ReleaseStringUTFChars(env, js, c);
    return s;
}

/* Non-blocking connect with a time limit: 0 when connected, else the errno. */
static int connect_within(int fd, const struct sockaddr *a, socklen_t len, int tmo_ms) {
    fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
    if (connect(fd, a, len) == 0) return 0;
    if (errno != EINPROGRESS) return errno;
    struct pollfd p = { fd, POLLOUT, 0 };
    if (poll(&p, 1, tmo_ms) <= 0) return ETIMEDOUT;
    int err = 0;
    socklen_t el = sizeof err;
    getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el);
    return err;
}

/* TCP ping: a connection or a refusal is an answer, anything else (timeout, unreachable) a loss.
 * Writes the ping's fields without the closing brace. */
static void do_ping(buf *b, const char *dname, const char *ip, struct sockaddr_in *dst) {
    int lost = 0, min = 0, max = 0, sum = 0, got = 0;
    for (int i = 0; i < PING_COUNT; i++) {
        struct sockaddr_in a = *dst;
        a.sin_port = htons(80);
        int fd = socket(AF_INET, SOCK_STREAM, 0);
        long t0 = now_ms();
        int err = (ip && fd >= 0) ? connect_within(fd, (struct sockaddr *) &a, sizeof a, PING_TIMEOUT_MS) : EHOSTUNREACH;
        int rtt = (int) (now_ms() - t0);
        if (fd >= 0) close(fd);
        if (err == 0 || err == ECONNREFUSED) {
            if (got++ == 0 || rtt < min) min = rtt;
            if (rtt > max) max = rtt;
            sum += rtt;
        } else {
            lost++;
        }
    }
    put(b, "{\"dst\":");
    put_str(b, dname);
    put(b, ",\"dst_ip\":");
    put_str(b, ip ? ip : "");
    put(b, ",\"req_cnt\":%d,\"lost_cnt\":%d,\"lost_rate\":%d,\"min_rtt\":%d,\"max_rtt\":%d,\"avg_rtt\":%d",
        PING_COUNT, lost, lost * 100 / PING_COUNT, min, max, got ? sum / got : 0);
}

/* UDP trace route; tec is 0 when the target answered, else the errno of what stopped it. */
static void do_trace(buf *b, struct run *r, const char *dname, const char *ip, struct sockaddr_in *dst) {
    int tec = ETIMEDOUT, on = 1;
    int fd = ip ? socket(AF_INET, SOCK_DGRAM, 0) : -1;
    if (fd < 0) tec = ip ? errno : EHOSTUNREACH;
    else setsockopt(fd, IPPROTO_IP, IP_RECVERR, &on, sizeof on);
    put(b, "{\"dname\":");
    put_str(b, dname);
    put(b, ",\"dip\":");
    put_str(b, ip ? ip : "");
    put(b, ",\"proto\":17,\"hoplist\":[");
    for (int ttl = 1; fd >= 0 && ttl <= TRACE_MAX_HOPS && !stopped(r); ttl++) {
        struct sockaddr_in a = *dst;
        a.sin_port = htons(33434 + ttl);
        setsockopt(fd, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl);
        long t0 = now_ms(), left = TRACE_TIMEOUT_MS;
        char rip[INET_ADDRSTRLEN] = "*";
        int rtt = 0, done = 0;
        if (sendto(fd, "x", 1, 0, (struct sockaddr *) &a, sizeof a) < 0) { tec = errno; break; }
        struct pollfd p = { fd, POLLIN | POLLERR, 0 };
        while (left > 0 && poll(&p, 1, (int) left) > 0) {
            char data[64], ctl[512];
            struct sockaddr_in orig;
            struct iovec iov = { data, sizeof data };
            struct msghdr m = { .msg_name = &orig, .msg_namelen = sizeof orig, .msg_iov = &iov, .msg_iovlen = 1,
                                .msg_control = ctl, .msg_controllen = sizeof ctl };
            left = TRACE_TIMEOUT_MS - (now_ms() - t0);
            if (recvmsg(fd, &m, MSG_ERRQUEUE) < 0) {
                if (recv(fd, data, sizeof data, MSG_DONTWAIT) >= 0) { done = 1; tec = 0; break; }
                continue;
            }
            if (orig.sin_port != a.sin_port) continue; /* late answer to an earlier hop */
            for (struct cmsghdr *c = CMSG_FIRSTHDR(&m); c; c = CMSG_NXTHDR(&m, c)) {
                if (c->cmsg_level != IPPROTO_IP || c->cmsg_type != IP_RECVERR) continue;
                struct sock_extended_err *e = (struct sock_extended_err *) CMSG_DATA(c);
                struct sockaddr_in *from = (struct sockaddr_in *) SO_EE_OFFENDER(e);
                if (from->sin_family == AF_INET) inet_ntop(AF_INET, &from->sin_addr, rip, sizeof rip);
                rtt = (int) (now_ms() - t0);
                if (e->ee_origin == SO_EE_ORIGIN_ICMP && e->ee_type == 3) {
                    done = 1;
                    tec = e->ee_code == 3 ? 0 : e->ee_errno; /* port unreachable: the target itself */
                }
            }
            break;
        }
        put(b, "%s{\"hop\":%d,\"rip\":\"%s\",\"rtt\":%d}", ttl > 1 ? "," : "", ttl, rip, rtt);
        if (done) break;
    }
    if (fd >= 0) close(fd);
    put(b, "],\"tec\":%d}", tec);
}

/* Downloads http://<domain>/ for at most SPEED_TIME_MS; redirects are reported, not followed. */
static void do_speed(buf *b, const char *dname, const char *ip, struct sockaddr_in *dst) {
    long t0 = now_ms(), size = 0, hdr = -1;
    int code = 0, err = EHOSTUNREACH;
    char head[4096] = "", loc[1024] = "";
    size_t hn = 0;
    int fd = ip ? socket(AF_INET, SOCK_STREAM, 0) : -1;
    if (fd >= 0) {
        struct sockaddr_in a = *dst;
        a.sin_port = htons(80);
        err = connect_within(fd, (struct sockaddr *) &a, sizeof a, PING_TIMEOUT_MS);
    }
    if (fd >= 0 && err == 0) {
        char req[600], data[16384];
        int n = snprintf(req, sizeof req, "GET / HTTP/1.1\r\nHost: %s\r\nConnection: close\r\n\r\n", dname);
        if (send(fd, req, n, MSG_NOSIGNAL) < 0) err = errno;
        for (;;) {
            long left = SPEED_TIME_MS - (now_ms() - t0);
            struct pollfd p = { fd, POLLIN, 0 };
            if (err || left <= 0 || size >= SPEED_MAX_BYTES) break;
            if (poll(&p, 1, (int) left) <= 0) { err = ETIMEDOUT; break; }
            ssize_t got = recv(fd, data, sizeof data, 0);
            if (got < 0 && errno == EAGAIN) continue;
            if (got <= 0) { err = got < 0 ? errno : 0; break; }
            if (hdr < 0) {
                size_t k = (size_t) got < sizeof head - 1 - hn ? (size_t) got : sizeof head - 1 - hn;
                memcpy(head + hn, data, k);
                hn += k;
                head[hn] = 0;
                char *end = strstr(head, "\r\n\r\n");
                if (end) { hdr = end + 4 - head; size = (long) hn - hdr + (got - (long) k); }
            } else {
                size += got;
            }
        }
        sscanf(head, "HTTP/%*s %d", &code);
        char *l = strcasestr(head, "\r\nLocation:");
        if (code / 100 == 3 && l) sscanf(l + 11, " %1023[^\r\n]", loc);
    }
    if (fd >= 0) close(fd);
    double dtime = (now_ms() - t0) / 1000.0;
    put(b, "{\"url\":\"http://%s/\",\"dip\":", dname);
    put_str(b, ip ? ip : "");
    put(b, ",\"dsize\":%ld,\"dtime\":%.3f,\"speed\":%ld,\"fhcode\":%d,\"lhcode\":%d,\"lqec\":%d,\"f302url\":",
        size, dtime, dtime > 0 ? (long) (size / dtime) : 0, code, code, err);
    put_str(b, loc);
    put(b, "}");
}

/* Writes a "|"-separated list as a JSON array of strings. */
static void put_list(buf *b, const char *list) {
    char *copy = strdup(list ? list : ""), *save = NULL;
    int i = 0;
    put(b, "[");
    for (char *t = strtok_r(copy, "|", &save); t; t = strtok_r(NULL, "|", &save)) {
        if (i++) put(b, ",");
        put_str(b, t);
    }
    put(b, "]");
    free(copy);
}

/* Whether a (host order) IPv4 address is a public one. */
static int is_public(uint32_t h) {
    return !((h >> 24) == 10 || (h >> 24) == 127 || (h >> 20) == 0xAC1 || (h >> 16) == 0xC0A8
             || (h >> 16) == 0xA9FE || (h >> 22) == 0x191 || h == 0);
}

static char *diagnose(JNIEnv *env, struct run *r) {
    jclass cc = (*env)->GetObjectClass(env, r->conn);
    jmethodID gh = (*env)->GetMethodID(env, cc, "getSolleTorHelper", "()Lcom/solletor/SolleTorHelper;");
    jobject helper = gh ? (*env)->CallObjectMethod(env, r->conn, gh) : NULL;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); helper = NULL; }
    char *nettype = call_str(env, helper, "getNetworkType"), *vpn = call_str(env, helper, "isVpnConnected");
    char *proxy = call_str(env, helper, "getProxyInfo"), *dns = call_str(env, helper, "getLocalDNS");
    char local_ip[INET_ADDRSTRLEN] = "";
    struct ifaddrs *ifs, *i;
    if (getifaddrs(&ifs) == 0) {
        for (i = ifs; i && !local_ip[0]; i = i->ifa_next)
            if (i->ifa_addr && i->ifa_addr->sa_family == AF_INET
                && ntohl(((struct sockaddr_in *) i->ifa_addr)->sin_addr.s_addr) >> 24 != 127)
                inet_ntop(AF_INET, &((struct sockaddr_in *) i->ifa_addr)->sin_addr, local_ip, sizeof local_ip);
        freeifaddrs(ifs);
    }

    buf b = {0}, sp = {0}, xp = {0};
    const char *dl = r->opt[OPT_DOMAIN] && r->opt[OPT_DOMAIN][0] ? r->opt[OPT_DOMAIN] : "localhost";
    char *domains = strdup(dl), *save = NULL;
    int nd = 0;
    put(&b, "{\"domains\":{");
    for (char *d = strtok_r(domains, "|", &save); d && !stopped(r); d = strtok_r(NULL, "|", &save)) {
        struct addrinfo hints = {0}, *res = NULL, *a;
        hints.ai_socktype = SOCK_STREAM;
        int dec = getaddrinfo(d, NULL, &hints, &res);
        char ip[INET_ADDRSTRLEN] = "", ext_ip[INET_ADDRSTRLEN] = "", any[INET6_ADDRSTRLEN];
        struct sockaddr_in dst = {0};
        put(&b, "%s", nd ? "," : "");
        put_str(&b, d);
        put(&b, ":{\"domain\":{\"dname\":");
        put_str(&b, d);
        put(&b, ",\"dec\":%d,\"ip\":[", dec);
        for (a = dec == 0 ? res : NULL; a; a = a->ai_next) {
            void *ad = a->ai_family == AF_INET ? (void *) &((struct sockaddr_in *) a->ai_addr)->sin_addr
                                               : (void *) &((struct sockaddr_in6 *) a->ai_addr)->sin6_addr;
            inet_ntop(a->ai_family, ad, any, sizeof any);
            put(&b, "%s", a == res ? "" : ",");
            put_str(&b, any);
            if (a->ai_family == AF_INET && !ip[0]) {
                dst = *(struct sockaddr_in *) a->ai_addr;
                strcpy(ip, any);
            }
        }
        if (res) freeaddrinfo(res);
        put(&b, "],\"ldns\":");
        put_list(&b, dns);
        put(&b, ",\"rdns\":\"\"},\"ping\":");
        /* the exit: the local address the system routes this target from (no packet is sent) */
        int ufd = ip[0] ? socket(AF_INET, SOCK_DGRAM, 0) : -1, ext = 0;
        struct sockaddr_in self;
        socklen_t sl = sizeof self;
        if (ufd >= 0 && connect(ufd, (struct sockaddr *) &dst, sizeof dst) == 0
            && getsockname(ufd, (struct sockaddr *) &self, &sl) == 0) {
            inet_ntop(AF_INET, &self.sin_addr, ext_ip, sizeof ext_ip);
            ext = is_public(ntohl(self.sin_addr.s_addr));
        }
        if (ufd >= 0) close(ufd);
        size_t mark = b.n;
        do_ping(&b, d, ip[0] ? ip : NULL, &dst);
        /* the multi-exit entry: the same answers seen from the exit that carried them */
        put(&xp, "%s%.*s,\"ext_ip\":", nd ? "," : "", (int) (b.n - mark), b.s + mark);
        put_str(&xp, ext_ip);
        put(&xp, ",\"ext_isp\":\"\",\"ext_prvn\":\"\",\"is_ext\":%d}", ext);
        put(&b, ",\"is_ext\":0}");
        put(&b, ",\"trace\":");
        do_trace(&b, r, d, ip[0] ? ip : NULL, &dst);
        put(&b, "}");
        put(&sp, "%s", nd++ ? "," : "");
        do_speed(&sp, d, ip[0] ? ip : NULL, &dst);
    }
    put(&b, "},\"speeds\":[%s],\"xpings\":[%s],\"info\":{\"local_ip\":", sp.s ? sp.s : "", xp.s ? xp.s : "");
    put_str(&b, local_ip);
    put(&b, ",\"local_dns\":");
    put_list(&b, dns);
    put(&b, ",\"plat\":%d,\"qyid\":", r->opt[OPT_PLAT] ? atoi(r->opt[OPT_PLAT]) : 0);
    put_str(&b, r->opt[OPT_QYID]);
    put(&b, ",\"qyidv2\":");
    put_str(&b, r->opt[OPT_QYIDV2]);
    put(&b, ",\"uid\":");
    put_str(&b, r->opt[OPT_UID]);
    put(&b, ",\"app_ver\":");
    put_str(&b, r->opt[OPT_APP_VER]);
    put(&b, ",\"device_type\":");
    put_str(&b, r->opt[OPT_EQPT_TYPE]);
    put(&b, ",\"isp\":\"\",\"net_type\":");
    put_str(&b, nettype);
    put(&b, ",\"vpn\":");
    put_str(&b, vpn);
    put(&b, ",\"proxy\":");
    put_str(&b, proxy);
    put(&b, "}}");
    free(domains); free(sp.s); free(xp.s);
    free(nettype); free(vpn); free(proxy); free(dns);
    return b.s;
}

static void *worker(void *p) {
    struct run *r = p;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return NULL;
    char *json = diagnose(env, r);
    if (!stopped(r) && r->listener) {
        jclass lc = (*env)->GetObjectClass(env, r->listener);
        jmethodID m = (*env)->GetMethodID(env, lc, "jNIOnFinished", "(Ljava/lang/String;)V");
        jstring js = (*env)->NewStringUTF(env, json);
        if (m && js) (*env)->CallVoidMethod(env, r->listener, m, js);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    free(json);
    (*env)->DeleteGlobalRef(env, r->conn);
    if (r->listener) (*env)->DeleteGlobalRef(env, r->listener);
    for (int i = 0; i < NOPT; i++) free(r->opt[i]);
    free(r);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

JNIEXPORT jboolean JNICALL Java_com_solletor_safeshield_SolleTorConnector_initNetDoctor(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_inited = 1;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_solletor_safeshield_SolleTorConnector_uninitNetDoctor(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_inited = 0;
    g_run++;
    for (int i = 0; i < NOPT; i++) { free(g_opt[i]); g_opt[i] = NULL; }
    if (g_listener) (*env)->DeleteGlobalRef(env, g_listener);
    g_listener = NULL;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

/* Starts a new run; a run still going is superseded and reports nothing. */
JNIEXPORT jboolean JNICALL Java_com_solletor_safeshield_SolleTorConnector_startNetDoctorDetect(JNIEnv *env, jobject thiz) {
    struct run *r = calloc(1, sizeof *r);
    pthread_t t;
    pthread_mutex_lock(&g_lock);
    if (!g_inited) { pthread_mutex_unlock(&g_lock); free(r); return JNI_FALSE; }
    r->id = ++g_run;
    r->conn = (*env)->NewGlobalRef(env, thiz);
    r->listener = g_listener ? (*env)->NewGlobalRef(env, g_listener) : NULL;
    for (int i = 0; i < NOPT; i++) r->opt[i] = g_opt[i] ? strdup(g_opt[i]) : NULL;
    pthread_mutex_unlock(&g_lock);
    if (pthread_create(&t, NULL, worker, r) != 0) {
        (*env)->DeleteGlobalRef(env, r->conn);
        if (r->listener) (*env)->DeleteGlobalRef(env, r->listener);
        for (int i = 0; i < NOPT; i++) free(r->opt[i]);
        free(r);
        return JNI_FALSE;
    }
    pthread_detach(t);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solletor_safeshield_SolleTorConnector_stopNetDoctorDetect(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&g_lock);
    g_run++;
    pthread_mutex_unlock(&g_lock);
}

/* Stores an option (keys 0-9 of SolleTorConstant.SolleTorOpt) as its text. */
JNIEXPORT jboolean JNICALL Java_com_solletor_safeshield_SolleTorConnector_setNetDoctor(JNIEnv *env, jobject thiz, jint key, jobject value) {
    if (key < 0 || key >= NOPT) return JNI_FALSE;
    char *s = value ? call_str(env, value, "toString") : NULL;
    pthread_mutex_lock(&g_lock);
    free(g_opt[key]);
    g_opt[key] = s;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_solletor_safeshield_SolleTorConnector_getLibVersion(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "1.0.0-standin");
}

JNIEXPORT void JNICALL Java_com_solletor_safeshield_SolleTorConnector_setListener(JNIEnv *env, jobject thiz, jobject listener) {
    pthread_mutex_lock(&g_lock);
    if (g_listener) (*env)->DeleteGlobalRef(env, g_listener);
    g_listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
    pthread_mutex_unlock(&g_lock);
}
