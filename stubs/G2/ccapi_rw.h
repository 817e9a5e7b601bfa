/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: helpers shared by ccapi_store.c, ccapi_attr.c, ccapi_data.c, ccapi_string.c.
 */
#ifndef G2_CCAPI_RW_H
#define G2_CCAPI_RW_H

#include "ccapi.h"

#define ALEN(a) ((a)->len < 0 ? -(a)->len : (a)->len)
/* ordinal, or the name resolved by N when name != NULL; NULL and *st on failure */
g2attr *attr_pick(g2store *s, const char *name, int *ord, int *st);
/* store_of(h) then pick; *sp = the store (NULL if h is bad) */
g2attr *attr_target(jlong h, const char *name, int ord, g2store **sp, int *st);
/* bytes that k instances from inst take packed in `type` (0 = the attribute's);
 * a read uses the stored lengths, a write lens[] or the declared length */
jlong rw_span(int dir, g2attr *a, jlong inst, jlong k, int type, const jint *lens);
/* drop / set the address binding of an attribute */
void addr_unbind(JNIEnv *env, g2attr *a);
void addr_bind(g2attr *a, char *p, jlong n, int owned, jobject ref);
/* make a variable length (lengths of the existing instances = declared length) */
void make_vl(g2attr *a);
/* the text of a TEXT instance (up to its length or NUL), NUL-terminated into dst[cap] */
void text_of(g2attr *a, jlong inst, char *dst, jlong cap);

#endif
