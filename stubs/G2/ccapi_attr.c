/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the ccapi attribute natives (design.md B3).
 */
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include "com_alralor_g2_ccapi.h"
#include "ccapi_rw.h"

#define FN(name) JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_##name
#define TRIP(x) jobject x##o, jint x##off, jboolean x##d
#define ARG(x) x##o, x##off, x##d
#define DONE(what) finish(env, s, st, "ccapi " what ": status %d", st)

static int def_attr(g2store *s, const char *name, int type, int len, int srate, int key, int try, int *ord)
{
	int o = store_find(s, name);
	if (o && try) {
		g2attr *a = s->a[o - 1];
		*ord = o;
		return a->type == type && ALEN(a) == len && llround(a->srate) == srate && a->key == key ? 0 : ERR_INVALID_ARGUMENT;
	}
	if (o || !*name || !type_size(type) || len < 1)
		return ERR_INVALID_ARGUMENT;
	g2attr *a = attr_new(name, "", type, len);
	a->srate = srate;
	a->key = key;
	int st = store_add_attr(s, a);
	*ord = s->na;
	return st;
}

static int add_op(JNIEnv *env, jlong h, jstring name, jint type, jint len, jint srate, jint key, int try, TRIP(r))
{
	int st, ord = 0;
	g2store *s = store_of(h, &st);
	char *nm = jstr(env, name);
	if (s && !(st = def_attr(s, nm, type, len, srate, key, try, &ord)))
		put_long(env, ARG(r), ord);
	free(nm);
	return DONE("addAttribute");
}

FN(addAttribute)(JNIEnv *env, jclass c, jlong h, jstring name, jint type, jint len, jint srate, jint key)
{
	return add_op(env, h, name, type, len, srate, key, 0, NULL, 0, 0);
}

FN(tryAddAttribute1)(JNIEnv *env, jclass c, jlong h, jstring name, jint type, jint len, jint srate, jint key, TRIP(r))
{
	return add_op(env, h, name, type, len, srate, key, 1, ARG(r));
}

FN(addAttributes)(JNIEnv *env, jclass c, jlong h, jlong names, jlong types, jlong lens, jlong srates, jlong keys)
{
	int st, ord;
	g2store *s = store_of(h, &st);
	g2t *n = (g2t *) (intptr_t) names, *t = (g2t *) (intptr_t) types, *l = (g2t *) (intptr_t) lens;
	g2t *r = (g2t *) (intptr_t) srates, *k = (g2t *) (intptr_t) keys;
	if (s && !n)
		st = ERR_INVALID_ARGUMENT;
	for (int i = 0; s && !st && i < n->n; i++)
		st = def_attr(s, t_gett(n, i), t_getl(t, i), t_getl(l, i), t_getl(r, i), t_getl(k, i), 0, &ord);
	return DONE("addAttributes");
}

/* ---- deletion and renaming keep the attribute sets in step ---- */
static void set_member(g2store *s, const char *old, const char *new)
{
	for (int i = 0; i < s->nsets; i++) {
		g2set *g = &s->sets[i];
		for (int j = 0; j < g->n; j++)
			if (!strcmp(g->members[j], old)) {
				free(g->members[j]);
				if (new)
					g->members[j] = xstrdup(new);
				else {
					memmove(g->members + j, g->members + j + 1, (g->n - j - 1) * sizeof *g->members);
					g->n--;
					j--;
				}
			}
	}
}

static int del_op(JNIEnv *env, jlong h, const char *name, int ord)
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, name, ord, &s, &st);
	if (a) {
		for (ord = 1; s->a[ord - 1] != a; ord++)
			;
		set_member(s, a->name, NULL);
		addr_unbind(env, a);
		st = store_del_attr(s, ord);
	}
	return DONE("deleteAttribute");
}

FN(deleteAttribute)(JNIEnv *env, jclass c, jlong h, jint ord)
{
	return del_op(env, h, NULL, ord);
}

FN(deleteAttributeByName)(JNIEnv *env, jclass c, jlong h, jstring name)
{
	char *nm = jstr(env, name);
	int st = del_op(env, h, nm, 0);
	free(nm);
	return st;
}

FN(hasAttribute)(JNIEnv *env, jclass c, jlong h, jstring name)
{
	int st;
	g2store *s = store_of(h, &st);
	char *nm = jstr(env, name);
	int r = s && N(s, nm) ? 1 : 0;
	free(nm);
	DONE("hasAttribute");
	return r;
}

