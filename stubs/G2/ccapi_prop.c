/*
 * Part of the stand-in for the G2 native library (libG2.so), a replacement written
 * from the Java callers: the ccapi property natives (design.md B6).
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ccapi.h"
#include "com_alralor_g2_ccapi.h"

#define FN(name) JNICALL Java_com_alralor_g2_ccapi_##name

static int is_a(JNIEnv *env, jobject o, const char *cls)
{
	jclass c = (*env)->FindClass(env, cls);
	int r = c && (*env)->IsInstanceOf(env, o, c);
	if (c)
		(*env)->DeleteLocalRef(env, c);
	return r;
}

/* count strings, each taken up to its NUL (or the end of the room), packed with NULs */
static char *pack_text(const char **v, const char *bytes, jlong room, int count, jlong *nb)
{
	char *out = NULL;
	size_t len = 0;
	FILE *f = open_memstream(&out, &len);
	for (int i = 0; i < count; i++) {
		const char *p = v ? v[i] : bytes;
		jlong n = v ? (jlong)strlen(p ? p : "") : (jlong)strnlen(p, room > 0 ? room : 0);
		fwrite(p ? p : "", 1, n, f);
		fputc(0, f);
		if (!v) {
			bytes += n + 1;
			room -= n + 1;
		}
	}
	fclose(f);
	*nb = len;
	return out;
}

