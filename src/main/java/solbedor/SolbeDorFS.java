package solbedor;

/**
 * Class to hold basic file system 
 * static methods.
 */
public class SolbeDorFS {
	
	static {
		// Loaded on class initialization, so the static natives below can be called right away.
		System.loadLibrary("G2");
	}
	
	/**
	 * Type codes sit in the low byte kept by FS_TYPEMASK, below the flag bits that start at 0x100.
	 * For example, FS_DISK | FS_CREATE is 0x103, and 0x103 & FS_TYPEMASK gives back 3.
	 */
	public static final int FS_FORTRAN = 1;
    public static final int FS_C = 2;

    public static final int FS_DISK = 3;
    public static final int FS_TAPE= 4;
    public static final int FS_TIMAGE= 5;
    public static final int FS_VLR = 6;

    /**
     * Masks out every flag bit, leaving only the type code.
     */
    public static final int FS_TYPEMASK       = 0x000000ff;
    public static final int FS_CREATE         = 0x00000100;
    public static final int FS_DELETE         = 0x00000200;
    public static final int FS_STATUS         = 0x00000400;
    public static final int FS_READONLY       = 0x00000800;
    public static final int FS_KEEP           = 0x00001000;
    public static final int FS_MKDIRS         = 0x10000000;

    //  Create or Open options
    public static final int FS_UNFORMATTED    = 0x00002000; //Fortran only
    public static final int FS_APPEND         = 0x00004000;
    public static final int FS_PRINT          = 0x00008000;
    /**
     * FS_DIRECTACCESS and FS_RECNUM64 have the same value, so either name may be used.
     */
    public static final int FS_DIRECTACCESS   = 0x00010000; // same as FS_RECNUM64
    public static final int FS_RECNUM64       = 0x00010000;
    /**
     * These set-option bits reuse the create/open bits: FS_SYNC = FS_UNFORMATTED, FS_ASYNC =
     * FS_APPEND, FS_LOCK = FS_PRINT and FS_NOEXTEND = FS_DIRECTACCESS. The call a value is passed
     * to decides which meaning applies.
     */
    public static final int FS_SYNC           = 0x00002000; //Using same for set options 
    public static final int FS_ASYNC          = 0x00004000;
    public static final int FS_LOCK           = 0x00008000;
    public static final int FS_NOEXTEND       = 0x00010000;

    //Last createFS option
    public static final int FS_NOHEADER       = 0x00020000;
    
    // Data or Scratch
    public static final int FS_DATA           = 0x00040000;
    /**
     * FS_DATA, FS_SCR and FS_SPOOL also serve as the DISKAREA_ selectors for getSpace.
     */
    public static final int FS_SPOOL          = 0x00080000;
    public static final int FS_SCR            = 0x00100000;
    public static final int FS_ZERO           = 0x00200000;
    
    // Options for createFS
    public static final int FS_CACHE          = 0x00400000;
    /**
     * Several createFS options share bits with the tape options below, for example FS_BYPASS =
     * FS_CARTRIDGE and FS_INDEXED = FS_LODENSITY. Read a word only in the context of the call that
     * takes it.
     */
    public static final int FS_BYPASS         = 0x00800000;
    public static final int FS_INDEXED        = 0x01000000;
    public static final int FS_BIGFILE        = 0x02000000;
    public static final int FS_ALLOWNOSPACE   = 0x08000000;

    //addSearchPath option
    public static final int FS_SAMEDIR        = 0x20000000;

    //  Tape options for FILEOPT
    public static final int FS_NORETRY        = 0x00010000;
    public static final int FS_NOREWIND       = 0x00020000;
    public static final int FS_NOUNLOAD       = 0x00040000;
    public static final int FS_ROUND          = 0x00080000;
    public static final int FS_800            = 0x00100000;
    public static final int FS_1600           = 0x00200000;
    public static final int FS_6250           = 0x00400000;

    public static final int FS_CARTRIDGE      = 0x00800000;
    public static final int FS_LODENSITY      = 0x01000000;
    public static final int FS_HIDENSITY      = 0x02000000;
    public static final int FS_SQUARE         = 0x04000000;

