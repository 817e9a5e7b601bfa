/*
 * Stand-in for the G2 native library (libG2.so), a replacement written from the Java
 * callers: the shared store model of store.h (keys, files, memory registry, types).
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "store.h"
#include "solbedor.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <errno.h>
#include <math.h>
#include <stdint.h>
#include <fcntl.h>
#include <unistd.h>
#include <dirent.h>
#include <pthread.h>
#include <sys/file.h>
#include <sys/stat.h>

int g2_read_locks = 1;

/* ---- keys ---------------------------------------------------------------- */
const char *type_canon(const char *t)
{
	if (!t) return NULL;
	if (!strcasecmp(t, "t") || !strcasecmp(t, "tango")) return "Tango";
	if (!strcasecmp(t, "g") || !strcasecmp(t, "geocluster")) return "GeoCluster";
	if (!strcasecmp(t, "unittest")) return "unitTest";
	return NULL;
}

char *project_dir(const char *type, const char *server, const char *host, const char *project)
{
	const char *c = type_canon(type);
	char *rel = xprintf("projects/%s:%s:%s:%s", c ? c : type, server, host, project);
	char *d = g2_sub(rel);
	free(rel);
	return d;
}

static void field(char *dst, size_t cap, const char *b, const char *e)
{
	size_t n = e ? (size_t)(e - b) : strlen(b);
	if (n >= cap) n = cap - 1;
	memcpy(dst, b, n);
	dst[n] = 0;
}

int parse_key(const char *key, g2key *k)
{
	memset(k, 0, sizeof *k);
	if (!key) return ERR_INVALID_ARGUMENT;
	if (!strncmp(key, "f:", 2)) {
		strcpy(k->type, "f");
		k->isfile = 1;
		field(k->path, sizeof k->path, key + 2, NULL);
		field(k->store, sizeof k->store, key + 2, NULL);
		field(k->full, sizeof k->full, key, NULL);
		return k->path[0] ? 0 : ERR_INVALID_ARGUMENT;
	}
	char *dst[7] = { k->type, k->server, k->host, k->project, k->store, k->cls, k->subclass };
	size_t cap[7] = { sizeof k->type, sizeof k->server, sizeof k->host, sizeof k->project,
		sizeof k->store, sizeof k->cls, sizeof k->subclass };
	const char *p = key;
	int nf = 0;
	while (nf < 7) {
		const char *e = strchr(p, ':');
		field(dst[nf], cap[nf], p, nf == 6 ? NULL : e);
		nf++;
		if (!e || nf == 7) break;
		p = e + 1;
	}
	const char *c = type_canon(k->type);
	if (c) strcpy(k->type, c);
	if (nf < 5 || !k->store[0] || strchr(k->store, '/')) return ERR_INVALID_ARGUMENT;
	snprintf(k->full, sizeof k->full, "%s:%s:%s:%s:%s", k->type, k->server, k->host, k->project, k->store);
	if (!strcmp(k->type, "unitTest")) { k->mem = 1; return 0; }
	char *d = project_dir(k->type, k->server, k->host, k->project);
	if (!d) return ERR_INVALID_ARGUMENT;
	snprintf(k->path, sizeof k->path, "%s/%s", d, k->store);
	free(d);
	return 0;
}

/* ---- types ----------------------------------------------------------------- */
int type_size(int t)
{
	switch (t) {
	case T_INT16: return 2;
	case T_INT32: case T_FLOAT32: return 4;
	case T_INT64: case T_FLOAT64: return 8;
	case T_TEXT: return 1;
	}
	return 0;
}

static const int tcodes[] = { T_INT16, T_INT32, T_INT64, T_FLOAT32, T_FLOAT64, T_TEXT };
static const char *tnames[] = { "vINT16", "vINT32", "vINT64", "vFLOAT32", "vFLOAT64", "vTEXT" };

int type_code(const char *name)
{
	if (!name) return 0;
	for (int i = 0; i < 6; i++)
		if (!strcasecmp(name, tnames[i]) || !strcasecmp(name, tnames[i] + 1)) return tcodes[i];
	return 0;
}

const char *type_name(int t)
{
	for (int i = 0; i < 6; i++) if (tcodes[i] == t) return tnames[i];
	return "";
}

static int is_float(int t) { return t == T_FLOAT32 || t == T_FLOAT64; }

