/*
 * Tests SolbeDorSimpleFile against a local scratch file and a remote name R whose content is a
 * fixture written under G2_HOME. The tests check sizes, seeks, reads, writes and the last-error
 * code and text. Each test gets a fresh file object f and a fresh 64-byte buffer b, and the
 * fixture is written once before all tests.
 */
package solbedor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import org.junit.jupiter.api.*;

class SolbeDorSimpleFileTest {
	/**
	 * The tests expect reads of R to return the bytes written to HD/text below; G2_HOME must be
	 * set or Paths.get fails.
	 */
	static final Path HD = Paths.get(System.getenv("G2_HOME"), "hosts/sdsf.example/v");
	static final String R = "sdsf.example:/v/text", F = "sdsf-local.bin";
	final SolbeDorSimpleFile f = new SolbeDorSimpleFile();
	final byte[] b = new byte[64];

	@BeforeAll
	static void fixtures() throws Exception {
		Files.createDirectories(HD);
		// The fixture is 26 bytes: 25 characters plus a newline. The expected sizes, the SEEK_END
		// result and the offset 13 where "Exception" starts all depend on this length.
		Files.write(HD.resolve("text"), "public class Exception {}\n".getBytes());
	}

	/**
	 * Fails unless exactly n bytes come back, then decodes them from the start of b.
	 */
	String read(int n) {
		assertEquals(n, f.read(b, n));
		return new String(b, 0, n);
	}

	@Test
	void createWriteSeekUpdate() {
		assertTrue(f.create(F));
		assertEquals(2, f.write("AB".getBytes(), 2));
		assertEquals(2, f.getSize());
		// Seeking past the end and writing one byte at 25 grows the file to 25 + 1 = 26.
		assertEquals(25, f.setCurrentPosition(25));
		assertEquals(1, f.write("Z".getBytes(), 1));
		assertEquals(26, f.getSize());
		f.close();
		assertFalse(f.isOpen());
		assertEquals(26, SolbeDorFS.getFileSize(F));
		// update reopens the existing file for writing, so the X overwrites the Z in place.
		assertTrue(f.update(F));
		assertEquals(26, f.getSize());
		f.setCurrentPosition(25);
		assertEquals("Z", read(1));
		f.setCurrentPosition(25);
		assertEquals(1, f.write("X".getBytes(), 1));
		f.close();
		assertTrue(f.open(F));
		assertEquals(26, f.getSize());
		assertEquals("AB", read(2));
		f.setCurrentPosition(25);
		assertEquals("X", read(1));
		// At end of file a read returns 0, not the -1 error value. A file opened with open is
		// read-only, so the write fails with FS_PROTECTED.
		assertEquals(0, f.read(b, 1));
		assertEquals(-1, f.write(b, 1));
		assertEquals("FS_PROTECTED", f.getLastErrorString());
		f.close();
	}

	@Test
	void setPosition() {
		assertTrue(f.open(R));
		assertEquals(0, f.getCurrentPosition());
		assertEquals(10, f.setPosition(10, SolbeDorSimpleFile.SEEK_SET));
		assertEquals(14, f.setPosition(4, SolbeDorSimpleFile.SEEK_CUR));
		assertEquals(12, f.setPosition(-2, SolbeDorSimpleFile.SEEK_CUR));
		// SEEK_END counts from size 26, so -1 gives 25. FS_TOEND goes to 26 itself.
		assertEquals(25, f.setPosition(-1, SolbeDorSimpleFile.SEEK_END));
		assertEquals(26, f.setCurrentPosition(SolbeDorFS.FS_TOEND));
		assertEquals(0, f.setCurrentPosition(SolbeDorFS.FS_FROMBEG));
		f.close();
	}

	@Test
	void remoteRead() {
		assertTrue(f.open(R));
		assertEquals(26, f.getSize());
		assertEquals("public", read(6));
		f.setCurrentPosition(13);
		assertEquals("Exception", read(9));
		assertEquals(22, f.getCurrentPosition());
		f.close();
	}

	@Test
	void lastErrorAndName() {
		assertEquals("", f.getName());
		assertEquals(0, f.getLastError());
		// A failed open still records the name, and 16 is the FS_NOTFOUND code. Neither close nor
		// a failed update clears the code; only a successful open sets 1 (FS_SUCCESS).
		assertFalse(f.open(R + ".bad"));
		assertFalse(f.isOpen());
		assertEquals(16, f.getLastError());
		assertEquals("FS_NOTFOUND", f.getLastErrorString());
		assertEquals(R + ".bad", f.getName());
		f.close();
		assertEquals(16, f.getLastError());
		assertFalse(f.update(R + ".bad"));
		assertEquals(16, f.getLastError());
		assertTrue(f.open(R));
		assertEquals(1, f.getLastError());
		assertEquals("FS_SUCCESS", f.getLastErrorString());
		assertEquals(R, f.getName());
		f.close();
		assertEquals(1, f.getLastError());
	}

	@Test
	void errorPaths() {
		assertEquals(-1, f.getSize());
		assertEquals(-1, f.read(b, 1));
		assertTrue(f.open(R));
		assertEquals(-1, f.read(b, -1));
		assertEquals(SolbeDorFS.FS_BADPARAM, f.getLastError());
		assertEquals(5, f.setCurrentPosition(5));
		// Rejected seeks leave the position at 5: an absolute -7, a relative 5 - 9 = -4, and the
		// unknown whence 3.
		assertEquals(-1, f.setCurrentPosition(-7));
		assertEquals(SolbeDorFS.FS_BEFOREBEG, f.getLastError());
		assertEquals(-1, f.setPosition(-9, SolbeDorSimpleFile.SEEK_CUR));
		assertEquals(-1, f.setPosition(0, 3));
		assertEquals(SolbeDorFS.FS_BADPARAM, f.getLastError());
		assertEquals(5, f.getCurrentPosition());
		// After reading 4 bytes the position is 9 and 17 bytes remain. The count of 100 is cut to
		// the 6-byte buffer.
		assertEquals(4, f.read(b, 4));
		assertEquals(6, f.read(new byte[6], 100));
		SolbeDorSimpleFile w = new SolbeDorSimpleFile();
		// While f holds R open, a second object can neither update (FS_INUSE) nor create it. Once
		// f closes, update succeeds, and writing null returns 0.
		assertFalse(w.update(R));
		assertEquals(SolbeDorFS.FS_INUSE, w.getLastError());
		assertFalse(w.create(R));
		assertEquals(26, f.getSize());
		f.close();
		assertTrue(w.update(R));
		assertEquals(0, w.write(null, 3));
		w.close();
	}
}