    public static final int FS_NOLABEL        = 0x08000000;
    public static final int FS_LABEL          = 0x10000000;
    //Next line covers both regular and exabyte 
    public static final int FS_3490           = 0x20000000;
    public static final int FS_3590           = 0x40000000;
    /**
     * FS_UNCOMPRESSED equals FS_LODENSITY and FS_COMPRESSED equals FS_HIDENSITY, so within one
     * word each pair cannot be told apart.
     */
    public static final int FS_UNCOMPRESSED   = 0x01000000;
    public static final int FS_COMPRESSED     = 0x02000000;

    //DLT tape drive codes
    public static final int FS_DLT            = 0x04800000; /* DLT2000, AKA 'default' DLT */
    public static final int FS_DLT4000        = 0x24000000;
    public static final int FS_DLT7000        = 0x44000000;
    public static final int FS_DLT8000        = 0x04080000;

    //new tapedrivers
    public static final int FS_3590E	      = 0x60000000;
    public static final int FS_SDLT600	      = 0x64800000;

    public static final int FS_LTO	          = 0x60080000;    // LTO
    public static final int FS_LTO2           = 0x60800000;    // LTO2
    public static final int FS_LTO3           = 0x64000000;    // LTO3

    //newer tape drivers
    public static final int FS_3592	      	  = 0x20080000;

    //Mask for tape drive codes
    public static final int FS_M_TAPETYPE     = 0x64880000; 

    /////////////////////////////////////////////////////////////////
    //
    //  File System Entry Commands 
    //
    /////////////////////////////////////////////////////////////////
    public static final int FS_ACCESS      = 1; //Return the access method
    /**
     * Entry commands are plain sequential codes, not bits, so pass exactly one at a time.
     */
    public static final int FS_RECSIZE     = 2; 
    public static final int FS_OPTIONS     = 3; 
    public static final int FS_FAILMODE    = 4; 
    public static final int FS_FILESIZE    = 5; 
    /**
     * Same value as FS_FILESIZE, so both names select the same command.
     */
    public static final int FS_FILSIZE     = 5; 
    public static final int FS_EXISTS      = 6; 
    public static final int FS_UNIT        = 7;                           
    public static final int FS_RESIDENT    = 8; 
    public static final int FS_DRIVENAME   = 9;
    public static final int FS_POSITION    = 10;
    public static final int FS_WHATDRIVE   = 11;
    public static final int FS_DRIVEUNIT   = 12;
    public static final int FS_DRIVEUNITS  = 13;
    public static final int FS_DRIVENAMES  = 14;
    public static final int FS_FIXOPTS     = 15;

    public static final int FS_ALLDISKS    = 16;
    public static final int FS_DISKUSE     = 17;
    public static final int FS_LOHIROUND   = 18;
    public static final int FS_LOHISQUARE  = 19;
    public static final int FS_LOHICARTRIDGE = 20;
    public static final int FS_SCRATCHDIRS   = 21;
    public static final int FS_DATADIRS      = 22;
    public static final int FS_PARTNO        = 23;
    public static final int FS_TAPENAME      = 24;
    public static final int FS_PREVIOUS      = 25;
    public static final int FS_NEXT          = 26;
    public static final int FS_LASTSTATUS    = 27;
    public static final int FS_NOREADCACHE   = 28;
    public static final int FS_KEEPOPEN      = 29;
    public static final int FS_KEEPSTATS     = 30;
    public static final int FS_FILELIST      = 31;
    public static final int FS_DIRLIST       = 32;
    public static final int FS_LOHI3490      = 33;
    public static final int FS_ALLEXIST      = 34;
    public static final int FS_DEVICE        = 35;
    public static final int FS_LOHI3590      = 36;
    public static final int FS_MAXRECLEN     = 37;
    public static final int FS_LOHIDLT       = 38;
    public static final int FS_TAPENDEOF     = 39;
    public static final int FS_NOBYTESWAP    = 40;
    public static final int FS_TOTALSPACE    = 41;
    public static final int FS_LOHIDLT4000     = 42;
    public static final int FS_LOHIDLT7000  = 43;
    public static final int FS_LOHIDLT8000  = 44;
    public static final int FS_LOHI3590E  = 45;
    public static final int FS_PARTIALBUF   = 46;
    public static final int FS_REMOTEBUF    = 47;
    public static final int FS_OWNER        = 48;
    public static final int FS_WHATDRIVE_ID = 49;
    public static final int FS_NOMESSAGES   = 50;          /* disable messages */
    public static final int FS_YESMESSAGES  = 51;          /* enable messages */
    public static final int FS_FILEINFO     = 52;
    public static final int FS_SETREADONLY  = 53;
    public static final int FS_SGGETINFO    = 54;
    public static final int FS_NOPAD4       = 55;          /* turn off padding to word size */

