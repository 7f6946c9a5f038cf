/* Stand-in for Samsung Chord's native core (libchord): nodes meet over UDP on 127.0.0.1, ports chord.basePort (default 47600) to +15. */
#include <jni.h>
#include <pthread.h>
#include <poll.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <limits.h>
#include <sys/stat.h>
#include <netinet/in.h>
#include <arpa/inet.h>

/* Packets: "cmd\nfrom\nchannel\n" then fields, each ending in '\n'. J join (members answer A), A member / heartbeat,
   L leave, D data (to, type, count, lengths, then the bytes), F file offer (id, name, type, size, path),
   C chunk copied (id, chunk, total), S copied (id, total), R rejected (id), X canceled (id), E failed (id, reason). */
#define NPORTS 16
#define NP 64
#define NC 16
#define NT 32
#define BUF 65536
#define PUB "Chord"
#define ST "Ljava/lang/String;"
#define J(r, n) JNIEXPORT r JNICALL Java_com_samsung_chord_ChordAgent_##n

typedef struct { char name[64], chan[128]; int port; long long seen; } Peer;
typedef struct { char id[96], pre[100], chan[128], node[64], name[256], type[128], path[PATH_MAX]; long long size; int port, out; } Xfer;

static JavaVM *vm;
static jobject agent;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_t thr;
static volatile int running;
static int started, sock = -1, port, base, discover = 1, expiry, seq, starts;
static long long liveness = 6000;
static char me[64], tmpdir[PATH_MAX], chans[NC][128];
static Peer peers[NP];
static Xfer xf[NT];

static long long now_ms(void) {
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static void cs(JNIEnv *e, jstring s, char *d, int n) {
	d[0] = 0;
	if (s) {
		const char *c = (*e)->GetStringUTFChars(e, s, NULL);
		snprintf(d, n, "%s", c);
		(*e)->ReleaseStringUTFChars(e, s, c);
	}
}

/* Calls a ChordAgent callback; C strings for String, jobject for arrays, long long for J, int for I. */
static void cb(const char *m, const char *sig, ...) {
	JNIEnv *e = NULL;
	jvalue v[12];
	int n = 0;
	va_list ap;
	if (!agent || (*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK) return;
	(*e)->PushLocalFrame(e, 16);
	va_start(ap, sig);
	for (const char *p = sig + 1; *p != ')'; p++) {
		if (*p == 'L') {
			const char *s = va_arg(ap, const char *);
			v[n++].l = s ? (*e)->NewStringUTF(e, s) : NULL;
			p = strchr(p, ';');
		} else if (*p == '[') {
			v[n++].l = va_arg(ap, jobject);
			while (p[1] == '[') p++;
			p++;
		} else if (*p == 'J') v[n++].j = va_arg(ap, long long);
		else v[n++].i = va_arg(ap, int);
	}
	va_end(ap);
	jmethodID id = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, agent), m, sig);
	if (id) (*e)->CallVoidMethodA(e, agent, id, v);
	if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
	(*e)->PopLocalFrame(e, NULL);
}

static int pk(char *b, const char *f, ...) {
	va_list ap;
	va_start(ap, f);
	int n = vsnprintf(b, BUF, f, ap);
	va_end(ap);
	return n < BUF ? n : BUF - 1;
}

static void send_to(int p, const char *b, int n) {
	struct sockaddr_in a = { 0 };
	a.sin_family = AF_INET;
	a.sin_port = htons(p);
	a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	if (sock >= 0) sendto(sock, b, n, 0, (struct sockaddr *)&a, sizeof a);
}

static void send_range(const char *b, int n) {
	for (int p = base; p < base + NPORTS; p++)
		if (p != port) send_to(p, b, n);
}

static int in_chan(const char *c) {
	if (!strcmp(c, PUB)) return 1;
	for (int i = 0; i < NC; i++)
		if (chans[i][0] && !strcmp(chans[i], c)) return 1;
	return 0;
}

static int find_peer(const char *n, const char *c) {
	for (int i = 0; i < NP; i++)
		if (peers[i].port && !strcmp(peers[i].name, n) && !strcmp(peers[i].chan, c)) return i;
	return -1;
}

