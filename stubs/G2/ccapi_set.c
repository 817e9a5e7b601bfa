/*
 * Part of the stand-in for the G2 native library (libG2.so), a replacement written
 * from the Java callers: ccapi attribute sets, mapping tables and translations
 * (design.md B7, B8).
 */
#include <ctype.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "ccapi_sub.h"
#include "com_alralor_g2_ccapi.h"

#define FN(name) JNICALL Java_com_alralor_g2_ccapi_##name

/* ---- B7 attribute sets ----------------------------------------------------- */
int set_find(g2store *s, const char *name)
{
	for (int i = 0; i < s->nsets; i++)
		if (!strcmp(s->sets[i].name, name))
			return i;
	return -1;
}

JNIEXPORT jint FN(updateAttributeSet)(JNIEnv *env, jclass c, jlong h, jstring jn)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	char *name = jstr(env, jn);
	int i = set_find(s, name);
	g2set *g;
	if (i < 0) {
		s->sets = realloc(s->sets, (s->nsets + 1) * sizeof *s->sets);
		g = &s->sets[i = s->nsets++];
		g->name = name;
	} else {
		g = &s->sets[i];
		for (int j = 0; j < g->n; j++)
			free(g->members[j]);
		free(g->members);
		free(name);
	}
	g->n = s->na;
	g->members = malloc((s->na + 1) * sizeof(char *));
	for (int j = 0; j < s->na; j++)
		g->members[j] = xstrdup(s->a[j]->name);
	s->cur_set = i;
	if (s->primary_set < 0)
		s->primary_set = i;
	s->dirty = 1;
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(openAttributeSet)(JNIEnv *env, jclass c, jlong h, jstring jn)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	char *name = jstr(env, jn);
	int i = set_find(s, name);
	if (i >= 0)
		s->cur_set = i;
	st = i < 0 ? ERR_DATASET_NOT_FOUND : ERR_SUCCESS;
	jint r = finish(env, s, st, st ? "no attribute set '%s'" : NULL, name);
	free(name);
	return r;
}

