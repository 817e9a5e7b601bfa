/*
 * Stand-in for the G2 native library (libG2.so, which can't be had), written from
 * the Java callers: the natives of solbedor.SolbeDorFS (design.md A5).
 */
#include <errno.h>
#include <fcntl.h>
#include <glob.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include <unistd.h>
#include "g2.h"
#include "fsutil.h"
#include "solbedor.h"
#include "solbedor_SolbeDorFS.h"

#define C(x) solbedor_SolbeDorFS_##x
#define FN(name) Java_solbedor_SolbeDorFS_##name

/* records st as the last FS status; a failure prints "G2: SolbeDorFS.where: name: STATUS" */
static int fin(int st, const char *where, const char *name)
{
	char d[512];
	g2_fs_status = st;
	if (st != FS_SUCCESS && where) {
		fs_decode(st, d, sizeof d);
		g2_msg(where, "%s: %s", name, d);
	}
	return st;
}

static int err(const char *where, const char *name)
{
	return fin(fs_from_errno(errno), where, name);
}

/* glob of p (host:/path aware), answered in the caller's form; want 1 dirs, 0 others, -1 all */
static jobjectArray match(JNIEnv *env, jstring jp, int want, const char *where)
{
	char *p = jstr(env, jp), *gp = g2_path(p), *colon = strchr(p, ':'), *slash = strchr(p, '/');
	char **v = NULL;
	int host = colon && colon != p && (!slash || slash > colon), n = 0;
	size_t plen = host ? strlen(gp) - strlen(colon + 1) : 0;
	glob_t g;
	jobjectArray r;
	if (glob(gp, 0, NULL, &g) == 0) {
		v = calloc(g.gl_pathc, sizeof *v);
		for (size_t i = 0; i < g.gl_pathc; i++) {
			struct stat st;
			if (want >= 0 && (stat(g.gl_pathv[i], &st) || !S_ISDIR(st.st_mode) != !want))
				continue;
			v[n++] = host ? xprintf("%.*s:%s", (int)(colon - p), p, g.gl_pathv[i] + plen) : xstrdup(g.gl_pathv[i]);
		}
		globfree(&g);
	}
	fin(n ? FS_SUCCESS : FS_NOTFOUND, where, p);
	r = str_array(env, v, n);
	while (n)
		free(v[--n]);
	free(v);
	free(p);
	free(gp);
	return r;
}

/* cp and mv: o&FS_MKDIRS makes b's parents; a directory needs FS_DIRECTORY or FS_RECURSIVE */
static int copy_move(JNIEnv *env, jint o, jstring ja, jstring jb, int move)
{
	const char *where = move ? "SolbeDorFS.mv" : "SolbeDorFS.cp";
	char *a = jstr(env, ja), *b = jstr(env, jb), *pa = g2_path(a), *pb = g2_path(b);
	struct stat st;
	int r;
	if (stat(pa, &st))
		r = err(where, a);
	else if (S_ISDIR(st.st_mode) && !move && !(o & (C(FS_DIRECTORY) | C(FS_RECURSIVE))))
		r = fin(C(FS_BADPARAM), where, a);
	else if ((o & C(FS_MKDIRS)) && fs_mkparents(pb))
		r = err(where, b);
	else if (move && rename(pa, pb) == 0)
		r = fin(FS_SUCCESS, where, a);
	else if ((move && errno != EXDEV) || fs_copy_tree(pa, pb) || (move && fs_rm_tree(pa)))
		r = err(where, b);
	else
		r = fin(FS_SUCCESS, where, a);
	free(a); free(b); free(pa); free(pb);
	return r;
}

JNIEXPORT jint JNICALL FN(cp)(JNIEnv *env, jclass c, jint o, jstring a, jstring b)
{
	FS_GUARD;
	return copy_move(env, o, a, b, 0);
}

JNIEXPORT jint JNICALL FN(mv)(JNIEnv *env, jclass c, jint o, jstring a, jstring b)
{
	FS_GUARD;
	return copy_move(env, o, a, b, 1);
}

