/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: ccapi data read/write and addresses (design.md B4) and the helpers of
 * ccapi.h owned here (N, attr_of, rw_core, read_all, set_ords, dump_attr).
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "com_alralor_g2_ccapi.h"
#include "ccapi_rw.h"

int g2_translations = 1;

static int map_find(g2store *s, g2map *m, const char *name)
{
	for (int i = 0; i < m->n; i++)
		if (!strcmp(m->alias[i], name))
			return store_find(s, m->attr[i]);
	return 0;
}

int N(g2store *s, const char *name)
{
	int o = store_find(s, name);
	for (int i = s->nlocal - 1; !o && g2_translations && i >= 0; i--)
		o = map_find(s, &s->local[i], name);
	for (int i = 0; !o && g2_translations && i < s->nmaps; i++)
		o = map_find(s, &s->maps[i], name);
	return o;
}

g2attr *attr_of(g2store *s, int ord, int *st)
{
	if (!s || ord < 1 || ord > s->na) {
		*st = ERR_BAD_ORDINAL;
		return NULL;
	}
	return s->a[ord - 1];
}

g2attr *attr_pick(g2store *s, const char *name, int *ord, int *st)
{
	if (name && !(*ord = N(s, name))) {
		*st = ERR_ATTR_NOT_FOUND;
		return NULL;
	}
	return attr_of(s, *ord, st);
}

g2attr *attr_target(jlong h, const char *name, int ord, g2store **sp, int *st)
{
	*st = 0;
	return (*sp = store_of(h, st)) ? attr_pick(*sp, name, &ord, st) : NULL;
}

jlong rw_span(int dir, g2attr *a, jlong inst, jlong k, int type, const jint *lens)
{
	jlong e = 0;
	for (jlong i = 0; i < k; i++)
		e += lens ? lens[i] : dir ? ALEN(a) : attr_ilen(a, inst + i);
	return e * type_size(type ? type : a->type);
}

void make_vl(g2attr *a)
{
	if (a->vl && a->lens)
		return;
	a->lens = realloc(a->lens, (a->n + 1) * sizeof *a->lens);
	for (jlong i = 0; i < a->n; i++)
		a->lens[i] = ALEN(a);
	a->vl = 1;
}

void addr_unbind(JNIEnv *env, g2attr *a)
{
	if (a->addr_ref)
		(*env)->DeleteGlobalRef(env, a->addr_ref);
	else if (a->addr_owned)
		free(a->addr);
	addr_bind(a, NULL, 0, 0, NULL);
}

void addr_bind(g2attr *a, char *p, jlong n, int owned, jobject ref)
{
	a->addr = p;
	a->addr_n = n;
	a->addr_owned = owned;
	a->addr_ref = ref;
}

void text_of(g2attr *a, jlong inst, char *dst, jlong cap)
{
	jlong n = attr_ilen(a, inst);
	const char *p = attr_inst(a, inst);
	if (cap <= 0)
		return;
	if (n > cap - 1)
		n = cap - 1;
	n = strnlen(p, n);
	memcpy(dst, p, n);
	dst[n] = 0;
}

static int rw_check(int dir, g2store *s, g2attr *a, jlong inst, jlong k, int type, const jint *lens)
{
	if (!type_size(type))
		return ERR_INVALID_ARGUMENT;
	if ((type == T_TEXT) != (a->type == T_TEXT))
		return ERR_NOT_SUPPORTED;
	if (inst < 1 || k < 1 || (!dir && inst + k - 1 > s->n))
		return ERR_INVALID_INDEX;
	for (jlong i = 0; lens && i < k; i++)
		if (lens[i] < 0 || lens[i] > ALEN(a))
			return ERR_INVALID_ARGUMENT;
	return 0;
}

