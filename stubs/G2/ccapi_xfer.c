/*
 * Part of the stand-in for the G2 native library (libG2.so), a replacement written
 * from the Java callers: ccapi subsets and transfers (design.md B9): xfer, transfer*,
 * writeSubset, subquery, extractSubquery, extract, extractMultiple, sort.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ccapi_sub.h"
#include "fsutil.h"
#include "com_alralor_g2_ccapi.h"

#define FN(name) JNICALL Java_com_alralor_g2_ccapi_##name
#define TRANSFER_ALL 1
#define TRANSFER_CLEAN 2

int xfer(g2store *src, g2store *dst, jlong beg, jlong end, const jlong *list, jlong count, int all)
{
	jlong k = list ? count : end - beg + 1, base = dst->n;
	if (k < 0 || (!list && k && (beg < 1 || end > src->n)))
		return ERR_INVALID_INDEX;
	for (jlong i = 0; list && i < k; i++)
		if (list[i] < 1 || list[i] > src->n)
			return ERR_INVALID_INDEX;
	int na, *o = set_ords(src, &na), st = 0;
	for (int i = 0; all && i < na; i++)
		if (!store_find(dst, src->a[o[i] - 1]->name))
			store_add_attr(dst, attr_copy_desc(src->a[o[i] - 1]));
	if (k)
		st = store_set_n(dst, base + k);
	for (int i = 0; !st && k && i < na; i++) {
		g2attr *a = src->a[o[i] - 1];
		int d = store_find(dst, a->name);
		if (!d)
			continue;
		g2attr *b = dst->a[d - 1];
		for (jlong j = 0; j < k; j++) {
			jlong si = list ? list[j] : beg + j;
			int n = attr_ilen(a, si) < b->len ? attr_ilen(a, si) : b->len;
			if (!conv(attr_inst(b, base + 1 + j), b->type, attr_inst(a, si), a->type, n) && b->lens)
				b->lens[base + j] = n;
		}
		b->dirty = 1;
	}
	free(o);
	return st;
}

g2store *mem_store(const g2store *like)
{
	g2store *m = store_new();
	m->key = xstrdup("");
	m->name = xstrdup(like ? like->name : "");
	m->cls = xstrdup(like ? like->cls : "");
	m->subclass = xstrdup(like ? like->subclass : "");
	m->version = 1;
	m->mode = M_UPDATE;
	return m;
}

g2attr *key_attr(g2store *s, int keynum)
{
	for (int i = 0; i < s->na; i++)
		if (s->a[i]->key == keynum)
			return s->a[i];
	return NULL;
}

jlong pkey(g2store *s, jlong inst)
{
	g2attr *a = key_attr(s, 1);
	return a ? elem_getl(attr_inst(a, inst), a->type, 0) : inst;
}

static jint two(JNIEnv *env, jlong h, jlong oh, jlong beg, jlong end, int flag, int range)
{
	int st, ost;
	g2store *s = store_of(h, &st), *o = store_of(oh, &ost);
	if (!s || !o)
		return finish(env, s, ERR_INVALID_ID, NULL);
	if (range && (beg < 1 || end < beg))
		return finish(env, s, ERR_INVALID_INDEX, NULL);
	if (flag & TRANSFER_CLEAN)
		store_set_n(o, 0);
	st = xfer(s, o, range ? beg : 1, range ? end : s->n, NULL, 0, flag & TRANSFER_ALL);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(transfer)(JNIEnv *env, jclass c, jlong h, jlong o)
{
	return two(env, h, o, 0, 0, 0, 0);
}

JNIEXPORT jint FN(transferEx)(JNIEnv *env, jclass c, jlong h, jlong o, jint flag)
{
	return two(env, h, o, 0, 0, flag, 0);
}

JNIEXPORT jint FN(transferRange)(JNIEnv *env, jclass c, jlong h, jlong o, jlong beg, jlong end)
{
	return two(env, h, o, beg, end, 0, 1);
}

JNIEXPORT jint FN(writeSubset)(JNIEnv *env, jclass c, jlong h, jlong th, jlong sh, jlong beg, jlong end)
{
	int st, tst;
	g2store *s = store_of(h, &st), *t = store_of(th, &tst);
	g2t *sub = (g2t *)(intptr_t)sh;
	if (!s || !t || !sub)
		return finish(env, s, ERR_INVALID_ID, NULL);
	if (beg < 1 || end < beg || end > sub->n)
		return finish(env, s, ERR_INVALID_INDEX, NULL);
	jlong *list = malloc((end - beg + 1) * sizeof *list);
	for (jlong i = beg; i <= end; i++)
		list[i - beg] = t_getl(sub, i - 1);
	st = xfer(s, t, 0, 0, list, end - beg + 1, 0);
	free(list);
	return finish(env, s, st, NULL);
}

/* attributes of set `set` (empty: the All family) and every instance of in -> out */
static int select_into(g2store *in, const char *set, g2store *out)
{
	int keep = in->cur_set, i = set && *set ? set_find(in, set) : -1, st;
	if (set && *set && i < 0)
		return ERR_DATASET_NOT_FOUND;
	in->cur_set = i;
	st = xfer(in, out, 1, in->n, NULL, 0, 1);
	in->cur_set = keep;
	free(out->stmt);
	free(out->stmt_ds);
	out->stmt = xstrdup(set);
	out->stmt_ds = xstrdup(in->key);
	return st;
}