static jint set_name(JNIEnv *env, jlong h, int primary, jobject o, jint off, jboolean d, jlong len)
{
	int st;
	g2store *s = store_of(h, &st);
	if (s) {
		int i = primary ? s->primary_set : s->cur_set;
		if (i < 0 || i >= s->nsets)
			st = ERR_NOT_READY;
		else if (put_text(env, o, off, d, len, s->sets[i].name))
			st = ERR_INVALID_ARGUMENT;
	}
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(getAttributeSetName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d, jlong len)
{
	return set_name(env, h, 0, o, off, d, len);
}

JNIEXPORT jint FN(getPrimaryAttributeSetName_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d, jlong len)
{
	return set_name(env, h, 1, o, off, d, len);
}

JNIEXPORT jint FN(getAttributeSetNames_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (s && !o)
		st = ERR_INVALID_ARGUMENT;
	else if (s) {
		g2t *t = t_new(s->nsets);
		for (int i = 0; i < s->nsets; i++)
			t_putt(t, s->sets[i].name, -1);
		put_long(env, o, off, d, own_t(s, t));
	}
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(getNAttributeSets1)(JNIEnv *env, jclass c, jlong h, jobject o, jint off, jboolean d)
{
	int st;
	g2store *s = store_of(h, &st);
	if (s)
		put_long(env, o, off, d, s->nsets);
	return finish(env, s, st, NULL);
}

/* ---- B8 mapping tables ------------------------------------------------------ */
static char *trim(char *p)
{
	while (isspace((unsigned char)*p))
		p++;
	char *e = p + strlen(p);
	while (e > p && isspace((unsigned char)e[-1]))
		*--e = 0;
	return p;
}

/* "alias=attribute" (comment from #) added to m; -1 bad, 0 blank, 1 added */
static int map_entry(g2map *m, const char *line)
{
	char *l = xstrdup(line), *h = strchr(l, '#');
	if (h)
		*h = 0;
	char *p = trim(l), *eq = strchr(p, '=');
	int r = *p ? -1 : 0;
	if (eq) {
		*eq = 0;
		char *al = trim(p), *at = trim(eq + 1);
		if (*al && *at) {
			m->alias = realloc(m->alias, (m->n + 1) * sizeof(char *));
			m->attr = realloc(m->attr, (m->n + 1) * sizeof(char *));
			m->alias[m->n] = xstrdup(al);
			m->attr[m->n++] = xstrdup(at);
			r = 1;
		}
	}
	free(l);
	return r;
}

static void map_drop(g2map *m)
{
	for (int j = 0; j < m->n; j++) {
		free(m->alias[j]);
		free(m->attr[j]);
	}
	free(m->alias);
	free(m->attr);
	memset(m, 0, sizeof *m);
}

static void map_push(g2map **v, int *n, g2map *m)
{
	*v = realloc(*v, (*n + 1) * sizeof **v);
	(*v)[(*n)++] = *m;
}

/* the map file of name (design: locateMapFilename), malloc'd; NULL if none */
static char *map_locate(const char *name)
{
	char *p = g2_path(name), *rel;
	if (*name && !access(p, R_OK))
		return p;
	free(p);
	rel = xprintf("maps/%s.map", name);
	p = g2_sub(rel);
	free(rel);
	if (p && !access(p, R_OK))
		return p;
	free(p);
	return NULL;
}

/* parses the map file of name into m; issues (malloc'd text) when s != NULL */
static int map_load(const char *name, g2map *m, g2store *s, char **issues)
{
	char *path = map_locate(name), *line = NULL;
	FILE *f = path ? fopen(path, "r") : NULL;
	free(path);
	memset(m, 0, sizeof *m);
	if (!f)
		return ERR_FILE_NOT_FOUND;
	size_t cap = 0, ilen = 0;
	FILE *out = issues ? open_memstream(issues, &ilen) : NULL;
	for (int no = 1; getline(&line, &cap, f) > 0; no++) {
		int r = map_entry(m, line);
		if (out && r < 0)
			fprintf(out, "%sline %d: not alias=attribute", ilen ? "\n" : "", no);
		else if (out && r > 0 && !store_find(s, m->attr[m->n - 1]))
			fprintf(out, "%sline %d: unknown attribute %s", ilen ? "\n" : "", no, m->attr[m->n - 1]);
		if (out)
			fflush(out);
	}
	free(line);
	fclose(f);
	if (out)
		fclose(out);
	return ERR_SUCCESS;
}

JNIEXPORT jint FN(addAttributeMapping_1PROTECTED1)(JNIEnv *env, jclass c, jlong h, jobject fo, jint foff, jboolean fd,
	jobject io, jint ioff, jboolean id, jlong len)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	char *name = get_name(env, fo, foff, fd), *issues = NULL;
	g2map m;
	if (!(st = map_load(name, &m, s, &issues))) {
		map_push(&s->maps, &s->nmaps, &m);
		s->dirty = 1;
		put_text(env, io, ioff, id, len, issues);
	}
	jint r = finish(env, s, st, st ? "no map file '%s'" : NULL, name);
	free(issues);
	free(name);
	return r;
}

JNIEXPORT jint FN(addAttributeMappingExpression)(JNIEnv *env, jclass c, jlong h, jstring je)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	char *e = jstr(env, je);
	g2map m = { 0 };
	if (map_entry(&m, e) > 0) {
		map_push(&s->maps, &s->nmaps, &m);
		s->dirty = 1;
	} else
		st = ERR_INVALID_ARGUMENT;
	jint r = finish(env, s, st, st ? "bad mapping '%s'" : NULL, e);
	free(e);
	return r;
}

JNIEXPORT jint FN(addLocalAttributeMapping)(JNIEnv *env, jclass c, jlong h, jlong th)
{
	int st;
	g2store *s = store_of(h, &st);
	g2t *t = (g2t *)(intptr_t)th;
	if (!s || !t)
		return finish(env, s, ERR_INVALID_ID, NULL);
	g2map m = { 0 };
	for (int i = 0; i < t->n && !st; i++)
		if (map_entry(&m, t_gett(t, i)) < 0)
			st = ERR_INVALID_ARGUMENT;
	if (st)
		map_drop(&m);
	else
		map_push(&s->local, &s->nlocal, &m);
	return finish(env, s, st, NULL);
}