int rw_core(int dir, g2store *s, g2attr *a, jlong inst, jlong k, char *buf, jlong room, int type, const jint *lens)
{
	if (!type)
		type = a->type;
	int st = rw_check(dir, s, a, inst, k, type, lens), ts = type_size(type), as = type_size(a->type);
	if (st)
		return st;
	if (!buf || rw_span(dir, a, inst, k, type, lens) > room)
		return ERR_INVALID_ARGUMENT;
	if (dir && inst + k - 1 > s->n && store_set_n(s, inst + k - 1))
		return ERR_EXCEPTION;
	if (dir && lens)
		make_vl(a);
	for (jlong i = 0; i < k; i++) {
		char *d = attr_inst(a, inst + i);
		int L = dir ? (lens ? lens[i] : ALEN(a)) : attr_ilen(a, inst + i);
		if (dir) {
			conv(d, a->type, buf, type, L);
			memset(d + (jlong) L * as, 0, attr_stride(a) - (jlong) L * as);
			if (a->vl && a->lens)
				a->lens[inst + i - 1] = L;
		} else
			conv(buf, type, d, a->type, L);
		buf += (jlong) L * ts;
	}
	if (dir)
		a->dirty = s->dirty = 1;
	return 0;
}

int *set_ords(g2store *s, int *n)
{
	g2set *t = s->cur_set >= 0 && s->cur_set < s->nsets ? &s->sets[s->cur_set] : NULL;
	int *o = malloc(((t && t->n > s->na ? t->n : s->na) + 1) * sizeof *o);
	*n = 0;
	for (int i = 0; t && i < t->n; i++)
		if ((o[*n] = store_find(s, t->members[i])))
			++*n;
	for (int i = 1; !t && i <= s->na; i++)
		o[(*n)++] = i;
	return o;
}

int read_all(g2store *s, char *out, jlong room, jlong beg, jlong end, const jlong *list, jlong count, int flag)
{
	int na, *o = set_ords(s, &na), lay = flag & 0xFF, st = 0;
	jlong k = list ? count : end - beg + 1, need = 0;
	if (!lay)
		lay = s->layout ? s->layout : 1;
	if (lay > 2 || k < 0 || !out)
		st = ERR_INVALID_ARGUMENT;
	for (jlong i = 0; !st && i < k; i++) {
		jlong in = list ? list[i] : beg + i;
		if (in < 1 || in > s->n)
			st = ERR_INVALID_INDEX;
		for (int j = 0; !st && j < na; j++)
			need += rw_span(0, s->a[o[j] - 1], in, 1, 0, NULL);
	}
	if (!st && !list && k < 1)
		st = ERR_INVALID_INDEX;
	if (!st && need > room)
		st = ERR_INVALID_ARGUMENT;
	jlong outer = lay == 1 ? k : na, inner = lay == 1 ? na : k;
	for (jlong x = 0; !st && x < outer; x++)
		for (jlong y = 0; !st && y < inner; y++) {
			jlong i = lay == 1 ? x : y;
			g2attr *a = s->a[o[lay == 1 ? y : x] - 1];
			jlong in = list ? list[i] : beg + i, sp = rw_span(0, a, in, 1, 0, NULL);
			st = rw_core(0, s, a, in, 1, out, sp, 0, NULL);
			out += sp;
		}
	free(o);
	return st;
}

void dump_attr(g2store *s, g2attr *a, jlong beg, jlong end)
{
	printf("  attribute %s class %s type %s length %d%s instances %lld\n", a->name,
		a->cls && *a->cls ? a->cls : a->key ? "key" : "data", type_name(a->type), ALEN(a),
		a->vl ? " variable" : "", (long long) a->n);
	char *t = malloc(ALEN(a) + 1);
	for (jlong i = beg < 1 ? 1 : beg; i <= end && i <= a->n; i++) {
		printf("    [%lld]", (long long) i);
		if (a->type == T_TEXT) {
			text_of(a, i, t, ALEN(a) + 1);
			printf(" \"%s\"", t);
		}
		for (int j = 0; a->type != T_TEXT && j < attr_ilen(a, i); j++)
			if (a->type == T_FLOAT32 || a->type == T_FLOAT64)
				printf(" %.9g", elem_getd(attr_inst(a, i), a->type, j));
			else
				printf(" %lld", (long long) elem_getl(attr_inst(a, i), a->type, j));
		putchar('\n');
	}
	free(t);
	fflush(stdout);
}

/* ---- the natives: one operation that every read/write variant fills in ---- */
typedef struct {
	int dir, byname, list, vl, alloc, type;
	jstring name; jint ord;
	jobject buf; jint boff; jboolean bd;
	jobject lens; jint loff; jboolean ld;
	jlong beg, end, count;
	jobject inst; jint ioff; jboolean id;
} op_t;