double elem_getd(const char *b, int t, jlong i)
{
	switch (t) {
	case T_INT16: return ((const int16_t *)b)[i];
	case T_INT32: return ((const int32_t *)b)[i];
	case T_INT64: return (double)((const int64_t *)b)[i];
	case T_FLOAT32: return ((const float *)b)[i];
	case T_FLOAT64: return ((const double *)b)[i];
	case T_TEXT: return ((const unsigned char *)b)[i];
	}
	return 0;
}

jlong elem_getl(const char *b, int t, jlong i)
{
	switch (t) {
	case T_INT16: return ((const int16_t *)b)[i];
	case T_INT32: return ((const int32_t *)b)[i];
	case T_INT64: return ((const int64_t *)b)[i];
	case T_TEXT: return ((const unsigned char *)b)[i];
	}
	double d = elem_getd(b, t, i);
	if (isnan(d)) return 0;
	if (d >= 9223372036854775807.0) return INT64_MAX;
	if (d <= -9223372036854775808.0) return INT64_MIN;
	return (jlong)d;
}

static jlong sat(jlong v, jlong lo, jlong hi) { return v < lo ? lo : v > hi ? hi : v; }

void elem_setl(char *b, int t, jlong i, jlong v)
{
	switch (t) {
	case T_INT16: ((int16_t *)b)[i] = (int16_t)sat(v, INT16_MIN, INT16_MAX); break;
	case T_INT32: ((int32_t *)b)[i] = (int32_t)sat(v, INT32_MIN, INT32_MAX); break;
	case T_INT64: ((int64_t *)b)[i] = v; break;
	case T_FLOAT32: ((float *)b)[i] = (float)v; break;
	case T_FLOAT64: ((double *)b)[i] = (double)v; break;
	case T_TEXT: ((unsigned char *)b)[i] = (unsigned char)sat(v, 0, 255); break;
	}
}

void elem_setd(char *b, int t, jlong i, double v)
{
	if (t == T_FLOAT32) { ((float *)b)[i] = (float)v; return; }
	if (t == T_FLOAT64) { ((double *)b)[i] = v; return; }
	jlong l = isnan(v) ? 0 : v >= 9223372036854775807.0 ? INT64_MAX
		: v <= -9223372036854775808.0 ? INT64_MIN : (jlong)v;
	elem_setl(b, t, i, l);
}

int conv(char *dst, int dt, const char *src, int st, jlong n)
{
	if ((dt == T_TEXT) != (st == T_TEXT) || !type_size(dt) || !type_size(st)) return -1;
	if (dt == st) { memmove(dst, src, n * type_size(dt)); return 0; }
	for (jlong i = 0; i < n; i++) {
		if (is_float(dt) || is_float(st)) elem_setd(dst, dt, i, elem_getd(src, st, i));
		else elem_setl(dst, dt, i, elem_getl(src, st, i));
	}
	return 0;
}

/* ---- attributes ------------------------------------------------------------ */
g2attr *attr_new(const char *name, const char *cls, int type, int len)
{
	g2attr *a = calloc(1, sizeof *a);
	a->name = xstrdup(name ? name : "");
	a->cls = xstrdup(cls ? cls : "");
	a->type = a->otype = type;
	a->vl = len < 0;
	a->len = abs(len);
	return a;
}

g2attr *attr_copy_desc(const g2attr *s)
{
	g2attr *a = attr_new(s->name, s->cls, s->type, s->len);
	a->otype = s->otype;
	a->vl = s->vl;
	a->srate = s->srate;
	a->ftime = s->ftime;
	a->key = s->key;
	return a;
}

void attr_free(g2attr *a)
{
	if (!a) return;
	free(a->name); free(a->cls); free(a->lens); free(a->data);
	if (a->addr_owned) free(a->addr);
	free(a);
}

jlong attr_stride(const g2attr *a) { return (jlong)abs(a->len) * type_size(a->type); }

int attr_resize(g2attr *a, jlong n)
{
	if (n < 0) return ERR_INVALID_ARGUMENT;
	jlong st = attr_stride(a), old = a->n;
	if (n == 0) {
		free(a->data); a->data = NULL;
		free(a->lens); a->lens = NULL;
		a->n = 0;
		return 0;
	}
	char *d = realloc(a->data, n * st > 0 ? n * st : 1);
	if (!d) return ERR_EXCEPTION;
	a->data = d;
	if (n > old) memset(d + old * st, 0, (n - old) * st);
	if (a->vl || a->lens) {
		int *l = realloc(a->lens, n * sizeof(int));
		if (!l) return ERR_EXCEPTION;
		jlong from = a->lens ? old : 0;
		for (jlong i = from; i < n; i++) l[i] = 0;
		a->lens = l;
	}
	a->n = n;
	return 0;
}

