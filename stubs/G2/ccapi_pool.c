/*
 * Part of the stand-in for the G2 native library (libG2.so), a replacement written
 * from the Java callers: ccapi store pools, readMultiple and readListMultiple
 * (design.md B10).
 */
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ccapi_sub.h"
#include "com_alralor_g2_ccapi.h"

#define FN(name) JNICALL Java_com_alralor_g2_ccapi_##name
#define POOL_SHALLOW 2
#define POOL_DELETE 4
#define POOL_NOREPOSITION 8

typedef struct { char *key; jlong uid; g2store *h; int owned; } pentry;
typedef struct { int cap, n; jlong cur, uids; pentry *e; char *file; } g2pool;
static g2pool **pools;
static int npools;

void pool_forget(g2store *s)
{
	for (int i = 0; i < npools; i++)
		for (int j = 0; j < pools[i]->n; j++)
			if (pools[i]->e[j].h == s)
				pools[i]->e[j].h = NULL, pools[i]->e[j].owned = 0;
}

static g2pool *pool_of(jlong h, int *st)
{
	*st = h ? ERR_SUCCESS : ERR_INVALID_ID;
	return (g2pool *)(intptr_t)h;
}

static int pool_add(g2pool *p, const char *key, g2store *h)
{
	if (p->n == p->cap)
		return -1;
	p->e[p->n] = (pentry){ xstrdup(key), ++p->uids, h, 0 };
	return p->n++;
}

static int pool_find(g2pool *p, const char *key, jlong uid)
{
	for (int i = 0; i < p->n; i++)
		if (key ? !strcmp(p->e[i].key, key) : p->e[i].uid == uid)
			return i;
	return -1;
}

/* entry i's open store (opened read-only on first use, then owned by the pool) */
static g2store *pool_open(g2pool *p, int i, int *st)
{
	pentry *e = &p->e[i];
	if (!e->h) {
		g2store *h = store_new();
		if ((*st = store_open(h, e->key, M_READ, 0))) {
			store_free(h);
			return NULL;
		}
		e->h = h;
		e->owned = 1;
	}
	return e->h;
}

