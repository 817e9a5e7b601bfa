/*
 * Stand-in for the G2 native library (libG2.so), a replacement written from the Java
 * callers: the natives of solbedor.SolbeDorProject and SolbeDorProjectCatalog
 * (design.md sections 2, A4). A project is a folder $G2_HOME/projects/<full name>/
 * (unitTest: in memory). ObjectID = a sdproj*.
 */
#ifndef _GNU_SOURCE
#define _GNU_SOURCE
#endif
#include "solbedor_SolbeDorProject.h"
#include "solbedor_SolbeDorProjectCatalog.h"
#include "solbedor.h"
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <ctype.h>
#include <dirent.h>
#include <unistd.h>
#include <sys/stat.h>

typedef struct { char f[4][256]; int open; } sdproj;   /* type, server, host, project */

static sdproj *P(JNIEnv *env, jobject o) { return (sdproj *)(intptr_t)get_object_id(env, o); }

/* "type:server:host:project" -> 4 fields, canonical type; 0 ok */
static int split4(const char *full, char f[4][256])
{
	const char *p = full;
	for (int i = 0; i < 4; i++) {
		const char *e = i < 3 ? strchr(p, ':') : p + strlen(p);
		if (!e) return -1;
		snprintf(f[i], 256, "%.*s", (int)(e - p), p);
		p = e + 1;
	}
	if (strchr(f[3], ':')) return -1;
	const char *c = type_canon(f[0]);
	if (c) strcpy(f[0], c);
	return 0;
}

static char *fullname(sdproj *p) { return xprintf("%s:%s:%s:%s", p->f[0], p->f[1], p->f[2], p->f[3]); }