JNIEXPORT jstring JNICALL FN(decode)(JNIEnv *env, jclass c, jint code)
{
	char d[512];
	fs_decode(code, d, sizeof d);
	return new_jstr(env, d);
}

JNIEXPORT void JNICALL FN(disableReadLocks)(JNIEnv *env, jclass c)
{
	g2_read_locks = 0;
}

JNIEXPORT void JNICALL FN(enableReadLocks)(JNIEnv *env, jclass c)
{
	g2_read_locks = 1;
}

JNIEXPORT jboolean JNICALL FN(areReadLocksDisabled)(JNIEnv *env, jclass c)
{
	return !g2_read_locks;
}

JNIEXPORT jboolean JNICALL FN(exists)(JNIEnv *env, jclass c, jstring p)
{
	FS_GUARD;
	jobjectArray r = match(env, p, -1, NULL);
	return (*env)->GetArrayLength(env, r) > 0;
}

JNIEXPORT jlong JNICALL FN(getFileSize)(JNIEnv *env, jclass c, jstring jf)
{
	FS_GUARD;
	char *f = jstr(env, jf), *p = g2_path(f);
	struct stat st;
	jlong r = -1;
	if (stat(p, &st))
		err("SolbeDorFS.getFileSize", f);
	else if (!S_ISREG(st.st_mode))
		fin(C(FS_BADPARAM), "SolbeDorFS.getFileSize", f);
	else
		r = st.st_size, fin(FS_SUCCESS, NULL, f);
	free(f);
	free(p);
	return r;
}

JNIEXPORT jobjectArray JNICALL FN(getMatchingFiles)(JNIEnv *env, jclass c, jstring p)
{
	FS_GUARD;
	return match(env, p, 0, "SolbeDorFS.getMatchingFiles");
}

JNIEXPORT jobjectArray JNICALL FN(getMatchingDirectories)(JNIEnv *env, jclass c, jstring p)
{
	FS_GUARD;
	return match(env, p, 1, "SolbeDorFS.getMatchingDirectories");
}

JNIEXPORT jstring JNICALL FN(getSpace)(JNIEnv *env, jclass c, jint d, jint owner)
{
	FS_GUARD;
	const char *area = d == 0 || d == C(FS_DATA) ? "data" : d == C(FS_SCR) ? "scratch" : d == C(FS_SPOOL) ? "spool" : NULL;
	char *dir, *sub;
	struct stat st;
	jstring r;
	if (!area) {
		fin(C(FS_BADPARAM), "SolbeDorFS.getSpace", "designator");
		return new_jstr(env, "");
	}
	if (!(dir = fs_area(area))) {
		fin(C(FS_BADNAME), "SolbeDorFS.getSpace", "G2_HOME");
		return new_jstr(env, "");
	}
	sub = xprintf("%s/%d", dir, owner);
	fin(FS_SUCCESS, NULL, area);
	r = new_jstr(env, owner && !stat(sub, &st) && S_ISDIR(st.st_mode) ? sub : dir);
	free(sub);
	free(dir);
	return r;
}

