/*
 * Stand-in for the G2 native library (libG2.so, which can't be had), written from
 * the Java callers: the natives of solbedor.SolbeDorSimpleFile (design.md A6).
 * The object's state is a C struct whose pointer is the Java field ObjectID.
 */
#include <errno.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/file.h>
#include <sys/stat.h>
#include <unistd.h>
#include "g2.h"
#include "fsutil.h"
#include "solbedor.h"
#include "solbedor_SolbeDorFS.h"
#include "solbedor_SolbeDorSimpleFile.h"

#define C(x) solbedor_SolbeDorFS_##x
#define FN(name) Java_solbedor_SolbeDorSimpleFile_##name

typedef struct {
	int fd, writable;
	char *name;
	jlong err;
} sfile;

static sfile *get(JNIEnv *env, jobject o)
{
	return (sfile *)(intptr_t)get_object_id(env, o);
}

/* the object's file if open, else NULL with lastError FS_CANTUSE and a message */
static sfile *opened(JNIEnv *env, jobject o, const char *where)
{
	sfile *f = get(env, o);
	if (f && f->fd >= 0)
		return f;
	if (f)
		f->err = C(FS_CANTUSE);
	g2_msg(where, "file not open");
	return NULL;
}

static jlong fail(sfile *f, int st, const char *where)
{
	char d[512];
	f->err = st;
	fs_decode(st, d, sizeof d);
	g2_msg(where, "%s: %s", f->name, d);
	return -1;
}

/* open, create, update: (re)binds the object to name with the given flags and lock */
static jboolean do_open(JNIEnv *env, jobject o, jstring jn, int flags, int lock, const char *where)
{
	sfile *f = get(env, o);
	char *p;
	if (!f) {
		f = calloc(1, sizeof *f);
		f->fd = -1;
		set_object_id(env, o, (jlong)(intptr_t)f);
	}
	if (f->fd >= 0)
		close(f->fd);
	free(f->name);
	f->name = jstr(env, jn);
	f->writable = flags != O_RDONLY;
	p = g2_path(f->name);
	if ((f->fd = open(p, flags & ~O_TRUNC, 0666)) < 0 || (lock && flock(f->fd, lock | LOCK_NB))
		|| ((flags & O_TRUNC) && ftruncate(f->fd, 0))) {
		int st = errno == EWOULDBLOCK ? FS_INUSE : fs_from_errno(errno);
		if (f->fd >= 0)
			close(f->fd);
		f->fd = -1;
		fail(f, st, where);
	} else
		f->err = FS_SUCCESS;
	free(p);
	return f->fd >= 0;
}

JNIEXPORT jboolean JNICALL FN(open)(JNIEnv *env, jobject o, jstring n)
{
	FS_GUARD;
	return do_open(env, o, n, O_RDONLY, g2_read_locks ? LOCK_SH : 0, "SolbeDorSimpleFile.open");
}

JNIEXPORT jboolean JNICALL FN(create)(JNIEnv *env, jobject o, jstring n)
{
	FS_GUARD;
	return do_open(env, o, n, O_RDWR | O_CREAT | O_TRUNC, LOCK_EX, "SolbeDorSimpleFile.create");
}

JNIEXPORT jboolean JNICALL FN(update)(JNIEnv *env, jobject o, jstring n)
{
	FS_GUARD;
	return do_open(env, o, n, O_RDWR, LOCK_EX, "SolbeDorSimpleFile.update");
}

JNIEXPORT jboolean JNICALL FN(isOpen)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	sfile *f = get(env, o);
	return f && f->fd >= 0;
}

JNIEXPORT void JNICALL FN(close)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	sfile *f = get(env, o);
	if (!f || f->fd < 0) {
		g2_msg("SolbeDorSimpleFile.close", "file not open");
		return;
	}
	close(f->fd);
	f->fd = -1;
	f->err = FS_SUCCESS;
}

JNIEXPORT jstring JNICALL FN(getName)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	sfile *f = get(env, o);
	return new_jstr(env, f ? f->name : "");
}