char *attr_inst(const g2attr *a, jlong inst) { return a->data + (inst - 1) * attr_stride(a); }

int attr_ilen(const g2attr *a, jlong inst)
{
	if (a->vl && a->lens && inst >= 1 && inst <= a->n) return a->lens[inst - 1];
	return abs(a->len);
}

/* ---- store contents -------------------------------------------------------- */
g2store *store_new(void)
{
	g2store *s = calloc(1, sizeof *s);
	s->lockfd = -1;
	s->cur_set = s->primary_set = -1;
	s->layout = 1;
	return s;
}

static void map_free(g2map *m)
{
	for (int j = 0; j < m->n; j++) { free(m->alias[j]); free(m->attr[j]); }
	free(m->alias); free(m->attr);
}

void store_clear(g2store *s)
{
	for (int i = 0; i < s->na; i++) attr_free(s->a[i]);
	free(s->a); s->a = NULL; s->na = s->acap = 0;
	for (int i = 0; i < s->np; i++) { free(s->p[i].name); free(s->p[i].data); }
	free(s->p); s->p = NULL; s->np = 0;
	for (int i = 0; i < s->nsets; i++) {
		for (int j = 0; j < s->sets[i].n; j++) free(s->sets[i].members[j]);
		free(s->sets[i].members); free(s->sets[i].name);
	}
	free(s->sets); s->sets = NULL; s->nsets = 0; s->cur_set = s->primary_set = -1;
	for (int i = 0; i < s->nmaps; i++) map_free(&s->maps[i]);
	free(s->maps); s->maps = NULL; s->nmaps = 0;
	for (int i = 0; i < s->nlocal; i++) map_free(&s->local[i]);
	free(s->local); s->local = NULL; s->nlocal = 0;
	free(s->cls); free(s->subclass); s->cls = xstrdup(""); s->subclass = xstrdup("");
	s->n = 0; s->version = 0; s->layout = 1; s->dirty = 0; s->cursor = 0;
}

void store_free(g2store *s)
{
	if (!s) return;
	if (s->mode != M_CLOSED) store_close(s);
	store_clear(s);
	free(s->key); free(s->name); free(s->cls); free(s->subclass); free(s->path);
	free(s->memkey); free(s->stmt); free(s->stmt_ds);
	for (int i = 0; i < s->nown; i++) t_free(s->own[i]);
	free(s->own);
	free(s);
}

int store_find(const g2store *s, const char *name)
{
	for (int i = 0; i < s->na; i++) if (!strcmp(s->a[i]->name, name)) return i + 1;
	return 0;
}

int store_add_attr(g2store *s, g2attr *a)
{
	if (!a || store_find(s, a->name)) return ERR_INVALID_ARGUMENT;
	if (s->na == s->acap) {
		s->acap = s->acap ? 2 * s->acap : 8;
		s->a = realloc(s->a, s->acap * sizeof *s->a);
	}
	attr_resize(a, s->n);
	s->a[s->na++] = a;
	s->dirty = 1;
	return 0;
}

int store_del_attr(g2store *s, int ord)
{
	if (ord < 1 || ord > s->na) return ERR_BAD_ORDINAL;
	attr_free(s->a[ord - 1]);
	memmove(s->a + ord - 1, s->a + ord, (s->na - ord) * sizeof *s->a);
	s->na--;
	s->dirty = 1;
	return 0;
}

int store_set_n(g2store *s, jlong n)
{
	if (n < 0) return ERR_INVALID_ARGUMENT;
	for (int i = 0; i < s->na; i++) if (attr_resize(s->a[i], n)) return ERR_EXCEPTION;
	s->n = n;
	s->dirty = 1;
	return 0;
}

g2prop *store_prop(g2store *s, const char *name, int create)
{
	for (int i = 0; i < s->np; i++) if (!strcmp(s->p[i].name, name)) return &s->p[i];
	if (!create) return NULL;
	s->p = realloc(s->p, (s->np + 1) * sizeof *s->p);
	g2prop *p = &s->p[s->np++];
	memset(p, 0, sizeof *p);
	p->name = xstrdup(name);
	return p;
}

