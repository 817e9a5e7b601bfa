/*
 * Stand-in for the G2 native library (libG2.so), which can't be had: the shared
 * helpers of every stub file. Written from the Java callers; see README.md.
 */
#ifndef G2_H
#define G2_H

#include <jni.h>
#include <stddef.h>

/* ---- GlueGen triples (Object, byte offset, isDirect) ------------------- */
/* A direct buffer is used in place; a primitive array is copied in, and copied
 * back by arg_rel(.., 1) (so JNI may be called while several args are held). */
typedef struct {
	char *p;      /* first byte at the offset; NULL for a null buffer */
	jlong room;   /* bytes available from p to the end */
	int esize;    /* element size of the buffer or array (1,2,4,8) */
	jobject arr;  /* the array, when copied */
	char *copy;   /* the copy of the whole array */
	jint off;
} g2arg;

int arg_ptr(JNIEnv *env, jobject obj, jint off, jboolean direct, g2arg *a);
void arg_rel(JNIEnv *env, g2arg *a, int write_back);
/* x[0] of a triple: write/read one scalar as the buffer's element type */
void put_long(JNIEnv *env, jobject obj, jint off, jboolean direct, jlong v);
void put_double(JNIEnv *env, jobject obj, jint off, jboolean direct, double v);
jlong get_long(JNIEnv *env, jobject obj, jint off, jboolean direct);
/* name triple (no NUL needed): malloc'd C string, "" for null */
char *get_name(JNIEnv *env, jobject obj, jint off, jboolean direct);
/* text out: bytes + NUL, cut to min(len, room)-1; returns 0 or -1 if no room */
int put_text(JNIEnv *env, jobject obj, jint off, jboolean direct, jlong len, const char *s);

/* ---- Java strings and arrays ------------------------------------------- */
char *jstr(JNIEnv *env, jstring s);                 /* malloc'd UTF-8, "" for null */
jstring new_jstr(JNIEnv *env, const char *s);       /* NULL -> "" */
jobjectArray str_array(JNIEnv *env, char **v, int n);
jlong get_object_id(JNIEnv *env, jobject obj);      /* the Java field ObjectID */
void set_object_id(JNIEnv *env, jobject obj, jlong v);

/* ---- settings, names, paths -------------------------------------------- */
const char *g2_home(void);          /* $G2_HOME, else $HOME/.g2; NULL if neither */
char *g2_path(const char *name);    /* host:/path -> $G2_HOME/hosts/host/path; else copy */
char *g2_sub(const char *rel);      /* $G2_HOME/rel (malloc'd), NULL if no home */
int mkdirs(const char *dir);        /* mkdir -p; 0 ok */
char *xstrdup(const char *s);
char *xprintf(const char *fmt, ...); /* malloc'd */

/* ---- status, messages -------------------------------------------------- */
extern int g2_messages;             /* SolbeDorFS.setMessages, default on */
void g2_msg(const char *where, const char *fmt, ...);  /* "G2: where: reason" */
extern int g2_fs_status;            /* last SolbeDorFS status = ccapi.getLastFileStatus */
int fs_from_errno(int e);           /* errno -> SolbeDorFS FS_ bits */

/* SolbeDorFS status bits used by the helpers */
#define FS_SUCCESS 1
#define FS_PROTECTED 2
#define FS_INUSE 4
#define FS_NOTFOUND 0x10
#define FS_ERROR 0x20

/* ccapi status codes and data types */
enum { ERR_SUCCESS = 0, ERR_EXCEPTION, ERR_DATASET_NOT_FOUND, ERR_BAD_ORDINAL, ERR_NOT_SUPPORTED,
	ERR_ATTR_NOT_FOUND, ERR_PROP_NOT_FOUND, ERR_FILE_IO, ERR_FILE_NOT_FOUND, ERR_NOT_READY,
	ERR_INVALID_ID, ERR_INVALID_INDEX, ERR_INVALID_ARGUMENT };
enum { T_INT16 = 3, T_INT32 = 5, T_INT64 = 7, T_FLOAT32 = 11, T_FLOAT64 = 12, T_TEXT = 17 };

/* ---- I8/IR trace structures (t_*, section B14 of design.md) ------------- */
typedef struct {
	int tag;              /* T_INT32, T_INT64, T_FLOAT32, T_FLOAT64, T_TEXT */
	union { jlong l; double d; char b[8]; } v;
	char *p; int np;      /* TEXT payload (np bytes, NUL kept after) */
} t_rec;
typedef struct g2t {
	int n, cap, cur;
	t_rec *r;
} g2t;

g2t *t_new(int cap);
void t_free(g2t *t);
void t_puti(g2t *t, jint v);
void t_putl(g2t *t, jlong v);
void t_putf(g2t *t, float v);
void t_putd(g2t *t, double v);
void t_putt(g2t *t, const char *s, int n);    /* n<0: strlen */
jlong t_getl(g2t *t, int i);                   /* record i (0-based), converted; past end 0 */
double t_getd(g2t *t, int i);
const char *t_gett(g2t *t, int i);             /* TEXT payload, or the number printed; past end "" */

#endif
