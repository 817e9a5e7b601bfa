/*
 * Exercises SolbeDorSimpleFile against a fixed file on disk, SolbeDorUnitTestException.java, and
 * hard-codes that file's exact content: 423 bytes long, starting with "public", with "Exception"
 * at byte offset 44. run calls each check in a set order. Each check makes its own
 * SolbeDorSimpleFile, opens it, asserts through SolbeDorUnitTestException.testAssert with this
 * class name and a message, and closes it, so no file state carries from one check to the next.
 * The last check writes a temporary file through create, update and open, then deletes it.
 */
package solbedor;

import java.util.Arrays;

public class SolbeDorSimpleFileUnitTest
{
    /**
     * Passed to every testAssert call so a failure names this test class.
     */
    public static String classname = "SolbeDorSimpleFileUnitTest";
    /**
     * The sizes, offsets and strings expected below hold only for this exact file, so changing its
     * content means changing 423, 44, "public" and "Exception" too.
     */
    public static String filename = "SolbeDorUnitTestException.java";

    /**
     * Checks run in this order; testRemoteRead needs its remote path to be reachable.
     */
    public void run() throws SolbeDorUnitTestException
    {
	testOpenCloseBad();
	testOpenCloseGood();
	testGetName();
	testGetSize();
	testPosition();
	testRead();
	testRemoteRead();
	testCreateUpdate();
    }

    private void testOpenCloseBad() throws SolbeDorUnitTestException
    {
	// The ".bad" suffix gives a name expected not to exist, so open must fail and report
	// FS_NOTFOUND.
	String bfile = filename + ".bad";
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(bfile) == false, classname, " Opening a bad filename worked!");
	SolbeDorUnitTestException.testAssert(f.isOpen() == false, classname, " Opening a bad filename worked!");

