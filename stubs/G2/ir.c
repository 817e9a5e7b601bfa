/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the natives of com.alralor.T3.IR over the I8/IR records of i8.c
 * (design.md section B14). I8 handle = g2t pointer; IR handle = 1-based table index.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "g2.h"
#include "com_alralor_T3_IR.h"

#define TRIPLE jobject o, jint off, jboolean d
#define NOBOUND ((jlong)1 << 62)

static g2t **irtab;
static int nir;

static g2t *i8h(JNIEnv *env, TRIPLE)
{
	return (g2t *)(intptr_t)get_long(env, o, off, d);
}

static g2t *irx(jint i)
{
	return i >= 1 && i <= nir ? irtab[i - 1] : NULL;
}

static g2t *irh(JNIEnv *env, TRIPLE)
{
	return irx((jint)get_long(env, o, off, d));
}

/* index of the record at the cursor (then advanced when adv); -1 without a structure */
static int at(g2t *t, int adv)
{
	if (!t)
		return -1;
	int i = t->cur;
	if (adv && t->cur < t->n)
		t->cur++;
	return i;
}

static jlong get_l(g2t *t, int adv) { return t_getl(t, at(t, adv)); }
static double get_d(g2t *t, int adv) { return t_getd(t, at(t, adv)); }

/* the record at the cursor into rv (up to its room and ns), rest zeroed; a buffer over the record */
static jobject t_copy_out(JNIEnv *env, g2t *t, TRIPLE, jlong ns, int adv)
{
	int i = at(t, adv);
	t_rec *r = i >= 0 && i < t->n ? &t->r[i] : NULL;
	if (r && !r->p && (r->p = malloc(8)))
		memcpy(r->p, r->v.b, 8);
	char *src = r ? r->p : NULL;
	jlong len = !src ? 0 : r->tag == T_TEXT ? r->np : 8;
	g2arg a;
	if (arg_ptr(env, o, off, d, &a) == 0) {
		jlong room = ns < 0 ? 0 : ns < a.room ? ns : a.room, n = len < room ? len : room;
		if (n > 0)
			memcpy(a.p, src, n);
		memset(a.p + n, 0, room - n);
		arg_rel(env, &a, 1);
	}
	return src ? (*env)->NewDirectByteBuffer(env, src, len) : NULL;
}

/* the first `size` bytes of a value triple; 0 if it has fewer */
static int val(JNIEnv *env, TRIPLE, void *out, int size)
{
	g2arg a;
	int ok = arg_ptr(env, o, off, d, &a) == 0 && a.room >= size;
	if (ok)
		memcpy(out, a.p, size);
	arg_rel(env, &a, 0);
	return ok;
}

static void put(JNIEnv *env, g2t *t, int tag, TRIPLE)
{
	union { jint i; float f; double d; } v;
	if (!t || !val(env, o, off, d, &v, tag == T_FLOAT64 ? 8 : 4))
		return;
	if (tag == T_INT32)
		t_puti(t, v.i);
	else if (tag == T_FLOAT32)
		t_putf(t, v.f);
	else
		t_putd(t, v.d);
}

static void putt(JNIEnv *env, g2t *t, TRIPLE, jint ns)
{
	g2arg a;
	if (!t)
		return;
	if (arg_ptr(env, o, off, d, &a) == 0 && a.p) {
		jlong n = ns < 0 ? (jlong)strnlen(a.p, a.room) : ns < a.room ? ns : a.room;
		t_putt(t, a.p, (int)n);
	}
	arg_rel(env, &a, 0);
}

static void setn(g2t *t, jlong n)
{
	if (!t || n < 0 || n > INT32_MAX)
		return;
	for (int i = n; i < t->n; i++)
		free(t->r[i].p);
	if (n < t->n)
		t->n = n;
	while (t->n < n)
		t_puti(t, 0);
	t->cur = 0;
}

JNIEXPORT jlong JNICALL Java_com_alralor_T3_IR_I8_1new(JNIEnv *env, jclass c, jint nt)
{
	return (jlong)(intptr_t)t_new(nt);
}

JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_IR_1new(JNIEnv *env, jclass c, jint nt)
{
	g2t *t = t_new(nt), **v;
	if (!t || !(v = realloc(irtab, (nir + 1) * sizeof *v))) {
		t_free(t);
		return 0;
	}
	irtab = v;
	irtab[nir++] = t;
	return nir;
}