static int find_xfer(const char *id, const char *c, int out) {
	for (int i = 0; i < NT; i++)
		if (xf[i].id[0] && !strcmp(xf[i].id, id) && !strcmp(xf[i].chan, c) && (out < 0 || xf[i].out == out)) return i;
	return -1;
}

/* Sends cmd for the public channel and every joined one to all ports of the range. */
static void announce(const char *cmd) {
	char b[256], cl[NC + 1][128];
	int k = 0;
	pthread_mutex_lock(&mu);
	for (int i = 0; i < NC; i++)
		if (chans[i][0]) strcpy(cl[k++], chans[i]);
	pthread_mutex_unlock(&mu);
	strcpy(cl[k++], PUB);
	for (int i = 0; i < k; i++) send_range(b, snprintf(b, sizeof b, "%s\n%s\n%s\n", cmd, me, cl[i]));
}

/* Drops peers (all, or those silent past the liveness timeout) and reports each as left. */
static void drop_peers(int all, int reason) {
	Peer gone[NP];
	int k = 0;
	long long t = now_ms();
	pthread_mutex_lock(&mu);
	for (int i = 0; i < NP; i++)
		if (peers[i].port && (all || t - peers[i].seen > liveness)) {
			gone[k++] = peers[i];
			peers[i].port = 0;
		}
	pthread_mutex_unlock(&mu);
	for (int i = 0; i < k; i++) cb("onLeaveEventCB", "(" ST ST "I)V", gone[i].name, gone[i].chan, reason);
}

static char *fld(char **p, char *end) {
	char *s = *p, *q = s ? memchr(s, '\n', end - s) : NULL;
	if (!q) return *p = NULL;
	*q = 0;
	*p = q + 1;
	return s;
}

static void on_data(char *p, char *end, const char *from, const char *chan) {
	char *to = fld(&p, end), *type = fld(&p, end), *cnt = fld(&p, end);
	int k = cnt ? atoi(cnt) : -1, len[256];
	long total = 0;
	if (k < 0 || k > 256 || (to[0] && strcmp(to, me))) return;
	for (int i = 0; i < k; i++) {
		char *l = fld(&p, end);
		if (!l || (len[i] = atoi(l)) < 0) return;
		total += len[i];
	}
	pthread_mutex_lock(&mu);
	int ok = in_chan(chan);
	pthread_mutex_unlock(&mu);
	if (!ok || (k && (!p || total > end - p))) return;
	JNIEnv *e;
	(*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6);
	(*e)->PushLocalFrame(e, k + 4);
	jobjectArray arr = (*e)->NewObjectArray(e, k, (*e)->FindClass(e, "[B"), NULL);
	for (int i = 0; i < k; i++) {
		jbyteArray a = (*e)->NewByteArray(e, len[i]);
		(*e)->SetByteArrayRegion(e, a, 0, len[i], (jbyte *)p);
		(*e)->SetObjectArrayElement(e, arr, i, a);
		p += len[i];
	}
	cb("onDataReceivedCB", "(" ST ST ST "[[B)V", from, chan, type, arr);
	(*e)->PopLocalFrame(e, NULL);
}