int store_set_prop(g2store *s, const char *name, int type, int count, const void *data, jlong nbytes)
{
	if (!name || !name[0] || nbytes < 0) return ERR_INVALID_ARGUMENT;
	g2prop *p = store_prop(s, name, 1);
	free(p->data);
	p->data = malloc(nbytes + 1);
	if (nbytes) memcpy(p->data, data, nbytes);
	p->data[nbytes] = 0;
	p->nbytes = nbytes;
	p->type = type;
	p->count = count;
	s->dirty = 1;
	return 0;
}

/* ---- plain format: text header, "DATA\n", native-endian data --------------- */
static void wstr(FILE *f, const char *s) { if (!s) s = ""; fprintf(f, "%zu:%s ", strlen(s), s); }

static char *rstr(FILE *f)
{
	size_t n;
	if (fscanf(f, " %zu:", &n) != 1 || n > (1u << 24)) return NULL;
	char *s = malloc(n + 1);
	if (fread(s, 1, n, f) != n) { free(s); return NULL; }
	s[n] = 0;
	return s;
}

static void store_write_FILE(g2store *s, FILE *f)
{
	fprintf(f, "G2STORE 1\n");
	wstr(f, s->name); wstr(f, s->cls); wstr(f, s->subclass);
	fprintf(f, "\n%d %lld %d %d %d %d %d %d %d\n", s->version, (long long)s->n, s->na, s->np,
		s->nsets, s->cur_set, s->primary_set, s->nmaps, s->layout);
	for (int i = 0; i < s->na; i++) {
		g2attr *a = s->a[i];
		fprintf(f, "A ");
		wstr(f, a->name); wstr(f, a->cls);
		fprintf(f, "%d %d %d %d %a %a %d %lld %d\n", a->type, a->otype, a->len, a->vl,
			a->srate, a->ftime, a->key, (long long)a->n, a->lens != NULL);
	}
	for (int i = 0; i < s->np; i++) {
		fprintf(f, "P ");
		wstr(f, s->p[i].name);
		fprintf(f, "%d %d %lld\n", s->p[i].type, s->p[i].count, (long long)s->p[i].nbytes);
	}
	for (int i = 0; i < s->nsets; i++) {
		fprintf(f, "S ");
		wstr(f, s->sets[i].name);
		fprintf(f, "%d ", s->sets[i].n);
		for (int j = 0; j < s->sets[i].n; j++) wstr(f, s->sets[i].members[j]);
		fprintf(f, "\n");
	}
	for (int i = 0; i < s->nmaps; i++) {
		fprintf(f, "M %d ", s->maps[i].n);
		for (int j = 0; j < s->maps[i].n; j++) { wstr(f, s->maps[i].alias[j]); wstr(f, s->maps[i].attr[j]); }
		fprintf(f, "\n");
	}
	fprintf(f, "DATA\n");
	for (int i = 0; i < s->na; i++) {
		g2attr *a = s->a[i];
		if (a->lens) fwrite(a->lens, sizeof(int), a->n, f);
		if (a->n) fwrite(a->data, attr_stride(a), a->n, f);
	}
	for (int i = 0; i < s->np; i++) fwrite(s->p[i].data, 1, s->p[i].nbytes, f);
}

