/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: ccapi status recording, error-handling flags and the B12 natives.
 */
#include <errno.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ccapi.h"
#include "com_alralor_g2_ccapi.h"

#define ERRH_ABORT 1
#define ERRH_ERROR 2
#define ERRH_FATAL 4

g2store g2_global = { .lockfd = -1 };

static const char *desc[] = { "success", "exception", "dataset not found", "bad ordinal",
	"not supported", "attribute not found", "property not found", "file I/O error",
	"file not found", "not ready", "invalid id", "invalid index", "invalid argument" };

static const char *describe(int st, char *buf, size_t n)
{
	if (st >= 0 && st < (int)(sizeof desc / sizeof *desc))
		return desc[st];
	snprintf(buf, n, "unknown status %d", st);
	return buf;
}

g2store *store_of(jlong h, int *st)
{
	*st = h ? ERR_SUCCESS : ERR_INVALID_ID;
	return (g2store *)(intptr_t)h;
}

static g2store *es(jlong h)
{
	return h ? (g2store *)(intptr_t)h : &g2_global;
}

int finish(JNIEnv *env, g2store *s, int status, const char *fmt, ...)
{
	int e = errno;
	char buf[40];
	if (!s)
		s = &g2_global;
	s->status = status;
	if (!status) {
		s->err[0] = s->exc[0] = 0;
		return status;
	}
	if (fmt) {
		va_list ap;
		va_start(ap, fmt);
		vsnprintf(s->err, sizeof s->err, fmt, ap);
		va_end(ap);
	} else
		snprintf(s->err, sizeof s->err, "%s", describe(status, buf, sizeof buf));
	snprintf(s->exc, sizeof s->exc, "%s",
		(status == ERR_FILE_IO || status == ERR_FILE_NOT_FOUND) && e ? strerror(e) : "");
	if (s->errh & ERRH_ERROR)
		fprintf(stderr, "G2[%d]: %s\n", status, s->err);
	if (s->errh & ERRH_ABORT)
		abort();
	if ((s->errh & ERRH_FATAL) || s->rethrow) {
		jclass c = (*env)->FindClass(env, s->errh & ERRH_FATAL ? "java/lang/Error" : "java/lang/RuntimeException");
		if (c && !(*env)->ExceptionCheck(env))
			(*env)->ThrowNew(env, c, s->err);
	}
	return status;
}

jlong own_t(g2store *s, g2t *t)
{
	if (!t)
		return 0;
	if (!s)
		s = &g2_global;
	g2t **o = realloc(s->own, (s->nown + 1) * sizeof *o);
	if (!o) {
		t_free(t);
		return 0;
	}
	s->own = o;
	o[s->nown++] = t;
	return (jlong)(intptr_t)t;
}

/* ---- B12 natives ---------------------------------------------------------- */
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getLastStatus(JNIEnv *env, jclass c, jlong h)
{
	return es(h)->status;
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_getLastError_1PROTECTED1(JNIEnv *env, jclass c, jlong h,
	jobject t, jint off, jboolean d, jlong len)
{
	put_text(env, t, off, d, len, es(h)->err);
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_getLastException_1PROTECTED1(JNIEnv *env, jclass c, jlong h,
	jobject t, jint off, jboolean d, jlong len)
{
	put_text(env, t, off, d, len, es(h)->exc);
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_getStatusDescription_1PROTECTED1(JNIEnv *env, jclass c, jint st,
	jobject t, jint off, jboolean d, jlong len)
{
	char buf[40];
	put_text(env, t, off, d, len, describe(st, buf, sizeof buf));
}

static jint set_bit(JNIEnv *env, jlong h, int bit, jint on)
{
	g2store *s = es(h);
	s->errh = on ? s->errh | bit : s->errh & ~bit;
	return finish(env, h ? s : NULL, ERR_SUCCESS, NULL);
}

static jint get_flag(JNIEnv *env, jlong h, int v, jobject o, jint off, jboolean d)
{
	put_long(env, o, off, d, v != 0);
	return finish(env, h ? es(h) : NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_setAbortIfError(JNIEnv *env, jclass c, jlong h, jint b)
{ return set_bit(env, h, ERRH_ABORT, b); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_setErrorIfError(JNIEnv *env, jclass c, jlong h, jint b)
{ return set_bit(env, h, ERRH_ERROR, b); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_setFatalIfError(JNIEnv *env, jclass c, jlong h, jint b)
{ return set_bit(env, h, ERRH_FATAL, b); }

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getAbortIfError1(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{ return get_flag(env, h, es(h)->errh & ERRH_ABORT, o, off, d); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getErrorIfError1(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{ return get_flag(env, h, es(h)->errh & ERRH_ERROR, o, off, d); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getFatalIfError1(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{ return get_flag(env, h, es(h)->errh & ERRH_FATAL, o, off, d); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getRethrowException1(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{ return get_flag(env, h, es(h)->rethrow, o, off, d); }

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_setRethrowException(JNIEnv *env, jclass c, jlong h, jint b)
{
	es(h)->rethrow = b != 0;
	return finish(env, h ? es(h) : NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_setIfError(JNIEnv *env, jclass c, jlong h, jint mask)
{
	es(h)->errh = mask;
	finish(env, h ? es(h) : NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_pushIfError(JNIEnv *env, jclass c, jlong h, jint mask)
{
	g2store *s = es(h);
	int n = sizeof s->errh_stack / sizeof *s->errh_stack;
	if (s->errh_sp >= n) {
		finish(env, h ? s : NULL, ERR_INVALID_INDEX, "pushIfError: stack full (%d)", n);
		return;
	}
	s->errh_stack[s->errh_sp++] = s->errh;
	s->errh = mask;
	finish(env, h ? s : NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_popIfError(JNIEnv *env, jclass c, jlong h)
{
	g2store *s = es(h);
	if (!s->errh_sp) {
		finish(env, h ? s : NULL, ERR_NOT_READY, "popIfError: empty stack");
		return;
	}
	s->errh = s->errh_stack[--s->errh_sp];
	finish(env, h ? s : NULL, ERR_SUCCESS, NULL);
}
