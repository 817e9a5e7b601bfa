/*
 * Part of the stand-in for the G2 native library (libG2.so), written from the Java
 * callers: the ccapi file natives (design.md B11). An fd table keeps each path and
 * its DELETE flag; every native sets the last file status (g2_fs_status, FS_ bits).
 */
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/stat.h>
#include <unistd.h>
#include "ccapi.h"
#include "fsutil.h"
#include "com_alralor_g2_ccapi.h"

#define FO_CREATE 1
#define FO_READONLY 2
#define FO_APPEND 4
#define FO_UPDATE 8
#define FO_DELETE 0x100
#define FO_LOCK 0x200
#define RM_FILE 1
#define RM_DIRECTORY 2
#define RM_RECURSIVE 4

typedef struct { char *path; int del; } fdent;
static fdent *fds;
static int nfds;

static const char *fdname(int fd)
{
	return fd >= 0 && fd < nfds && fds[fd].path ? fds[fd].path : "fd";
}

/* records the outcome of a file call: rc < 0 = failed with errno */
static jint done(JNIEnv *env, int rc, const char *what, const char *name)
{
	int e = errno;
	if (rc >= 0) {
		g2_fs_status = FS_SUCCESS;
		return finish(env, NULL, ERR_SUCCESS, NULL);
	}
	g2_fs_status = fs_from_errno(e);
	errno = e;
	return finish(env, NULL, e == ENOENT || e == ENOTDIR ? ERR_FILE_NOT_FOUND : ERR_FILE_IO,
		"%s: %s: %s", what, name, strerror(e));
}