static int data_op(JNIEnv *env, jlong h, op_t o)
{
	g2store *s;
	int st;
	char *nm = o.byname ? jstr(env, o.name) : NULL;
	g2attr *a = attr_target(h, nm, o.ord, &s, &st);
	g2arg b = {0}, l = {0}, in = {0};
	jlong k = o.list ? o.count : o.end - o.beg + 1, need = 0;
	const jlong *list = NULL;
	const jint *lens = NULL;
	free(nm);
	if (!a)
		goto out;
	if (o.list && (arg_ptr(env, o.inst, o.ioff, o.id, &in) || k < 0 || in.room < k * 8)) {
		st = ERR_INVALID_ARGUMENT;
		goto out;
	}
	if (o.vl && (arg_ptr(env, o.lens, o.loff, o.ld, &l) || l.room < k * 4)) {
		st = ERR_INVALID_ARGUMENT;
		goto out;
	}
	list = (const jlong *) in.p;
	lens = o.vl ? (const jint *) l.p : NULL;
	if (!o.type)
		o.type = a->type;
	if (o.list) {
		for (jlong i = 0; !st && i < k; i++) {
			if (!(st = rw_check(o.dir, s, a, list[i], 1, o.type, lens ? lens + i : NULL)))
				need += rw_span(o.dir, a, list[i], 1, o.type, lens ? lens + i : NULL);
		}
	} else if (!(st = rw_check(o.dir, s, a, o.beg, k, o.type, lens)))
		need = rw_span(o.dir, a, o.beg, k, o.type, lens);
	if (st)
		goto out;
	if (o.alloc) {
		b.p = calloc(k * attr_stride(a) + 1, 1);
		b.room = need;
	} else if (arg_ptr(env, o.buf, o.boff, o.bd, &b) || b.room < need) {
		st = ERR_INVALID_ARGUMENT;
		goto out;
	}
	if (!o.list)
		st = rw_core(o.dir, s, a, o.beg, k, b.p, b.room, o.type, lens);
	for (jlong i = 0, off = 0; o.list && !st && i < k; i++) {
		jlong sp = rw_span(o.dir, a, list[i], 1, o.type, lens ? lens + i : NULL);
		st = rw_core(o.dir, s, a, list[i], 1, b.p + off, sp, o.type, lens ? lens + i : NULL);
		off += sp;
	}
	if (o.alloc) {
		if (!st) {
			addr_unbind(env, a);
			addr_bind(a, b.p, k, 1, NULL);
		} else
			free(b.p);
		b.p = NULL;
	}
out:
	arg_rel(env, &b, !o.dir && !st);
	arg_rel(env, &l, 0);
	arg_rel(env, &in, 0);
	return finish(env, s, st, "ccapi %s: status %d", o.dir ? "write" : "read", st);
}

#define NAT(name, ...) JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_##name(JNIEnv *env, jclass c, jlong h, __VA_ARGS__)
#define BUF jobject buf, jint boff, jboolean bd
#define LENS jobject lens, jint loff, jboolean ld
#define LIST jlong count, jobject inst, jint ioff, jboolean id
#define B .buf = buf, .boff = boff, .bd = bd
#define L .vl = 1, .lens = lens, .loff = loff, .ld = ld
#define I .list = 1, .count = count, .inst = inst, .ioff = ioff, .id = id