    public static final String FS_SCRATCH      = "????";
    public static final String FS_NEARLINE     = "nearline:";
    public static final String FS_OLDNEARLINE  = "++++";
    public static final String FS_DELETED      = "-DEL";
    public static final String FS_ARCHIVE      = "ARCHIVE";

    /////////////////////////////////////////////////////////////////
    //
    //  File Location definitions
    //
    /////////////////////////////////////////////////////////////////
    public static final int FS_FROMBEG     = -100;
    public static final int FS_TOEND       = -200;

    /////////////////////////////////////////////////////////////////
    //
    //  File Status Bit Flag definitions
    //
    /////////////////////////////////////////////////////////////////
    public static final int FS_SUCCESS     = 0x00000001;
    /**
     * Each status flag is a single bit, so one status can carry several flags. Test each with &,
     * for example (status & FS_SUCCESS) != 0.
     */
    public static final int FS_PROTECTED   = 0x00000002;
    public static final int FS_INUSE       = 0x00000004;
    public static final int FS_BADNAME     = 0x00000008;
    public static final int FS_NOTFOUND    = 0x00000010;
    public static final int FS_ERROR       = 0x00000020;
    public static final int FS_BADPARAM    = 0x00000040;
    public static final int FS_OSHIT       = 0x00000080;
    public static final int FS_NOSPACE     = 0x00000100;
    public static final int FS_CANTUSE     = 0x00000200;
    public static final int FS_BADRECNUM   = 0x00000400;
    public static final int FS_ENDVOLUME   = 0x00000800;
    public static final int FS_AFTEREND    = 0x00001000;
    public static final int FS_PARITY      = 0x00002000;
    public static final int FS_OFFLINE     = 0x00004000;
    public static final int FS_OVERRUN     = 0x00008000;
    public static final int FS_NOASYNC     = 0x00010000;
    public static final int FS_BEFOREBEG   = 0x00020000;

    public static final int FS_ENDFILE     = 0x00040000;
    public static final int FS_MUSTWAIT    = 0x00080000;
    public static final int FS_NOTLOCK     = 0x00100000;
    public static final int FS_BEGVOLUME   = 0x00200000;
    public static final int FS_ABORT       = 0x00400000;
    public static final int FS_CHANGED     = 0x00800000;
    public static final int FS_CONTINUE    = 0x01000000;
    public static final int FS_USERREPLY   = 0x02000000;
    public static final int FS_ABORTTAPE   = 0x04000000;
    public static final int FS_LOST        = 0x08000000;
    public static final int FS_NONEARLINE  = 0x10000000;

    /////////////////////////////////////////////////////////////////
    //
    // File System Returns when SUCCESS flag is true (unique definitions)
    //
    /////////////////////////////////////////////////////////////////
    public static final int FS_EOF           = -1; //Tape End of File
    /**
     * These are whole values to compare with ==. Read as a bit set, -1 would test true for every
     * status flag.
     */
    public static final int FS_DOUBLEEOF     = -2; //Tape Double End of File
    public static final int FS_EOT           = -3; //Tape End of Tape
    public static final int FS_BOT           = -4; //Tape Beginning of Tape

    //Extra successful returns
    public static final int FS_X_LASTV    = 1; //LASTV found and removed
    /**
     * The values 1 to 5 overlap FS_SUCCESS and other small codes, so their meaning depends on
     * which call returned them.
     */
    public static final int FS_X_FRECRES  = 2; //LASTV removed due to lack of space
    public static final int FS_X_DVMISSING= 3; //Data Volume missing
    public static final int FS_X_DVBAD    = 4; //Data Volume Unusable
    public static final int FS_X_DVNAME   = 5; //Logical name of DV returned

