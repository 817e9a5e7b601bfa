/*
 * Stand-in for the G2 native library (libG2.so), a replacement written from the Java
 * callers: the natives of solbedor.SolbeDorStore (with query) and SolbeDorStoreFactory
 * (design.md A0, A2, A3, A4). ObjectID = a g2store*.
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "solbedor_SolbeDorStore.h"
#include "solbedor_SolbeDorStoreFactory.h"
#include "solbedor.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <stdarg.h>
#include <stdint.h>
#include <ctype.h>
#include <glob.h>
#include <fnmatch.h>
#include <unistd.h>

#define W "SolbeDorStore"
static g2store *S(JNIEnv *env, jobject o) { return (g2store *)(intptr_t)get_object_id(env, o); }
static g2attr *CA(JNIEnv *env, jobject o) { return (g2attr *)(intptr_t)get_object_id(env, o); }

/* records status st (and its text) in s, prints it; returns st */
static int fail(g2store *s, int st, const char *where, const char *fmt, ...)
{
	va_list ap;
	char buf[512];
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	if (s) { s->status = st; snprintf(s->err, sizeof s->err, "%s", buf); }
	g2_msg(where, "%s", buf);
	return st;
}

/* the open store of o, or NULL with NOT_READY */
static g2store *OPEN(JNIEnv *env, jobject o, const char *where)
{
	g2store *s = S(env, o);
	if (s && s->mode != M_CLOSED) return s;
	fail(s, ERR_NOT_READY, where, "store not open");
	return NULL;
}

static g2store *writable(JNIEnv *env, jobject o, const char *where)
{
	g2store *s = OPEN(env, o, where);
	if (s && s->mode == M_READ) { fail(s, ERR_NOT_SUPPORTED, where, "store '%s' is read-only", s->name); return NULL; }
	return s;
}

static void set_desc(g2store *s, const char *d)
{
	int was = s->dirty;
	if (d && d[0]) store_set_prop(s, "description", T_TEXT, 1, d, strlen(d) + 1);
	if (s->mode == M_READ) s->dirty = was;
}

static void do_open(g2store *s, const char *name, const char *desc, int mode, const char *where)
{
	int st = store_open(s, name, mode, 0);
	if (st) fail(s, st, where, "cannot open '%s': %s", name, s->err);
	else set_desc(s, desc);
}

