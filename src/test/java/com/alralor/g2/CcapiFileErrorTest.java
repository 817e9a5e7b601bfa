/*
 * Tests the ccapi file wrappers and the per-store error handling. File calls return an id and
 * counts through array out-parameters, and they support create, append, update, locking and
 * delete-on-close modes, seeking, size queries and file removal. Failures set a last status, an
 * error message, an exception text and a file status. The error flags for store 0 can make later
 * failures throw RuntimeException or Error, set one at a time or through a push/pop stack.
 */
package com.alralor.g2;

import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

class CcapiFileErrorTest
{
	/**
	 * Relative to the working directory, which file() creates on demand.
	 */
	private static final Path DIR = Path.of("ccapi_file_error_test");
	/**
	 * Out-parameters shared by the calls in each test: the file id and a count or position.
	 */
	private final int[] id = new int[1];
	private final long[] n = new long[1];

	private String file(String name) throws Exception
	{
		Files.createDirectories(DIR);
		return DIR.resolve(name).toString();
	}

	/**
	 * Opens a file that is never created, so it always fails the same way; the error-flag test
	 * relies on that.
	 */
	private int failingOpen()
	{
		return openFile(DIR.resolve("missing.bin").toString(), FCAPI_O_READONLY, id, 0);
	}

	@Test
	void openWriteSeekReadClose() throws Exception
	{
		String f = file("a.bin");
		Files.deleteIfExists(Path.of(f));
		assertEquals(0, openFile(f, FCAPI_O_CREATE, id, 0));
		int fd = id[0];
		assertEquals(0, writeFile(fd, ByteBuffer.wrap("hello world".getBytes()), 11, n, 0));
		assertEquals(11, n[0]);
		assertEquals(0, getFileSize(fd, n, 0));
		assertEquals(11, n[0]);
		assertEquals(0, seekFile(fd, 6, FCAPI_SEEK_SET, n, 0));
		assertEquals(6, n[0]);
		byte[] b = new byte[5];
		// Asking for 100 bytes from position 6 of an 11-byte file returns the 5 that remain.
		assertEquals(0, readFile(fd, ByteBuffer.wrap(b), 100, n, 0));
		assertEquals(5, n[0]);
		assertEquals("world", new String(b));
		// 11 − 5 = 6 from the current position, and 11 − 2 = 9 from the end.
		seekFile(fd, -5, FCAPI_SEEK_CUR, n, 0);
		assertEquals(6, n[0]);
		seekFile(fd, -2, FCAPI_SEEK_END, n, 0);
		assertEquals(9, n[0]);
		assertEquals(0, closeFile(fd));
		assertEquals(1, getLastFileStatus());

		openFile(f, FCAPI_O_APPEND, id, 0);
		writeFile(id[0], ByteBuffer.wrap("!!".getBytes()), 2, n, 0);
		closeFile(id[0]);
		openFile(f, FCAPI_O_UPDATE, id, 0);
		// UPDATE writes from the start without truncating, so "J" replaces "h" after APPEND added
		// "!!".
		writeFile(id[0], ByteBuffer.wrap("J".getBytes()), 1, n, 0);
		closeFile(id[0]);
		assertEquals("Jello world!!", Files.readString(Path.of(f)));
		assertEquals(0, getFileSizeByName(f, n, 0));
		assertEquals(13, n[0]);

		assertEquals(0, openFile(f, FCAPI_O_READONLY, id, 0));
		// A read-only file refuses writes with a file I/O error.
		assertEquals(FCAPI_ERR_FILE_IO, writeFile(id[0], ByteBuffer.wrap(b), 1, n, 0));
		closeFile(id[0]);
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, openFile(f, FCAPI_O_READONLY, null, 0));
	}

	@Test
	void lockDeleteExistAndRemove() throws Exception
	{
		String f = file("b.bin");
		Files.writeString(Path.of(f), "x");
		assertEquals(0, openFile(f, FCAPI_O_UPDATE | FCAPI_O_LOCK, id, 0));
		int locked = id[0];
		// A second locking open fails while the first lock is held.
		assertEquals(FCAPI_ERR_FILE_IO, openFile(f, FCAPI_O_READONLY | FCAPI_O_LOCK, id, 0));
		closeFile(locked);
		assertEquals(FCAPI_TRUE, fileExist(f));
		// DELETE removes the file when it is closed.
		assertEquals(0, openFile(f, FCAPI_O_READONLY | FCAPI_O_DELETE, id, 0));
		closeFile(id[0]);
		assertEquals(FCAPI_FALSE, fileExist(f));
		assertEquals(0x10, getLastFileStatus());

		Path tree = DIR.resolve("tree/sub");
		Files.createDirectories(tree);
		Files.writeString(tree.resolve("c.txt"), "c");
		// A plain directory removal fails while the tree still holds entries; RECURSIVE removes it
		// all.
		assertEquals(FCAPI_ERR_FILE_IO, removeFile(file("tree"), FCAPI_RM_DIRECTORY));
		assertEquals(0, removeFile(tree.resolve("c.txt").toString(), FCAPI_RM_FILE));
		assertEquals(0, removeFile(tree.toString(), FCAPI_RM_DIRECTORY));
		Files.createDirectories(tree);
		Files.writeString(tree.resolve("d.txt"), "d");
		assertEquals(0, removeFile(file("tree"), FCAPI_RM_RECURSIVE));
		assertFalse(Files.exists(DIR.resolve("tree")));
	}

	@Test
	void scratchAndTempFiles()
	{
		StringBuffer scratch = new StringBuffer(), tmp = new StringBuffer();
		assertEquals(0, getScratchDirectory(scratch, 256));
		assertTrue(scratch.toString().endsWith("scratch") && new File(scratch.toString()).isDirectory());
		// The temp file is created inside the scratch directory with the given prefix; the test
		// removes it afterwards.
		assertEquals(0, getTempFilename(ByteBuffer.wrap("cfet".getBytes()), tmp, 256));
		File t = new File(tmp.toString());
		assertTrue(t.isFile() && t.getName().startsWith("cfet"));
		assertEquals(t.getParentFile().getAbsolutePath(), new File(scratch.toString()).getAbsolutePath());
		assertEquals(0, removeFile(t.getPath(), FCAPI_RM_FILE));
		assertFalse(t.exists());
	}

	@Test
	void lastErrorDescribesTheFailure()
	{
		assertEquals(FCAPI_ERR_FILE_NOT_FOUND, failingOpen());
		assertEquals(FCAPI_ERR_FILE_NOT_FOUND, getLastStatus(0));
		assertEquals(0x10, getLastFileStatus());
		StringBuffer sb = new StringBuffer();
		getLastError(0, sb);
		// The message names both the failing call and the path; the exception text is the system's
		// description.
		assertTrue(sb.toString().contains("openFile") && sb.toString().contains("missing.bin"), sb.toString());
		getLastException(0, sb);
		assertEquals("No such file or directory", sb.toString());
		getStatusDescription(FCAPI_ERR_FILE_NOT_FOUND, sb, 256);
		assertEquals("file not found", sb.toString());
		// Unknown codes are described by number.
		getStatusDescription(99, sb, 256);
		assertEquals("unknown status 99", sb.toString());
	}

	@Test
	void errorHandlingFlagsChangeLaterFailures()
	{
		int[] st = new int[1];
		try
		{
			// Setting ErrorIfError still lets failures return their status.
			assertEquals(0, setErrorIfError(0, 1));
			getErrorIfError(0, st, 0);
			assertEquals(1, st[0]);
			assertEquals(FCAPI_ERR_FILE_NOT_FOUND, failingOpen());
			setAbortIfError(0, 1);
			getAbortIfError(0, st, 0);
			assertEquals(1, st[0]);
			setAbortIfError(0, 0);
			getAbortIfError(0, st, 0);
			assertEquals(0, st[0]);

			setRethrowException(0, 1);
			getRethrowException(0, st, 0);
			assertEquals(1, st[0]);
			// With rethrow on, the failure becomes a RuntimeException that carries the path.
			RuntimeException re = assertThrows(RuntimeException.class, this::failingOpen);
			assertTrue(re.getMessage().contains("missing.bin"));
			setRethrowException(0, 0);

			setFatalIfError(0, 1);
			getFatalIfError(0, st, 0);
			assertEquals(1, st[0]);
			assertThrows(Error.class, this::failingOpen);

			// Setting NONE clears the fatal flag too.
			setIfError(0, FCAPI_ERRH_NONE);
			getFatalIfError(0, st, 0);
			assertEquals(0, st[0]);
			assertEquals(FCAPI_ERR_FILE_NOT_FOUND, failingOpen());
			// Pushing FATAL applies until the pop restores NONE; the second pop on an empty stack
			// sets NOT_READY.
			pushIfError(0, FCAPI_ERRH_FATAL);
			assertThrows(Error.class, this::failingOpen);
			popIfError(0);
			assertEquals(FCAPI_ERR_FILE_NOT_FOUND, failingOpen());
			popIfError(0);
			assertEquals(FCAPI_ERR_NOT_READY, getLastStatus(0));
		}
		finally
		{
			// The flags outlive the test, so they are cleared even when an assertion fails.
			setIfError(0, FCAPI_ERRH_NONE);
			setRethrowException(0, 0);
		}
	}
}