NAT(read1, BUF, jint ord, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .ord = ord, .beg = beg, .end = end }); }
NAT(readByName1, jstring name, BUF, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .byname = 1, .name = name, .beg = beg, .end = end }); }
NAT(readConvert1, BUF, jint ord, jint type, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .ord = ord, .type = type, .beg = beg, .end = end }); }
NAT(readConvertByName1, jstring name, BUF, jint type, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .byname = 1, .name = name, .type = type, .beg = beg, .end = end }); }
NAT(readList1, BUF, jint ord, LIST) { return data_op(env, h, (op_t) { B, I, .ord = ord }); }
NAT(readListByName1, jstring name, BUF, LIST) { return data_op(env, h, (op_t) { B, I, .byname = 1, .name = name }); }
NAT(readListConvert1, BUF, jint ord, jint type, LIST) { return data_op(env, h, (op_t) { B, I, .ord = ord, .type = type }); }
NAT(readAlloc, jint ord, jlong beg, jlong end) { return data_op(env, h, (op_t) { .alloc = 1, .ord = ord, .beg = beg, .end = end }); }
NAT(readAllocByName, jstring name, jlong beg, jlong end) { return data_op(env, h, (op_t) { .alloc = 1, .byname = 1, .name = name, .beg = beg, .end = end }); }
NAT(readListAlloc1, jint ord, LIST) { return data_op(env, h, (op_t) { I, .alloc = 1, .ord = ord }); }
NAT(readListAllocByName1, jstring name, LIST) { return data_op(env, h, (op_t) { I, .alloc = 1, .byname = 1, .name = name }); }
NAT(write1, BUF, jint ord, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .dir = 1, .ord = ord, .beg = beg, .end = end }); }
NAT(writeByName1, jstring name, BUF, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .dir = 1, .byname = 1, .name = name, .beg = beg, .end = end }); }
NAT(writeConvert1, BUF, jint ord, jint type, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .dir = 1, .ord = ord, .type = type, .beg = beg, .end = end }); }
NAT(writeConvertByName1, jstring name, BUF, jint type, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, .dir = 1, .byname = 1, .name = name, .type = type, .beg = beg, .end = end }); }
NAT(writeList1, BUF, jint ord, LIST) { return data_op(env, h, (op_t) { B, I, .dir = 1, .ord = ord }); }
NAT(writeListByName1, jstring name, BUF, LIST) { return data_op(env, h, (op_t) { B, I, .dir = 1, .byname = 1, .name = name }); }
NAT(writeListConvert1, BUF, jint ord, jint type, LIST) { return data_op(env, h, (op_t) { B, I, .dir = 1, .ord = ord, .type = type }); }
NAT(writeListConvertByName1, jstring name, BUF, jint type, LIST) { return data_op(env, h, (op_t) { B, I, .dir = 1, .byname = 1, .name = name, .type = type }); }
NAT(writeVL1, BUF, LENS, jint ord, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, L, .dir = 1, .ord = ord, .beg = beg, .end = end }); }
NAT(writeByNameVL1, jstring name, BUF, LENS, jlong beg, jlong end) { return data_op(env, h, (op_t) { B, L, .dir = 1, .byname = 1, .name = name, .beg = beg, .end = end }); }
NAT(writeListVL1, BUF, LENS, jint ord, LIST) { return data_op(env, h, (op_t) { B, L, I, .dir = 1, .ord = ord }); }
NAT(writeListByNameVL1, jstring name, BUF, LENS, LIST) { return data_op(env, h, (op_t) { B, L, I, .dir = 1, .byname = 1, .name = name }); }

/* ---- the All family ---- */
static int all_op(JNIEnv *env, jlong h, jobject buf, jint boff, jboolean bd, jlong beg, jlong end, jlong count,
	jobject inst, jint ioff, jboolean id, int list, int flag)
{
	int st = 0;
	g2store *s = store_of(h, &st);
	g2arg b = {0}, in = {0};
	if (!s)
		goto out;
	if (arg_ptr(env, buf, boff, bd, &b) || (list && (arg_ptr(env, inst, ioff, id, &in) || count < 0 || in.room < count * 8)))
		st = ERR_INVALID_ARGUMENT;
	else
		st = read_all(s, b.p, b.room, beg, end, list ? (const jlong *) in.p : NULL, count, flag);
out:
	arg_rel(env, &b, !st);
	arg_rel(env, &in, 0);
	return finish(env, s, st, "ccapi readAll: status %d", st);
}

NAT(readAll1, BUF, jlong beg, jlong end, jint flag) { return all_op(env, h, buf, boff, bd, beg, end, 0, NULL, 0, 0, 0, flag); }
NAT(readListAll1, BUF, LIST, jint flag) { return all_op(env, h, buf, boff, bd, 0, 0, count, inst, ioff, id, 1, flag); }

