/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the ccapi string natives (design.md B5).
 */
#include <stdlib.h>
#include <string.h>
#include "com_alralor_g2_ccapi.h"
#include "ccapi_rw.h"

#define FN(name) JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_##name
#define TRIP(x) jobject x##o, jint x##off, jboolean x##d
#define ARG(x) x##o, x##off, x##d

static int ws_op(JNIEnv *env, jlong h, const char *name, int ord, jstring value, jint length, jint option, jlong beg, jlong end)
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, name, ord, &s, &st);
	if (a && a->type != T_TEXT)
		st = ERR_NOT_SUPPORTED;
	else if (a && (beg < 1 || end < beg))
		st = ERR_INVALID_INDEX;
	if (a && !st) {
		char *v = jstr(env, value), *buf = calloc(ALEN(a) + 1, 1);
		jlong L = ALEN(a), n = strlen(v);
		if (length > 0 && n > length)
			n = length;
		if (n > L)
			n = L;
		memcpy(buf, v, n);
		if (option == 1)
			memset(buf + n, ' ', L - n);
		while (option == 2 && n > 0 && (buf[n - 1] == ' ' || buf[n - 1] == '\t'))
			buf[--n] = 0;
		for (jlong i = beg; !st && i <= end; i++)
			st = rw_core(1, s, a, i, 1, buf, L, 0, NULL);
		free(v);
		free(buf);
	}
	return finish(env, s, st, "ccapi writeString: status %d", st);
}

FN(writeString)(JNIEnv *env, jclass c, jlong h, jstring value, jint ord, jint length, jint option, jlong beg, jlong end)
{
	return ws_op(env, h, NULL, ord, value, length, option, beg, end);
}

FN(writeStringByName)(JNIEnv *env, jclass c, jlong h, jstring name, jstring value, jint length, jint option, jlong beg, jlong end)
{
	char *nm = jstr(env, name);
	int st = ws_op(env, h, nm, 0, value, length, option, beg, end);
	free(nm);
	return st;
}

/* range beg..end, or (list) the one instance list[start], each into an `index`-byte slot */
static int rs_op(JNIEnv *env, jlong h, char *name, int ord, TRIP(o), jint index, jlong beg, jlong end, int list, TRIP(l))
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, name, ord, &s, &st);
	g2arg b = {0}, in = {0};
	free(name);
	if (a && a->type != T_TEXT)
		st = ERR_NOT_SUPPORTED;
	else if (a && list && arg_ptr(env, ARG(l), &in))
		st = ERR_INVALID_ARGUMENT;
	else if (a && list && (beg < 0 || (beg + 1) * 8 > in.room))
		st = ERR_INVALID_INDEX;
	if (a && !st && list)
		beg = end = ((jlong *) in.p)[beg];
	if (a && !st && (beg < 1 || end < beg || end > a->n))
		st = ERR_INVALID_INDEX;
	if (a && !st && (index <= 0 || arg_ptr(env, ARG(o), &b)))
		st = ERR_INVALID_ARGUMENT;
	for (jlong k = 0; a && !st && beg + k <= end && k * index < b.room; k++)
		text_of(a, beg + k, b.p + k * index, b.room - k * index < index ? b.room - k * index : index);
	arg_rel(env, &b, a && !st);
	arg_rel(env, &in, 0);
	return finish(env, s, st, "ccapi readString: status %d", st);
}

FN(readString_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(o), jint ord, jint index, jlong beg, jlong end)
{
	return rs_op(env, h, NULL, ord, ARG(o), index, beg, end, 0, NULL, 0, 0);
}

FN(readStringByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), TRIP(o), jint index, jlong beg, jlong end)
{
	return rs_op(env, h, get_name(env, ARG(n)), 0, ARG(o), index, beg, end, 0, NULL, 0, 0);
}

FN(readStringList_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(o), jint index, jint ord, jlong start, TRIP(l))
{
	return rs_op(env, h, NULL, ord, ARG(o), index, start, start, 1, ARG(l));
}

FN(readStringListByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), TRIP(o), jint index, jlong start, TRIP(l))
{
	return rs_op(env, h, get_name(env, ARG(n)), 0, ARG(o), index, start, start, 1, ARG(l));
}