static jint drop_local(JNIEnv *env, jlong h, int all)
{
	int st;
	g2store *s = store_of(h, &st);
	if (s && !s->nlocal)
		st = ERR_NOT_READY;
	else if (s)
		do
			map_drop(&s->local[--s->nlocal]);
		while (all && s->nlocal);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(removeLocalAttributeMapping)(JNIEnv *env, jclass c, jlong h)
{
	return drop_local(env, h, 0);
}

JNIEXPORT jint FN(deleteLocalAttributeMapping)(JNIEnv *env, jclass c, jlong h)
{
	return drop_local(env, h, 1);
}

JNIEXPORT jint FN(createMapping1)(JNIEnv *env, jclass c, jstring js, jobject o, jint off, jboolean d)
{
	char *name = jstr(env, js);
	g2map m;
	int st = o ? map_load(name, &m, NULL, NULL) : ERR_INVALID_ARGUMENT;
	if (!st) {
		g2t *t = t_new(m.n);
		for (int i = 0; i < m.n; i++) {
			char *e = xprintf("%s=%s", m.alias[i], m.attr[i]);
			t_putt(t, e, -1);
			free(e);
		}
		map_drop(&m);
		put_long(env, o, off, d, own_t(NULL, t));
	}
	jint r = finish(env, NULL, st, st == ERR_FILE_NOT_FOUND ? "no map file '%s'" : NULL, name);
	free(name);
	return r;
}

JNIEXPORT jint FN(locateMapFilename_1PROTECTED1)(JNIEnv *env, jclass c, jobject no, jint noff, jboolean nd,
	jobject fo, jint foff, jboolean fd, jlong len)
{
	char *name = get_name(env, no, noff, nd), *p = map_locate(name);
	int st = !p ? ERR_FILE_NOT_FOUND : put_text(env, fo, foff, fd, len, p) ? ERR_INVALID_ARGUMENT : ERR_SUCCESS;
	jint r = finish(env, NULL, st, st == ERR_FILE_NOT_FOUND ? "no map file '%s'" : NULL, name);
	free(p);
	free(name);
	return r;
}

JNIEXPORT jint FN(putmap1)(JNIEnv *env, jclass c, jlong h, jlong ti, jobject o, jint off, jboolean d, jlong count)
{
	int st;
	g2store *s = store_of(h, &st);
	if (!s)
		return finish(env, s, st, NULL);
	if (ti < 1 || ti > s->nmaps + s->nlocal)
		return finish(env, s, ERR_INVALID_INDEX, "no mapping table %lld", (long long)ti);
	g2map *m = ti <= s->nmaps ? &s->maps[ti - 1] : &s->local[ti - 1 - s->nmaps];
	g2arg a;
	if (arg_ptr(env, o, off, d, &a))
		return finish(env, s, ERR_INVALID_ARGUMENT, NULL);
	jlong n = count < 0 || count > m->n ? m->n : count;
	for (jlong i = 0; i < n && (i + 1) * 8 <= a.room; i++) {
		jlong ord = store_find(s, m->attr[i]);
		memcpy(a.p + i * 8, &ord, 8);
	}
	arg_rel(env, &a, 1);
	return finish(env, s, st, NULL);
}

JNIEXPORT jint FN(setTranslations)(JNIEnv *env, jclass c, jint flag)
{
	g2_translations = flag != 0;
	return finish(env, NULL, ERR_SUCCESS, NULL);
}

JNIEXPORT jint FN(getTranslations1)(JNIEnv *env, jclass c, jobject o, jint off, jboolean d)
{
	put_long(env, o, off, d, g2_translations);
	return finish(env, NULL, ERR_SUCCESS, NULL);
}