NAT(readByKey1, BUF, jint ord, jlong instance, jobject keys, jint koff, jboolean kd, jobject oi, jint oioff, jboolean oid)
{
	g2store *s;
	int st, nk = 0;
	g2attr *a = attr_target(h, NULL, ord, &s, &st), *ka[64];
	g2arg k = {0}, b = {0};
	jlong found = 0;
	if (a && arg_ptr(env, keys, koff, kd, &k))
		st = ERR_INVALID_ARGUMENT;
	for (int kn = 1; a && !st && kn <= 64 && nk * 8 + 8 <= k.room && kn == nk + 1; kn++)
		for (int i = 0; i < s->na; i++)
			if (s->a[i]->key == kn) {
				ka[nk++] = s->a[i];
				break;
			}
	for (jlong i = instance; a && !st && !found && i <= s->n; i++) {
		int ok = i >= 1;
		for (int j = 0; ok && j < nk; j++)
			ok = attr_ilen(ka[j], i) > 0 && elem_getl(attr_inst(ka[j], i), ka[j]->type, 0) == ((jlong *) k.p)[j];
		if (ok)
			found = i;
	}
	if (a && !st) {
		put_long(env, oi, oioff, oid, found);
		if (!found)
			st = ERR_INVALID_INDEX;
		else if (arg_ptr(env, buf, boff, bd, &b))
			st = ERR_INVALID_ARGUMENT;
		else
			st = rw_core(0, s, a, found, 1, b.p, b.room, 0, NULL);
	}
	arg_rel(env, &b, !st);
	arg_rel(env, &k, 0);
	return finish(env, s, st, "ccapi readByKey: status %d", st);
}

/* ---- addresses ---- */
static void alloc_one(JNIEnv *env, g2attr *a, jlong k)
{
	addr_unbind(env, a);
	addr_bind(a, calloc(k * attr_stride(a) + 1, 1), k, 1, NULL);
}

static int alloc_op(JNIEnv *env, jlong h, jstring name, int byname, int ord, int all, jlong k)
{
	g2store *s = NULL;
	int st = 0;
	char *nm = byname ? jstr(env, name) : NULL;
	g2attr *a = all ? NULL : attr_target(h, nm, ord, &s, &st);
	free(nm);
	if (all)
		s = store_of(h, &st);
	if (!st && k < 0)
		st = ERR_INVALID_ARGUMENT;
	if (!st && a)
		alloc_one(env, a, k);
	for (int i = 0; !st && all && i < s->na; i++)
		alloc_one(env, s->a[i], k);
	return finish(env, s, st, "ccapi allocate: status %d", st);
}

NAT(allocate, jint ord, jlong k) { return alloc_op(env, h, NULL, 0, ord, 0, k); }
NAT(allocateByName, jstring name, jlong k) { return alloc_op(env, h, name, 1, 0, 0, k); }
JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_allocateAll(JNIEnv *env, jclass c, jlong h, jlong k)
{
	return alloc_op(env, h, NULL, 0, 0, 1, k);
}

static int set_addr(JNIEnv *env, jlong h, jstring name, int byname, int ord, jobject buf, jint boff, jboolean bd, jlong k)
{
	g2store *s;
	int st;
	char *nm = byname ? jstr(env, name) : NULL;
	g2attr *a = attr_target(h, nm, ord, &s, &st);
	g2arg b = {0};
	free(nm);
	if (a && (k < 0 || arg_ptr(env, buf, boff, bd, &b) || b.room < k * attr_stride(a)))
		st = ERR_INVALID_ARGUMENT;
	if (a && !st) {
		addr_unbind(env, a);
		if (bd)
			addr_bind(a, b.p, k, 0, (*env)->NewGlobalRef(env, buf));
		else
			addr_bind(a, memcpy(malloc(k * attr_stride(a) + 1), b.p, k * attr_stride(a)), k, 1, NULL);
	}
	arg_rel(env, &b, 0);
	return finish(env, s, st, "ccapi setAddress: status %d", st);
}

NAT(setAddress1, jint ord, BUF, jlong k) { return set_addr(env, h, NULL, 0, ord, buf, boff, bd, k); }
NAT(setAddressByName1, jstring name, BUF, jlong k) { return set_addr(env, h, name, 1, 0, buf, boff, bd, k); }