JNIEXPORT jint FN(putProperty1)(JNIEnv *env, jclass c, jlong h, jstring jn, jint type, jint count,
	jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	if (!type_size(type) || count < 0)
		return finish(env, s, ERR_INVALID_ARGUMENT, "bad property type %d or count %d", type, count);
	int ptrs = is_a(env, o, "java/nio/LongBuffer") || is_a(env, o, "[J");
	char *name = jstr(env, jn);
	g2arg a;
	arg_ptr(env, o, off, d, &a);
	if (type == T_TEXT) {
		jlong nb;
		if (ptrs && a.room < (jlong)count * 8)
			st = ERR_INVALID_ARGUMENT;
		else {
			char *v = pack_text(ptrs ? (const char **)a.p : NULL, a.p, a.room, count, &nb);
			st = store_set_prop(s, name, type, count, v, nb);
			free(v);
		}
	} else {
		jlong nb = (jlong)count * type_size(type);
		st = a.room < nb ? ERR_INVALID_ARGUMENT : store_set_prop(s, name, type, count, a.p, nb);
	}
	arg_rel(env, &a, 0);
	free(name);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(putPropertyByName1)(JNIEnv *env, jclass c, jlong h, jstring jn, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	g2t *t = s ? (g2t *)(intptr_t)get_long(env, o, off, d) : NULL;
	if (!s || !t)
		return finish(env, s, ERR_INVALID_ID, NULL);
	int type = t->n ? t->r[0].tag : T_INT32;
	for (int i = 1; i < t->n; i++)
		if (t->r[i].tag != type)
			return finish(env, s, ERR_INVALID_ARGUMENT, "mixed record types");
	char *name = jstr(env, jn), *buf;
	jlong nb;
	if (type == T_TEXT) {
		const char **v = malloc((t->n + 1) * sizeof *v);
		for (int i = 0; i < t->n; i++)
			v[i] = t_gett(t, i);
		buf = pack_text(v, NULL, 0, t->n, &nb);
		free(v);
	} else {
		nb = (jlong)t->n * type_size(type);
		buf = malloc(nb + 1);
		for (int i = 0; i < t->n; i++)
			if (type == T_FLOAT32 || type == T_FLOAT64)
				elem_setd(buf, type, i, t_getd(t, i));
			else
				elem_setl(buf, type, i, t_getl(t, i));
	}
	st = store_set_prop(s, name, type, t->n, buf, nb);
	free(buf);
	free(name);
	return finish(env, s, st, NULL);
}

/* value i of p as text (numbers %lld / %.17g); NULL past the end */
static const char *prop_text(g2prop *p, int i, char *buf, size_t n)
{
	if (i < 0 || i >= p->count)
		return NULL;
	if (p->type == T_TEXT) {
		const char *q = p->data;
		while (i-- > 0)
			q += strlen(q) + 1;
		return q;
	}
	if (p->type == T_FLOAT32 || p->type == T_FLOAT64)
		snprintf(buf, n, "%.17g", elem_getd(p->data, p->type, i));
	else
		snprintf(buf, n, "%lld", (long long)elem_getl(p->data, p->type, i));
	return buf;
}

static jint prop_handle(JNIEnv *env, g2store *s, char *name, jobject o, jint off, jboolean d, int try)
{
	g2prop *p = store_prop(s, name, 0);
	free(name);
	if (!o)
		return finish(env, s, ERR_INVALID_ARGUMENT, NULL);
	if (!p) {
		if (try)
			put_long(env, o, off, d, 0);
		return finish(env, s, try ? ERR_SUCCESS : ERR_PROP_NOT_FOUND, NULL);
	}
	g2t *t = t_new(p->count);
	char buf[40];
	for (int i = 0; i < p->count; i++)
		switch (p->type) {
		case T_INT16: case T_INT32: t_puti(t, (jint)elem_getl(p->data, p->type, i)); break;
		case T_INT64: t_putl(t, elem_getl(p->data, p->type, i)); break;
		case T_FLOAT32: t_putf(t, (float)elem_getd(p->data, p->type, i)); break;
		case T_FLOAT64: t_putd(t, elem_getd(p->data, p->type, i)); break;
		default: t_putt(t, prop_text(p, i, buf, sizeof buf), -1);
		}
	put_long(env, o, off, d, own_t(s, t));
	return finish(env, s, ERR_SUCCESS, NULL);
}

JNIEXPORT jint FN(getPropertyByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jobject n, jint noff, jboolean nd,
	jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	return s ? prop_handle(env, s, get_name(env, n, noff, nd), o, off, d, 0) : finish(env, s, st, NULL);
}

JNIEXPORT jint FN(tryGetPropertyByName1)(JNIEnv *env, jclass c, jlong h, jstring n, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	return s ? prop_handle(env, s, jstr(env, n), o, off, d, 1) : finish(env, s, st, NULL);
}

JNIEXPORT jint FN(getNProperties1)(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (s)
		put_long(env, o, off, d, s->np);
	return finish(env, s, st, NULL);
}

/* property #ord (1-based) or NULL with *st set */
static g2prop *prop_at(jlong h, int ord, g2store **s, int *st)
{
	*s = store_of(h, st);
	if (!*s)
		return NULL;
	if (ord < 1 || ord > (*s)->np) {
		*st = ERR_INVALID_INDEX;
		return NULL;
	}
	return &(*s)->p[ord - 1];
}

JNIEXPORT jint FN(getPropertyInfo_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jint ord, jobject n, jint noff,
	jboolean nd, jlong max, jobject t, jint toff, jboolean td, jobject l, jint loff, jboolean ld)
{
	int st;
	g2store *s;
	g2prop *p = prop_at(h, ord, &s, &st);
	if (p) {
		put_text(env, n, noff, nd, max, p->name);
		put_long(env, t, toff, td, p->type);
		put_long(env, l, loff, ld, p->count);
	}
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(getPropertyData_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jint ord, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s;
	g2prop *p = prop_at(h, ord, &s, &st);
	g2arg a;
	if (p && arg_ptr(env, o, off, d, &a))
		st = ERR_INVALID_ARGUMENT;
	else if (p) {
		memcpy(a.p, p->data, p->nbytes < a.room ? p->nbytes : a.room);
		arg_rel(env, &a, 1);
	}
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(getPropertyText_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jint ord, jint index, jobject o,
	jint off, jboolean d, jlong len)
{
	int st;
	g2store *s;
	g2prop *p = prop_at(h, ord, &s, &st);
	char buf[40];
	const char *v = p ? prop_text(p, index - 1, buf, sizeof buf) : NULL;
	if (p && !v)
		st = ERR_INVALID_INDEX;
	else if (v && put_text(env, o, off, d, len, v))
		st = ERR_INVALID_ARGUMENT;
	return finish(env, s, st, NULL);
}

static jint remove_at(JNIEnv *env, g2store *s, int st, int ord)
{
	if (s && st == ERR_SUCCESS) {
		g2prop *p = &s->p[ord - 1];
		free(p->name);
		free(p->data);
		memmove(p, p + 1, (s->np - ord) * sizeof *p);
		s->np--;
		s->dirty = 1;
	}
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(removeProperty)(JNIEnv *env, jclass c, jlong h, jint index)
{
	int st;
	g2store *s;
	prop_at(h, index, &s, &st);
	return remove_at(env, s, st, index);
}

JNIEXPORT jint FN(removePropertyByName)(JNIEnv *env, jclass c, jlong h, jstring jn)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	char *name = jstr(env, jn);
	g2prop *p = store_prop(s, name, 0);
	free(name);
	return p ? remove_at(env, s, st, (int)(p - s->p) + 1) : finish(env, s, ERR_PROP_NOT_FOUND, NULL);
}

JNIEXPORT jint FN(copyProperties)(JNIEnv *env, jclass c, jlong h, jlong th)
{
	int st, tst;
	g2store *s = store_of(h, &st), *t = store_of(th, &tst);
	if (!s || !t)
		return finish(env, s, ERR_INVALID_ID, NULL);
	for (int i = 0; i < s->np && !st && s != t; i++)
		st = store_set_prop(t, s->p[i].name, s->p[i].type, s->p[i].count, s->p[i].data, s->p[i].nbytes);
	return finish(env, s, st, NULL);
}
