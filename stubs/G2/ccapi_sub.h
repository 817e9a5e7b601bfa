/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: helpers shared by ccapi_set.c, ccapi_xfer.c and ccapi_pool.c.
 */
#ifndef G2_CCAPI_SUB_H
#define G2_CCAPI_SUB_H

#include "ccapi.h"

int set_find(g2store *s, const char *name);  /* index of attribute set name, -1 none */
g2store *mem_store(const g2store *like);     /* new empty memory store named like `like` (may be NULL) */
jlong pkey(g2store *s, jlong inst);          /* instance's primary key (keynum 1), else inst */
g2attr *key_attr(g2store *s, int keynum);    /* the attribute with that key number, NULL none */
void pool_forget(g2store *s);                /* ccapi close: pool entries drop the handle (reopened by key) */

#endif
