/*
 * Stand-in for the G2 native library (libG2.so), a replacement written from the Java
 * callers: the natives of solbedor.SolbeDorAttribute (design.md A0, A1).
 * ObjectID = a standalone g2attr* holding its own instances.
 */
#include "solbedor_SolbeDorAttribute.h"
#include "solbedor.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include <stdint.h>

#define W "SolbeDorAttribute"
static g2attr *A(JNIEnv *env, jobject o) { return (g2attr *)(intptr_t)get_object_id(env, o); }
static int isf(int t) { return t == T_FLOAT32 || t == T_FLOAT64; }

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorAttribute_SolbeDorAttributeN(JNIEnv *env, jobject o,
	jstring n, jstring c, jstring t, jint len)
{
	char *nm = jstr(env, n), *cl = jstr(env, c), *tn = jstr(env, t);
	int type = type_code(tn);
	g2attr *a = NULL;
	if (!nm[0] || !type || !len) g2_msg(W ".SolbeDorAttribute", "bad attribute '%s' type '%s' length %d", nm, tn, len);
	else a = attr_new(nm, cl, type, len);
	free(nm); free(cl); free(tn);
	return (jlong)(intptr_t)a;
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorAttribute_getName(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return new_jstr(env, a ? a->name : "");
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorAttribute_getClassName(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return new_jstr(env, a ? a->cls : "");
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getDataType(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return a ? a->type : 0;
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorAttribute_getDataTypeName(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return new_jstr(env, a ? type_name(a->type) : "");
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getLength__(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return !a ? 0 : a->vl ? -abs(a->len) : abs(a->len);
}

JNIEXPORT jboolean JNICALL Java_solbedor_SolbeDorAttribute_isVariableLength(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return a && a->vl;
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getLength__I(JNIEnv *env, jobject o, jint i)
{
	g2attr *a = A(env, o);
	return a && i >= 1 && i <= a->n ? attr_ilen(a, i) : 0;
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getNInstances(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return a ? (jint)a->n : 0;
}

JNIEXPORT jdouble JNICALL Java_solbedor_SolbeDorAttribute_getSampleRate(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return a ? a->srate : NAN;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_setSampleRate(JNIEnv *env, jobject o, jdouble r)
{
	g2attr *a = A(env, o);
	if (!a || isnan(r) || r < 0) g2_msg(W ".setSampleRate", "bad sample rate or no attribute");
	else a->srate = r;
}

JNIEXPORT jfloat JNICALL Java_solbedor_SolbeDorAttribute_getFirstTime(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	return a ? (jfloat)a->ftime : NAN;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_resize(JNIEnv *env, jobject o, jint n)
{
	g2attr *a = A(env, o);
	if (!a || n < 0 || attr_resize(a, n)) g2_msg(W ".resize", "cannot resize to %d", n);
}

/* Range rule of A0: instances off..last <-> the Java array d (element type jt) */
static jint range(JNIEnv *env, jobject o, jarray d, jint off, jint last, int jt, int set, const char *where)
{
	g2attr *a = A(env, o);
	if (!a || !d || off < 1 || off > a->n || last < off) {
		g2_msg(where, "bad range %d..%d", off, last);
		return 0;
	}
	if (a->type == T_TEXT && jt != T_INT32) {
		g2_msg(where, "type error: %s attribute", type_name(a->type));
		return 0;
	}
	jlong se = abs(a->len), ni = (jlong)last - off + 1;
	if (ni > a->n - off + 1) ni = a->n - off + 1;
	jlong cnt = ni * se, alen = (*env)->GetArrayLength(env, d);
	if (cnt > alen) cnt = alen;
	char *base = a->data + (off - 1) * attr_stride(a);
	char *j = (*env)->GetPrimitiveArrayCritical(env, d, NULL);
	int fl = isf(jt) || isf(a->type);
	for (jlong i = 0; i < cnt; i++) {
		if (!set && fl) elem_setd(j, jt, i, elem_getd(base, a->type, i));
		else if (!set) elem_setl(j, jt, i, elem_getl(base, a->type, i));
		else if (fl) elem_setd(base, a->type, i, elem_getd(j, jt, i));
		else elem_setl(base, a->type, i, elem_getl(j, jt, i));
	}
	(*env)->ReleasePrimitiveArrayCritical(env, d, j, set ? JNI_ABORT : 0);
	if (set && a->vl && a->lens && se)
		for (jlong i = 0; i * se < cnt; i++) {
			int w = (int)(cnt - i * se < se ? cnt - i * se : se);
			if (a->lens[off - 1 + i] < w) a->lens[off - 1 + i] = w;
		}
	return (jint)cnt;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_setIntData(JNIEnv *env, jobject o, jintArray d, jint off, jint l)
{
	range(env, o, d, off, l, T_INT32, 1, W ".setIntData");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_setFloatData(JNIEnv *env, jobject o, jfloatArray d, jint off, jint l)
{
	range(env, o, d, off, l, T_FLOAT32, 1, W ".setFloatData");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_setDoubleData(JNIEnv *env, jobject o, jdoubleArray d, jint off, jint l)
{
	range(env, o, d, off, l, T_FLOAT64, 1, W ".setDoubleData");
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getIntData(JNIEnv *env, jobject o, jint off, jint l, jintArray d)
{
	return range(env, o, d, off, l, T_INT32, 0, W ".getIntData");
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getFloatData(JNIEnv *env, jobject o, jint off, jint l, jfloatArray d)
{
	return range(env, o, d, off, l, T_FLOAT32, 0, W ".getFloatData");
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getDoubleData(JNIEnv *env, jobject o, jint off, jint l, jdoubleArray d)
{
	return range(env, o, d, off, l, T_FLOAT64, 0, W ".getDoubleData");
}

/* element idx (0-based) of instance inst (1-based); NULL if out of range */
static const char *elem(JNIEnv *env, jobject o, jlong inst, jint idx, g2attr **ap)
{
	g2attr *a = *ap = A(env, o);
	if (!a || inst < 1 || inst > a->n || idx < 0 || idx >= abs(a->len)) return NULL;
	return attr_inst(a, inst) + (jlong)idx * type_size(a->type);
}

static jlong get_l(JNIEnv *env, jobject o, jlong inst, jint idx, jlong lo, jlong hi)
{
	g2attr *a;
	const char *p = elem(env, o, inst, idx, &a);
	if (!p) return 0;
	jlong v = elem_getl(p, a->type, 0);
	return v < lo ? lo : v > hi ? hi : v;
}

static double get_d(JNIEnv *env, jobject o, jlong inst, jint idx)
{
	g2attr *a;
	const char *p = elem(env, o, inst, idx, &a);
	return p ? elem_getd(p, a->type, 0) : NAN;
}

JNIEXPORT jshort JNICALL Java_solbedor_SolbeDorAttribute_getInt16__J(JNIEnv *env, jobject o, jlong i)
{
	return (jshort)get_l(env, o, i, 0, INT16_MIN, INT16_MAX);
}

JNIEXPORT jshort JNICALL Java_solbedor_SolbeDorAttribute_getInt16__JI(JNIEnv *env, jobject o, jlong i, jint x)
{
	return (jshort)get_l(env, o, i, x, INT16_MIN, INT16_MAX);
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getInt32__J(JNIEnv *env, jobject o, jlong i)
{
	return (jint)get_l(env, o, i, 0, INT32_MIN, INT32_MAX);
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorAttribute_getInt32__JI(JNIEnv *env, jobject o, jlong i, jint x)
{
	return (jint)get_l(env, o, i, x, INT32_MIN, INT32_MAX);
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorAttribute_getInt64__J(JNIEnv *env, jobject o, jlong i)
{
	return get_l(env, o, i, 0, INT64_MIN, INT64_MAX);
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorAttribute_getInt64__JI(JNIEnv *env, jobject o, jlong i, jint x)
{
	return get_l(env, o, i, x, INT64_MIN, INT64_MAX);
}

JNIEXPORT jfloat JNICALL Java_solbedor_SolbeDorAttribute_getFloat32__J(JNIEnv *env, jobject o, jlong i)
{
	return (jfloat)get_d(env, o, i, 0);
}

JNIEXPORT jfloat JNICALL Java_solbedor_SolbeDorAttribute_getFloat32__JI(JNIEnv *env, jobject o, jlong i, jint x)
{
	return (jfloat)get_d(env, o, i, x);
}

JNIEXPORT jdouble JNICALL Java_solbedor_SolbeDorAttribute_getFloat64__J(JNIEnv *env, jobject o, jlong i)
{
	return get_d(env, o, i, 0);
}

JNIEXPORT jdouble JNICALL Java_solbedor_SolbeDorAttribute_getFloat64__JI(JNIEnv *env, jobject o, jlong i, jint x)
{
	return get_d(env, o, i, x);
}

/* instance i as text (malloc'd): TEXT up to NUL/length, numbers space-separated */
static char *inst_text(g2attr *a, jlong i)
{
	int n = attr_ilen(a, i);
	const char *p = attr_inst(a, i);
	if (a->type == T_TEXT) return strndup(p, n);
	char *buf = NULL;
	size_t sz = 0;
	FILE *f = open_memstream(&buf, &sz);
	for (int k = 0; k < n; k++) {
		if (k) fputc(' ', f);
		if (a->type == T_FLOAT32) fprintf(f, "%.9g", elem_getd(p, a->type, k));
		else if (a->type == T_FLOAT64) fprintf(f, "%.17g", elem_getd(p, a->type, k));
		else fprintf(f, "%lld", (long long)elem_getl(p, a->type, k));
	}
	fclose(f);
	return buf;
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorAttribute_getString(JNIEnv *env, jobject o, jlong i)
{
	g2attr *a = A(env, o);
	if (!a || i < 1 || i > a->n) return new_jstr(env, "");
	char *t = inst_text(a, i);
	jstring r = new_jstr(env, t);
	free(t);
	return r;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_dumpData(JNIEnv *env, jobject o, jlong inst)
{
	g2attr *a = A(env, o);
	if (!a) { g2_msg(W ".dumpData", "no attribute"); return; }
	printf("%s %s %s %d %lld\n", a->name, a->cls, type_name(a->type), a->vl ? -a->len : a->len, (long long)a->n);
	for (jlong i = inst ? inst : 1; i >= 1 && i <= a->n && (!inst || i == inst); i++) {
		char *t = inst_text(a, i);
		printf("[%lld] %s\n", (long long)i, t);
		free(t);
	}
	fflush(stdout);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorAttribute_myCleanup(JNIEnv *env, jobject o)
{
	g2attr *a = A(env, o);
	if (!a) return;
	attr_free(a);
	set_object_id(env, o, 0);
}
