/*
 * Stand-in for the G2 native library (libG2.so), which can't be had: the shared
 * helpers of g2.h (GlueGen triples, Java strings, G2_HOME paths, status, messages).
 */
#include "g2.h"
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

int g2_messages = 1;
int g2_fs_status = FS_SUCCESS;

char *xstrdup(const char *s)
{
	return strdup(s ? s : "");
}

char *xprintf(const char *fmt, ...)
{
	va_list ap;
	char *r = NULL;
	va_start(ap, fmt);
	if (vasprintf(&r, fmt, ap) < 0)
		r = NULL;
	va_end(ap);
	return r;
}

void g2_msg(const char *where, const char *fmt, ...)
{
	va_list ap;
	if (!g2_messages)
		return;
	fprintf(stderr, "G2: %s: ", where);
	va_start(ap, fmt);
	vfprintf(stderr, fmt, ap);
	va_end(ap);
	fputc('\n', stderr);
}

int fs_from_errno(int e)
{
	switch (e) {
	case 0: return FS_SUCCESS;
	case ENOENT: case ENOTDIR: return FS_NOTFOUND;
	case EACCES: case EPERM: case EROFS: return FS_PROTECTED;
	case EWOULDBLOCK: return FS_INUSE;
	default: return FS_ERROR;
	}
}

/* ---- element size of a buffer or primitive array ---- */
static int elem_size(JNIEnv *env, jobject obj, jboolean direct)
{
	static const char *bufs[] = { "java/nio/ByteBuffer", "java/nio/ShortBuffer", "java/nio/CharBuffer",
		"java/nio/IntBuffer", "java/nio/FloatBuffer", "java/nio/LongBuffer", "java/nio/DoubleBuffer" };
	static const char *arrs[] = { "[B", "[S", "[C", "[I", "[F", "[J", "[D", "[Z" };
	static const int sizes[] = { 1, 2, 2, 4, 4, 8, 8, 1 };
	const char **names = direct ? bufs : arrs;
	int n = direct ? 7 : 8;
	for (int i = 0; i < n; i++) {
		jclass c = (*env)->FindClass(env, names[i]);
		int is = c && (*env)->IsInstanceOf(env, obj, c);
		if (c)
			(*env)->DeleteLocalRef(env, c);
		if (is)
			return sizes[i];
	}
	return 1;
}

static void array_region(JNIEnv *env, jobject arr, int esize, jsize start, jsize len, void *buf, int set)
{
	/* byte-wise types share one size: pick the Get/Set pair by element size and class */
	jclass fc = (*env)->FindClass(env, "[F"), dc = (*env)->FindClass(env, "[D");
	int isf = (*env)->IsInstanceOf(env, arr, fc), isd = (*env)->IsInstanceOf(env, arr, dc);
	(*env)->DeleteLocalRef(env, fc);
	(*env)->DeleteLocalRef(env, dc);
#define REGION(T, J) (set ? (*env)->Set##T##ArrayRegion(env, arr, start, len, (const J *) buf) \
			  : (*env)->Get##T##ArrayRegion(env, arr, start, len, (J *) buf))
	if (isf) REGION(Float, jfloat);
	else if (isd) REGION(Double, jdouble);
	else if (esize == 8) REGION(Long, jlong);
	else if (esize == 4) REGION(Int, jint);
	else if (esize == 2) {
		jclass cc = (*env)->FindClass(env, "[C");
		int isc = (*env)->IsInstanceOf(env, arr, cc);
		(*env)->DeleteLocalRef(env, cc);
		if (isc) REGION(Char, jchar); else REGION(Short, jshort);
	} else {
		jclass zc = (*env)->FindClass(env, "[Z");
		int isz = (*env)->IsInstanceOf(env, arr, zc);
		(*env)->DeleteLocalRef(env, zc);
		if (isz) REGION(Boolean, jboolean); else REGION(Byte, jbyte);
	}
#undef REGION
}