static jint bad(JNIEnv *env, const char *what)
{
	g2_fs_status = FS_ERROR;
	errno = 0;
	return finish(env, NULL, ERR_INVALID_ARGUMENT, "%s: invalid argument", what);
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_openFile1(JNIEnv *env, jclass c, jstring jname, jint mode,
	jobject o, jint off, jboolean d)
{
	if (!o)
		return bad(env, "openFile");
	char *name = jstr(env, jname), *path = g2_path(name);
	int fl = mode & FO_CREATE ? O_CREAT | O_RDWR : mode & FO_APPEND ? O_WRONLY | O_APPEND | O_CREAT
		: mode & FO_UPDATE ? O_RDWR : O_RDONLY;
	int fd = open(path, fl, 0644);
	if (fd >= 0 && (mode & FO_LOCK) && flock(fd, LOCK_EX | LOCK_NB)) {
		int e = errno;
		close(fd);
		errno = e;
		fd = -1;
	}
	if (fd >= 0) {
		if (fd >= nfds) {
			fdent *v = realloc(fds, (fd + 1) * sizeof *v);
			if (v) {
				memset(v + nfds, 0, (fd + 1 - nfds) * sizeof *v);
				fds = v;
				nfds = fd + 1;
			}
		}
		if (fd < nfds) {
			free(fds[fd].path);
			fds[fd].path = xstrdup(path);
			fds[fd].del = (mode & FO_DELETE) != 0;
		}
		put_long(env, o, off, d, fd);
	}
	jint st = done(env, fd, "openFile", name);
	free(path);
	free(name);
	return st;
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_closeFile(JNIEnv *env, jclass c, jint fd)
{
	int rc = close(fd);
	if (rc == 0 && fd < nfds) {
		if (fds[fd].del && fds[fd].path)
			unlink(fds[fd].path);
		free(fds[fd].path);
		fds[fd].path = NULL;
	}
	return done(env, rc, "closeFile", fdname(fd));
}

static jint rw(JNIEnv *env, int wr, jint fd, jobject o, jint off, jboolean d, jlong size,
	jobject no, jint noff, jboolean nd)
{
	g2arg a;
	if (arg_ptr(env, o, off, d, &a) || !a.p || size < 0) {
		arg_rel(env, &a, 0);
		return bad(env, wr ? "writeFile" : "readFile");
	}
	jlong n = size < a.room ? size : a.room;
	ssize_t k = wr ? write(fd, a.p, n) : read(fd, a.p, n);
	int e = errno;
	arg_rel(env, &a, !wr && k > 0);
	if (no && k >= 0)
		put_long(env, no, noff, nd, k);
	errno = e;
	return done(env, k, wr ? "writeFile" : "readFile", fdname(fd));
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_readFile1(JNIEnv *env, jclass c, jint fd, jobject o, jint off,
	jboolean d, jlong size, jobject no, jint noff, jboolean nd)
{
	return rw(env, 0, fd, o, off, d, size, no, noff, nd);
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_writeFile1(JNIEnv *env, jclass c, jint fd, jobject o, jint off,
	jboolean d, jlong size, jobject no, jint noff, jboolean nd)
{
	return rw(env, 1, fd, o, off, d, size, no, noff, nd);
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_seekFile1(JNIEnv *env, jclass c, jint fd, jlong pos, jint mode,
	jobject o, jint off, jboolean d)
{
	off_t r = lseek(fd, pos, mode == 1 ? SEEK_CUR : mode == 2 ? SEEK_END : mode == 0 ? SEEK_SET : -1);
	if (r >= 0 && o)
		put_long(env, o, off, d, r);
	return done(env, r < 0 ? -1 : 0, "seekFile", fdname(fd));
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getFileSize1(JNIEnv *env, jclass c, jint fd, jobject o, jint off, jboolean d)
{
	struct stat st;
	int rc = fstat(fd, &st);
	if (!rc && o)
		put_long(env, o, off, d, st.st_size);
	return done(env, rc, "getFileSize", fdname(fd));
}

/* stat of a named file; the path is g2_path(name) */
static int stat_name(JNIEnv *env, jstring jname, struct stat *st, char **name)
{
	*name = jstr(env, jname);
	char *path = g2_path(*name);
	int rc = stat(path, st), e = errno;
	free(path);
	errno = e;
	return rc;
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getFileSizeByName1(JNIEnv *env, jclass c, jstring jname,
	jobject o, jint off, jboolean d)
{
	struct stat st;
	char *name;
	int rc = stat_name(env, jname, &st, &name);
	if (!rc && o)
		put_long(env, o, off, d, st.st_size);
	jint s = done(env, rc, "getFileSizeByName", name);
	free(name);
	return s;
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_fileExist(JNIEnv *env, jclass c, jstring jname)
{
	struct stat st;
	char *name;
	int rc = stat_name(env, jname, &st, &name);
	g2_fs_status = rc ? fs_from_errno(errno) : FS_SUCCESS;
	finish(env, NULL, ERR_SUCCESS, NULL);
	free(name);
	return rc ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_removeFile(JNIEnv *env, jclass c, jstring jname, jint mode)
{
	if (!(mode & (RM_FILE | RM_DIRECTORY | RM_RECURSIVE)))
		return bad(env, "removeFile");
	char *name = jstr(env, jname), *path = g2_path(name);
	int rc = mode & RM_RECURSIVE ? fs_rm_tree(path) : mode & RM_DIRECTORY ? rmdir(path) : unlink(path);
	jint st = done(env, rc, "removeFile", name);
	free(path);
	free(name);
	return st;
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getLastFileStatus(JNIEnv *env, jclass c)
{
	return g2_fs_status;
}

/* a path out as text; NULL path = no G2_HOME */
static jint path_out(JNIEnv *env, const char *what, char *p, jobject o, jint off, jboolean d, jlong len)
{
	if (!p && g2_home())
		return done(env, -1, what, "scratch");
	if (!p) {
		g2_fs_status = FS_NOTFOUND;
		return finish(env, NULL, ERR_NOT_READY, "%s: G2_HOME is not set", what);
	}
	int rc = put_text(env, o, off, d, len, p);
	free(p);
	if (rc)
		return bad(env, what);
	return done(env, 0, what, "");
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getScratchDirectory_1PROTECTED1(JNIEnv *env, jclass c,
	jobject o, jint off, jboolean d, jlong len)
{
	return path_out(env, "getScratchDirectory", fs_area("scratch"), o, off, d, len);
}

JNIEXPORT jint JNICALL Java_com_alralor_g2_ccapi_getTempFilename_1PROTECTED1(JNIEnv *env, jclass c,
	jobject po, jint poff, jboolean pd, jobject o, jint off, jboolean d, jlong len)
{
	char *pfx = get_name(env, po, poff, pd);
	char *p = fs_mktemp(pfx);
	free(pfx);
	return path_out(env, "getTempFilename", p, o, off, d, len);
}
