/*
 * Tests SolbeDorFS path operations on two trees. H is a host-qualified path that maps under
 * G2_HOME/hosts/sdfs.example/t, and L is a directory relative to the working directory. fixtures
 * empties both trees, then builds a.txt of 423 bytes, b.txt, and the directories d1/sub and d2
 * under the host path. The read-lock and thread-safety settings are static switches, so the tests
 * that change them set them back before they end.
 */
package solbedor;

import static org.junit.jupiter.api.Assertions.*;
import static solbedor.SolbeDorFS.*;

import java.nio.file.*;
import java.util.stream.IntStream;
import org.junit.jupiter.api.*;

class SolbeDorFSTest {
	static final String H = "sdfs.example:/t/";
	/**
	 * HD is where H lands on disk, so results can be checked directly with java.nio.file.
	 */
	static final Path HOME = Paths.get(System.getenv("G2_HOME")), HD = HOME.resolve("hosts/sdfs.example/t");
	static final String L = "sdfs-local/";

	@BeforeAll
	static void fixtures() throws Exception {
		// Both trees are removed recursively first, so leftovers from an earlier run do not change
		// counts or matches.
		rm(DELETETYPE_RECURSIVEDIRECTORY, H);
		rm(DELETETYPE_RECURSIVEDIRECTORY, L);
		Files.createDirectories(HD.resolve("d1/sub"));
		Files.createDirectories(HD.resolve("d2"));
		Files.write(HD.resolve("a.txt"), new byte[423]);
		Files.write(HD.resolve("b.txt"), "bee".getBytes());
		Files.write(HD.resolve("d1/sub/c"), "c".getBytes());
		Files.createDirectories(Paths.get(L));
	}

	@Test
	void exists() {
		assertTrue(SolbeDorFS.exists(H + "a.txt"));
		assertFalse(SolbeDorFS.exists(H + "a.txtx"));
		// Patterns accept ? and *, so this one matches a.txt and b.txt.
		assertTrue(SolbeDorFS.exists(H + "?.t*"));
		assertFalse(SolbeDorFS.exists(H + "z*"));
	}

	@Test
	void getFileSize() {
		assertEquals(423, SolbeDorFS.getFileSize(H + "a.txt"));
		assertEquals(-1, SolbeDorFS.getFileSize(H + "none"));
	}

	@Test
	void matching() {
		// Files and directories are listed separately: the * pattern returns the two files but not
		// d1 or d2.
		assertArrayEquals(new String[] { H + "a.txt", H + "b.txt" }, getMatchingFiles(H + "*"));
		assertArrayEquals(new String[] { H + "d1", H + "d2" }, getMatchingDirectories(H + "d*"));
		assertEquals(0, getMatchingFiles(H + "q*").length);
	}

	@Test
	void copyMoveRemove() {
		assertEquals("FS_SUCCESS", decode(cp(FS_FILE, H + "a.txt", L + "a")));
		assertEquals(423, SolbeDorFS.getFileSize(L + "a"));
		assertEquals("FS_SUCCESS", decode(mv(FS_FILE, L + "a", L + "b")));
		assertFalse(SolbeDorFS.exists(L + "a"));
		assertEquals(423, SolbeDorFS.getFileSize(L + "b"));
		assertEquals("FS_SUCCESS", decode(rm(DELETETYPE_FILE, L + "b")));
		// Removing a file that is already gone reports FS_NOTFOUND rather than success.
		assertEquals("FS_NOTFOUND", decode(rm(DELETETYPE_FILE, L + "b")));
		// FS_RECURSIVE copies the whole d1 tree, including the 1-byte file in d1/sub.
		assertEquals(FS_SUCCESS, cp(FS_RECURSIVE, H + "d1", L + "d1"));
		assertEquals(1, SolbeDorFS.getFileSize(L + "d1/sub/c"));
		assertEquals(FS_SUCCESS, rm(DELETETYPE_RECURSIVEDIRECTORY, L + "d1"));
		assertFalse(SolbeDorFS.exists(L + "d1"));
		SolbeDorFS.mkdir(L + "e", false);
		// DELETETYPE_DIRECTORY removes the empty directory just made.
		assertEquals(FS_SUCCESS, rm(DELETETYPE_DIRECTORY, L + "e"));
	}

	@Test
	void mkdir() {
		assertTrue(SolbeDorFS.mkdir(H + "m1", false));
		assertTrue(Files.isDirectory(HD.resolve("m1")));
		// Unless the second argument is true, a missing parent makes mkdir fail. With true, every
		// missing level is created.
		assertFalse(SolbeDorFS.mkdir(H + "m2/x", false));
		assertTrue(SolbeDorFS.mkdir(H + "m2/x/y", true));
		assertTrue(Files.isDirectory(HD.resolve("m2/x/y")));
	}

	@Test
	void lsInfo() {
		double[] s = SolbeDorFS.lsInfo(H);
		assertEquals(3, s.length);
		// Three positive values are expected, with the second and third together not exceeding the
		// first.
		assertTrue(s[0] > 0 && s[1] > 0 && s[2] > 0 && s[1] + s[2] <= s[0]);
	}