/* SolbeDorStore.open/update: struct made on first use */
static void jopen(JNIEnv *env, jobject o, jstring n, jstring d, int mode, const char *where)
{
	g2store *s = S(env, o);
	if (!s) { s = store_new(); set_object_id(env, o, (jlong)(intptr_t)s); }
	char *name = jstr(env, n), *desc = jstr(env, d);
	do_open(s, name, desc, mode, where);
	free(name); free(desc);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_open(JNIEnv *env, jobject o, jstring n, jstring d)
{
	jopen(env, o, n, d, M_READ, W ".open");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_update(JNIEnv *env, jobject o, jstring n, jstring d)
{
	jopen(env, o, n, d, M_UPDATE, W ".update");
}

g2store *sd_peek(const char *key)
{
	g2key k;
	if (parse_key(key, &k)) return NULL;
	g2store *t = store_new();
	if (k.mem ? store_open(t, key, M_READ, 0) : store_read_file(t, k.path)) { store_free(t); return NULL; }
	return t;
}

typedef struct { const char *pat; jlong sum; int n; } qsum;

static void qadd(qsum *q, const char *key)
{
	g2store *t = sd_peek(key);
	if (t) { q->sum += t->n; q->n++; store_free(t); }
}

static void qeach(const char *key, void *arg)
{
	qsum *q = arg;
	if (!fnmatch(q->pat, key, 0)) qadd(q, key);
}

/* "select count(*) from '<spec>'" -> spec (malloc'd), else NULL */
static char *parse_count(const char *st)
{
	static const char *words[] = { "select", "count", "(", "*", ")", "from" };
	const char *p = st;
	for (int i = 0; i < 6; i++) {
		while (isspace((unsigned char)*p)) p++;
		size_t l = strlen(words[i]);
		if (strncasecmp(p, words[i], l)) return NULL;
		p += l;
	}
	while (isspace((unsigned char)*p)) p++;
	char q = *p;
	const char *e = q == '\'' || q == '"' ? strchr(p + 1, q) : NULL;
	if (!e || e == p + 1) return NULL;
	for (const char *r = e + 1; *r; r++) if (!isspace((unsigned char)*r)) return NULL;
	return strndup(p + 1, e - p - 1);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_query(JNIEnv *env, jobject o, jstring js)
{
	g2store *s = S(env, o);
	if (!s) { s = store_new(); set_object_id(env, o, (jlong)(intptr_t)s); }
	if (s->mode != M_CLOSED) store_close(s);
	char *st = jstr(env, js), *spec = parse_count(st);
	store_clear(s);
	free(s->key); s->key = xstrdup(st);
	free(s->name); s->name = st;
	free(s->path); s->path = NULL;
	free(s->memkey); s->memkey = NULL;
	if (!spec) { fail(s, ERR_INVALID_ARGUMENT, W ".query", "unsupported statement '%s'", st); return; }
	qsum q = { NULL, 0, 0 };
	g2key k;
	if (!strncmp(spec, "f:", 2)) {
		glob_t g;
		if (!glob(spec + 2, 0, NULL, &g))
			for (size_t i = 0; i < g.gl_pathc; i++) {
				char *key = xprintf("f:%s", g.gl_pathv[i]);
				qadd(&q, key);
				free(key);
			}
		globfree(&g);
	} else if (!parse_key(spec, &k)) {
		q.pat = k.full;
		store_each(qeach, &q);
	}
	free(s->cls); s->cls = xstrdup("query");
	g2attr *a = attr_new("count", "", T_INT64, 1);
	store_add_attr(s, a);
	store_set_n(s, 1);
	*(jlong *)a->data = q.sum;
	s->dirty = 0;
	s->mode = M_READ;
	s->status = 0;
	if (!q.n) fail(s, ERR_DATASET_NOT_FOUND, W ".query", "no store matches '%s'", spec);
	free(spec);
}

JNIEXPORT jboolean JNICALL Java_solbedor_SolbeDorStore_isOpen(JNIEnv *env, jobject o)
{
	g2store *s = S(env, o);
	return s && s->mode != M_CLOSED;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_close(JNIEnv *env, jobject o)
{
	g2store *s = OPEN(env, o, W ".close");
	int st;
	if (s && (st = store_close(s))) fail(s, st, W ".close", "cannot save '%s'", s->name);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorStore_getName(JNIEnv *env, jobject o)
{
	g2store *s = S(env, o);
	return new_jstr(env, s ? s->name : "");
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStore_getNInstances(JNIEnv *env, jobject o)
{
	g2store *s = OPEN(env, o, W ".getNInstances");
	return s ? s->n : 0;
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorStore_getClassName(JNIEnv *env, jobject o)
{
	g2store *s = S(env, o);
	return new_jstr(env, s ? s->cls : "");
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorStore_getSubClass(JNIEnv *env, jobject o)
{
	g2store *s = S(env, o);
	return new_jstr(env, s ? s->subclass : "");
}

static int bykey(const void *x, const void *y)
{
	return (*(g2attr *const *)x)->key - (*(g2attr *const *)y)->key;
}

/* attribute names in order; keys: only key>0, by key number */
static jobjectArray names(JNIEnv *env, jobject o, int keys)
{
	g2store *s = S(env, o);
	int na = s ? s->na : 0, n = 0;
	g2attr **v = malloc((na + 1) * sizeof *v);
	char **nm = malloc((na + 1) * sizeof *nm);
	for (int i = 0; i < na; i++) if (!keys || s->a[i]->key > 0) v[n++] = s->a[i];
	if (keys) qsort(v, n, sizeof *v, bykey);
	for (int i = 0; i < n; i++) nm[i] = v[i]->name;
	jobjectArray r = str_array(env, nm, n);
	free(v); free(nm);
	return r;
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorStore_getAttributeNameList(JNIEnv *env, jobject o)
{
	return names(env, o, 0);
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorStore_getKeyNameList(JNIEnv *env, jobject o)
{
	return names(env, o, 1);
}

JNIEXPORT jint JNICALL Java_solbedor_SolbeDorStore_getNumberAttributes(JNIEnv *env, jobject o)
{
	g2store *s = OPEN(env, o, W ".getNumberAttributes");
	return s ? s->na : 0;
}

/* instance si of src -> instance di of dst: min(lengths) converted, rest zeroed */
static void copy_inst(g2attr *dst, jlong di, g2attr *src, jlong si)
{
	jlong dl = abs(dst->len);
	char *d = attr_inst(dst, di);
	memset(d, 0, attr_stride(dst));
	if (!src) return;
	jlong m = attr_ilen(src, si);
	if (m > dl) m = dl;
	conv(d, dst->type, attr_inst(src, si), src->type, m);
	if (dst->vl && dst->lens) dst->lens[di - 1] = (int)m;
	dst->dirty = 1;
}

/* Store transfer (A0): dir 0 read store -> ca, 1 write ca -> store */
static void transfer(JNIEnv *env, jobject o, jobject jca, jlong start, jlong n, int dir)
{
	const char *where = dir ? W ".write" : W ".read";
	g2store *s = dir ? writable(env, o, where) : OPEN(env, o, where);
	g2attr *ca = CA(env, jca);
	if (!s) return;
	if (!ca || n <= 0) { fail(s, ERR_INVALID_ARGUMENT, where, "no attribute or count %lld", (long long)n); return; }
	int ord = store_find(s, ca->name);
	if (!ord) { fail(s, ERR_ATTR_NOT_FOUND, where, "no attribute '%s'", ca->name); return; }
	g2attr *sa = s->a[ord - 1];
	if (start < 1 || start > s->n) { fail(s, ERR_INVALID_INDEX, where, "start %lld outside 1..%lld", (long long)start, (long long)s->n); return; }
	if ((sa->type == T_TEXT) != (ca->type == T_TEXT)) { fail(s, ERR_INVALID_ARGUMENT, where, "type mismatch for '%s'", ca->name); return; }
	if (n > s->n - start + 1) n = s->n - start + 1;
	if (dir && n > ca->n) n = ca->n;
	if (!dir && ca->n < n) attr_resize(ca, n);
	for (jlong k = 0; k < n; k++) {
		if (dir) copy_inst(sa, start + k, ca, k + 1);
		else copy_inst(ca, k + 1, sa, start + k);
	}
	g2attr *d = dir ? sa : ca, *f = dir ? ca : sa;
	d->srate = f->srate;
	d->ftime = f->ftime;
	if (dir) s->dirty = 1;
	s->status = 0;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_read(JNIEnv *env, jobject o, jobject ca, jlong start, jlong n)
{
	transfer(env, o, ca, start, n, 0);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_write(JNIEnv *env, jobject o, jobject ca, jlong start, jlong n)
{
	transfer(env, o, ca, start, n, 1);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_readIndex(JNIEnv *env, jobject o, jobject jca, jintArray idx, jint n)
{
	g2store *s = OPEN(env, o, W ".readIndex");
	g2attr *ca = CA(env, jca);
	if (!s) return;
	if (!ca || !idx || n <= 0) { fail(s, ERR_INVALID_ARGUMENT, W ".readIndex", "no attribute, index or count"); return; }
	int ord = store_find(s, ca->name);
	if (!ord) { fail(s, ERR_ATTR_NOT_FOUND, W ".readIndex", "no attribute '%s'", ca->name); return; }
	g2attr *sa = s->a[ord - 1];
	if ((sa->type == T_TEXT) != (ca->type == T_TEXT)) { fail(s, ERR_INVALID_ARGUMENT, W ".readIndex", "type mismatch"); return; }
	jint len = (*env)->GetArrayLength(env, idx);
	if (n > len) n = len;
	jint *ix = malloc(n * sizeof(jint));
	(*env)->GetIntArrayRegion(env, idx, 0, n, ix);
	if (ca->n < n) attr_resize(ca, n);
	s->status = 0;
	for (jint k = 0; k < n; k++) {
		int ok = ix[k] >= 1 && ix[k] <= s->n;
		copy_inst(ca, k + 1, ok ? sa : NULL, ix[k]);
		if (!ok) fail(s, ERR_INVALID_INDEX, W ".readIndex", "index %d outside 1..%lld", ix[k], (long long)s->n);
	}
	ca->srate = sa->srate;
	ca->ftime = sa->ftime;
	free(ix);
}

static jlong cursor_attr(JNIEnv *env, jobject o, int first)
{
	g2store *s = OPEN(env, o, first ? W ".setupFirstAttribute" : W ".setupNextAttribute");
	if (!s) return 0;
	s->cursor = first ? 1 : s->cursor + 1;
	return s->cursor >= 1 && s->cursor <= s->na ? (jlong)(intptr_t)attr_copy_desc(s->a[s->cursor - 1]) : 0;
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStore_setupFirstAttribute(JNIEnv *env, jobject o)
{
	return cursor_attr(env, o, 1);
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStore_setupNextAttribute(JNIEnv *env, jobject o)
{
	return cursor_attr(env, o, 0);
}

JNIEXPORT jboolean JNICALL Java_solbedor_SolbeDorStore_hasAttribute(JNIEnv *env, jobject o, jstring n)
{
	g2store *s = S(env, o);
	char *nm = jstr(env, n);
	int r = s && store_find(s, nm) > 0;
	free(nm);
	return r;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_addAttribute(JNIEnv *env, jobject o, jobject jca)
{
	g2store *s = writable(env, o, W ".addAttribute");
	g2attr *ca = CA(env, jca);
	if (!s) return;
	if (!ca || store_find(s, ca->name)) { fail(s, ERR_INVALID_ARGUMENT, W ".addAttribute", "no attribute or duplicate name"); return; }
	g2attr *a = attr_copy_desc(ca);
	a->key = 0;
	s->status = store_add_attr(s, a);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_addInstances(JNIEnv *env, jobject o, jint n)
{
	g2store *s = writable(env, o, W ".addInstances");
	if (!s) return;
	if (n < 0) { fail(s, ERR_INVALID_ARGUMENT, W ".addInstances", "negative count %d", n); return; }
	s->status = store_set_n(s, s->n + n);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_checkClean(JNIEnv *env, jobject o)
{
	g2store *s = OPEN(env, o, W ".checkClean");
	int st = 0;
	if (!s) return;
	if (s->dirty && s->mode != M_READ) st = store_save(s);
	else if (s->path && access(s->path, F_OK)) st = ERR_FILE_NOT_FOUND;
	if (st) fail(s, st, W ".checkClean", "store '%s' not saved or gone", s->name);
	else s->status = 0;
}

static void prop(JNIEnv *env, jobject o, jstring jp, int type, const void *v, jlong nb, const char *where)
{
	g2store *s = writable(env, o, where);
	if (!s) return;
	char *p = jstr(env, jp);
	if (!p[0]) fail(s, ERR_INVALID_ARGUMENT, where, "empty property name");
	else s->status = store_set_prop(s, p, type, 1, v, nb);
	free(p);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_replacePropertyI(JNIEnv *env, jobject o, jstring p, jint v)
{
	prop(env, o, p, T_INT32, &v, sizeof v, W ".replacePropertyI");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_replacePropertyF(JNIEnv *env, jobject o, jstring p, jfloat v)
{
	prop(env, o, p, T_FLOAT32, &v, sizeof v, W ".replacePropertyF");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_replacePropertyD(JNIEnv *env, jobject o, jstring p, jdouble v)
{
	prop(env, o, p, T_FLOAT64, &v, sizeof v, W ".replacePropertyD");
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_replacePropertyS(JNIEnv *env, jobject o, jstring p, jstring v)
{
	char *t = jstr(env, v);
	prop(env, o, p, T_TEXT, t, strlen(t) + 1, W ".replacePropertyS");
	free(t);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorStore_myCleanup(JNIEnv *env, jobject o)
{
	g2store *s = S(env, o);
	if (!s) return;
	store_free(s);
	set_object_id(env, o, 0);
}

/* ---- SolbeDorStoreFactory ------------------------------------------------------ */
jlong sd_create(JNIEnv *env, const char *key, const char *desc, jobjectArray attrs)
{
	g2store *s = store_new();
	int st = store_open(s, key, M_CREATE, 0);
	if (st) { fail(s, st, "SolbeDorStoreFactory.createStore", "cannot create '%s': %s", key, s->err); return (jlong)(intptr_t)s; }
	jsize na = attrs ? (*env)->GetArrayLength(env, attrs) : 0;
	for (jsize i = 0; i < na; i++) {
		jobject e = (*env)->GetObjectArrayElement(env, attrs, i);
		g2attr *ca = CA(env, e);
		(*env)->DeleteLocalRef(env, e);
		if (!ca || store_find(s, ca->name)) { fail(s, ERR_INVALID_ARGUMENT, "SolbeDorStoreFactory.createStore", "bad key attribute %d", i + 1); continue; }
		g2attr *a = attr_copy_desc(ca);
		a->key = i + 1;
		store_add_attr(s, a);
	}
	set_desc(s, desc);
	if ((st = store_save(s))) fail(s, st, "SolbeDorStoreFactory.createStore", "cannot write '%s'", key);
	return (jlong)(intptr_t)s;
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStoreFactory_myCreateStore(JNIEnv *env, jclass c, jstring n, jstring d, jobjectArray a)
{
	char *name = jstr(env, n), *desc = jstr(env, d);
	jlong r = sd_create(env, name, desc, a);
	free(name); free(desc);
	return r;
}

static jlong fopen_store(JNIEnv *env, jstring n, jstring d, int mode, const char *where)
{
	g2store *s = store_new();
	char *name = jstr(env, n), *desc = jstr(env, d);
	do_open(s, name, desc, mode, where);
	free(name); free(desc);
	return (jlong)(intptr_t)s;
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStoreFactory_myUpdateStore(JNIEnv *env, jclass c, jstring n, jstring d)
{
	return fopen_store(env, n, d, M_UPDATE, "SolbeDorStoreFactory.updateStore");
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorStoreFactory_myOpenStore(JNIEnv *env, jclass c, jstring n, jstring d)
{
	return fopen_store(env, n, d, M_READ, "SolbeDorStoreFactory.openStore");
}