JNIEXPORT jint FN(poolInit1)(JNIEnv *env, jclass c, jobject o, jint off, jboolean d, jint count, jstring jf)
{
	if (count < 1 || !o)
		return finish(env, NULL, ERR_INVALID_ARGUMENT, "pool size %d", count);
	g2pool *p = calloc(1, sizeof *p);
	p->cap = count;
	p->cur = 1;
	p->e = calloc(count, sizeof *p->e);
	char *f = jstr(env, jf), *line = NULL;
	if (*f) {
		p->file = g2_path(f);
		FILE *in = fopen(p->file, "r");
		size_t cap = 0;
		while (in && getline(&line, &cap, in) > 0) {
			char *k = line, *e = line + strlen(line);
			while (isspace((unsigned char)*k))
				k++;
			while (e > k && isspace((unsigned char)e[-1]))
				*--e = 0;
			if (*k && pool_add(p, k, NULL) < 0)
				break;
		}
		if (in)
			fclose(in);
		free(line);
	}
	free(f);
	pools = realloc(pools, (npools + 1) * sizeof *pools);
	pools[npools++] = p;
	put_long(env, o, off, d, (jlong)(intptr_t)p);
	return finish(env, NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT jint FN(poolAppend1)(JNIEnv *env, jclass c, jlong h, jlong ph, jobject o, jint off, jboolean d)
{
	int st, pst;
	g2store *s = store_of(h, &st);
	g2pool *p = pool_of(ph, &pst);
	if (!s || !p)
		return finish(env, s, ERR_INVALID_ID, NULL);
	int i = pool_add(p, s->key, s);
	if (i < 0)
		return finish(env, s, ERR_INVALID_INDEX, "pool full");
	put_long(env, o, off, d, p->e[i].uid);
	return finish(env, s, st, NULL);
}

/* entry of store h in pool ph, or -1 with *st set; *sp the store */
static int entry_of(jlong h, jlong ph, g2store **sp, g2pool **pp, int *st)
{
	int pst;
	*sp = store_of(h, st);
	*pp = pool_of(ph, &pst);
	if (!*sp || !*pp) {
		*st = ERR_INVALID_ID;
		return -1;
	}
	return pool_find(*pp, (*sp)->key, 0);
}

JNIEXPORT jint FN(poolExists1)(JNIEnv *env, jclass c, jlong h, jlong ph, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s;
	g2pool *p;
	int i = entry_of(h, ph, &s, &p, &st);
	if (!st)
		put_long(env, o, off, d, i >= 0);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(poolGetUniqueID1)(JNIEnv *env, jclass c, jlong h, jlong ph, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s;
	g2pool *p;
	int i = entry_of(h, ph, &s, &p, &st);
	if (!st && i < 0)
		st = ERR_DATASET_NOT_FOUND;
	else if (!st)
		put_long(env, o, off, d, p->e[i].uid);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(poolGetCount1)(JNIEnv *env, jclass c, jlong ph, jobject o, jint off, jboolean d)
{
	int st;
	g2pool *p = pool_of(ph, &st);
	if (p)
		put_long(env, o, off, d, p->n);
	return finish(env, NULL, st, NULL);
}

JNIEXPORT jint FN(poolGetCurrentIndex1)(JNIEnv *env, jclass c, jlong ph, jobject o, jint off, jboolean d)
{
	int st;
	g2pool *p = pool_of(ph, &st);
	if (p)
		put_long(env, o, off, d, p->cur);
	return finish(env, NULL, st, NULL);
}

JNIEXPORT jint FN(poolSetCurrentIndex)(JNIEnv *env, jclass c, jlong ph, jlong pos)
{
	int st;
	g2pool *p = pool_of(ph, &st);
	if (p && (pos < 1 || pos > p->n + 1))
		st = ERR_INVALID_INDEX;
	else if (p)
		p->cur = pos;
	return finish(env, NULL, st, NULL);
}

/* reads entry i: opens it, s (if any) receives its structure (SHALLOW) or data;
 * DELETE drops the entry (the handle passes to the caller), else the index moves on */
static g2store *pool_read(g2store *s, g2pool *p, int mode, int i, jlong *uid, int *st)
{
	if (i < 0 || i >= p->n) {
		*st = ERR_INVALID_INDEX;
		return NULL;
	}
	g2store *h = pool_open(p, i, st);
	if (h && s && s != h)
		*st = xfer(h, s, 1, mode & POOL_SHALLOW ? 0 : h->n, NULL, 0, 1);
	if (*st)
		return NULL;
	*uid = p->e[i].uid;
	if (mode & POOL_DELETE) {
		free(p->e[i].key);
		memmove(p->e + i, p->e + i + 1, (p->n - i - 1) * sizeof *p->e);
		p->n--;
		p->cur = i + 1;
	} else if (!(mode & POOL_NOREPOSITION))
		p->cur = i + 2;
	return h;
}

JNIEXPORT jint FN(poolRead1)(JNIEnv *env, jclass c, jlong h, jlong ph, jint mode, jobject o, jint off, jboolean d)
{
	int st, pst;
	g2store *s = store_of(h, &st);
	g2pool *p = pool_of(ph, &pst);
	jlong uid;
	st = ERR_SUCCESS;
	if (!p)
		return finish(env, s, pst, NULL);
	g2store *r = pool_read(s, p, mode, (int)p->cur - 1, &uid, &st);
	if (r)
		put_long(env, o, off, d, (jlong)(intptr_t)r);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(poolReadViaUniqueID1)(JNIEnv *env, jclass c, jlong h, jlong ph, jint mode, jobject o, jint off, jboolean d)
{
	int st, pst;
	g2store *s = store_of(h, &st);
	g2pool *p = pool_of(ph, &pst);
	st = ERR_SUCCESS;
	if (!p)
		return finish(env, s, pst, NULL);
	jlong uid = get_long(env, o, off, d);
	int i = uid ? pool_find(p, NULL, uid) : (int)p->cur - 1;
	if (uid && i < 0)
		return finish(env, s, ERR_DATASET_NOT_FOUND, "no pool entry %lld", (long long)uid);
	if (pool_read(s, p, mode, i, &uid, &st))
		put_long(env, o, off, d, uid);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(poolClose)(JNIEnv *env, jclass c, jlong ph)
{
	int st;
	g2pool *p = pool_of(ph, &st);
	if (!p)
		return finish(env, NULL, st, NULL);
	FILE *f = p->file ? fopen(p->file, "w") : NULL;
	if (p->file && !f)
		st = ERR_FILE_IO;
	for (int i = 0; i < p->n; i++) {
		if (f)
			fprintf(f, "%s\n", p->e[i].key);
		if (p->e[i].owned)
			store_free(p->e[i].h);
		free(p->e[i].key);
	}
	if (f && fclose(f))
		st = ERR_FILE_IO;
	for (int i = 0; i < npools; i++)
		if (pools[i] == p)
			pools[i] = pools[--npools];
	free(p->file);
	free(p->e);
	free(p);
	return finish(env, NULL, st, NULL);
}

/* s's instances then each pool entry's, in one memory store (*t) */
static int concat(jlong h, jlong ph, g2store **sp, g2store **t)
{
	int st, pst;
	g2store *s = *sp = store_of(h, &st);
	g2pool *p = pool_of(ph, &pst);
	*t = NULL;
	if (!s || !p)
		return ERR_INVALID_ID;
	*t = mem_store(s);
	(*t)->layout = s->layout;
	st = xfer(s, *t, 1, s->n, NULL, 0, 1);
	for (int i = 0; !st && i < p->n; i++) {
		g2store *e = pool_open(p, i, &st);
		if (e)
			st = xfer(e, *t, 1, e->n, NULL, 0, 0);
	}
	return st;
}

static jint multi(JNIEnv *env, jlong h, jlong ph, jobject o, jint off, jboolean d, jlong beg, jlong lastKey,
	const jlong *list, jlong count, int flag)
{
	g2store *s, *t;
	int st = concat(h, ph, &s, &t);
	g2arg a;
	if (!st && arg_ptr(env, o, off, d, &a))
		st = ERR_INVALID_ARGUMENT;
	else if (!st) {
		jlong end = lastKey < t->n ? lastKey : t->n;
		if (key_attr(t, 1))
			for (jlong i = end = beg - 1; i <= t->n; i++)
				if (i >= 1 && pkey(t, i) <= lastKey)
					end = i;
		st = read_all(t, a.p, a.room, beg, end, list, count, flag);
		arg_rel(env, &a, !st);
	}
	if (t)
		t->dirty = 0;
	store_free(t);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(readMultiple1)(JNIEnv *env, jclass c, jlong h, jlong ph, jobject o, jint off, jboolean d,
	jlong beg, jlong lastKey, jint flag)
{
	return multi(env, h, ph, o, off, d, beg, lastKey, NULL, 0, flag);
}

JNIEXPORT jint FN(readListMultiple1)(JNIEnv *env, jclass c, jlong h, jlong ph, jobject o, jint off, jboolean d,
	jlong count, jobject io, jint ioff, jboolean id, jint flag)
{
	g2arg in;
	if (arg_ptr(env, io, ioff, id, &in) || count > in.room / 8 || count < 0) {
		arg_rel(env, &in, 0);
		return finish(env, NULL, ERR_INVALID_ARGUMENT, NULL);
	}
	jint r = multi(env, h, ph, o, off, d, 0, 0, (const jlong *)in.p, count, flag);
	arg_rel(env, &in, 0);
	return r;
}
