/*
 * Stand-in for the G2 native library (a replacement written from the Java callers):
 * settings shared by the solbedor stubs beyond store.h.
 */
#ifndef G2_SOLBEDOR_H
#define G2_SOLBEDOR_H

#include "store.h"

/* SolbeDorFS.disableReadLocks/enableReadLocks; read-only store opens take a shared lock while 1 */
extern int g2_read_locks;

/* store.c: empties a store's contents (attributes, properties, sets, maps, class) */
void store_clear(g2store *s);
/* sd_store.c: a store loaded read-only without locks (file or memory key), NULL if absent */
g2store *sd_peek(const char *key);
/* sd_store.c: new store struct created as key (attrs -> key attributes 1..k, desc -> "description") */
jlong sd_create(JNIEnv *env, const char *key, const char *desc, jobjectArray attrs);

#endif