    //
    // Definitions for File Type and Status used in  status returns
    //
    public static final int FS_FILE              = 0x00000001;
    public static final int FS_MVFILE            = 0x00000002;
    public static final int FS_DIRECTORY         = 0x00000004;
    public static final int FS_RECURSIVE         = 0x00000008;
    public static final int FS_DVFILE            = 0x00000010;
    public static final int FS_NOEXIST           = 0x00000020;
    public static final int FS_NOACCESS          = 0x00000040;
    public static final int FS_VLRFILE           = 0x00000080;
    public static final int FS_DONTSWAP          = 0x00000100;


    //Codes and area selectors for getSpace
    public static final int FS_ST_DEVICE         = 0x00000001;
    public static final int FS_ST_INODE          = 0x00000002;
    public static final int FS_ST_MODE           = 0x00000003;
    public static final int FS_ST_NLINKS         = 0x00000004;
    public static final int FS_ST_UID            = 0x00000005;
    public static final int FS_ST_GID            = 0x00000006;
    public static final int FS_ST_SIZE           = 0x00000007;
    public static final int FS_ST_LATIME         = 0x00000008;
    public static final int FS_ST_LMTIME         = 0x00000009;
    public static final int FS_ST_SCTIME         = 0x0000000a;
    public static final int FS_ST_SIZEH          = 0x0000000b;
    /**
     * Equals the number of FS_ST_ codes, which run from 1 to 0x0b. FS_FS_BUFFERSIZE likewise
     * equals the count of FS_FS_ codes, 1 to 6.
     */
    public static final int FS_ST_BUFFERSIZE        = 11;
    public static final int FS_FS_BAVAIL           = 1;
    public static final int FS_FS_BFREE            = 2;
    public static final int FS_FS_BLOCKS           = 3;
    public static final int FS_FS_BSIZE            = 4;
    public static final int FS_FS_FINODES          = 5;
    public static final int FS_FS_NINODES          = 6;
    public static final int FS_FS_BUFFERSIZE       = 6;

    //  modes for routines expecting this
    public static final int FS_EXTERNAL          = 0x00000001;
    public static final int FS_EXTENDED          = 0x00000002;
    /**
     * Conversion modes are sequential values 0 to 2, unlike the bit modes FS_EXTERNAL and
     * FS_EXTENDED above.
     */
    public static final int FS_ERROR2TEXT        = 0;   /* convert error to text */
    public static final int FS_TEXT2OPEN         = 1;  /* convert descr. to open */
    public static final int FS_OPEN2TEXT         = 2;  /* convert open to descr. */
    public static final int FS_BCD                = 0x00000010;

    //mutex calls
    public static final int FS_FLUSHUNIT  = 2;
    public static final int FS_LOCKMUTEX  = 3;
    public static final int FS_UNLOCKMUTEX= 4;

    //SZfile controls
    public static final int FS_SZFILE        = 1024; //Set SZOUT with file name

    //Deletetype codes
    public static final int DELETETYPE_FILE                = 1;
    public static final int DELETETYPE_MVFILE              = 2;
    public static final int DELETETYPE_DIRECTORY           = 4;
    /**
     * Delete types follow the file-type bits. 12 is FS_DIRECTORY | FS_RECURSIVE (4 | 8), and 1, 2
     * and 16 equal FS_FILE, FS_MVFILE and FS_DVFILE.
     */
    public static final int DELETETYPE_RECURSIVEDIRECTORY  = 12;
    public static final int DELETETYPE_DVFILE              = 16;

    //Distype for getSpace
    public static final int DISKAREA_DEFAULT     = 0;
    /**
     * Area selectors reuse the FS_DATA, FS_SCR and FS_SPOOL bits. DISKAREA_DEFAULT sets none of
     * them.
     */
    public static final int DISKAREA_DATA        = FS_DATA; //["Data Area"] 
    public static final int DISKAREA_SCRATCH     = FS_SCR; //["Scratch Area"]
    public static final int DISKAREA_SPOOL       = FS_SPOOL; //["Spooling Area"]

    //Not sure about these, seem to be out of date
    public static final int LOCKEDTYPE_FOR_READONLY = 2048;
    /**
     * 2048 is 0x800, the FS_READONLY bit. FOR_UPDATE sets no bit at all.
     */
    public static final int LOCKEDTYPE_FOR_UPDATE = 0;    	

    /* Methods */
    