static void on_packet(char *b, int n, int from_port) {
	char *p = b, *end = b + n, *cmd = fld(&p, end), *from = fld(&p, end), *chan = fld(&p, end), out[256];
	if (!chan || !strcmp(from, me)) return;
	if (*cmd == 'J' || *cmd == 'A' || *cmd == 'L') {
		int isnew = 0, i;
		pthread_mutex_lock(&mu);
		int ok = in_chan(chan) || *cmd == 'L';
		if (ok && (i = find_peer(from, chan)) < 0 && *cmd != 'L') {
			for (i = 0; i < NP && peers[i].port; i++);
			if ((isnew = i < NP)) {
				snprintf(peers[i].name, sizeof peers[i].name, "%s", from);
				snprintf(peers[i].chan, sizeof peers[i].chan, "%s", chan);
			}
		}
		if (ok && i >= 0 && i < NP) {
			peers[i].port = *cmd == 'L' ? 0 : from_port;
			peers[i].seen = now_ms();
		}
		pthread_mutex_unlock(&mu);
		if (isnew) cb("onJoinedEventCB", "(" ST ST ")V", from, chan);
		if (*cmd == 'L' && ok && i >= 0) cb("onLeaveEventCB", "(" ST ST "I)V", from, chan, 0);
		if (*cmd == 'J' && ok) send_to(from_port, out, snprintf(out, sizeof out, "A\n%s\n%s\n", me, chan));
		return;
	}
	if (*cmd == 'D') { on_data(p, end, from, chan); return; }
	char *id = fld(&p, end), *a1 = fld(&p, end), *a2 = fld(&p, end), *a3 = fld(&p, end), *a4 = fld(&p, end);
	if (!id) return;
	Xfer x;
	pthread_mutex_lock(&mu);
	int t = -1;
	if (*cmd == 'F' && a4 && in_chan(chan) && find_xfer(id, chan, -1) < 0)
		for (t = 0; t < NT && xf[t].id[0]; t++);
	if (t >= 0 && t < NT) {
		memset(&xf[t], 0, sizeof xf[t]);
		snprintf(xf[t].id, sizeof xf[t].id, "%s", id);
		snprintf(xf[t].pre, sizeof xf[t].pre, "%s_", id);
		snprintf(xf[t].chan, sizeof xf[t].chan, "%s", chan);
		snprintf(xf[t].node, sizeof xf[t].node, "%s", from);
		snprintf(xf[t].name, sizeof xf[t].name, "%s", a1);
		snprintf(xf[t].type, sizeof xf[t].type, "%s", a2);
		snprintf(xf[t].path, sizeof xf[t].path, "%s", a4);
		xf[t].size = atoll(a3);
		xf[t].port = from_port;
	} else if (*cmd != 'F' && (t = find_xfer(id, chan, -1)) >= 0 && strcmp(xf[t].node, from)) t = -1;
	if (t >= 0 && t < NT) {
		x = xf[t];
		if (strchr("SRXE", *cmd)) xf[t].id[0] = 0;
	}
	pthread_mutex_unlock(&mu);
	if (t < 0 || t >= NT) return;
	if (*cmd == 'F') {
		char dst[PATH_MAX + 200];
		snprintf(dst, sizeof dst, "%s/%s%s", tmpdir, x.pre, x.name);
		cb("onFileNotifiedCB", "(" ST ST ST ST ST ST "J" ST ")V", from, chan, x.name, id, x.type, x.pre, x.size, dst);
	} else if (*cmd == 'C' && a2)
		cb("onChunkSentCB", "(" ST ST ST ST ST ST "JJJ)V", from, chan, x.name, id, x.type, x.pre, x.size, atoll(a1), atoll(a2));
	else if (*cmd == 'S') cb("onFileSentCB", "(" ST ST ST ST ST ST "J)V", from, chan, x.name, id, x.type, x.pre, a1 ? atoll(a1) : 0LL);
	else if (strchr("RXE", *cmd))
		cb("onFileFailedCB", "(" ST ST ST ST ST "I)V", from, chan, x.name, id, x.pre, *cmd == 'R' ? 5011 : *cmd == 'X' ? 5012 : a1 ? atoi(a1) : 5001);
}

