/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the ccapi store lifecycle natives (design.md B2).
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "com_alralor_g2_ccapi.h"
#include "ccapi_rw.h"
#include "ccapi_sub.h"

#define FN(name) JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_##name
#define TRIP(x) jobject x##o, jint x##off, jboolean x##d
#define ARG(x) x##o, x##off, x##d
#define DONE(what) finish(env, s, st, "ccapi " what ": status %d", st)
#define STORE(h) int st; g2store *s = store_of(h, &st)

FN(init1)(JNIEnv *env, jclass c, TRIP(o), jstring key)
{
	char *k = jstr(env, key);
	g2key pk;
	int st = parse_key(k, &pk), fresh = !store_exists(k);
	g2store *s = store_new();
	if (!oo)
		st = ERR_INVALID_ARGUMENT;
	if (!st && !(st = store_open(s, k, M_UPDATE, 1))) {
		const char *slash = strrchr(pk.store, '/');
		free(s->name);
		s->name = xstrdup(slash ? slash + 1 : pk.store);
		if (fresh) {
			free(s->cls);
			s->cls = xstrdup(*pk.cls ? pk.cls : pk.type);
			st = store_save(s);
		}
	}
	free(k);
	if (st) {
		store_free(s);
		s = NULL;
	}
	put_long(env, ARG(o), (jlong) (intptr_t) s);
	return DONE("init");
}

static int save(g2store *s)
{
	if (s->dirty)
		s->version++;
	return s->dirty ? store_save(s) : 0;
}

FN(close)(JNIEnv *env, jclass c, jlong h)
{
	STORE(h);
	if (s) {
		for (int i = 0; i < s->na; i++)
			addr_unbind(env, s->a[i]);
		if (s->mode != M_CLOSED && (st = save(s)) == 0)
			st = store_close(s);
		pool_forget(s);
		store_free(s);
		s = NULL;
	}
	return DONE("close");
}

FN(flush)(JNIEnv *env, jclass c, jlong h)
{
	STORE(h);
	if (s)
		st = save(s);
	return DONE("flush");
}

FN(exists)(JNIEnv *env, jclass c, jstring key)
{
	char *k = jstr(env, key);
	int r = store_exists(k), st = 0;
	g2store *s = NULL;
	free(k);
	DONE("exists");
	return r ? 1 : 0;
}

FN(delete)(JNIEnv *env, jclass c, jstring key)
{
	char *k = jstr(env, key);
	int st = store_delete(k);
	g2store *s = NULL;
	free(k);
	return DONE("delete");
}

#define SWAP(f) do { __typeof__(a->f) t_ = a->f; a->f = b->f; b->f = t_; } while (0)
static void swap_content(g2store *a, g2store *b)
{
	SWAP(a); SWAP(na); SWAP(acap); SWAP(p); SWAP(np); SWAP(sets); SWAP(nsets); SWAP(cur_set);
	SWAP(primary_set); SWAP(maps); SWAP(nmaps); SWAP(n); SWAP(cls); SWAP(subclass); SWAP(version); SWAP(layout);
}

FN(copy)(JNIEnv *env, jclass c, jstring src, jstring dst)
{
	char *ks = jstr(env, src), *kd = jstr(env, dst);
	g2store *f = store_new(), *s = NULL, *d = store_new();
	int st = store_open(f, ks, M_READ, 0);
	if (st == ERR_FILE_NOT_FOUND)
		st = ERR_DATASET_NOT_FOUND;
	if (!st && !(st = store_open(d, kd, M_CREATE, 0))) {
		swap_content(f, d);
		d->dirty = 1;
		st = store_close(d);
	}
	store_free(f);
	store_free(d);
	free(ks);
	free(kd);
	return DONE("copy");
}