int arg_ptr(JNIEnv *env, jobject obj, jint off, jboolean direct, g2arg *a)
{
	memset(a, 0, sizeof *a);
	a->off = off;
	if (!obj)
		return -1;
	a->esize = elem_size(env, obj, direct);
	if (direct) {
		char *base = (*env)->GetDirectBufferAddress(env, obj);
		if (!base)
			return -1;
		a->p = base + off;
		a->room = (*env)->GetDirectBufferCapacity(env, obj) * a->esize - off;
	} else {
		jsize len = (*env)->GetArrayLength(env, obj);
		a->copy = malloc((size_t) len * a->esize + 8);
		if (!a->copy)
			return -1;
		array_region(env, obj, a->esize, 0, len, a->copy, 0);
		a->arr = obj;
		a->p = a->copy + off;
		a->room = (jlong) len * a->esize - off;
	}
	if (a->room < 0)
		a->room = 0;
	return 0;
}

void arg_rel(JNIEnv *env, g2arg *a, int write_back)
{
	if (a->copy) {
		if (write_back) {
			jsize len = (*env)->GetArrayLength(env, a->arr);
			array_region(env, a->arr, a->esize, 0, len, a->copy, 1);
		}
		free(a->copy);
	}
	memset(a, 0, sizeof *a);
}

/* one scalar at x[0], stored as the element type (float/double arrays and buffers get the value) */
static void put_scalar(JNIEnv *env, jobject obj, jint off, jboolean direct, jlong lv, double dv, int isd)
{
	if (!obj)
		return;
	int es = elem_size(env, obj, direct);
	jclass fc = (*env)->FindClass(env, direct ? "java/nio/FloatBuffer" : "[F");
	jclass dc = (*env)->FindClass(env, direct ? "java/nio/DoubleBuffer" : "[D");
	int isf = (*env)->IsInstanceOf(env, obj, fc), isdbl = (*env)->IsInstanceOf(env, obj, dc);
	(*env)->DeleteLocalRef(env, fc);
	(*env)->DeleteLocalRef(env, dc);
	union { jbyte b; jshort s; jint i; jlong l; jfloat f; jdouble d; } u;
	if (isf) u.f = isd ? (float) dv : (float) lv;
	else if (isdbl) u.d = isd ? dv : (double) lv;
	else {
		jlong v = isd ? (jlong) dv : lv;
		if (es == 8) u.l = v; else if (es == 4) u.i = (jint) v; else if (es == 2) u.s = (jshort) v;
		else { u.l = v; es = 8; }   /* a byte buffer takes a whole jlong (handles) */
	}
	if (direct) {
		char *base = (*env)->GetDirectBufferAddress(env, obj);
		if (base && (*env)->GetDirectBufferCapacity(env, obj) * elem_size(env, obj, direct) >= off + es)
			memcpy(base + off, &u, es);
	} else {
		jsize len = (*env)->GetArrayLength(env, obj);
		int aes = elem_size(env, obj, 0);
		if ((jlong) len * aes < off + (aes == 1 ? es : aes))
			return;
		if (aes == 1)
			(*env)->SetByteArrayRegion(env, obj, off, es, (jbyte *) &u);
		else
			array_region(env, obj, aes, off / aes, 1, &u, 1);
	}
}

void put_long(JNIEnv *env, jobject obj, jint off, jboolean direct, jlong v)
{
	put_scalar(env, obj, off, direct, v, 0, 0);
}

void put_double(JNIEnv *env, jobject obj, jint off, jboolean direct, double v)
{
	put_scalar(env, obj, off, direct, 0, v, 1);
}

jlong get_long(JNIEnv *env, jobject obj, jint off, jboolean direct)
{
	g2arg a;
	jlong v = 0;
	if (arg_ptr(env, obj, off, direct, &a) == 0 && a.room >= a.esize) {
		switch (a.esize) {
		case 8: v = *(jlong *) a.p; break;
		case 4: v = *(jint *) a.p; break;
		case 2: v = *(jshort *) a.p; break;
		default: if (a.room >= 8) memcpy(&v, a.p, 8); else v = *(jbyte *) a.p;
		}
	}
	arg_rel(env, &a, 0);
	return v;
}