NAT(writeAll, jlong beg, jlong end)
{
	int st = 0, n = 0, any = 0, *o = NULL;
	g2store *s = store_of(h, &st);
	if (s)
		o = set_ords(s, &n);
	for (int i = 0; !st && i < n; i++) {
		g2attr *a = s->a[o[i] - 1];
		if (a->addr && (any = 1))
			st = rw_core(1, s, a, beg, end - beg + 1, a->addr, a->addr_n * attr_stride(a), 0, NULL);
	}
	if (s && !st && !any)
		st = ERR_NOT_READY;
	free(o);
	return finish(env, s, st, "ccapi writeAll: status %d", st);
}

static int get_addr(JNIEnv *env, jlong h, jstring name, int byname, int ord, jobject ao, jint aoff, jboolean ad,
	jobject so, jint soff, jboolean sd, jobject no, jint noff, jboolean nd)
{
	g2store *s;
	int st;
	char *nm = byname ? jstr(env, name) : NULL;
	g2attr *a = attr_target(h, nm, ord, &s, &st);
	free(nm);
	if (a && !a->addr)
		st = ERR_NOT_READY;
	else if (a && !ao)
		st = ERR_INVALID_ARGUMENT;
	else if (a) {
		put_long(env, ao, aoff, ad, (jlong) (intptr_t) a->addr);
		put_long(env, so, soff, sd, attr_stride(a));
		put_long(env, no, noff, nd, a->addr_n);
	}
	return finish(env, s, st, "ccapi getAddress: status %d", st);
}

#define ADDR jobject ao, jint aoff, jboolean ad, jobject so, jint soff, jboolean sd
NAT(getAddress1, jint ord, ADDR) { return get_addr(env, h, NULL, 0, ord, ao, aoff, ad, so, soff, sd, NULL, 0, 0); }
NAT(getAddressByName1, jstring name, ADDR) { return get_addr(env, h, name, 1, 0, ao, aoff, ad, so, soff, sd, NULL, 0, 0); }
NAT(getGroupAddress1, jint ord, ADDR, jobject no, jint noff, jboolean nd) { return get_addr(env, h, NULL, 0, ord, ao, aoff, ad, so, soff, sd, no, noff, nd); }
NAT(getGroupAddressByName1, jstring name, ADDR, jobject no, jint noff, jboolean nd) { return get_addr(env, h, name, 1, 0, ao, aoff, ad, so, soff, sd, no, noff, nd); }

static int groups(JNIEnv *env, jlong h, jstring name, int byname, int ord, jobject go, jint goff, jboolean gd,
	jobject zo, jint zoff, jboolean zd, jint cap)
{
	g2store *s;
	int st;
	char *nm = byname ? jstr(env, name) : NULL;
	g2attr *a = attr_target(h, nm, ord, &s, &st);
	g2arg g = {0}, z = {0};
	free(nm);
	if (a && (cap < 0 || arg_ptr(env, go, goff, gd, &g) || arg_ptr(env, zo, zoff, zd, &z)))
		st = ERR_INVALID_ARGUMENT;
	if (a && !st) {
		jlong *gv = (jlong *) g.p, *zv = (jlong *) z.p, runs = 0;
		jlong c = cap < g.room / 8 ? cap : g.room / 8;
		if (z.room / 8 < c)
			c = z.room / 8;
		memset(gv, 0, c * 8);
		memset(zv, 0, c * 8);
		for (jlong i = 1; i <= s->n; i++) {
			if (i == 1 || attr_ilen(a, i) != attr_ilen(a, i - 1))
				runs++;
			if (runs <= c) {
				if (!zv[runs - 1])
					gv[runs - 1] = i;
				zv[runs - 1]++;
			}
		}
		if (runs > c)
			st = ERR_INVALID_INDEX;
	}
	arg_rel(env, &g, a != NULL);
	arg_rel(env, &z, a != NULL);
	return finish(env, s, st, "ccapi getGroupsAndSizes: status %d", st);
}

#define GS jobject go, jint goff, jboolean gd, jobject zo, jint zoff, jboolean zd, jint cap
NAT(getGroupsAndSizes1, jint ord, GS) { return groups(env, h, NULL, 0, ord, go, goff, gd, zo, zoff, zd, cap); }
NAT(getGroupsAndSizesByName1, jstring name, GS) { return groups(env, h, name, 1, 0, go, goff, gd, zo, zoff, zd, cap); }
