/*
 * Stand-in for the G2 native library (written from the Java callers): file and
 * path helpers shared by the SolbeDorFS / SolbeDorSimpleFile and ccapi file natives.
 */
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <ftw.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>
#include "g2.h"
#include "fsutil.h"

int fs_threadsafe = 0;
static pthread_mutex_t fs_mutex = PTHREAD_MUTEX_INITIALIZER;

int fs_lock(void)
{
	if (!fs_threadsafe)
		return 0;
	pthread_mutex_lock(&fs_mutex);
	return 1;
}

void fs_unlock(int *held)
{
	if (*held)
		pthread_mutex_unlock(&fs_mutex);
}

char *fs_area(const char *rel)
{
	char *d = g2_sub(rel);
	if (d && mkdirs(d)) {
		free(d);
		return NULL;
	}
	return d;
}

char *fs_mktemp(const char *stem)
{
	char *dir = fs_area("scratch"), *p;
	int fd;
	if (!dir)
		return NULL;
	p = xprintf("%s/%sXXXXXX", dir, stem);
	free(dir);
	if ((fd = mkstemp(p)) < 0) {
		free(p);
		return NULL;
	}
	close(fd);
	return p;
}

int fs_copy_file(const char *src, const char *dst)
{
	struct stat st;
	char buf[65536];
	ssize_t n = 0;
	int in = open(src, O_RDONLY), out, e;
	if (in < 0)
		return -1;
	if (fstat(in, &st) || (out = open(dst, O_WRONLY | O_CREAT | O_TRUNC, st.st_mode & 07777)) < 0) {
		e = errno; close(in); errno = e;
		return -1;
	}
	while ((n = read(in, buf, sizeof buf)) > 0)
		if (write(out, buf, n) != n) {
			n = -1;
			break;
		}
	e = errno;
	fchmod(out, st.st_mode & 07777);
	close(in);
	if (close(out) && n == 0)
		n = -1;
	errno = e;
	return n < 0 ? -1 : 0;
}

int fs_copy_tree(const char *src, const char *dst)
{
	struct stat st;
	struct dirent *d;
	DIR *dir;
	int r = 0;
	if (stat(src, &st))
		return -1;
	if (!S_ISDIR(st.st_mode))
		return fs_copy_file(src, dst);
	if ((mkdir(dst, st.st_mode & 07777) && errno != EEXIST) || !(dir = opendir(src)))
		return -1;
	while (!r && (d = readdir(dir))) {
		if (!strcmp(d->d_name, ".") || !strcmp(d->d_name, ".."))
			continue;
		char *s = xprintf("%s/%s", src, d->d_name), *t = xprintf("%s/%s", dst, d->d_name);
		r = fs_copy_tree(s, t);
		free(s);
		free(t);
	}
	closedir(dir);
	return r;
}

static int rm_one(const char *p, const struct stat *st, int flag, struct FTW *f)
{
	(void)st; (void)f;
	return flag == FTW_DP ? rmdir(p) : unlink(p);
}

int fs_rm_tree(const char *path)
{
	return nftw(path, rm_one, 32, FTW_DEPTH | FTW_PHYS);
}

int fs_mkparents(const char *path)
{
	char *d = xstrdup(path), *s = strrchr(d, '/');
	int r = 0;
	if (s && s != d) {
		*s = 0;
		r = mkdirs(d);
	}
	free(d);
	return r;
}

static const char *bitname[] = { "FS_SUCCESS", "FS_PROTECTED", "FS_INUSE", "FS_BADNAME",
	"FS_NOTFOUND", "FS_ERROR", "FS_BADPARAM", "FS_OSHIT", "FS_NOSPACE", "FS_CANTUSE",
	"FS_BADRECNUM", "FS_ENDVOLUME", "FS_AFTEREND", "FS_PARITY", "FS_OFFLINE", "FS_OVERRUN",
	"FS_NOASYNC", "FS_BEFOREBEG", "FS_ENDFILE", "FS_MUSTWAIT", "FS_NOTLOCK", "FS_BEGVOLUME",
	"FS_ABORT", "FS_CHANGED", "FS_CONTINUE", "FS_USERREPLY", "FS_ABORTTAPE", "FS_LOST",
	"FS_NONEARLINE" };

void fs_decode(int c, char *out, size_t room)
{
	static const char *neg[] = { "FS_EOF", "FS_DOUBLEEOF", "FS_EOT", "FS_BOT" };
	unsigned u = (unsigned)c, unknown = u >> 29 << 29;
	size_t n = 0;
	if (c < 0 && c >= -4) {
		snprintf(out, room, "%s", neg[-c - 1]);
		return;
	}
	*out = 0;
	for (int i = 0; i < 29; i++)
		if (u >> i & 1)
			n += snprintf(out + n, room - n, "%s%s", n ? "|" : "", bitname[i]);
	if (unknown || !u)
		snprintf(out + n, room - n, "%s0x%x", n ? "|" : "", unknown);
}