JNIEXPORT jlong JNICALL FN(getLastError)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	sfile *f = get(env, o);
	return f ? f->err : 0;
}

JNIEXPORT jlong JNICALL FN(getSize)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	sfile *f = opened(env, o, "SolbeDorSimpleFile.getSize");
	struct stat st;
	if (!f)
		return -1;
	if (fstat(f->fd, &st))
		return fail(f, fs_from_errno(errno), "SolbeDorSimpleFile.getSize");
	f->err = FS_SUCCESS;
	return st.st_size;
}

/* lseek for the position natives; a negative result position -> -1, FS_BEFOREBEG */
static jlong seek(JNIEnv *env, jobject o, jlong p, int whence, const char *where)
{
	sfile *f = opened(env, o, where);
	off_t r;
	if (!f)
		return -1;
	if (whence < SEEK_SET || whence > SEEK_END)
		return fail(f, C(FS_BADPARAM), where);
	if ((r = lseek(f->fd, p, whence)) < 0)
		return fail(f, errno == EINVAL ? C(FS_BEFOREBEG) : fs_from_errno(errno), where);
	f->err = FS_SUCCESS;
	return r;
}

JNIEXPORT jlong JNICALL FN(getCurrentPosition)(JNIEnv *env, jobject o)
{
	FS_GUARD;
	return seek(env, o, 0, SEEK_CUR, "SolbeDorSimpleFile.getCurrentPosition");
}

JNIEXPORT jlong JNICALL FN(setCurrentPosition)(JNIEnv *env, jobject o, jlong p)
{
	FS_GUARD;
	return p == C(FS_TOEND) ? seek(env, o, 0, SEEK_END, "SolbeDorSimpleFile.setCurrentPosition")
		: seek(env, o, p == C(FS_FROMBEG) ? 0 : p, SEEK_SET, "SolbeDorSimpleFile.setCurrentPosition");
}

JNIEXPORT jlong JNICALL FN(setPosition)(JNIEnv *env, jobject o, jlong p, jint w)
{
	FS_GUARD;
	return seek(env, o, p, w, "SolbeDorSimpleFile.setPosition");
}

/* read and write: min(n, b.length) bytes at the position */
static jlong io(JNIEnv *env, jobject o, jbyteArray b, jlong n, int wr, const char *where)
{
	sfile *f = get(env, o);
	jlong len = b ? (*env)->GetArrayLength(env, b) : 0, k;
	char *buf;
	if (n < 0) {
		if (f)
			f->err = C(FS_BADPARAM);
		g2_msg(where, "negative size");
		return -1;
	}
	if (!(f = opened(env, o, where)))
		return -1;
	if (wr && !f->writable)
		return fail(f, FS_PROTECTED, where);
	if (n > len)
		n = len;
	buf = malloc(n ? n : 1);
	if (wr && n)
		(*env)->GetByteArrayRegion(env, b, 0, n, (jbyte *)buf);
	k = wr ? write(f->fd, buf, n) : read(f->fd, buf, n);
	if (k < 0)
		k = fail(f, errno == ENOSPC ? C(FS_NOSPACE) : fs_from_errno(errno), where);
	else {
		if (!wr && k)
			(*env)->SetByteArrayRegion(env, b, 0, k, (jbyte *)buf);
		f->err = !wr && k == 0 && n > 0 ? C(FS_ENDFILE) : FS_SUCCESS;
	}
	free(buf);
	return k;
}

JNIEXPORT jlong JNICALL FN(read)(JNIEnv *env, jobject o, jbyteArray b, jlong n)
{
	FS_GUARD;
	return io(env, o, b, n, 0, "SolbeDorSimpleFile.read");
}

JNIEXPORT jlong JNICALL FN(write)(JNIEnv *env, jobject o, jbyteArray b, jlong n)
{
	FS_GUARD;
	return io(env, o, b, n, 1, "SolbeDorSimpleFile.write");
}