JNIEXPORT jobject JNICALL Java_com_alralor_T3_IR_I8_1gett1(JNIEnv *env, jclass c, jlong ir, TRIPLE)
{ return t_copy_out(env, (g2t *)(intptr_t)ir, o, off, d, NOBOUND, 0); }
JNIEXPORT jobject JNICALL Java_com_alralor_T3_IR_I8_1gettsr1(JNIEnv *env, jclass c, jlong ir, TRIPLE, jint ns)
{ return t_copy_out(env, (g2t *)(intptr_t)ir, o, off, d, ns, 1); }
JNIEXPORT jobject JNICALL Java_com_alralor_T3_IR_IR_1gett1(JNIEnv *env, jclass c, jint ir, TRIPLE)
{ return t_copy_out(env, irx(ir), o, off, d, NOBOUND, 0); }
JNIEXPORT jobject JNICALL Java_com_alralor_T3_IR_IR_1gettsr1(JNIEnv *env, jclass c, jint ir, TRIPLE, jint ns)
{ return t_copy_out(env, irx(ir), o, off, d, ns, 1); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1gettsr_11(JNIEnv *env, jclass c, TRIPLE, jint ns, jobject h, jint hoff, jboolean hd)
{ t_copy_out(env, i8h(env, h, hoff, hd), o, off, d, ns, 1); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1gettsr_11(JNIEnv *env, jclass c, TRIPLE, jint ns, jobject h, jint hoff, jboolean hd)
{ t_copy_out(env, irh(env, h, hoff, hd), o, off, d, ns, 1); }

JNIEXPORT jdouble JNICALL Java_com_alralor_T3_IR_i8_1getdsr_11(JNIEnv *env, jclass c, TRIPLE)
{ return get_d(i8h(env, o, off, d), 1); }
JNIEXPORT jfloat JNICALL Java_com_alralor_T3_IR_i8_1getfsr_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jfloat)get_d(i8h(env, o, off, d), 1); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_i8_1geti_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jint)get_l(i8h(env, o, off, d), 0); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_i8_1getisr_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jint)get_l(i8h(env, o, off, d), 1); }
JNIEXPORT jlong JNICALL Java_com_alralor_T3_IR_i8_1getl_11(JNIEnv *env, jclass c, TRIPLE)
{ return get_l(i8h(env, o, off, d), 0); }
JNIEXPORT jlong JNICALL Java_com_alralor_T3_IR_i8_1getlsr_11(JNIEnv *env, jclass c, TRIPLE)
{ return get_l(i8h(env, o, off, d), 1); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_i8_1n_11(JNIEnv *env, jclass c, TRIPLE)
{ g2t *t = i8h(env, o, off, d); return t ? t->n : 0; }

JNIEXPORT jdouble JNICALL Java_com_alralor_T3_IR_ir_1getdsr_11(JNIEnv *env, jclass c, TRIPLE)
{ return get_d(irh(env, o, off, d), 1); }
JNIEXPORT jfloat JNICALL Java_com_alralor_T3_IR_ir_1getfsr_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jfloat)get_d(irh(env, o, off, d), 1); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_ir_1geti_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jint)get_l(irh(env, o, off, d), 0); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_ir_1getisr_11(JNIEnv *env, jclass c, TRIPLE)
{ return (jint)get_l(irh(env, o, off, d), 1); }
JNIEXPORT jint JNICALL Java_com_alralor_T3_IR_ir_1n_11(JNIEnv *env, jclass c, TRIPLE)
{ g2t *t = irh(env, o, off, d); return t ? t->n : 0; }

JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1putd_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, i8h(env, o, off, d), T_FLOAT64, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1putf_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, i8h(env, o, off, d), T_FLOAT32, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1puti_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, i8h(env, o, off, d), T_INT32, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1putt_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd, jint ns)
{ putt(env, i8h(env, o, off, d), v, voff, vd, ns); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_i8_1setn_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ setn(i8h(env, o, off, d), get_long(env, v, voff, vd)); }

JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1putd_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, irh(env, o, off, d), T_FLOAT64, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1putf_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, irh(env, o, off, d), T_FLOAT32, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1puti_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ put(env, irh(env, o, off, d), T_INT32, v, voff, vd); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1putt_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd, jint ns)
{ putt(env, irh(env, o, off, d), v, voff, vd, ns); }
JNIEXPORT void JNICALL Java_com_alralor_T3_IR_ir_1setn_11(JNIEnv *env, jclass c, TRIPLE, jobject v, jint voff, jboolean vd)
{ setn(irh(env, o, off, d), get_long(env, v, voff, vd)); }