/* ---- descriptors out ---- */
static int attr_out(JNIEnv *env, g2store *s, g2attr *a, int st, TRIP(n), jlong nlen, TRIP(t), TRIP(l), TRIP(r), TRIP(k))
{
	if (a && no && put_text(env, ARG(n), nlen, a->name))
		st = ERR_INVALID_ARGUMENT;
	if (a && !st) {
		put_long(env, ARG(t), a->type);
		put_long(env, ARG(l), ALEN(a));
		put_long(env, ARG(r), llround(a->srate));
		put_long(env, ARG(k), a->key);
	}
	return DONE("getAttribute");
}

FN(getAttribute_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jint ord, TRIP(n), jlong nlen, TRIP(t), TRIP(l), TRIP(r), TRIP(k))
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, NULL, ord, &s, &st);
	return attr_out(env, s, a, st, ARG(n), nlen, ARG(t), ARG(l), ARG(r), ARG(k));
}

FN(getAttributeByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), TRIP(t), TRIP(l), TRIP(r), TRIP(k))
{
	g2store *s;
	int st;
	char *nm = get_name(env, ARG(n));
	g2attr *a = attr_target(h, nm, 0, &s, &st);
	free(nm);
	return attr_out(env, s, a, st, NULL, 0, 0, 0, ARG(t), ARG(l), ARG(r), ARG(k));
}

FN(getAttributeOrdinalByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), TRIP(o))
{
	int st, ord = 0;
	g2store *s = store_of(h, &st);
	char *nm = get_name(env, ARG(n));
	if (s && !(ord = N(s, nm)))
		st = ERR_ATTR_NOT_FOUND;
	if (s)
		put_long(env, ARG(o), ord);
	free(nm);
	return DONE("getAttributeOrdinalByName");
}

FN(getNAttributes1)(JNIEnv *env, jclass c, jlong h, TRIP(o))
{
	int st;
	g2store *s = store_of(h, &st);
	if (s && !oo)
		st = ERR_INVALID_ARGUMENT;
	else if (s)
		put_long(env, ARG(o), s->na);
	return DONE("getNAttributes");
}

/* one I8 a descriptor field: 0 name, 1 type, 2 length, 3 srate, 4 keynum */
static void field_list(JNIEnv *env, g2store *s, int f, TRIP(o))
{
	if (!oo)
		return;
	g2t *t = t_new(s->na);
	for (int i = 0; i < s->na; i++) {
		g2attr *a = s->a[i];
		if (f == 0)
			t_putt(t, a->name, -1);
		else
			t_puti(t, f == 1 ? a->type : f == 2 ? ALEN(a) : f == 3 ? llround(a->srate) : a->key);
	}
	put_long(env, ARG(o), own_t(s, t));
}

FN(getAttributeNames_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(o))
{
	int st;
	g2store *s = store_of(h, &st);
	if (s && !oo)
		st = ERR_INVALID_ARGUMENT;
	if (s && !st)
		field_list(env, s, 0, ARG(o));
	return DONE("getAttributeNames");
}

FN(getAttributes_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), TRIP(t), TRIP(l), TRIP(r), TRIP(k))
{
	int st;
	g2store *s = store_of(h, &st);
	if (s) {
		field_list(env, s, 0, ARG(n));
		field_list(env, s, 1, ARG(t));
		field_list(env, s, 2, ARG(l));
		field_list(env, s, 3, ARG(r));
		field_list(env, s, 4, ARG(k));
	}
	return DONE("getAttributes");
}

/* ---- getAttributeInfo / setAttributeInfo ---- */
static int ord_in(g2store *s, g2attr *a)
{
	int o = 1;
	while (s->a[o - 1] != a)
		o++;
	return o;
}