static void *loop(void *u) {
	static char b[BUF];
	JNIEnv *e;
	struct sockaddr_in a;
	socklen_t al;
	(*vm)->AttachCurrentThread(vm, (void **)&e, NULL);
	cb("onCoreListeningCB", "(" ST ")V", me);
	if (discover) announce("J");
	for (long long hb = now_ms(); running;) {
		struct pollfd pf = { sock, POLLIN, 0 };
		if (poll(&pf, 1, 100) > 0) {
			al = sizeof a;
			int n = recvfrom(sock, b, BUF, 0, (struct sockaddr *)&a, &al);
			if (n > 0) on_packet(b, n, ntohs(a.sin_port));
		}
		if (now_ms() - hb >= 1000) {
			hb = now_ms();
			if (discover) announce("A");
			if (expiry) drop_peers(0, 1);
		}
	}
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static int start_listen(void) {
	struct sockaddr_in a = { 0 };
	if ((sock = socket(AF_INET, SOCK_DGRAM, 0)) < 0) return 0;
	a.sin_family = AF_INET;
	a.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
	for (port = base; port < base + NPORTS; port++) {
		a.sin_port = htons(port);
		if (!bind(sock, (struct sockaddr *)&a, sizeof a)) break;
	}
	running = port < base + NPORTS;
	if (running && pthread_create(&thr, NULL, loop, NULL)) running = 0;
	if (!running) { close(sock); sock = -1; port = 0; }
	return running;
}

/* Stops listening and tells the others; with notify, the peers are reported as left here too. */
static void stop_listen(int notify) {
	if (!running) return;
	running = 0;
	pthread_join(thr, NULL);
	announce("L");
	close(sock);
	sock = -1;
	port = 0;
	if (notify) drop_peers(1, 1);
	else memset(peers, 0, sizeof peers);
}

J(jint, ChordInit__Ljava_lang_String_2)(JNIEnv *e, jobject o, jstring dir) {
	(*e)->GetJavaVM(e, &vm);
	if (agent) (*e)->DeleteGlobalRef(e, agent);
	agent = (*e)->NewGlobalRef(e, o);
	cs(e, dir, tmpdir, sizeof tmpdir);
	if (!tmpdir[0]) strcpy(tmpdir, "/tmp");
	return 0;
}

J(jboolean, ChordStart)(JNIEnv *e, jobject o) {
	char v[16] = "";
	if (started || !agent) return JNI_FALSE;
	jclass sys = (*e)->FindClass(e, "java/lang/System");
	jmethodID gp = (*e)->GetStaticMethodID(e, sys, "getProperty", "(" ST ")" ST);
	cs(e, (*e)->CallStaticObjectMethod(e, sys, gp, (*e)->NewStringUTF(e, "chord.basePort")), v, sizeof v);
	base = v[0] ? atoi(v) : 47600;
	snprintf(me, sizeof me, "node%d-%d", (int)getpid(), ++starts);
	started = base > 0 && base < 65536 - NPORTS && start_listen();
	return started ? JNI_TRUE : JNI_FALSE;
}

J(jboolean, ChordStop)(JNIEnv *e, jobject o) {
	stop_listen(0);
	started = 0;
	return JNI_TRUE;
}

J(jboolean, ChordRelease)(JNIEnv *e, jobject o) {
	stop_listen(0);
	started = 0;
	memset(chans, 0, sizeof chans);
	memset(xf, 0, sizeof xf);
	if (agent) (*e)->DeleteGlobalRef(e, agent);
	agent = NULL;
	return JNI_TRUE;
}

J(jint, joinChannel)(JNIEnv *e, jobject o, jstring jc, jint rel) {
	char c[128], b[256];
	int i, f = -1;
	cs(e, jc, c, sizeof c);
	pthread_mutex_lock(&mu);
	for (i = 0; i < NC && strcmp(chans[i], c); i++)
		if (!chans[i][0] && f < 0) f = i;
	if (i == NC && f >= 0) strcpy(chans[i = f], c);
	pthread_mutex_unlock(&mu);
	if (!c[0] || i == NC) return 1;
	if (running && discover) send_range(b, snprintf(b, sizeof b, "J\n%s\n%s\n", me, c));
	return 0;
}

J(jint, leaveChannelEx)(JNIEnv *e, jobject o, jstring jc) {
	char c[128], b[256];
	int i;
	cs(e, jc, c, sizeof c);
	pthread_mutex_lock(&mu);
	for (i = 0; i < NC && (!c[0] || strcmp(chans[i], c)); i++);
	if (i < NC) chans[i][0] = 0;
	for (int k = 0; i < NC && k < NP; k++)
		if (!strcmp(peers[k].chan, c)) peers[k].port = 0;
	pthread_mutex_unlock(&mu);
	if (i == NC) return 1;
	if (running) send_range(b, snprintf(b, sizeof b, "L\n%s\n%s\n", me, c));
	return 0;
}

/* node first, then channel; a null node sends to every peer on the channel. */
J(jint, sendData)(JNIEnv *e, jobject o, jstring jn, jstring jc, jstring jt, jobjectArray d) {
	char node[64], c[128], type[128];
	int ports[NP], np = 0, k = d ? (*e)->GetArrayLength(e, d) : 0, ok = 1;
	if (!running || k > 256) return 1;
	cs(e, jn, node, sizeof node);
	cs(e, jc, c, sizeof c);
	cs(e, jt, type, sizeof type);
	char *b = malloc(BUF);
	int n = pk(b, "D\n%s\n%s\n%s\n%s\n%d\n", me, c, node, type, k), m = 0;
	for (int i = 0; i < k; i++) {
		jbyteArray a = (*e)->GetObjectArrayElement(e, d, i);
		int len = a ? (*e)->GetArrayLength(e, a) : 0;
		n += snprintf(b + n, BUF - n, "%d\n", len);
		m += len;
		(*e)->DeleteLocalRef(e, a);
	}
	for (int i = 0; i < k && (ok = n + m < BUF); i++) {
		jbyteArray a = (*e)->GetObjectArrayElement(e, d, i);
		int len = a ? (*e)->GetArrayLength(e, a) : 0;
		if (a) (*e)->GetByteArrayRegion(e, a, 0, len, (jbyte *)b + n);
		n += len;
		(*e)->DeleteLocalRef(e, a);
	}
	pthread_mutex_lock(&mu);
	for (int i = 0; i < NP; i++)
		if (peers[i].port && !strcmp(peers[i].chan, c) && (!node[0] || !strcmp(peers[i].name, node))) ports[np++] = peers[i].port;
	pthread_mutex_unlock(&mu);
	ok = ok && (np || !node[0]);
	for (int i = 0; ok && i < np; i++) send_to(ports[i], b, n);
	free(b);
	return ok ? 0 : 1;
}

/* node first, then channel; the receiver copies the file from its absolute path. */
J(jstring, shareFile)(JNIEnv *e, jobject o, jstring jn, jstring jc, jstring jt, jstring jp, jlong opt) {
	char node[64], c[128], path[PATH_MAX], b[2 * PATH_MAX];
	struct stat st;
	int t, i;
	Xfer x;
	cs(e, jn, node, sizeof node);
	cs(e, jc, c, sizeof c);
	cs(e, jp, b, sizeof b);
	if (!running || !realpath(b, path) || stat(path, &st) || !S_ISREG(st.st_mode)) return NULL;
	pthread_mutex_lock(&mu);
	for (t = 0; t < NT && xf[t].id[0]; t++);
	if ((i = find_peer(node, c)) >= 0 && t < NT) {
		memset(&xf[t], 0, sizeof xf[t]);
		snprintf(xf[t].id, sizeof xf[t].id, "%s-%d", me, ++seq);
		snprintf(xf[t].pre, sizeof xf[t].pre, "%s_", xf[t].id);
		strcpy(xf[t].chan, c);
		strcpy(xf[t].node, node);
		snprintf(xf[t].name, sizeof xf[t].name, "%s", strrchr(path, '/') + 1);
		cs(e, jt, xf[t].type, sizeof xf[t].type);
		strcpy(xf[t].path, path);
		xf[t].size = st.st_size;
		xf[t].port = peers[i].port;
		xf[t].out = 1;
		x = xf[t];
	}
	pthread_mutex_unlock(&mu);
	if (i < 0 || t == NT) return NULL;
	send_to(x.port, b, snprintf(b, sizeof b, "F\n%s\n%s\n%s\n%s\n%s\n%lld\n%s\n", me, c, x.id, x.name, x.type, x.size, x.path));
	return (*e)->NewStringUTF(e, x.id);
}

/* Takes an offered transfer out of the table (any direction with out < 0); 0 if there is none. */
static int take(JNIEnv *e, jstring jc, jstring jid, int out, Xfer *x) {
	char c[128], id[96];
	cs(e, jc, c, sizeof c);
	cs(e, jid, id, sizeof id);
	pthread_mutex_lock(&mu);
	int t = find_xfer(id, c, out);
	if (t >= 0) {
		*x = xf[t];
		xf[t].id[0] = 0;
	}
	pthread_mutex_unlock(&mu);
	return t >= 0 && running;
}

/* Copies the offered file into the temp directory at once, reporting each chunk to both sides. */
J(jboolean, acceptFile)(JNIEnv *e, jobject o, jstring jc, jstring jid, jlong off, jint res, jlong extra) {
	char dst[PATH_MAX + 200], buf[32768], b[512];
	Xfer x;
	long long done = 0;
	size_t n;
	if (!take(e, jc, jid, 0, &x)) return JNI_FALSE;
	snprintf(dst, sizeof dst, "%s/%s%s", tmpdir, x.pre, x.name);
	FILE *in = fopen(x.path, "rb"), *out = in ? fopen(dst, "wb") : NULL;
	int reason = !in ? 5002 : !out ? 5003 : 0;
	while (!reason && (n = fread(buf, 1, sizeof buf, in)) > 0) {
		if (fwrite(buf, 1, n, out) != n) reason = 5003;
		done += n;
		cb("onChunkReceivedCB", "(" ST ST ST ST ST ST "JJ)V", x.node, x.chan, x.name, x.id, x.type, x.pre, x.size, done);
		send_to(x.port, b, snprintf(b, sizeof b, "C\n%s\n%s\n%s\n%zu\n%lld\n", me, x.chan, x.id, n, done));
	}
	if (in) fclose(in);
	if (out && fclose(out)) reason = 5003;
	if (reason) {
		if (out) remove(dst);
		cb("onFileFailedCB", "(" ST ST ST ST ST "I)V", x.node, x.chan, x.name, x.id, x.pre, reason);
		send_to(x.port, b, snprintf(b, sizeof b, "E\n%s\n%s\n%s\n%d\n", me, x.chan, x.id, reason));
		return JNI_FALSE;
	}
	cb("onFileReceivedCB", "(" ST ST ST ST ST ST "J" ST ")V", x.node, x.chan, x.name, x.id, x.type, x.pre, x.size, dst);
	send_to(x.port, b, snprintf(b, sizeof b, "S\n%s\n%s\n%s\n%lld\n", me, x.chan, x.id, done));
	return JNI_TRUE;
}

J(jboolean, rejectFile)(JNIEnv *e, jobject o, jstring jc, jstring jid) {
	char b[512];
	Xfer x;
	if (!take(e, jc, jid, 0, &x)) return JNI_FALSE;
	send_to(x.port, b, snprintf(b, sizeof b, "R\n%s\n%s\n%s\n", me, x.chan, x.id));
	return JNI_TRUE;
}

J(jboolean, cancelFile)(JNIEnv *e, jobject o, jstring jc, jstring jid) {
	char b[512];
	Xfer x;
	if (!take(e, jc, jid, -1, &x)) return JNI_FALSE;
	send_to(x.port, b, snprintf(b, sizeof b, "X\n%s\n%s\n%s\n", me, x.chan, x.id));
	return JNI_TRUE;
}

/* node first, then channel. */
J(jstring, getNodeIpAddress)(JNIEnv *e, jobject o, jstring jn, jstring jc) {
	char node[64], c[128];
	cs(e, jn, node, sizeof node);
	cs(e, jc, c, sizeof c);
	pthread_mutex_lock(&mu);
	int i = find_peer(node, c);
	pthread_mutex_unlock(&mu);
	return (*e)->NewStringUTF(e, i >= 0 ? "127.0.0.1" : "");
}

J(void, setUsingInterface)(JNIEnv *e, jobject o, jstring n) {} /* always 127.0.0.1 */
J(void, setLivenessTimeout)(JNIEnv *e, jobject o, jlong t) { if (t > 0) liveness = t; }
J(void, setUdpDiscover)(JNIEnv *e, jobject o, jboolean on) { discover = on; }
J(void, setNodeExpiry)(JNIEnv *e, jobject o, jboolean on) { expiry = on; }
J(jstring, getDiscoveryIP)(JNIEnv *e, jobject o) { return (*e)->NewStringUTF(e, "127.0.0.1"); }
J(jint, getDiscoveryPortNumber)(JNIEnv *e, jobject o) { return port; }

/* 0 connected: listen again (onCoreListeningCB); otherwise stop listening (onCoreStoppedCB). */
J(void, setConnectivityState)(JNIEnv *e, jobject o, jint s) {
	if (!started) return;
	if (s != 0 && running) {
		stop_listen(1);
		cb("onCoreStoppedCB", "()V");
	} else if (s == 0 && !running && !start_listen()) cb("onNotifyServiceErrorCB", "(I)V", 1002);
}