static int store_read_FILE(g2store *s, FILE *f)
{
	char magic[16], c;
	int na, np, ns, nm, ok = 0;
	long long n;
	store_clear(s);
	if (fscanf(f, "%15s 1", magic) != 1 || strcmp(magic, "G2STORE")) return ERR_FILE_IO;
	char *nm_ = rstr(f), *cl = rstr(f), *sc = rstr(f);
	if (!nm_ || !cl || !sc) { free(nm_); free(cl); free(sc); return ERR_FILE_IO; }
	free(nm_);
	free(s->cls); free(s->subclass); s->cls = cl; s->subclass = sc;
	if (fscanf(f, "%d %lld %d %d %d %d %d %d %d", &s->version, &n, &na, &np, &ns, &s->cur_set,
		&s->primary_set, &nm, &s->layout) != 9) return ERR_FILE_IO;
	s->n = n;
	int *haslens = calloc(na + 1, sizeof(int));
	for (int i = 0; i < na; i++) {
		char *an = NULL, *ac = NULL;
		int type, otype, len, vl, key;
		double sr, ft;
		long long an_n;
		if (fscanf(f, " A") || !(an = rstr(f)) || !(ac = rstr(f)) ||
		    fscanf(f, "%d %d %d %d %lf %lf %d %lld %d", &type, &otype, &len, &vl, &sr, &ft, &key,
			&an_n, &haslens[i]) != 9) { free(an); free(ac); goto out; }
		g2attr *a = attr_new(an, ac, type, len);
		free(an); free(ac);
		a->otype = otype; a->vl = vl; a->srate = sr; a->ftime = ft; a->key = key;
		a->n = an_n;
		if (s->na == s->acap) {
			s->acap = s->acap ? 2 * s->acap : 8;
			s->a = realloc(s->a, s->acap * sizeof *s->a);
		}
		s->a[s->na++] = a;
	}
	for (int i = 0; i < np; i++) {
		long long nb;
		g2prop *p;
		char *pn;
		if (fscanf(f, " P") || !(pn = rstr(f))) goto out;
		s->p = realloc(s->p, (s->np + 1) * sizeof *s->p);
		p = &s->p[s->np++];
		memset(p, 0, sizeof *p);
		p->name = pn;
		if (fscanf(f, "%d %d %lld", &p->type, &p->count, &nb) != 3) goto out;
		p->nbytes = nb;
	}
	for (int i = 0; i < ns; i++) {
		s->sets = realloc(s->sets, (s->nsets + 1) * sizeof *s->sets);
		g2set *g = &s->sets[s->nsets++];
		memset(g, 0, sizeof *g);
		if (fscanf(f, " S") || !(g->name = rstr(f)) || fscanf(f, "%d", &g->n) != 1) { g->n = 0; goto out; }
		g->members = calloc(g->n + 1, sizeof(char *));
		for (int j = 0; j < g->n; j++) if (!(g->members[j] = rstr(f))) goto out;
	}
	for (int i = 0; i < nm; i++) {
		s->maps = realloc(s->maps, (s->nmaps + 1) * sizeof *s->maps);
		g2map *m = &s->maps[s->nmaps++];
		memset(m, 0, sizeof *m);
		if (fscanf(f, " M %d", &m->n) != 1) { m->n = 0; goto out; }
		m->alias = calloc(m->n + 1, sizeof(char *));
		m->attr = calloc(m->n + 1, sizeof(char *));
		for (int j = 0; j < m->n; j++)
			if (!(m->alias[j] = rstr(f)) || !(m->attr[j] = rstr(f))) goto out;
	}
	if (fscanf(f, " DATA%c", &c) != 1) goto out;
	for (int i = 0; i < s->na; i++) {
		g2attr *a = s->a[i];
		jlong an_n = a->n, st = attr_stride(a);
		a->n = 0;
		if (haslens[i]) a->lens = calloc(1, sizeof(int));
		if (attr_resize(a, an_n)) goto out;
		if (haslens[i] && an_n && fread(a->lens, sizeof(int), an_n, f) != (size_t)an_n) goto out;
		if (an_n && fread(a->data, st, an_n, f) != (size_t)an_n) goto out;
	}
	for (int i = 0; i < s->np; i++) {
		g2prop *p = &s->p[i];
		p->data = malloc(p->nbytes + 1);
		if (fread(p->data, 1, p->nbytes, f) != (size_t)p->nbytes) goto out;
		p->data[p->nbytes] = 0;
	}
	ok = 1;
out:
	free(haslens);
	s->dirty = 0;
	if (!ok) { store_clear(s); return ERR_FILE_IO; }
	return 0;
}

/* the serialized form in a malloc'd buffer */
static int store_serialize(g2store *s, char **buf, size_t *len)
{
	*buf = NULL;
	FILE *f = open_memstream(buf, len);
	if (!f) return ERR_EXCEPTION;
	store_write_FILE(s, f);
	fclose(f);
	return 0;
}

int store_write_fd(g2store *s, int fd)
{
	char *buf;
	size_t len, done = 0;
	if (store_serialize(s, &buf, &len)) return ERR_EXCEPTION;
	while (done < len) {
		ssize_t w = write(fd, buf + done, len - done);
		if (w <= 0) { if (w < 0 && errno == EINTR) continue; free(buf); return ERR_FILE_IO; }
		done += w;
	}
	free(buf);
	return 0;
}