char *get_name(JNIEnv *env, jobject obj, jint off, jboolean direct)
{
	g2arg a;
	if (arg_ptr(env, obj, off, direct, &a) != 0)
		return xstrdup("");
	jlong n = 0;
	while (n < a.room && a.p[n])
		n++;
	char *r = malloc(n + 1);
	memcpy(r, a.p, n);
	r[n] = 0;
	arg_rel(env, &a, 0);
	return r;
}

int put_text(JNIEnv *env, jobject obj, jint off, jboolean direct, jlong len, const char *s)
{
	g2arg a;
	if (arg_ptr(env, obj, off, direct, &a) != 0)
		return -1;
	jlong room = len < a.room ? len : a.room;
	if (room <= 0) {
		arg_rel(env, &a, 0);
		return -1;
	}
	jlong n = strlen(s ? s : "");
	if (n > room - 1)
		n = room - 1;
	memcpy(a.p, s ? s : "", n);
	a.p[n] = 0;
	arg_rel(env, &a, 1);
	return 0;
}

char *jstr(JNIEnv *env, jstring s)
{
	if (!s)
		return xstrdup("");
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	char *r = xstrdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

jstring new_jstr(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s ? s : "");
}

jobjectArray str_array(JNIEnv *env, char **v, int n)
{
	jclass sc = (*env)->FindClass(env, "java/lang/String");
	jobjectArray r = (*env)->NewObjectArray(env, n, sc, NULL);
	for (int i = 0; i < n; i++) {
		jstring e = new_jstr(env, v[i]);
		(*env)->SetObjectArrayElement(env, r, i, e);
		(*env)->DeleteLocalRef(env, e);
	}
	return r;
}

static jfieldID object_id_field(JNIEnv *env, jobject obj)
{
	jclass c = (*env)->GetObjectClass(env, obj);
	jfieldID f = (*env)->GetFieldID(env, c, "ObjectID", "J");
	(*env)->DeleteLocalRef(env, c);
	return f;
}

jlong get_object_id(JNIEnv *env, jobject obj)
{
	return obj ? (*env)->GetLongField(env, obj, object_id_field(env, obj)) : 0;
}

void set_object_id(JNIEnv *env, jobject obj, jlong v)
{
	(*env)->SetLongField(env, obj, object_id_field(env, obj), v);
}

const char *g2_home(void)
{
	static char buf[4096];
	const char *h = getenv("G2_HOME");
	if (h && *h)
		return h;
	h = getenv("HOME");
	if (!h || !*h)
		return NULL;
	snprintf(buf, sizeof buf, "%s/.g2", h);
	return buf;
}

char *g2_sub(const char *rel)
{
	const char *h = g2_home();
	return h ? xprintf("%s/%s", h, rel) : NULL;
}

char *g2_path(const char *name)
{
	const char *colon = strchr(name, ':'), *slash = strchr(name, '/');
	if (colon && colon > name && (!slash || slash > colon) && g2_home())
		return xprintf("%s/hosts/%.*s/%s", g2_home(), (int) (colon - name), name,
			colon[1] == '/' ? colon + 2 : colon + 1);
	return xstrdup(name);
}

int mkdirs(const char *dir)
{
	char *p = xstrdup(dir);
	for (char *q = p + 1; *q; q++) {
		if (*q == '/') {
			*q = 0;
			mkdir(p, 0777);
			*q = '/';
		}
	}
	int r = mkdir(p, 0777);
	struct stat st;
	r = (r == 0 || (stat(p, &st) == 0 && S_ISDIR(st.st_mode))) ? 0 : -1;
	free(p);
	return r;
}
