/*
 * Stand-in for the G2 native library (written from the Java callers): file and
 * path helpers shared by the SolbeDorFS / SolbeDorSimpleFile natives and the
 * ccapi file natives. See design.md A5, A6, B11.
 */
#ifndef G2_FSUTIL_H
#define G2_FSUTIL_H

#include <stddef.h>

extern int fs_threadsafe;      /* SolbeDorFS.threadSafe: natives run under one global mutex */
int fs_lock(void);             /* takes the global mutex if threadSafe is on; returns 1 if taken */
void fs_unlock(int *held);     /* releases it if *held */
/* first statement of a native: holds the mutex (threadSafe on) until the native returns */
#define FS_GUARD int fs_held_ __attribute__((cleanup(fs_unlock))) = fs_lock()

void fs_decode(int c, char *out, size_t room);       /* SolbeDorFS.decode: FS_EOF..FS_BOT, or the set bits' names joined by '|' */
char *fs_area(const char *rel);                     /* $G2_HOME/rel, made if missing (malloc'd); NULL if no home */
char *fs_mktemp(const char *stem);                  /* new empty file $G2_HOME/scratch/<stem>XXXXXX; malloc'd path, NULL on error */
int fs_copy_file(const char *src, const char *dst); /* copy a file, overwriting dst, keeping the mode; 0 or -1 (errno) */
int fs_copy_tree(const char *src, const char *dst); /* copy a file or a directory tree; 0 or -1 (errno) */
int fs_rm_tree(const char *path);                   /* remove a file or a tree depth-first; 0 or -1 (errno) */
int fs_mkparents(const char *path);                 /* mkdir -p of the folder holding path; 0 or -1 */

#endif