int store_read_file(g2store *s, const char *path)
{
	FILE *f = fopen(path, "rb");
	if (!f) return errno == ENOENT || errno == ENOTDIR ? ERR_FILE_NOT_FOUND : ERR_FILE_IO;
	int st = store_read_FILE(s, f);
	fclose(f);
	return st;
}

/* ---- memory registry (unitTest stores), same serialized form ---------------- */
typedef struct { char *key, *buf; size_t len; } memrec;
static memrec *reg;
static int nreg;
static pthread_mutex_t reg_mx = PTHREAD_MUTEX_INITIALIZER;

static int reg_find(const char *key)
{
	for (int i = 0; i < nreg; i++) if (!strcmp(reg[i].key, key)) return i;
	return -1;
}

static int reg_save(g2store *s)
{
	char *buf;
	size_t len;
	if (store_serialize(s, &buf, &len)) return ERR_EXCEPTION;
	pthread_mutex_lock(&reg_mx);
	int i = reg_find(s->memkey);
	if (i < 0) {
		reg = realloc(reg, (nreg + 1) * sizeof *reg);
		i = nreg++;
		reg[i].key = xstrdup(s->memkey);
	} else free(reg[i].buf);
	reg[i].buf = buf;
	reg[i].len = len;
	pthread_mutex_unlock(&reg_mx);
	return 0;
}

static int reg_load(g2store *s, const char *key)
{
	pthread_mutex_lock(&reg_mx);
	int i = reg_find(key), st = ERR_DATASET_NOT_FOUND;
	if (i >= 0) {
		FILE *f = fmemopen(reg[i].buf, reg[i].len, "rb");
		st = f ? store_read_FILE(s, f) : ERR_EXCEPTION;
		if (f) fclose(f);
	}
	pthread_mutex_unlock(&reg_mx);
	return st;
}

/* ---- open / save / close ----------------------------------------------------- */
static int setst(g2store *s, int st, const char *fmt, const char *arg)
{
	s->status = st;
	if (st && fmt) snprintf(s->err, sizeof s->err, fmt, arg);
	return st;
}

static void set_str(char **dst, const char *v) { free(*dst); *dst = xstrdup(v ? v : ""); }

static int dir_of_exists(const char *path)
{
	char *d = xstrdup(path), *sl = strrchr(d, '/');
	struct stat st;
	int ok;
	if (!sl) ok = 1;
	else {
		if (sl == d) sl[1] = 0; else *sl = 0;
		ok = !stat(d, &st) && S_ISDIR(st.st_mode);
	}
	free(d);
	return ok;
}

int store_open(g2store *s, const char *key, int mode, int create_missing)
{
	g2key k;
	if (s->mode != M_CLOSED) store_close(s);
	free(s->path); s->path = NULL;
	free(s->memkey); s->memkey = NULL;
	set_str(&s->key, key);
	int st = parse_key(key, &k);
	set_str(&s->name, k.store);
	store_clear(s);
	if (st) return setst(s, ERR_INVALID_ARGUMENT, "bad store name '%s'", key);
	if (k.mem) {
		s->memkey = xstrdup(k.full);
		st = mode == M_CREATE ? ERR_DATASET_NOT_FOUND : reg_load(s, k.full);
		if (st == ERR_DATASET_NOT_FOUND && (mode == M_CREATE || create_missing)) {
			store_clear(s);
			set_str(&s->cls, k.cls); set_str(&s->subclass, k.subclass);
			s->version = 1;
			s->mode = mode == M_READ ? M_UPDATE : mode;
			reg_save(s);
			return setst(s, 0, NULL, NULL);
		}
		if (st) return setst(s, st, "cannot open store '%s'", key);
		s->mode = mode;
		return setst(s, 0, NULL, NULL);
	}
	if (!dir_of_exists(k.path)) return setst(s, ERR_FILE_NOT_FOUND, "no folder for store '%s'", key);
	int create = mode == M_CREATE || (create_missing && access(k.path, F_OK));
	int fd = open(k.path, create ? O_RDWR | O_CREAT : mode == M_READ ? O_RDONLY : O_RDWR, 0644);
	if (fd < 0)
		return setst(s, errno == ENOENT ? ERR_DATASET_NOT_FOUND : ERR_FILE_IO, "cannot open store '%s'", key);
	int lk = mode == M_READ && !create ? (g2_read_locks ? LOCK_SH : 0) : LOCK_EX;
	if (lk && flock(fd, lk | LOCK_NB)) {
		close(fd);
		return setst(s, ERR_FILE_IO, "store '%s' is locked", key);
	}
	s->lockfd = fd;
	s->path = xstrdup(k.path);
	if (create) {
		set_str(&s->cls, k.cls); set_str(&s->subclass, k.subclass);
		s->version = 1;
		s->mode = mode == M_READ ? M_UPDATE : mode;
		if ((st = store_save(s))) { store_close(s); return setst(s, st, "cannot write store '%s'", key); }
		return setst(s, 0, NULL, NULL);
	}
	if ((st = store_read_file(s, k.path))) {
		close(fd); s->lockfd = -1;
		return setst(s, st == ERR_FILE_NOT_FOUND ? ERR_DATASET_NOT_FOUND : st, "cannot read store '%s'", key);
	}
	s->mode = mode;
	return setst(s, 0, NULL, NULL);
}