static void popen_(JNIEnv *env, jobject o, const char *full)
{
	sdproj *p = P(env, o);
	if (!p) { p = calloc(1, sizeof *p); set_object_id(env, o, (jlong)(intptr_t)p); }
	memset(p, 0, sizeof *p);
	struct stat st;
	if (split4(full, p->f)) { g2_msg("SolbeDorProject.open", "bad project name '%s'", full); return; }
	char *d = project_dir(p->f[0], p->f[1], p->f[2], p->f[3]);
	p->open = !strcmp(p->f[0], "unitTest") || (d && !stat(d, &st) && S_ISDIR(st.st_mode));
	if (!p->open) g2_msg("SolbeDorProject.open", "no project '%s'", full);
	free(d);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorProject_open(JNIEnv *env, jobject o, jstring n)
{
	char *full = jstr(env, n);
	popen_(env, o, full);
	free(full);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorProject_openFull(JNIEnv *env, jobject o, jstring a, jstring b, jstring c, jstring d)
{
	char *s[4] = { jstr(env, a), jstr(env, b), jstr(env, c), jstr(env, d) };
	char *full = xprintf("%s:%s:%s:%s", s[0], s[1], s[2], s[3]);
	popen_(env, o, full);
	free(full);
	for (int i = 0; i < 4; i++) free(s[i]);
}

JNIEXPORT jboolean JNICALL Java_solbedor_SolbeDorProject_isOpen(JNIEnv *env, jobject o)
{
	sdproj *p = P(env, o);
	return p && p->open;
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorProject_close(JNIEnv *env, jobject o)
{
	sdproj *p = P(env, o);
	if (!p || !p->open) g2_msg("SolbeDorProject.close", "project not open");
	else p->open = 0;
}

JNIEXPORT jlong JNICALL Java_solbedor_SolbeDorProject_createStoreN(JNIEnv *env, jobject o, jstring n, jstring c, jstring sc, jobjectArray a)
{
	sdproj *p = P(env, o);
	char *sn = jstr(env, n), *cl = jstr(env, c), *sub = jstr(env, sc);
	jlong r;
	if (!p || !p->open || strchr(sn, ':')) {
		g2store *s = store_new();
		s->status = !p || !p->open ? ERR_NOT_READY : ERR_INVALID_ARGUMENT;
		g2_msg("SolbeDorProject.createStore", "project not open or bad store name '%s'", sn);
		r = (jlong)(intptr_t)s;
	} else {
		char *f = fullname(p), *key = xprintf("%s:%s:%s:%s", f, sn, cl, sub);
		r = sd_create(env, key, "", a);
		free(f); free(key);
	}
	free(sn); free(cl); free(sub);
	return r;
}

/* ---- store and project lists ---------------------------------------------------- */
typedef struct { int n, cap; char **v; const char *prefix, *cls, *sub; } slist;

static void sl_add(slist *l, const char *s)
{
	for (int i = 0; i < l->n; i++) if (!strcmp(l->v[i], s)) return;
	if (l->n == l->cap) { l->cap = l->cap ? 2 * l->cap : 16; l->v = realloc(l->v, l->cap * sizeof(char *)); }
	l->v[l->n++] = xstrdup(s);
}

static int cmp(const void *a, const void *b) { return strcmp(*(char *const *)a, *(char *const *)b); }

static jobjectArray sl_out(JNIEnv *env, slist *l)
{
	qsort(l->v, l->n, sizeof(char *), cmp);
	jobjectArray r = str_array(env, l->v, l->n);
	for (int i = 0; i < l->n; i++) free(l->v[i]);
	free(l->v);
	return r;
}

static void store_cb(const char *key, void *arg)
{
	slist *l = arg;
	size_t pl = strlen(l->prefix);
	if (strncmp(key, l->prefix, pl) || strchr(key + pl, ':')) return;
	if (l->cls[0] || l->sub[0]) {
		g2store *t = sd_peek(key);
		int ok = t && (!l->cls[0] || !strcmp(t->cls, l->cls)) && (!l->sub[0] || !strcmp(t->subclass, l->sub));
		store_free(t);
		if (!ok) return;
	}
	sl_add(l, key + pl);
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorProject_getStores(JNIEnv *env, jobject o, jstring c, jstring sc)
{
	sdproj *p = P(env, o);
	slist l = { 0 };
	if (p && p->open) {
		char *f = fullname(p), *cl = jstr(env, c), *sub = jstr(env, sc);
		char *pre = xprintf("%s:", f);
		l.prefix = pre; l.cls = cl; l.sub = sub;
		store_each(store_cb, &l);
		free(f); free(cl); free(sub); free(pre);
	} else g2_msg("SolbeDorProject.getStores", "project not open");
	return sl_out(env, &l);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getName(JNIEnv *env, jobject o)
{
	sdproj *p = P(env, o);
	return new_jstr(env, p ? p->f[3] : "");
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getFullName(JNIEnv *env, jobject o)
{
	sdproj *p = P(env, o);
	char *f = p && p->f[3][0] ? fullname(p) : xstrdup("");
	jstring r = new_jstr(env, f);
	free(f);
	return r;
}

/* field i of a full store name: 0 type .. 4 store, 5 class, 6 subclass */
static jstring keyfield(JNIEnv *env, jstring s, int i)
{
	char *n = jstr(env, s);
	g2key *k = malloc(sizeof *k);
	parse_key(n, k);
	char *v[7] = { k->type, k->server, k->host, k->project, k->store, k->cls, k->subclass };
	jstring r = new_jstr(env, v[i]);
	free(k); free(n);
	return r;
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getProjectTypeFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 0);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getServerNameFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 1);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getHostNameFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 2);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getProjectNameFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 3);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getStoreNameFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 4);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getStoreClassFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 5);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProject_getStoreSubClassFromFullStoreName(JNIEnv *env, jobject o, jstring s)
{
	return keyfield(env, s, 6);
}

JNIEXPORT void JNICALL Java_solbedor_SolbeDorProject_finalize(JNIEnv *env, jobject o)
{
	sdproj *p = P(env, o);
	if (!p) return;
	free(p);
	set_object_id(env, o, 0);
}

/* ---- catalog ------------------------------------------------------------------ */
static void proj_cb(const char *key, void *arg)
{
	const char *e = key;
	for (int i = 0; i < 4 && e; i++) e = strchr(i ? e + 1 : e, ':');
	char f[4][256], *pk = e ? strndup(key, e - key) : NULL;
	if (pk && !split4(pk, f)) sl_add(arg, pk);
	free(pk);
}

/* sorted full names of every project: folders and in-memory unitTest ones */
static void all_projects(slist *l)
{
	char *root = g2_sub("projects");
	DIR *d = root ? opendir(root) : NULL;
	struct dirent *e;
	char f[4][256];
	while (d && (e = readdir(d)))
		if (e->d_name[0] != '.' && !split4(e->d_name, f)) sl_add(l, e->d_name);
	if (d) closedir(d);
	free(root);
	store_each(proj_cb, l);
	qsort(l->v, l->n, sizeof(char *), cmp);
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorProjectCatalog_getProjects(JNIEnv *env, jclass c, jstring ja, jstring jb, jstring jc)
{
	slist l = { 0 }, r = { 0 };
	char *want[3] = { jstr(env, ja), jstr(env, jb), jstr(env, jc) }, f[4][256];
	const char *ct = type_canon(want[0]);
	if (ct) { free(want[0]); want[0] = xstrdup(ct); }
	all_projects(&l);
	for (int i = 0; i < l.n; i++) {
		split4(l.v[i], f);
		int ok = 1;
		for (int j = 0; j < 3; j++) if (want[j][0] && strcmp(want[j], f[j])) ok = 0;
		if (ok) sl_add(&r, l.v[i]);
		free(l.v[i]);
	}
	free(l.v);
	for (int j = 0; j < 3; j++) free(want[j]);
	return sl_out(env, &r);
}

static void geo_host(char f[4][256], char *out, size_t n)
{
	if (f[2][0]) snprintf(out, n, "%s", f[2]);
	else if (gethostname(out, n)) out[0] = 0;
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorProjectCatalog_findGeoHosts(JNIEnv *env, jclass c)
{
	slist l = { 0 }, r = { 0 };
	char f[4][256], h[256];
	all_projects(&l);
	for (int i = 0; i < l.n; i++) {
		if (!split4(l.v[i], f) && !strcmp(f[0], "GeoCluster")) { geo_host(f, h, sizeof h); sl_add(&r, h); }
		free(l.v[i]);
	}
	free(l.v);
	return sl_out(env, &r);
}

JNIEXPORT jstring JNICALL Java_solbedor_SolbeDorProjectCatalog_findGeoHost(JNIEnv *env, jclass c, jstring jp)
{
	slist l = { 0 };
	char *p = jstr(env, jp), f[4][256], h[256] = "";
	all_projects(&l);
	for (int i = 0; i < l.n; i++) {
		if (!h[0] && !split4(l.v[i], f) && !strcmp(f[0], "GeoCluster") && (!strcmp(f[3], p) || !strcmp(l.v[i], p)))
			geo_host(f, h, sizeof h);
		free(l.v[i]);
	}
	free(l.v); free(p);
	return new_jstr(env, h);
}

JNIEXPORT jobjectArray JNICALL Java_solbedor_SolbeDorProjectCatalog_findLoggers(JNIEnv *env, jclass c, jstring jh)
{
	char *h = jstr(env, jh), *rel = h[0] ? xprintf("hosts/%s/loggers", h) : xstrdup("loggers");
	char *path = g2_sub(rel), *line = NULL;
	size_t cap = 0;
	FILE *f = path ? fopen(path, "r") : NULL;
	slist l = { 0 };
	while (f && getline(&line, &cap, f) > 0) {
		char *b = line, *e = line + strlen(line);
		while (isspace((unsigned char)*b)) b++;
		while (e > b && isspace((unsigned char)e[-1])) *--e = 0;
		if (!*b || *b == '#') continue;
		if (l.n == l.cap) { l.cap = l.cap ? 2 * l.cap : 16; l.v = realloc(l.v, l.cap * sizeof(char *)); }
		l.v[l.n++] = xstrdup(b);
	}
	if (f) fclose(f);
	else g2_msg("SolbeDorProjectCatalog.findLoggers", "no loggers file for '%s'", h);
	jobjectArray r = str_array(env, l.v, l.n);
	for (int i = 0; i < l.n; i++) free(l.v[i]);
	free(l.v); free(line); free(path); free(rel); free(h);
	return r;
}