JNIEXPORT jint FN(subquery1)(JNIEnv *env, jclass c, jobject o, jint off, jboolean d, jlong h, jstring js)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s || !o)
		return finish(env, s, s ? ERR_INVALID_ARGUMENT : st, NULL);
	char *set = jstr(env, js);
	g2store *m = mem_store(s);
	if ((st = select_into(s, set, m)))
		store_free(m);
	else
		put_long(env, o, off, d, (jlong)(intptr_t)m);
	free(set);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(extractSubquery1)(JNIEnv *env, jclass c, jlong h, jstring js, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s || !o)
		return finish(env, s, s ? ERR_INVALID_ARGUMENT : st, NULL);
	char *tmp = fs_mktemp("extract"), *key = tmp ? xprintf("f:%s", tmp) : NULL, *set = jstr(env, js);
	g2store *x = store_new();
	st = !key ? ERR_FILE_IO : store_open(x, key, M_CREATE, 1);
	if (!st && !(st = select_into(s, set, x)))
		st = store_save(x);
	if (st)
		store_free(x);
	else
		put_long(env, o, off, d, (jlong)(intptr_t)x);
	free(tmp);
	free(key);
	free(set);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(extract1)(JNIEnv *env, jclass c, jlong h, jlong inst, jlong count, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	jlong last = count < 0 ? s->n : inst + count - 1;
	if (inst < 1 || last < inst || last > s->n || !o)
		return finish(env, s, o ? ERR_INVALID_INDEX : ERR_INVALID_ARGUMENT, NULL);
	g2t *t = t_new(last - inst + 1);
	for (jlong i = inst; i <= last; i++)
		t_putl(t, pkey(s, i));
	put_long(env, o, off, d, own_t(s, t));
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(extractMultiple1)(JNIEnv *env, jclass c, jint fd, jobject bo, jint boff, jboolean bd,
	jobject fo, jint foff, jboolean fdir, jobject lo, jint loff, jboolean ld, jobject o, jint off, jboolean d)
{
	jlong first = get_long(env, fo, foff, fdir), last = get_long(env, lo, loff, ld);
	g2arg b;
	if (!o || arg_ptr(env, bo, boff, bd, &b))
		return finish(env, NULL, ERR_INVALID_ARGUMENT, NULL);
	g2store *m = NULL;
	int st = 0;
	for (jlong i = 0; !st && (i + 1) * 8 <= b.room; i++) {
		g2store *s = (g2store *)(intptr_t)((jlong *)b.p)[i];
		if (!s)
			break;
		if (!m)
			m = mem_store(s);
		jlong *list = malloc((s->n + 1) * sizeof *list), k = 0;
		for (jlong j = 1; j <= s->n; j++)
			if (pkey(s, j) >= first && pkey(s, j) <= last)
				list[k++] = j;
		st = xfer(s, m, 0, 0, list, k, 1);
		free(list);
	}
	arg_rel(env, &b, 0);
	if (!m)
		m = mem_store(NULL);
	if (!st && fd >= 0)
		st = store_write_fd(m, fd);
	if (st)
		store_free(m);
	else
		put_long(env, o, off, d, (jlong)(intptr_t)m);
	return finish(env, NULL, st, NULL);
}

/* sort: key attributes in keynum order */
typedef struct { g2attr **k; int nk; } sortctx;

static int cmp_inst(const void *x, const void *y, void *arg)
{
	sortctx *c = arg;
	jlong i = *(const jlong *)x, j = *(const jlong *)y;
	for (int q = 0; q < c->nk; q++) {
		g2attr *a = c->k[q];
		int li = attr_ilen(a, i), lj = attr_ilen(a, j), r = 0;
		const char *p = attr_inst(a, i), *r2 = attr_inst(a, j);
		if (a->type == T_TEXT)
			r = memcmp(p, r2, li < lj ? li : lj);
		for (int e = 0; !r && a->type != T_TEXT && e < li && e < lj; e++) {
			if (a->type == T_FLOAT32 || a->type == T_FLOAT64) {
				double u = elem_getd(p, a->type, e), v = elem_getd(r2, a->type, e);
				r = (u > v) - (u < v);
			} else {
				jlong u = elem_getl(p, a->type, e), v = elem_getl(r2, a->type, e);
				r = (u > v) - (u < v);
			}
		}
		if (!r)
			r = (li > lj) - (li < lj);
		if (r)
			return r;
	}
	return (i > j) - (i < j);
}

JNIEXPORT jint FN(sort)(JNIEnv *env, jclass c, jlong h, jlong count, jlong start)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	jlong last = count < 0 ? s->n : start + count - 1, k = last - start + 1;
	if (start < 1 || k < 0 || last > s->n)
		return finish(env, s, ERR_INVALID_INDEX, NULL);
	sortctx cx = { malloc((s->na + 1) * sizeof(g2attr *)), 0 };
	for (int q = 0, j; q < s->na; q++)
		if (s->a[q]->key > 0) {
			for (j = cx.nk++; j > 0 && cx.k[j - 1]->key > s->a[q]->key; j--)
				cx.k[j] = cx.k[j - 1];
			cx.k[j] = s->a[q];
		}
	if (!cx.nk && s->na)
		cx.k[cx.nk++] = s->a[0];
	jlong *perm = malloc((k + 1) * sizeof *perm);
	for (jlong i = 0; i < k; i++)
		perm[i] = start + i;
	qsort_r(perm, k, sizeof *perm, cmp_inst, &cx);
	for (int q = 0; q < s->na; q++) {
		g2attr *a = s->a[q];
		jlong sz = attr_stride(a);
		char *buf = malloc(k * sz + 1);
		int *lens = a->lens ? malloc((k + 1) * sizeof(int)) : NULL;
		for (jlong i = 0; i < k; i++) {
			memcpy(buf + i * sz, attr_inst(a, perm[i]), sz);
			if (lens)
				lens[i] = a->lens[perm[i] - 1];
		}
		memcpy(attr_inst(a, start), buf, k * sz);
		if (lens)
			memcpy(a->lens + start - 1, lens, k * sizeof(int));
		a->dirty = 1;
		free(buf);
		free(lens);
	}
	s->dirty = 1;
	free(perm);
	free(cx.k);
	return finish(env, s, st, NULL);
}