    /**
     * Copies a file from one location to another.
     * <p>The file or directory is copied.
     * @param fileoption     The file option (FS_OPTION values) 
     * @param oldname        The name of an existing file to be copied.
     * @param newname        The name of the file to be created
     * @return int the return status to be decoded
     */
    public native static int cp(int fileoption, String oldname, String newname);
    
    /**
     * Translates an FS_ codes into a string.
     * @param code        The code to be translated
     * @return String the translated code
     */
    public native static String decode(int code);
    
    /**
     * Disable read-locks on all files.
     */
    public native static void disableReadLocks();

    /**
     * Enable read-locks on all files.
     */
    public native static void enableReadLocks();

    /**
     * Determines if a file exists.
     * <p>No text messages are printed on the status
     * @param filename  The name of the file to test, use wild cards to check more than one file
     * @return true if the file exists
     */
    public native static boolean exists(String filename);
    
    
    /**
     * Gets the size of a file.
     * <CODE><PRE>
     * long bytesize = SolbeDorFS.getFileSize(filename);
     * if (bytesize == -1){
     * 		System.out.println("This file doesn't exists");
     * } else {
     * 		System.out.println(filename + " has " + bytesize + " bytes");
     * }
     * </PRE></CODE>
     * @param filename  The name of the file to read information from, no wild cards allowed
     * @return long file size in bytes or -1 if file doesn't exist
     */
    public native static long getFileSize(String filename);

    /**
     * Gets the list of files matching pattern
     * @param pattern  The matching name of the file(s) to read
     * @return String[] A list of files matching pattern
     */
    public native static String[] getMatchingFiles(String pattern);

    /**
     * Gets the list of directories matching pattern
     * @param pattern  The matching name of the directory
     * @return String[] A list of directories matching pattern
     */
    public native static String[] getMatchingDirectories(String pattern);

    /**
     * Gets and returns the path of a file area.
     * @param designator      The kind of area to return info
     * @param partitionOwner  0 for any partition owner, otherwise the file user id of the specific owner
     * @return String of a directory for the space area requested
     */
    public native static String getSpace(int designator, int partitionOwner);
    
    /**
     * Gets information about a file or directory.
     * @param filename  The name of the file or directory to read information about, no wildcards accepted
     * @return double[] the information values for the file/directory
     */
    public native static double[] lsInfo(String filename);

    /**
     * Creates a directory, optionally making all missing levels above.
     * <p><I>Result = true</I> if the directory can be created.
     * @param directoryname The fully qualified directory name
     * @param recursive false means can only make 1 additional directory level
     * @return true if the directory can be created
     */
    public native static boolean mkdir(String directoryname, boolean recursive);

    /**
     * Moves a file from one location to another.
     * @param option     The file option (FS_OPTION values)
     * @param oldname     The name of an existing file to be moved.
     * @param newname    The name of the file to be created
     * @return integer return code to be decoded
     */
    public native static int mv(int option, String oldname, String newname);

    /**
     * Removes a file from the file system.
     * @param deletetype       file system delete type flag (DELETETYPE_ values)
     * @param filename       file name to be deleted
     * @return integer return code to be decoded
     */
    public native static int rm(int deletetype, String filename);


    /**
     * Set or clear the message-print flag for the underlying calls 
     * @param onoff  - If true, turn it on
     * @return the old onoff value
     */
    public native static boolean setMessages(boolean onoff);

    
    /**
     * Turns thread-safe operation on or off.
     * @param onoff  - If true, turn it on
     */
	public native static void threadSafe(boolean onoff);
	
    /* Additional methods */
    
    /**
     * Gets a temporary filename.
     * @param prefix  The prefix of the temporary file
     * @return String the temporary filename
     */
    public native static String getTempFilename(String prefix);

    /**
     * Is the file or directory locked for this usertype?
     * <p><I>Result = true</I> if the file is locked.
     * @param filename  The name of the file or directory to read information about
     * @param lockedType	The desired lock
     * @return true if the file is locked
     */
    public native static boolean isLocked(String filename, int lockedType);
    
    /**
     * Are the read-locks disabled globally?
     * <p><I>Result = true</I> if the read-locks are disabled.
     * @return true if the read-locks are disabled
     */
    public native static boolean areReadLocksDisabled();

    
}