static int info_get(JNIEnv *env, g2store *s, g2attr *a, int st, int choice, TRIP(v))
{
	if (!a)
		return DONE("getAttributeInfo");
	jlong sr = llround(a->srate), ft = llround(a->ftime), lt = ft + (ALEN(a) - 1) * sr, x = 0, M = 1000000;
	g2t *t = NULL;
	switch (choice) {
	case 1: case 2:
		t = t_new(1);
		t_putt(t, choice == 1 ? a->name : a->cls && *a->cls ? a->cls : a->key ? "key" : "data", -1);
		break;
	case 16:
		t = t_new(a->n);
		for (jlong i = 1; i <= a->n; i++)
			t_puti(t, attr_ilen(a, i));
		break;
	case 3: x = a->type; break;
	case 4: x = ALEN(a); break;
	case 5: x = sr / M; break;
	case 6: x = sr % M; break;
	case 7: x = ft / M; break;
	case 8: x = ft % M; break;
	case 9: x = lt / M; break;
	case 10: x = lt % M; break;
	case 11: for (jlong i = 1; i <= a->n; i++) x += attr_ilen(a, i); break;
	case 12: x = a->otype; break;
	case 13: x = a->vl; break;
	case 14: x = a->key; break;
	case 15: x = ord_in(s, a); break;
	default: st = ERR_INVALID_ARGUMENT;
	}
	if (!st && !vo)
		st = ERR_INVALID_ARGUMENT;
	if (st)
		t_free(t);
	else
		put_long(env, ARG(v), t ? own_t(s, t) : x);
	return DONE("getAttributeInfo");
}

FN(getAttributeInfo_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jint ord, jint choice, TRIP(v))
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, NULL, ord, &s, &st);
	return info_get(env, s, a, st, choice, ARG(v));
}

FN(getAttributeInfoByName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, TRIP(n), jint choice, TRIP(v))
{
	g2store *s;
	int st;
	char *nm = get_name(env, ARG(n));
	g2attr *a = attr_target(h, nm, 0, &s, &st);
	free(nm);
	return info_get(env, s, a, st, choice, ARG(v));
}

static int set_len(g2attr *a, jlong size)
{
	if (size < 1)
		return ERR_INVALID_ARGUMENT;
	int ts = type_size(a->type), old = ALEN(a), keep = old < size ? old : size;
	char *d = calloc(a->n * size * ts + 1, 1);
	for (jlong i = 0; i < a->n; i++) {
		memcpy(d + i * size * ts, a->data + i * old * ts, (size_t) keep * ts);
		if (a->vl && a->lens && a->lens[i] > size)
			a->lens[i] = size;
	}
	free(a->data);
	a->data = d;
	a->len = size;
	a->dirty = 1;
	return 0;
}

static int set_type(g2attr *a, int type)
{
	if (!type_size(type))
		return ERR_INVALID_ARGUMENT;
	char *d = malloc(a->n * ALEN(a) * type_size(type) + 1);
	if (conv(d, type, a->data, a->type, a->n * ALEN(a))) {
		free(d);
		return ERR_NOT_SUPPORTED;
	}
	free(a->data);
	a->data = d;
	a->type = type;
	a->dirty = 1;
	return 0;
}

static int set_lens(g2attr *a, g2t *t)
{
	jlong n = t && t->n < a->n ? t->n : a->n;
	for (jlong i = 0; i < n; i++)
		if (t_getl(t, i) < 0 || t_getl(t, i) > ALEN(a))
			return ERR_INVALID_ARGUMENT;
	make_vl(a);
	for (jlong i = 0; i < n; i++) {
		int L = t_getl(t, i), es = type_size(a->type);
		a->lens[i] = L;
		memset(attr_inst(a, i + 1) + (jlong) L * es, 0, attr_stride(a) - (jlong) L * es);
	}
	a->dirty = 1;
	return 0;
}

static int move_to(g2store *s, g2attr *a, jlong to)
{
	int from = ord_in(s, a);
	if (to < 1 || to > s->na)
		return ERR_BAD_ORDINAL;
	memmove(s->a + from - 1, s->a + from, (s->na - from) * sizeof *s->a);
	memmove(s->a + to, s->a + to - 1, (s->na - to) * sizeof *s->a);
	s->a[to - 1] = a;
	return 0;
}

