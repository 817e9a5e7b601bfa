/*
 * Stand-in for the G2 native library: the one C store model that the solbedor
 * store (SolbeDorStore.ObjectID) and ccapi (irStore) share. See design.md sec. 3.
 */
#ifndef G2_STORE_H
#define G2_STORE_H

#include "g2.h"

typedef struct g2attr {
	char *name, *cls;
	int type, otype;      /* FCAPI data type now / at creation */
	int len;              /* declared elements per instance (TEXT: bytes) */
	int vl;               /* variable length: lens[] holds each instance's length */
	int *lens;            /* nInstances entries when vl */
	double srate;         /* sample rate (ccapi: microseconds) */
	double ftime;         /* first time (ccapi: microseconds) */
	int key;              /* key number, 0 = none */
	jlong n;              /* instances in data */
	char *data;           /* n * len * type_size(type) bytes, instance-major */
	int dirty;            /* written since open / resetDirtyAttributes */
	/* ccapi address binding (allocate / setAddress / readAlloc) */
	char *addr; jlong addr_n; int addr_owned; jobject addr_ref;
} g2attr;

typedef struct {
	char *name;
	int type, count;
	char *data; jlong nbytes; /* numbers: count values; TEXT: count NUL-terminated strings packed */
} g2prop;

typedef struct { char *name; int n; char **members; } g2set;
typedef struct { int n; char **alias, **attr; } g2map;

enum { M_CLOSED = 0, M_READ, M_UPDATE, M_CREATE };

typedef struct g2store {
	char *key;            /* the key it was opened with (or the query statement) */
	char *name, *cls, *subclass;
	char *path;           /* backing file; NULL for a memory store */
	char *memkey;         /* registry key of a unitTest/memory store, else NULL */
	int version;
	jlong n;              /* nInstances */
	int na, acap; g2attr **a; /* attributes, ordinal i+1 = a[i] */
	int np; g2prop *p;    /* properties */
	int nsets; g2set *sets; int cur_set, primary_set;   /* indexes, -1 = none */
	int nmaps; g2map *maps;        /* persistent mapping tables (saved) */
	int nlocal; g2map *local;      /* local tables (not saved) */
	int layout;           /* readAll default: 1 BYINSTANCE, 2 BYATTRIBUTE */
	char *stmt, *stmt_ds; /* subquery statement and source keys */
	int mode;             /* M_CLOSED .. M_CREATE */
	int dirty;
	int lockfd;           /* flock'd fd of the file, -1 */
	int cursor;           /* solbedor setupFirst/NextAttribute */
	/* errors (design B12) */
	int status; char err[512]; char exc[256];
	int errh, errh_stack[32], errh_sp, rethrow;
	/* I8 structures handed out, freed with the store */
	int nown; g2t **own;
} g2store;

/* parsed store key, design section 2 */
typedef struct {
	char type[64], server[256], host[256], project[256], store[256], cls[256], subclass[256];
	int isfile;           /* f:<path> */
	char path[4096];      /* file path (f: path, or project dir/store); "" for unitTest */
	char full[1200];      /* canonical <type>:<server>:<host>:<project>:<store> (f:<path> as given) */
	int mem;              /* unitTest: in memory */
} g2key;

const char *type_canon(const char *t);   /* t/tango/g/geocluster/unittest any case -> canonical, else NULL */
int parse_key(const char *key, g2key *k); /* 0 ok, else ERR_INVALID_ARGUMENT */
char *project_dir(const char *type, const char *server, const char *host, const char *project); /* malloc'd */

/* data types */
int type_size(int type);                 /* 2,4,8,4,8,1; 0 unknown */
int type_code(const char *name);         /* "vINT32"/"INT32" any case -> 5; 0 unknown */
const char *type_name(int type);         /* "vINT32"; "" unknown */
double elem_getd(const char *base, int type, jlong i);   /* element i as double (TEXT: byte) */
jlong elem_getl(const char *base, int type, jlong i);    /* element i as int64 */
void elem_setd(char *base, int type, jlong i, double v); /* toward zero, NaN->0, saturating */
void elem_setl(char *base, int type, jlong i, jlong v);
/* copy n elements, converting; numeric<->numeric only, TEXT<->TEXT; -1 if not convertible */
int conv(char *dst, int dt, const char *src, int st, jlong n);

/* attributes */
g2attr *attr_new(const char *name, const char *cls, int type, int len); /* 0 instances */
g2attr *attr_copy_desc(const g2attr *a);  /* descriptor, key, srate, ftime; 0 instances */
void attr_free(g2attr *a);
int attr_resize(g2attr *a, jlong n);      /* keeps 1..min, zero-fills; 0 ok */
jlong attr_stride(const g2attr *a);       /* bytes per instance = |len| * size */
char *attr_inst(const g2attr *a, jlong inst); /* pointer to instance inst (1-based) */
int attr_ilen(const g2attr *a, jlong inst);   /* that instance's length */

/* stores */
g2store *store_new(void);
void store_free(g2store *s);               /* closes (saves if dirty) then frees */
/* mode M_READ / M_UPDATE / M_CREATE; create_missing: open-or-create (ccapi.init).
 * Returns an ERR_ status, also kept in s->status. */
int store_open(g2store *s, const char *key, int mode, int create_missing);
int store_save(g2store *s);                /* write file / memory registry now; clears dirty */
int store_close(g2store *s);               /* save if dirty, unlock, mode = M_CLOSED */
int store_exists(const char *key);         /* 1/0 */
int store_delete(const char *key);         /* ERR_ status */
int store_find(const g2store *s, const char *name); /* ordinal 1..na by exact name, 0 none */
int store_add_attr(g2store *s, g2attr *a); /* takes a (zero-fills to s->n), ERR_ status */
int store_del_attr(g2store *s, int ord);
int store_set_n(g2store *s, jlong n);      /* every attribute resized */
g2prop *store_prop(g2store *s, const char *name, int create); /* find (or add empty) */
int store_set_prop(g2store *s, const char *name, int type, int count, const void *data, jlong nbytes);
/* serialize to / parse from the stand-in's plain format (text header + native-endian data) */
int store_write_fd(g2store *s, int fd);
int store_read_file(g2store *s, const char *path);
/* every store reachable by a key: stores in the $G2_HOME/projects dirs and memory stores;
 * calls fn(fullkey, arg) for each */
void store_each(void (*fn)(const char *key, void *arg), void *arg);

#endif