JNIEXPORT jdoubleArray JNICALL FN(lsInfo)(JNIEnv *env, jclass c, jstring jf)
{
	FS_GUARD;
	char *f = jstr(env, jf), *p = g2_path(f);
	struct statvfs v;
	jdoubleArray r;
	if (statvfs(p, &v)) {
		err("SolbeDorFS.lsInfo", f);
		r = (*env)->NewDoubleArray(env, 0);
	} else {
		double s = (double)v.f_frsize, d[3] = { v.f_blocks * s, (v.f_blocks - v.f_bfree) * s, v.f_bavail * s };
		fin(FS_SUCCESS, NULL, f);
		r = (*env)->NewDoubleArray(env, 3);
		(*env)->SetDoubleArrayRegion(env, r, 0, 3, d);
	}
	free(f);
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL FN(mkdir)(JNIEnv *env, jclass c, jstring jd, jboolean rec)
{
	FS_GUARD;
	char *d = jstr(env, jd), *p = g2_path(d);
	struct stat st;
	int e = (rec ? mkdirs(p) : mkdir(p, 0777)) ? errno : 0, ok = !stat(p, &st) && S_ISDIR(st.st_mode);
	if (ok)
		fin(FS_SUCCESS, NULL, d);
	else if (e == EEXIST)
		fin(C(FS_BADNAME), "SolbeDorFS.mkdir", d);
	else
		errno = e, err("SolbeDorFS.mkdir", d);
	free(d);
	free(p);
	return ok;
}

JNIEXPORT jint JNICALL FN(rm)(JNIEnv *env, jclass c, jint t, jstring jf)
{
	FS_GUARD;
	char *f = jstr(env, jf), *p = g2_path(f);
	struct stat st;
	int r, dir;
	if (lstat(p, &st))
		r = err("SolbeDorFS.rm", f);
	else if ((dir = S_ISDIR(st.st_mode)) != (t == C(DELETETYPE_DIRECTORY) || t == C(DELETETYPE_RECURSIVEDIRECTORY))
		|| (!dir && t != C(DELETETYPE_FILE) && t != C(DELETETYPE_MVFILE) && t != C(DELETETYPE_DVFILE)))
		r = fin(C(FS_BADPARAM), "SolbeDorFS.rm", f);
	else if ((!dir ? unlink(p) : t == C(DELETETYPE_DIRECTORY) ? rmdir(p) : fs_rm_tree(p)))
		r = err("SolbeDorFS.rm", f);
	else
		r = fin(FS_SUCCESS, NULL, f);
	free(f);
	free(p);
	return r;
}

JNIEXPORT jboolean JNICALL FN(setMessages)(JNIEnv *env, jclass c, jboolean on)
{
	FS_GUARD;
	int old = g2_messages;
	g2_messages = on;
	return old != 0;
}

JNIEXPORT void JNICALL FN(threadSafe)(JNIEnv *env, jclass c, jboolean on)
{
	FS_GUARD;
	fs_threadsafe = on;
}

JNIEXPORT jstring JNICALL FN(getTempFilename)(JNIEnv *env, jclass c, jstring jp)
{
	FS_GUARD;
	char *pfx = jstr(env, jp), *stem = xprintf("%s%d_", pfx, (int)getpid()), *t = NULL;
	jstring r;
	if (strchr(pfx, '/'))
		fin(C(FS_BADNAME), "SolbeDorFS.getTempFilename", pfx);
	else if (!(t = fs_mktemp(stem)))
		g2_home() ? err("SolbeDorFS.getTempFilename", stem) : fin(C(FS_BADNAME), "SolbeDorFS.getTempFilename", "G2_HOME");
	else
		fin(FS_SUCCESS, NULL, t);
	r = new_jstr(env, t ? t : "");
	free(pfx);
	free(stem);
	free(t);
	return r;
}

JNIEXPORT jboolean JNICALL FN(isLocked)(JNIEnv *env, jclass c, jstring jf, jint t)
{
	FS_GUARD;
	char *f = jstr(env, jf), *p = g2_path(f);
	int fd = -1, locked = 0;
	if (t != C(LOCKEDTYPE_FOR_UPDATE) && t != C(LOCKEDTYPE_FOR_READONLY))
		fin(C(FS_BADPARAM), "SolbeDorFS.isLocked", f);
	else if ((fd = open(p, O_RDONLY)) < 0)
		err("SolbeDorFS.isLocked", f);
	else {
		if (!(t == C(LOCKEDTYPE_FOR_READONLY) && !g2_read_locks))
			locked = flock(fd, (t == C(LOCKEDTYPE_FOR_UPDATE) ? LOCK_EX : LOCK_SH) | LOCK_NB) != 0;
		fin(FS_SUCCESS, NULL, f);
		close(fd);
	}
	free(f);
	free(p);
	return locked;
}