FN(copyStoreStructure1)(JNIEnv *env, jclass c, jlong h, TRIP(o))
{
	STORE(h);
	if (s && !oo)
		st = ERR_INVALID_ARGUMENT;
	if (s && !st) {
		g2store *d = mem_store(s);
		d->layout = s->layout;
		for (int i = 0; i < s->na; i++)
			store_add_attr(d, attr_copy_desc(s->a[i]));
		for (int i = 0; i < s->np; i++)
			store_set_prop(d, s->p[i].name, s->p[i].type, s->p[i].count, s->p[i].data, s->p[i].nbytes);
		d->sets = calloc(s->nsets + 1, sizeof *d->sets);
		for (d->nsets = 0; d->nsets < s->nsets; d->nsets++) {
			g2set *f = &s->sets[d->nsets], *t = &d->sets[d->nsets];
			t->name = xstrdup(f->name);
			t->members = calloc(f->n + 1, sizeof *t->members);
			for (t->n = 0; t->n < f->n; t->n++)
				t->members[t->n] = xstrdup(f->members[t->n]);
		}
		d->cur_set = s->cur_set;
		d->primary_set = s->primary_set;
		d->dirty = 0;
		put_long(env, ARG(o), (jlong) (intptr_t) d);
	}
	return DONE("copyStoreStructure");
}

/* ---- information ---- */
static int by_key(const void *x, const void *y)
{
	return (*(g2attr **) x)->key - (*(g2attr **) y)->key;
}

FN(getStoreInfo1)(JNIEnv *env, jclass c, jlong h, jint flag, TRIP(v))
{
	STORE(h);
	if (!s)
		return DONE("getStoreInfo");
	g2t *t = NULL;
	jlong x = 0;
	int nk = 0;
	g2attr **keys = malloc((s->na + 1) * sizeof *keys);
	for (int i = 0; i < s->na; i++)
		if (s->a[i]->key > 0)
			keys[nk++] = s->a[i];
	qsort(keys, nk, sizeof *keys, by_key);
	const char *txt = NULL;
	switch (flag) {
	case 2: x = s->version; break;
	case 5: x = s->n; break;
	case 6: x = s->na; break;
	case 9: x = nk; break;
	case 14: x = s->nsets; break;
	case 16: x = s->np; break;
	case 1: txt = s->name; break;
	case 3: txt = s->cls; break;
	case 4: txt = s->subclass; break;
	case 12: txt = s->primary_set >= 0 ? s->sets[s->primary_set].name : ""; break;
	case 13: txt = s->cur_set >= 0 ? s->sets[s->cur_set].name : ""; break;
	case 18: txt = s->stmt ? s->stmt : s->key; break;
	case 19: txt = s->stmt_ds ? s->stmt_ds : s->key; break;
	case 7: case 8: case 10: case 11: case 15: case 17:
		t = t_new(s->na);
		for (int i = 0; flag == 7 && i < s->na; i++) t_putt(t, s->a[i]->name, -1);
		for (int i = 0; flag == 8 && i < s->na; i++) t_puti(t, i + 1);
		for (int i = 0; flag == 10 && i < nk; i++) t_putt(t, keys[i]->name, -1);
		for (int i = 0; flag == 11 && i < nk; i++) t_puti(t, store_find(s, keys[i]->name));
		for (int i = 0; flag == 15 && i < s->nsets; i++) t_putt(t, s->sets[i].name, -1);
		for (int i = 0; flag == 17 && i < s->np; i++) t_putt(t, s->p[i].name, -1);
		break;
	default: st = ERR_INVALID_ARGUMENT;
	}
	if (txt) {
		t = t_new(1);
		t_putt(t, txt, -1);
	}
	if (!st && !vo)
		st = ERR_INVALID_ARGUMENT;
	if (st)
		t_free(t);
	else
		put_long(env, ARG(v), t ? own_t(s, t) : x);
	free(keys);
	return DONE("getStoreInfo");
}

