/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the ccapi compression natives (design.md B13), float <-> 16-bit codes.
 */
#include <math.h>
#include <string.h>
#include "ccapi.h"
#include "com_alralor_g2_ccapi.h"

#define TRIPLE(x) jobject x, jint x##off, jboolean x##d
#define ARGS(x) x, x##off, x##d

static jshort q16(double v)
{
	if (isnan(v))
		return 0;
	v = nearbyint(v);
	return v > 32767 ? 32767 : v < -32768 ? -32768 : (jshort)v;
}

/* takes up to three buffers; each must hold the given number of bytes (need < 0: no check) */
static int take(JNIEnv *env, g2arg *a, int k, jobject *o, jint *off, jboolean *d, const jlong *need)
{
	int ok = 1;
	for (int i = 0; i < k; i++)
		if (arg_ptr(env, o[i], off[i], d[i], &a[i]) || !a[i].p || a[i].room < need[i] || need[i] < 0)
			ok = 0;
	return ok;
}

static void give(JNIEnv *env, g2arg *a, int k, int wb, const int *out)
{
	for (int i = 0; i < k; i++)
		arg_rel(env, &a[i], wb && out[i]);
}

static void fin(JNIEnv *env, int ok, const char *what)
{
	finish(env, NULL, ok ? ERR_SUCCESS : ERR_INVALID_ARGUMENT, ok ? NULL : "%s: bad buffer or size", what);
}

