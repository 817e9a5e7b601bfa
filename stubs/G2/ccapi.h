/*
 * Stand-in for the G2 native library: helpers shared by the ccapi natives
 * (com.alralor.g2.ccapi) over the store model of store.h. See design.md sec. 5b.
 */
#ifndef G2_CCAPI_H
#define G2_CCAPI_H

#include "store.h"

/* ---- errors and handles (ccapi_err.c) ---------------------------------- */
extern g2store g2_global;          /* status, flags and I8s of "no store" (irStore 0) */
/* irStore -> store; 0 -> NULL and *st = ERR_INVALID_ID */
g2store *store_of(jlong h, int *st);
/* Records status (and the printf text, if any) in s (global if NULL), then applies
 * its error-handling flags (ERRH_ERROR message, rethrow/FATAL Java exception, ABORT).
 * Every ccapi native ends with it; returns status. */
int finish(JNIEnv *env, g2store *s, int status, const char *fmt, ...);
/* hands an I8 out: owned by s (global if NULL), freed at close; returns the handle */
jlong own_t(g2store *s, g2t *t);

/* ---- attributes and data (ccapi_data.c) -------------------------------- */
extern int g2_translations;        /* setTranslations, default 1 */
/* name -> ordinal: exact name, then (translations on) local tables newest first,
 * then persistent tables; 0 none */
int N(g2store *s, const char *name);
/* ordinal -> attribute; NULL and *st = ERR_BAD_ORDINAL */
g2attr *attr_of(g2store *s, int ord, int *st);
/* copy k instances from inst (1-based) between attribute a and the packed buffer buf
 * (room bytes), buffer in type `type` (0 = the attribute's); lens: VL lengths (write)
 * or NULL. dir 0 = read, 1 = write (grows n). Returns ERR_ status. */
int rw_core(int dir, g2store *s, g2attr *a, jlong inst, jlong k, char *buf, jlong room, int type, const jint *lens);
/* the All family: instances beg..end (list == NULL) or list[0..count) of every
 * attribute of the open set (all if none) into out, layout flag&BYMASK (0 = store's) */
int read_all(g2store *s, char *out, jlong room, jlong beg, jlong end, const jlong *list, jlong count, int flag);
/* members of the open attribute set as ordinals (malloc'd), count in *n */
int *set_ords(g2store *s, int *n);
void dump_attr(g2store *s, g2attr *a, jlong beg, jlong end);

/* ---- subsets and transfers (ccapi_xfer.c) ------------------------------ */
/* copy instances (range beg..end, or list) of src to the end of dst for the attributes
 * that match by name; all: add dst's missing attributes first */
int xfer(g2store *src, g2store *dst, jlong beg, jlong end, const jlong *list, jlong count, int all);

#endif