int store_save(g2store *s)
{
	int st = 0;
	if (s->mode == M_READ) return ERR_NOT_SUPPORTED;
	if (s->memkey) st = reg_save(s);
	else if (s->path) {
		int fd = s->lockfd >= 0 ? s->lockfd : open(s->path, O_WRONLY | O_CREAT, 0644);
		if (fd < 0) return ERR_FILE_IO;
		if (ftruncate(fd, 0) || lseek(fd, 0, SEEK_SET) < 0) st = ERR_FILE_IO;
		else st = store_write_fd(s, fd);
		if (fd != s->lockfd) close(fd);
	}
	if (!st) s->dirty = 0;
	return st;
}

int store_close(g2store *s)
{
	if (s->mode == M_CLOSED) return ERR_NOT_READY;
	int st = s->dirty && s->mode != M_READ ? store_save(s) : 0;
	if (s->lockfd >= 0) close(s->lockfd);
	s->lockfd = -1;
	s->mode = M_CLOSED;
	return st;
}

int store_exists(const char *key)
{
	g2key k;
	if (parse_key(key, &k)) return 0;
	if (k.mem) {
		pthread_mutex_lock(&reg_mx);
		int i = reg_find(k.full);
		pthread_mutex_unlock(&reg_mx);
		return i >= 0;
	}
	return access(k.path, F_OK) == 0;
}

int store_delete(const char *key)
{
	g2key k;
	if (parse_key(key, &k)) return ERR_INVALID_ARGUMENT;
	if (k.mem) {
		pthread_mutex_lock(&reg_mx);
		int i = reg_find(k.full);
		if (i >= 0) {
			free(reg[i].key); free(reg[i].buf);
			reg[i] = reg[--nreg];
		}
		pthread_mutex_unlock(&reg_mx);
		return i >= 0 ? 0 : ERR_DATASET_NOT_FOUND;
	}
	if (unlink(k.path)) return errno == ENOENT ? ERR_DATASET_NOT_FOUND : ERR_FILE_IO;
	return 0;
}

void store_each(void (*fn)(const char *key, void *arg), void *arg)
{
	char *root = g2_sub("projects");
	DIR *d = root ? opendir(root) : NULL;
	struct dirent *e, *f;
	while (d && (e = readdir(d))) {
		if (e->d_name[0] == '.') continue;
		char *pd = xprintf("%s/%s", root, e->d_name);
		DIR *d2 = opendir(pd);
		while (d2 && (f = readdir(d2))) {
			struct stat st;
			char *fp = xprintf("%s/%s", pd, f->d_name);
			if (f->d_name[0] != '.' && !stat(fp, &st) && S_ISREG(st.st_mode)) {
				char *key = xprintf("%s:%s", e->d_name, f->d_name);
				fn(key, arg);
				free(key);
			}
			free(fp);
		}
		if (d2) closedir(d2);
		free(pd);
	}
	if (d) closedir(d);
	free(root);
	pthread_mutex_lock(&reg_mx);
	int n = nreg;
	char **keys = malloc((n + 1) * sizeof(char *));
	for (int i = 0; i < n; i++) keys[i] = xstrdup(reg[i].key);
	pthread_mutex_unlock(&reg_mx);
	for (int i = 0; i < n; i++) { fn(keys[i], arg); free(keys[i]); }
	free(keys);
}