static int info_set(JNIEnv *env, g2store *s, g2attr *a, int st, int choice, jlong v)
{
	g2t *t = (g2t *) (intptr_t) v;
	const char *txt = choice == 1 || choice == 2 ? t_gett(t, 0) : "";
	jlong M = 1000000, sr = a ? llround(a->srate) : 0, ft = a ? llround(a->ftime) : 0;
	int o;
	if (!a)
		return DONE("setAttributeInfo");
	switch (choice) {
	case 1:
		if (!t || !*txt || ((o = store_find(s, txt)) && s->a[o - 1] != a))
			st = ERR_INVALID_ARGUMENT;
		else {
			char *nm = xstrdup(txt);
			set_member(s, a->name, nm);
			free(a->name);
			a->name = nm;
		}
		break;
	case 2:
		if (!t)
			st = ERR_INVALID_ARGUMENT;
		else {
			free(a->cls);
			a->cls = xstrdup(txt);
		}
		break;
	case 3: st = set_type(a, v); break;
	case 4: st = set_len(a, v); break;
	case 5: a->srate = v * M + sr % M; break;
	case 6: a->srate = sr / M * M + v; break;
	case 7: a->ftime = v * M + ft % M; break;
	case 8: a->ftime = ft / M * M + v; break;
	case 9: case 10: case 11: case 12: st = ERR_NOT_SUPPORTED; break;
	case 13:
		if (v)
			make_vl(a);
		else {
			free(a->lens);
			a->lens = NULL;
			a->vl = 0;
		}
		break;
	case 14: a->key = v; break;
	case 15: st = move_to(s, a, v); break;
	case 16: st = t ? set_lens(a, t) : ERR_INVALID_ARGUMENT; break;
	default: st = ERR_INVALID_ARGUMENT;
	}
	if (!st && (choice == 3 || choice == 4))
		addr_unbind(env, a);
	if (!st)
		s->dirty = 1;
	return DONE("setAttributeInfo");
}

FN(setAttributeInfo)(JNIEnv *env, jclass c, jlong h, jint ord, jint choice, jlong v)
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, NULL, ord, &s, &st);
	return info_set(env, s, a, st, choice, v);
}

FN(setAttributeInfoByName)(JNIEnv *env, jclass c, jlong h, jstring name, jint choice, jlong v)
{
	g2store *s;
	int st;
	char *nm = jstr(env, name);
	g2attr *a = attr_target(h, nm, 0, &s, &st);
	free(nm);
	return info_set(env, s, a, st, choice, v);
}

FN(setVectorLength)(JNIEnv *env, jclass c, jlong h, jint ord, jint size)
{
	return Java_com_alralor_g2_ccapi_setAttributeInfo(env, c, h, ord, 4, size);
}

FN(setVectorLengthByName)(JNIEnv *env, jclass c, jlong h, jstring name, jint size)
{
	return Java_com_alralor_g2_ccapi_setAttributeInfoByName(env, c, h, name, 4, size);
}

static int len_get(JNIEnv *env, jlong h, int ord, jlong i, TRIP(o))
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, NULL, ord, &s, &st);
	if (a && (i < 1 || i > a->n))
		st = ERR_INVALID_INDEX;
	else if (a && !oo)
		st = ERR_INVALID_ARGUMENT;
	else if (a)
		put_long(env, ARG(o), a->type == T_TEXT ? (jlong) strnlen(attr_inst(a, i), attr_ilen(a, i)) : attr_ilen(a, i));
	return DONE("getLength");
}

FN(getLength1)(JNIEnv *env, jclass c, jlong h, jint ord, jint i, TRIP(o))
{
	return len_get(env, h, ord, i, ARG(o));
}

FN(getLengthEx1)(JNIEnv *env, jclass c, jlong h, jint ord, jlong i, TRIP(o))
{
	return len_get(env, h, ord, i, ARG(o));
}

FN(copyAttributes)(JNIEnv *env, jclass c, jlong src, jlong tgt)
{
	int st;
	g2store *f = store_of(src, &st), *s = f ? store_of(tgt, &st) : NULL;
	for (int i = 0; s && i < f->na; i++)
		if (!store_find(s, f->a[i]->name))
			store_add_attr(s, attr_copy_desc(f->a[i]));
	return DONE("copyAttributes");
}

static int dump_op(JNIEnv *env, jlong h, const char *name, int ord, jlong beg, jlong end)
{
	g2store *s;
	int st;
	g2attr *a = attr_target(h, name, ord, &s, &st);
	if (a && (beg < 1 || end < beg || end > a->n))
		st = ERR_INVALID_INDEX;
	else if (a)
		dump_attr(s, a, beg, end);
	return DONE("dumpAttribute");
}

FN(dumpAttribute)(JNIEnv *env, jclass c, jlong h, jint ord, jlong beg, jlong end)
{
	return dump_op(env, h, NULL, ord, beg, end);
}

FN(dumpAttributeByName)(JNIEnv *env, jclass c, jlong h, jstring name, jlong beg, jlong end)
{
	char *nm = jstr(env, name);
	int st = dump_op(env, h, nm, 0, beg, end);
	free(nm);
	return st;
}
