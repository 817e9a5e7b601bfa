/*
 * Wraps a native file for byte-level I/O: open, create or update a file, move the position with
 * setPosition using one of the SEEK_ constants, read or write byte buffers, and then close it.
 */
package solbedor;

/**
 * A file object that provides read, write, open, close methods. 
 */
public class SolbeDorSimpleFile {

	static { 
		System.loadLibrary("G2"); 
	}


	///////////////////////////////////////////////
	///////////// Errors /////////////////////////
	public native long getLastError();
	/**
	 * Narrows the native error code to int and decodes it into text through SolbeDorFS.decode. The
	 * cast drops any bits above the low 32.
	 */
	public String getLastErrorString(){
		return SolbeDorFS.decode((int) getLastError());
	}
	///////////////////////////////////////////////
	///////////// File Actions ///////////////////
	public native boolean open(String filename);
	public native boolean create(String filename);
	public native boolean update(String filename);
	public native boolean isOpen();
	public native void close();
	public native String getName();
	///////////////////////////////////////////////
	///////////// File Seek Methods //////////////
	public static final int SEEK_SET = 0;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;
	public native long getSize();
	public native long getCurrentPosition();
	public native long setCurrentPosition(long position);
	/**
	 * relativePosition takes SEEK_SET, SEEK_CUR or SEEK_END to choose where position is counted
	 * from.
	 */
	public native long setPosition(long position, int relativePosition);
	///////////////////////////////////////////////
	///////////// File IO     //////////////
	public native long read (byte[] buffer, long size);
	public native long write(byte[] buffer, long size);
	///////////////////////////////////////////////
	///////////// Instance Members ///////////////
	public long ObjectID;

}