static double maxabs(const float *x, jlong n, double *mn, double *mx)
{
	double m = 0, lo = n ? x[0] : 0, hi = lo;
	for (jlong i = 0; i < n; i++) {
		m = fmax(m, fabs(x[i]));
		lo = fmin(lo, x[i]);
		hi = fmax(hi, x[i]);
	}
	if (mn) *mn = lo;
	if (mx) *mx = hi;
	return m;
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_compressF21(JNIEnv *env, jclass c, TRIPLE(s), TRIPLE(t), jint n, TRIPLE(e))
{
	g2arg a[3];
	jobject o[] = { s, t, e }; jint off[] = { soff, toff, eoff }; jboolean d[] = { sd, td, ed };
	jlong need[] = { 4LL * n, 2LL * n, 4 };
	int ok = take(env, a, 3, o, off, d, need);
	if (ok) {
		const float *x = (float *)a[0].p;
		double m = maxabs(x, n, NULL, NULL);
		int ex = 0;
		if (m > 0 && isfinite(m)) {
			ex = (int)floor(log2(32767.0 / m));
			while (ldexp(m, ex) > 32767) ex--;
			while (ldexp(m, ex + 1) <= 32767) ex++;
		}
		for (jint i = 0; i < n; i++)
			((jshort *)a[1].p)[i] = q16(ldexp(x[i], ex));
		*(jint *)a[2].p = ex;
	}
	give(env, a, 3, ok, (int[]){ 0, 1, 1 });
	fin(env, ok, "compressF2");
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_decompressF21(JNIEnv *env, jclass c, TRIPLE(s), TRIPLE(t), jint n, jint ex)
{
	g2arg a[2];
	jobject o[] = { s, t }; jint off[] = { soff, toff }; jboolean d[] = { sd, td };
	jlong need[] = { 2LL * n, 4LL * n };
	int ok = take(env, a, 2, o, off, d, need);
	for (jint i = 0; ok && i < n; i++)
		((float *)a[1].p)[i] = (float)ldexp(((jshort *)a[0].p)[i], -ex);
	give(env, a, 2, ok, (int[]){ 0, 1 });
	fin(env, ok, "decompressF2");
}

/* record header: float32 offset and scale in 4 shorts */
JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_compressOF1(JNIEnv *env, jclass c, jint nr, jint ns, jint mode,
	TRIPLE(s), jint inLen, TRIPLE(t))
{
	g2arg a[2];
	jobject o[] = { s, t }; jint off[] = { soff, toff }; jboolean d[] = { sd, td };
	jlong tot = (jlong)nr * ns, need[] = { nr < 0 || ns < 0 || tot > inLen ? -1 : 4 * tot, 2 * (tot + 4LL * nr) };
	int ok = take(env, a, 2, o, off, d, need);
	for (jint r = 0; ok && r < nr; r++) {
		const float *x = (float *)a[0].p + (jlong)r * ns;
		jshort *y = (jshort *)a[1].p + (jlong)r * (ns + 4);
		double lo, hi, m = maxabs(x, ns, &lo, &hi);
		float ofs = mode ? (float)((hi + lo) / 2) : 0, sc = mode ? (float)((hi - lo) / 65534) : (float)(m / 32767);
		memcpy(y, &ofs, 4);
		memcpy(y + 2, &sc, 4);
		for (jint i = 0; i < ns; i++)
			y[4 + i] = sc > 0 ? q16((x[i] - ofs) / sc) : 0;
	}
	give(env, a, 2, ok, (int[]){ 0, 1 });
	fin(env, ok, "compressOF");
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_decompressOF1(JNIEnv *env, jclass c, jint nr, jint ns,
	TRIPLE(s), TRIPLE(t), jint outLen)
{
	g2arg a[2];
	jobject o[] = { s, t }; jint off[] = { soff, toff }; jboolean d[] = { sd, td };
	jlong tot = (jlong)nr * ns, need[] = { nr < 0 || ns < 0 ? -1 : 2 * (tot + 4LL * nr), outLen < 0 ? -1 : 0 };
	int ok = take(env, a, 2, o, off, d, need);
	jlong lim = ok ? (outLen < a[1].room / 4 ? outLen : a[1].room / 4) : 0;
	for (jlong r = 0, k = 0; ok && r < nr; r++) {
		const jshort *y = (jshort *)a[0].p + r * (ns + 4);
		float ofs, sc;
		memcpy(&ofs, y, 4);
		memcpy(&sc, y + 2, 4);
		for (jint i = 0; i < ns && k < lim; i++, k++)
			((float *)a[1].p)[k] = ofs + y[4 + i] * sc;
	}
	give(env, a, 2, ok, (int[]){ 0, 1 });
	fin(env, ok, "decompressOF");
}

/* PACNI: one coefficient per record; dir 0 compresses (computing coefficients <= 0), 1 expands */
static void pacni(JNIEnv *env, int dir, TRIPLE(s), TRIPLE(t), jint nr, jint ns, TRIPLE(k))
{
	g2arg a[3];
	jobject o[] = { s, t, k }; jint off[] = { soff, toff, koff }; jboolean d[] = { sd, td, kd };
	jlong tot = (jlong)nr * ns, bad = nr < 0 || ns < 0;
	jlong need[] = { bad ? -1 : (dir ? 2 : 4) * tot, (dir ? 4 : 2) * tot, 4LL * nr };
	int ok = take(env, a, 3, o, off, d, need);
	float *cf = (float *)a[2].p;
	for (jlong r = 0; ok && r < nr; r++)
		for (jlong i = r * ns; i < (r + 1) * ns; i++) {
			if (dir) {
				((float *)a[1].p)[i] = ((jshort *)a[0].p)[i] * cf[r];
				continue;
			}
			const float *x = (float *)a[0].p;
			if (i == r * ns && !(cf[r] > 0))
				cf[r] = (float)(maxabs(x + i, ns, NULL, NULL) / 32767);
			((jshort *)a[1].p)[i] = cf[r] > 0 ? q16(x[i] / cf[r]) : 0;
		}
	give(env, a, 3, ok, (int[]){ 0, 1, !dir });
	fin(env, ok, dir ? "decompressPACNI" : "compressPACNI");
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_compressPACNI1(JNIEnv *env, jclass c, TRIPLE(s), TRIPLE(t),
	jint nr, jint ns, TRIPLE(k))
{
	pacni(env, 0, ARGS(s), ARGS(t), nr, ns, ARGS(k));
}

JNIEXPORT void JNICALL Java_com_alralor_g2_ccapi_decompressPACNI1(JNIEnv *env, jclass c, TRIPLE(s), TRIPLE(t),
	jint nr, jint ns, TRIPLE(k))
{
	pacni(env, 1, ARGS(s), ARGS(t), nr, ns, ARGS(k));
}