FN(getNInstances1)(JNIEnv *env, jclass c, jlong h, TRIP(o))
{
	STORE(h);
	if (s && !oo)
		st = ERR_INVALID_ARGUMENT;
	else if (s)
		put_long(env, ARG(o), s->n);
	return DONE("getNInstances");
}

FN(setNInstances)(JNIEnv *env, jclass c, jlong h, jlong n)
{
	STORE(h);
	if (s)
		st = store_set_n(s, n);
	return DONE("setNInstances");
}

FN(getDirtyAttributes1)(JNIEnv *env, jclass c, jlong h, TRIP(o))
{
	STORE(h);
	if (s && !oo)
		st = ERR_INVALID_ARGUMENT;
	if (s && !st) {
		g2t *t = t_new(s->na);
		for (int i = 0; i < s->na; i++)
			if (s->a[i]->dirty)
				t_puti(t, i + 1);
		put_long(env, ARG(o), own_t(s, t));
	}
	return DONE("getDirtyAttributes");
}

FN(resetDirtyAttributes)(JNIEnv *env, jclass c, jlong h)
{
	STORE(h);
	for (int i = 0; s && i < s->na; i++)
		s->a[i]->dirty = 0;
	return DONE("resetDirtyAttributes");
}

/* data: 0 none, 1 all, 2 beg..end */
static int dump(JNIEnv *env, jlong h, int data, jlong beg, jlong end)
{
	STORE(h);
	if (s && data == 2 && (beg < 1 || end < beg || end > s->n))
		st = ERR_INVALID_INDEX;
	if (!s || st)
		return DONE("dumpStore");
	printf("store %s\n  name %s\n  class %s\n  subclass %s\n  version %d\n  instances %lld\n  attributes %d\n",
		s->key ? s->key : "", s->name, s->cls, s->subclass, s->version, (long long) s->n, s->na);
	for (int i = 0; i < s->na; i++)
		dump_attr(s, s->a[i], 1, 0);
	for (int i = 0; i < s->np; i++)
		printf("  property %s type %d count %d\n", s->p[i].name, s->p[i].type, s->p[i].count);
	for (int i = 0; i < s->nsets; i++) {
		printf("  set %s%s:", s->sets[i].name, i == s->cur_set ? " (open)" : "");
		for (int j = 0; j < s->sets[i].n; j++)
			printf(" %s", s->sets[i].members[j]);
		putchar('\n');
	}
	int n, *o = set_ords(s, &n);
	for (int i = 0; data && i < n; i++)
		dump_attr(s, s->a[o[i] - 1], data == 1 ? 1 : beg, data == 1 ? s->n : end);
	free(o);
	fflush(stdout);
	return DONE("dumpStore");
}

FN(dumpStore)(JNIEnv *env, jclass c, jlong h) { return dump(env, h, 1, 0, 0); }
FN(dumpStoreRange)(JNIEnv *env, jclass c, jlong h, jlong beg, jlong end) { return dump(env, h, 2, beg, end); }
FN(dumpStoreStructure)(JNIEnv *env, jclass c, jlong h) { return dump(env, h, 0, 0, 0); }

static void add_key(const char *key, void *t)
{
	t_putt(t, key, -1);
}

FN(ims1)(JNIEnv *env, jclass c, TRIP(o))
{
	int st = oo ? 0 : ERR_INVALID_ARGUMENT;
	g2store *s = NULL;
	if (!st) {
		g2t *t = t_new(8);
		store_each(add_key, t);
		put_long(env, ARG(o), own_t(NULL, t));
	}
	return DONE("ims");
}

FN(transform)(JNIEnv *env, jclass c, jlong h, jint type)
{
	STORE(h);
	if (s && (type < 1 || type > 2))
		st = ERR_INVALID_ARGUMENT;
	if (s && !st) {
		free(s->subclass);
		s->subclass = xstrdup(type == 1 ? "DATAFLOW" : "IMS");
		s->layout = type;
		s->dirty = 1;
	}
	return DONE("transform");
}