	SolbeDorUnitTestException.testAssert(f.getLastError() == SolbeDorFS.FS_NOTFOUND, classname, " Get last error returned " + f.getLastError() + ":" + f.getLastErrorString());
	// Closing a file that never opened must keep isOpen false and must leave the FS_NOTFOUND error
	// in place rather than reset it.
	f.close();
	SolbeDorUnitTestException.testAssert(f.isOpen() == false, classname, " Could not close the file");
	SolbeDorUnitTestException.testAssert(f.getLastError() == SolbeDorFS.FS_NOTFOUND, classname, " Get last error returned " + f.getLastError() + ":" + f.getLastErrorString());
    }

    private void testOpenCloseGood() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(filename) == true, classname, " Could not open the file " + filename);
	SolbeDorUnitTestException.testAssert(f.isOpen() == true, classname, " Could not open the file " + filename);

	SolbeDorUnitTestException.testAssert(f.getLastError() == SolbeDorFS.FS_SUCCESS, classname, " Get last error returned " + f.getLastError() + ":" + f.getLastErrorString());
	// After a successful open, a close must leave the last error at FS_SUCCESS.
	f.close();
	SolbeDorUnitTestException.testAssert(f.isOpen() == false, classname, " Could not close the file");
	SolbeDorUnitTestException.testAssert(f.getLastError() == SolbeDorFS.FS_SUCCESS, classname, " Get last error returned " + f.getLastError() + ":" + f.getLastErrorString());

    }

    private void testGetName() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(filename) == true, classname, " Could not open the file " + filename);

	// getName must return the exact string given to open, not some other form of the path.
	SolbeDorUnitTestException.testAssert(f.getName().equals(filename), classname, 
	    " Names did not match ... '" + f.getName() + "' != '" + filename + "'");
	f.close();
    }

    private void testGetSize() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(filename) == true, classname, " Could not open the file " + filename);

	// 423 is the byte length of the test file.
	SolbeDorUnitTestException.testAssert(f.getSize() == 423, classname, 
	    " Size of '" + filename + " did not match ... " + f.getSize() + " != 423");
	f.close();
    }

    private void testPosition() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(filename) == true, classname, " Could not open the file " + filename);

	// A fresh open starts at position 0.
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 0, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 0");
	f.setCurrentPosition(100);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 100, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 100");
	// SEEK_SET is absolute, so the position becomes 50 whatever the earlier 100 was.
	f.setPosition(50, SolbeDorSimpleFile.SEEK_SET);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 50, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 50");

	// SEEK_CUR adds to the current position: 50+0=50, then 50+1=51, 51+3=54, and 54-4=50.
	f.setPosition(0, SolbeDorSimpleFile.SEEK_CUR);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 50, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 50");
	f.setPosition(1, SolbeDorSimpleFile.SEEK_CUR);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 51, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 51");
	f.setPosition(3, SolbeDorSimpleFile.SEEK_CUR);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 54, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 54");
	f.setPosition(-4, SolbeDorSimpleFile.SEEK_CUR);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 50, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 40");

	// SEEK_END counts from the size: 423+0=423, then 423-1=422, the last byte.
	f.setPosition(0, SolbeDorSimpleFile.SEEK_END);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 423, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 423");
	f.setPosition(-1, SolbeDorSimpleFile.SEEK_END);
	SolbeDorUnitTestException.testAssert(f.getCurrentPosition() == 422, classname, 
	    " Setting position within '" + filename + " did not match ... " + f.getCurrentPosition() + " != 422");
	f.close();
    }

    /**
     * Shared by the local and remote checks so both apply the same expectations. It relies on f
     * being at position 0, where open leaves it.
     */
    private void myCommonReadTest(SolbeDorSimpleFile f, String fn) throws SolbeDorUnitTestException
    {
	int maxToRead = 8192;
	byte[] buff = new byte[maxToRead];
	char qmark = '?';

	buff[0] = (byte) qmark;
	// read fills buff from index 0 and returns the count read, so the first 6 bytes of the file
	// must be "public".
	SolbeDorUnitTestException.testAssert(f.read(buff, 6) == 6, classname, " Could not read the first 6 bytes from the file " + fn);
	String s = new String(Arrays.copyOfRange(buff, 0, 6));
	SolbeDorUnitTestException.testAssert(s.equals("public") == true, classname, " Could not read the first 6 bytes from the file " + fn + " = " + s);

	// Jumping to offset 44 and reading 9 bytes must give "Exception"; the read overwrites buff
	// from index 0 again.
	f.setCurrentPosition(44);
	SolbeDorUnitTestException.testAssert(f.read(buff, 9) == 9, classname, " Could not read 9 bytes from the file " + fn);
	s = new String(Arrays.copyOfRange(buff, 0, 9));
	SolbeDorUnitTestException.testAssert(s.equals("Exception") == true, classname, " Could not read the first 6 bytes from the file " + fn + " = " + s);
    }

    private void testRead() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	SolbeDorUnitTestException.testAssert(f.open(filename) == true, classname, " Could not open the file " + filename);
	myCommonReadTest(f, filename);
	f.close();

    }

    private void testRemoteRead() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();

	// The remote name is a host, a colon and an absolute path. open must accept it, and the same
	// reads must return the same bytes as the local copy.
	String rfile = "testhost.example:/vega/xp/src/base/lib/SolbeDor/" + filename;

	SolbeDorUnitTestException.testAssert(f.open(rfile) == true, classname, " Could not open the file " + rfile);
	myCommonReadTest(f, rfile);
	f.close();
    }

    private void testCreateUpdate() throws SolbeDorUnitTestException
    {
	SolbeDorSimpleFile f = new SolbeDorSimpleFile();
	// A temporary name from SolbeDorFS; the file is removed by rm at the end of this check.
	String fn = SolbeDorFS.getTempFilename("");

	SolbeDorUnitTestException.testAssert(f.create(fn) == true, classname, " Could not open the file " + fn);
	int maxToRead = 100;
	byte[] buff = new byte[maxToRead];
	char a = 'A';
	char b = 'B';

	buff[0] = (byte) a;
	buff[1] = (byte) b;
	// Writing 2 bytes at position 0 must give a size of 2.
	SolbeDorUnitTestException.testAssert(f.write(buff, 2) == 2, classname, " Could not write 2 bytes to " + fn);
	SolbeDorUnitTestException.testAssert(f.getSize() == 2, classname, " Incorrect file size, expected 2 got " + f.getSize());

	// Writing 1 byte at position 25, past the end, must grow the file to 25+1=26 bytes.
	f.setCurrentPosition(25);
	buff[0] = (byte) 'Z';
	SolbeDorUnitTestException.testAssert(f.write(buff, 1) == 1, classname, " Could not write 1 byte to " + fn);
	SolbeDorUnitTestException.testAssert(f.getSize() == 26, classname, " Incorrect file size, expected 26 got " + f.getSize());

	// After close, the size is checked through SolbeDorFS, apart from the file object.
	f.close();
	SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(fn) == true, classname, " file does not exist " + fn);
	SolbeDorUnitTestException.testAssert(SolbeDorFS.getFileSize(fn) == 26, classname, " file has wring filesize " + fn);

	// update reopens the existing file on the same object without losing content: the size stays
	// 26 and the 'Z' at offset 25 must still be there.
	SolbeDorUnitTestException.testAssert(f.update(fn) == true, classname, " Could not update the file " + fn);
	SolbeDorUnitTestException.testAssert(f.getSize() == 26, classname, " Incorrect file size, expected 26 got " + f.getSize());
	f.setCurrentPosition(25);
	SolbeDorUnitTestException.testAssert(f.read(buff, 1) == 1, classname, " Could not read the last byte from the file " + fn);
	String s = new String(Arrays.copyOfRange(buff, 0, 1));
	SolbeDorUnitTestException.testAssert(s.equals("Z") == true, classname, " Could not read the last from the file " + fn + " = " + s);
	// The read moved the position to 26, so it seeks back to 25 before overwriting that byte with
	// 'X'; the size stays 26.
	f.setCurrentPosition(25);
	buff[0] = (byte) 'X';
	SolbeDorUnitTestException.testAssert(f.write(buff, 1) == 1, classname, " Could not write 1 byte to " + fn);

	f.close();
	SolbeDorUnitTestException.testAssert(SolbeDorFS.exists(fn) == true, classname, " file does not exist " + fn);
	SolbeDorUnitTestException.testAssert(SolbeDorFS.getFileSize(fn) == 26, classname, " file has wring filesize " + fn);

	// Reopening with open and reading offset 25 confirms the 'X' written through update was saved.
	SolbeDorUnitTestException.testAssert(f.open(fn) == true, classname, " Could not open the file " + fn);
	SolbeDorUnitTestException.testAssert(f.getSize() == 26, classname, " Incorrect file size, expected 26 got " + f.getSize());
	f.setCurrentPosition(25);
	SolbeDorUnitTestException.testAssert(f.read(buff, 1) == 1, classname, " Could not read the last byte from the file " + fn);
	s = new String(Arrays.copyOfRange(buff, 0, 1));
	SolbeDorUnitTestException.testAssert(s.equals("X") == true, classname, " Could not read the last from the file " + fn + " = " + s);
	f.close();
	SolbeDorFS.rm(SolbeDorFS.DELETETYPE_FILE, fn);
    }
}