	@Test
	void getSpace() throws Exception {
		assertEquals(HOME.resolve("data").toString(), SolbeDorFS.getSpace(DISKAREA_DATA, 0));
		// DISKAREA_DEFAULT resolves to the same data directory. Scratch takes the id as a
		// subdirectory name, which is created beforehand.
		assertEquals(HOME.resolve("data").toString(), SolbeDorFS.getSpace(DISKAREA_DEFAULT, 0));
		assertEquals(HOME.resolve("spool").toString(), SolbeDorFS.getSpace(DISKAREA_SPOOL, 0));
		Files.createDirectories(HOME.resolve("scratch/77"));
		assertEquals(HOME.resolve("scratch/77").toString(), SolbeDorFS.getSpace(DISKAREA_SCRATCH, 77));
		// The spool directory is expected to exist once getSpace has resolved it.
		assertTrue(Files.isDirectory(HOME.resolve("spool")));
	}

	@Test
	void getTempFilename() {
		String a = SolbeDorFS.getTempFilename("sdfs"), b = SolbeDorFS.getTempFilename("sdfs");
		assertTrue(a.startsWith(HOME.resolve("scratch/sdfs").toString()), a);
		assertNotEquals(a, b);
		// Each call creates an empty file in the scratch area with the given prefix, and two calls
		// give different names.
		assertEquals(0, SolbeDorFS.getFileSize(a));
	}

	@Test
	void readLocks() {
		// Read locks start enabled. The test leaves them enabled so that later tests see the
		// default.
		assertFalse(areReadLocksDisabled());
		disableReadLocks();
		assertTrue(areReadLocksDisabled());
		enableReadLocks();
		assertFalse(areReadLocksDisabled());
	}

	@Test
	void isLocked() {
		String f = H + "b.txt";
		SolbeDorSimpleFile s = new SolbeDorSimpleFile();
		assertFalse(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_UPDATE));
		// Opening holds an update lock only. update adds a read-only lock, and disabling read
		// locks hides that lock from isLocked.
		assertTrue(s.open(f));
		assertTrue(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_UPDATE));
		assertFalse(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_READONLY));
		assertTrue(s.update(f));
		assertTrue(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_READONLY));
		disableReadLocks();
		assertFalse(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_READONLY));
		enableReadLocks();
		// Closing releases both locks.
		s.close();
		assertFalse(SolbeDorFS.isLocked(f, LOCKEDTYPE_FOR_UPDATE));
	}

	@Test
	void setMessages() {
		assertTrue(SolbeDorFS.setMessages(false));
		assertFalse(SolbeDorFS.setMessages(true));
	}

	@Test
	void threadSafe() {
		SolbeDorFS.threadSafe(true);
		// Sixteen parallel mkdir calls run with thread safety on, and the directory count
		// afterwards confirms that none were lost.
		assertTrue(IntStream.range(0, 16).parallel().allMatch(i -> SolbeDorFS.mkdir(H + "ts/" + i, true) && SolbeDorFS.exists(H + "ts/" + i)));
		SolbeDorFS.threadSafe(false);
		assertEquals(16, getMatchingDirectories(H + "ts/*").length);
	}

	@Test
	void rulesAndErrors() throws Exception {
		// decode names each set bit that has a name and joins the names with |. It prints leftover
		// bits in hex, and zero becomes 0x0.
		assertEquals("FS_SUCCESS|FS_NOTFOUND|0x80000000", decode(0x80000011));
		assertEquals("FS_EOT", decode(FS_EOT));
		assertEquals("0x0", decode(0));
		// The delete type must match what the path is, and a copy with FS_FILE refuses a directory
		// source.
		assertEquals(FS_BADPARAM, rm(DELETETYPE_FILE, H + "d2"));
		assertEquals(FS_BADPARAM, rm(DELETETYPE_DIRECTORY, H + "b.txt"));
		assertEquals(FS_BADPARAM, cp(FS_FILE, H + "d1", L + "x"));
		assertEquals(FS_NOTFOUND, cp(FS_FILE, H + "none", L + "x"));
		// A missing destination directory gives FS_NOTFOUND unless FS_MKDIRS asks for it to be
		// made.
		assertEquals(FS_NOTFOUND, cp(FS_FILE, H + "b.txt", L + "no/dir/x"));
		assertEquals(FS_SUCCESS, cp(FS_FILE | FS_MKDIRS, H + "b.txt", L + "no/dir/x"));
		// Combining two disk areas gives an empty string, and so does a temp-file prefix that
		// contains a slash.
		assertEquals("", SolbeDorFS.getSpace(DISKAREA_DATA | DISKAREA_SPOOL, 0));
		assertEquals("", SolbeDorFS.getTempFilename("a/b"));
		assertFalse(SolbeDorFS.mkdir(H + "b.txt", true));
		assertEquals(0, SolbeDorFS.lsInfo(H + "none/x").length);
	}
}
