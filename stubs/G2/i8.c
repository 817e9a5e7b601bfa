/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the I8/IR record structure (t_* of g2.h, design.md section B14).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "g2.h"

g2t *t_new(int cap)
{
	g2t *t;
	if (cap < 0 || !(t = calloc(1, sizeof *t)))
		return NULL;
	t->cap = cap;
	if (cap && !(t->r = calloc(cap, sizeof *t->r))) {
		free(t);
		return NULL;
	}
	return t;
}

void t_free(g2t *t)
{
	if (!t)
		return;
	for (int i = 0; i < t->n; i++)
		free(t->r[i].p);
	free(t->r);
	free(t);
}

static t_rec *t_add(g2t *t, int tag)
{
	if (t->n == t->cap) {
		int c = t->cap ? t->cap * 2 : 8;
		t_rec *r = realloc(t->r, c * sizeof *r);
		if (!r)
			return NULL;
		t->r = r;
		t->cap = c;
	}
	t_rec *r = &t->r[t->n++];
	memset(r, 0, sizeof *r);
	r->tag = tag;
	return r;
}

void t_puti(g2t *t, jint v) { t_rec *r = t_add(t, T_INT32); if (r) r->v.l = v; }
void t_putl(g2t *t, jlong v) { t_rec *r = t_add(t, T_INT64); if (r) r->v.l = v; }
void t_putf(g2t *t, float v) { t_rec *r = t_add(t, T_FLOAT32); if (r) memcpy(r->v.b, &v, sizeof v); }
void t_putd(g2t *t, double v) { t_rec *r = t_add(t, T_FLOAT64); if (r) r->v.d = v; }

void t_putt(g2t *t, const char *s, int n)
{
	if (!s)
		s = "";
	if (n < 0)
		n = strlen(s);
	t_rec *r = t_add(t, T_TEXT);
	if (!r || !(r->p = malloc(n + 1)))
		return;
	memcpy(r->p, s, n);
	r->p[n] = 0;
	r->np = n;
}

static t_rec *t_at(g2t *t, int i)
{
	return t && i >= 0 && i < t->n ? &t->r[i] : NULL;
}

static double t_num(const t_rec *r)
{
	float f;
	switch (r->tag) {
	case T_FLOAT32: memcpy(&f, r->v.b, sizeof f); return f;
	case T_FLOAT64: return r->v.d;
	case T_TEXT: return r->p ? strtod(r->p, NULL) : 0;
	default: return (double)r->v.l;
	}
}

jlong t_getl(g2t *t, int i)
{
	t_rec *r = t_at(t, i);
	if (!r)
		return 0;
	return r->tag == T_INT32 || r->tag == T_INT64 ? r->v.l : (jlong)t_num(r);
}

double t_getd(g2t *t, int i)
{
	t_rec *r = t_at(t, i);
	return r ? t_num(r) : 0;
}

const char *t_gett(g2t *t, int i)
{
	static __thread char buf[40];
	t_rec *r = t_at(t, i);
	if (!r)
		return "";
	if (r->tag == T_TEXT)
		return r->p ? r->p : "";
	if (r->tag == T_FLOAT32 || r->tag == T_FLOAT64)
		snprintf(buf, sizeof buf, r->tag == T_FLOAT32 ? "%.9g" : "%.17g", t_num(r));
	else
		snprintf(buf, sizeof buf, "%lld", (long long)r->v.l);
	return buf;
}
