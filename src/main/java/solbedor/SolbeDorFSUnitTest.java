/*
 * Exercises the static native file-system wrappers in SolbeDorFS against a fixed remote source
 * tree, the local working directory and the root disk, checking each result with
 * SolbeDorUnitTestException.testAssert. run calls the private tests in a fixed order. The copy and
 * move tests share the local file ./test, and the copy test removes it at both ends. The read-lock
 * test expects locks enabled on entry and enables them again before it returns. The last test
 * turns messages and thread-safe mode on and does not turn them off.
 */
package solbedor;

/**
* Class to test the basic file system
* static methods.
*/
public class SolbeDorFSUnitTest {

	/**
	 * Passed to every testAssert call, so that a failure message names this test class.
	 */
	static public String classname = "SolbeDorFSUnitTest";

	/**
	 * Runs unit tests.
	 */
	public void run() throws SolbeDorUnitTestException {
		testExists();
		testCopyAndDelete();
		testGetMatchingDirectories();
		testGetMatchingFiles();
		testGetFileSize();
		testLsInfo();
		testGetSpace();
		testGetTempFilename();
        // testMove removes ./test2 itself before copying, so a ./test2 left by an earlier run does
        // not change its outcome.
        testMove();
        // Read locks must be enabled when this runs. The test restores that global setting, so
        // later calls see the same state.
        testReadLocks();
        testMisc();
	}
	private void testExists() throws SolbeDorUnitTestException {
		String filename = "host-c.example:/vega/xp/src/base/lib/SolbeDor/Makefile";
		SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(filename), classname, " Existing file should have worked: " + filename);
		String badFilename = filename + "x";
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.exists(badFilename + "x"), classname, " Non existant file should have failed: " + badFilename);
	}
	private void testGetMatchingDirectories() throws SolbeDorUnitTestException {
		SolbeDorUnitTestException.testAssert(SolbeDorFS.getMatchingDirectories("host-c.example:/ts1/user1/*").length > 0, classname, " No directories found!");
	}	
	private void testGetMatchingFiles() throws SolbeDorUnitTestException {
			SolbeDorUnitTestException.testAssert(SolbeDorFS.getMatchingFiles("host-c.example:/ts1/user1/*").length > 0, classname, " No files found!");
	}	
	private void testGetFileSize() throws SolbeDorUnitTestException {
		String filename = "host-c.example:/vega/xp/src/base/lib/SolbeDor/SolbeDorUnitTestException.java";
		// The byte count must match exactly, so any edit to that remote file changes what this
		// test expects.
		long expectedValue = 423;
		long filesize = SolbeDorFS.getFileSize(filename);
		SolbeDorUnitTestException.testAssert(filesize == expectedValue, classname, " Got the wrong size of the file " + filename);
		String badFilename = filename + "x";
		// getFileSize reports a missing file as -1, so the name with a trailing x must give
		// exactly -1 and not 0.
		expectedValue = -1;
		SolbeDorUnitTestException.testAssert(SolbeDorFS.getFileSize(badFilename) == expectedValue, classname, " Non a valid file size for the bad file " + badFilename);
			
	}	
	private void testLsInfo() throws SolbeDorUnitTestException {
		// lsInfo on the root path must return exactly three values, and each must be positive. The
		// messages treat them as total, used and available size.
		double[]  sizes = SolbeDorFS.lsInfo("/");
		SolbeDorUnitTestException.testAssert(sizes.length == 3,      classname, " Failed to get the sizes array");
		SolbeDorUnitTestException.testAssert(sizes[0] > 0, classname, " Failed to get the total size of the root disk");
		SolbeDorUnitTestException.testAssert(sizes[1] > 0, classname, " Failed to get the used size of the root disk");
		SolbeDorUnitTestException.testAssert(sizes[2] > 0, classname, " Failed to get the available size of the root disk");
	}
	private void testCopyAndDelete() throws SolbeDorUnitTestException {
		String remoteFile = "host-c.example:/vega/xp/src/base/lib/SolbeDor/Makefile";
		String localFile  = "./test";
		long expectedValue = 0;
		SolbeDorUnitTestException.testAssert(SolbeDorFS.getFileSize(remoteFile) > expectedValue, classname, " Could not get the size of the remote file " + remoteFile);
		// The file is cleared first, so the exists check that follows cp proves the copy created
		// it and not a leftover. The status returned by rm is not checked.
		SolbeDorFS.rm     (SolbeDorFS.FS_FILE, localFile);
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.exists(localFile), classname, " Non-existant file should have failed: " + localFile);
		SolbeDorFS.cp     (SolbeDorFS.FS_FILE, remoteFile, localFile);
		SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(localFile), classname, " Existing file should have been found failed: " + localFile);
		// The copy is accepted only when source and copy have equal byte sizes. Two missing files
		// would both give -1 and compare equal, so the exists check above has to come first.
		SolbeDorUnitTestException.testAssert(SolbeDorFS.getFileSize(remoteFile) ==
		SolbeDorFS.getFileSize(localFile)  , classname, " Size mismatch " + SolbeDorFS.getFileSize(remoteFile) + " !=" + SolbeDorFS.getFileSize(localFile));
		SolbeDorFS.rm     (SolbeDorFS.FS_FILE, localFile);
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.exists(localFile), classname, " Non-existant file should have failed: " + localFile);
	}
	private void testGetSpace() throws SolbeDorUnitTestException {
		// Asks for the scratch area (DISKAREA_SCRATCH, equal to FS_SCR) with partition owner 1.
		// Only a non-empty path is required.
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.getSpace( SolbeDorFS.DISKAREA_SCRATCH, 1 ).equals(""), classname, " Failed to get the scratch directory!");
	}
	private void testGetTempFilename() throws SolbeDorUnitTestException {
		// An empty prefix is passed, and the only check is that the returned name is not empty.
		String tname = SolbeDorFS.getTempFilename( "" );
		SolbeDorUnitTestException.testAssert(!tname.equals(""), classname, " Failed to get a temp filename!"+tname);
		
	}		
	private void testMove() throws SolbeDorUnitTestException {
		String localFile  = "./test";
		String localFile2 = "./test2";
		SolbeDorFS.rm     (SolbeDorFS.FS_FILE, localFile2);
		SolbeDorFS.cp     (SolbeDorFS.FS_FILE, "host-c.example:/vega/xp/src/base/lib/SolbeDor/Makefile", localFile);
		SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(localFile), classname, " Existing file should have been found failed: " + localFile);
		long fileSize = SolbeDorFS.getFileSize(localFile);
		
		// After mv, the source must be gone and the target present, with the size recorded before
		// the move.
		SolbeDorFS.mv(SolbeDorFS.FS_FILE, localFile, localFile2);
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.exists(localFile), classname, " Non-existant file should have failed: " + localFile);
		SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(localFile2), classname, " The file shoult have been found: " + localFile2);
		SolbeDorUnitTestException.testAssert( fileSize == SolbeDorFS.getFileSize(localFile2)  , classname, " Size mismatch " + fileSize + " !=" + SolbeDorFS.getFileSize(localFile2));
	}	
	private void testReadLocks() throws SolbeDorUnitTestException {		
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.areReadLocksDisabled(), classname, " Read locks should be enabled");
        SolbeDorFS.disableReadLocks();
        SolbeDorUnitTestException.testAssert(SolbeDorFS.areReadLocksDisabled(), classname, " Read locks should be disabled");
        SolbeDorFS.enableReadLocks();
		SolbeDorUnitTestException.testAssert(!SolbeDorFS.areReadLocksDisabled(), classname, " Read locks should be enabled(2)");
	}
	private void testMisc() throws SolbeDorUnitTestException {
		SolbeDorFS.setMessages(true);
		SolbeDorFS.threadSafe(true);
		// decode must turn the FS_SUCCESS code back into exactly its constant name.
		SolbeDorUnitTestException.testAssert(SolbeDorFS.decode(SolbeDorFS.FS_SUCCESS).equals("FS_SUCCESS"), classname, " Failed to decode FS_SUCCESS: " + SolbeDorFS.decode(SolbeDorFS.FS_SUCCESS));
	}
}
