/*
 * Binds Java to a native library loaded as G2: most public methods are native or repackage
 * arguments for a private native method whose name ends in 1. Buffer arguments come in paired
 * overloads. The NIO form passes a direct buffer, or a heap buffer's backing array, together with
 * a byte offset and a direct flag; the array form checks each offset against its array and scales
 * it by the element size. The int constants are status codes, type codes and mode bits for these
 * calls. String helpers at the end fill a MAX_LEN-byte scratch array through a _PROTECTED call and
 * copy the text up to its first NUL into a StringBuffer.
 */
package com.alralor.g2;

import com.alralor.T3.IR;
import com.jogamp.common.nio.Buffers;
import com.jogamp.common.nio.PointerBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and there is no instance state. The only static fields that are not
 * compile-time constants are the charset and the encoder used to turn Java strings into byte
 * buffers, plus MAX_LEN, which sizes the scratch arrays.
 */
public class ccapi {
    /**
     * Type codes passed as the type, dataType or propertyType argument of addAttribute,
     * tryAddAttribute, putProperty and the Convert read and write calls; putStringProperty passes
     * FCAPI_TEXT itself. The values are not contiguous, so code that maps them has to match exact
     * values rather than ranges.
     */
    public static final int FCAPI_INT16 = 3;                                //data types
    public static final int FCAPI_INT32 = 5;
    public static final int FCAPI_FLOAT32 = 11;
    public static final int FCAPI_INT64 = 7;
    public static final int FCAPI_FLOAT64 = 12;
    public static final int FCAPI_TEXT = 17;

    /**
     * Status values returned by most int methods here. The string helpers copy text into the
     * caller's StringBuffer only when the status equals FCAPI_SUCCESS. getLastError,
     * getLastException and getStatusDescription pass FCAPI_SUCCESS in themselves, because their
     * native calls return nothing.
     */
    public static final int FCAPI_SUCCESS = 0;                              //status codes
    public static final int FCAPI_ERR_EXCEPTION = 1;
    public static final int FCAPI_ERR_DATASET_NOT_FOUND = 2;
    public static final int FCAPI_ERR_BAD_ORDINAL = 3;
    public static final int FCAPI_ERR_NOT_SUPPORTED = 4;
    public static final int FCAPI_ERR_ATTR_NOT_FOUND = 5;
    public static final int FCAPI_ERR_PROP_NOT_FOUND = 6;
    public static final int FCAPI_ERR_FILE_IO = 7;
    public static final int FCAPI_ERR_FILE_NOT_FOUND = 8;
    public static final int FCAPI_ERR_NOT_READY = 9;
    public static final int FCAPI_ERR_INVALID_ID = 10;
    public static final int FCAPI_ERR_INVALID_INDEX = 11;
    public static final int FCAPI_ERR_INVALID_ARGUMENT = 12;

    /**
     * Values for seekFile's mode argument, which selects what irOffset is counted from; seekFile
     * hands the resulting position back through newOffset.
     */
    public static final int FCAPI_SEEK_SET = 0;                             //file seek modes
    public static final int FCAPI_SEEK_CUR = 1;
    public static final int FCAPI_SEEK_END = 2;

    /**
     * Flag values for the flag argument of readAll, readListAll, readListMultiple and
     * readMultiple. BYINSTANCE and BYATTRIBUTE are separate bits, 1 and 2. FCAPI_READALL_BYMASK,
     * 0xFF, covers the low eight bits, so masking keeps only the low byte: for example, 0x102 &
     * 0xFF gives 2.
     */
    public static final int FCAPI_READALL_BYINSTANCE = 1;                   //readAll modes
    public static final int FCAPI_READALL_BYATTRIBUTE = 2;
    public static final int FCAPI_READALL_BYMASK = 0x000000FF;

    /**
     * Bits for openFile's mode argument. Each is a distinct power of two, so they combine with OR:
     * for example, FCAPI_O_CREATE | FCAPI_O_UPDATE is 9. DELETE (256) and LOCK (512) sit above the
     * low byte.
     */
    public static final int FCAPI_O_CREATE = 1;                             //open modes
    public static final int FCAPI_O_READONLY = 2;
    public static final int FCAPI_O_APPEND = 4;
    public static final int FCAPI_O_UPDATE = 8;
    public static final int FCAPI_O_DELETE = 0x00000100;
    public static final int FCAPI_O_LOCK = 0x00000200;

    /**
     * Bits for removeFile's mode. The values 1, 2 and 4 can be OR-ed, so FCAPI_RM_DIRECTORY |
     * FCAPI_RM_RECURSIVE is 6.
     */
    public static final int FCAPI_RM_FILE = 1;                              //removeFile modes
    public static final int FCAPI_RM_DIRECTORY = 2;
    public static final int FCAPI_RM_RECURSIVE = 4;

    /**
     * Choices for the infoChoice argument of getAttributeInfo, getAttributeInfoByName,
     * setAttributeInfo and setAttributeInfoByName. They run from 1 to 16 with no gaps, and the get
     * calls receive their answer through a LongBuffer or a long[].
     */
    public static final int FCAPI_ATTR_NAME = 1;                            //attribute information choices
    public static final int FCAPI_ATTR_CLASS = 2;
    public static final int FCAPI_ATTR_DATATYPE = 3;
    public static final int FCAPI_ATTR_LENGTH = 4;
    public static final int FCAPI_ATTR_SRATE_SEC = 5;
    public static final int FCAPI_ATTR_SRATE_MICROSEC = 6;
    public static final int FCAPI_ATTR_FTIME_SEC = 7;
    public static final int FCAPI_ATTR_FTIME_MICROSEC = 8;
    public static final int FCAPI_ATTR_LTIME_SEC = 9;
    public static final int FCAPI_ATTR_LTIME_MICROSEC = 10;
    public static final int FCAPI_ATTR_ELEMNB = 11;
    public static final int FCAPI_ATTR_ODATATYPE = 12;
    public static final int FCAPI_ATTR_ISVARIABLELEN = 13;
    public static final int FCAPI_ATTR_KEYNUM = 14;
    public static final int FCAPI_ATTR_ORDINAL = 15;
    public static final int FCAPI_ATTR_LENGTHS = 16;

    /**
     * Choices for getStoreInfo's flag argument, numbered 1 to 19 in order. The answer comes back
     * through the LongBuffer or long[] passed as irValue.
     */
    public static final int FCAPI_STORE_NAME = 1;                           //store information choices
    public static final int FCAPI_STORE_VERSION = 2;
    public static final int FCAPI_STORE_CLASS = 3;
    public static final int FCAPI_STORE_SUBCLASS = 4;
    public static final int FCAPI_STORE_NINSTANCES = 5;
    public static final int FCAPI_STORE_NATTR = 6;
    public static final int FCAPI_STORE_ATTRNAMES = 7;
    public static final int FCAPI_STORE_ATTRORDINALS = 8;
    public static final int FCAPI_STORE_NKEYS = 9;
    public static final int FCAPI_STORE_KEYNAMES = 10;
    public static final int FCAPI_STORE_KEYORDINALS = 11;
    public static final int FCAPI_STORE_PRIMARYATTRSETNAME = 12;
    public static final int FCAPI_STORE_ATTRSETNAME = 13;
    public static final int FCAPI_STORE_NATTRSETS = 14;
    public static final int FCAPI_STORE_ATTRSETNAMES = 15;
    public static final int FCAPI_STORE_NPROPERTIES = 16;
    public static final int FCAPI_STORE_PROPERTYNAMES = 17;
    public static final int FCAPI_STORE_STATEMENT = 18;
    public static final int FCAPI_STORE_STATEMENT_DATASETS = 19;

    /**
     * Values for transform's type argument.
     */
    public static final int FCAPI_TRANSFORM_TODATAFLOW = 1;
    public static final int FCAPI_TRANSFORM_TOIMS = 2;

    /**
     * Values for the option argument of writeString and writeStringByName, from 0 to 2.
     */
    public static final int FCAPI_STRING_NONE = 0;                          //options for string attributes
    public static final int FCAPI_STRING_PAD = 1;
    public static final int FCAPI_STRING_RTRIM = 2;

    /**
     * Integer forms of false and true for int-valued flags exchanged with the native side.
     */
    public static final int FCAPI_FALSE = 0;                                //boolean
    public static final int FCAPI_TRUE = 1;

    public static final int FCAPI_INCREASING = 1;                           //sort direction
    public static final int FCAPI_DECREASING = 2;
    public static final int FCAPI_ANY = 3;

    /**
     * Modes for the mode argument of poolRead and poolReadViaUniqueID. READNEXT is 0 and the other
     * four are distinct bits, so FCAPI_POOL_DEEP | FCAPI_POOL_NOREPOSITION is 9, and READNEXT
     * alone means no bit is set.
     */
    public static final int FCAPI_POOL_READNEXT = 0;                        //poolRead modes
    public static final int FCAPI_POOL_DEEP = 1;
    public static final int FCAPI_POOL_SHALLOW = 2;
    public static final int FCAPI_POOL_DELETE = 4;
    public static final int FCAPI_POOL_NOREPOSITION = 8;

    public static final int FCAPI_PUTMAP_ALL = -1;                          //argument to putmap for all map values

    public static final int FCAPI_EXTRACT_ALL = -1;                         //argument to extract to get all indices

    /**
     * Bits for the errorHandling argument of setIfError and pushIfError. NONE is 0, and ABORT,
     * ERROR and FATAL are 1, 2 and 4, so FCAPI_ERRH_ABORT | FCAPI_ERRH_FATAL is 5.
     */
    public static final int FCAPI_ERRH_NONE = 0;                            //error handling flags
    public static final int FCAPI_ERRH_ABORT = 1;
    public static final int FCAPI_ERRH_ERROR = 2;
    public static final int FCAPI_ERRH_FATAL = 4;

    /**
     * Bits for transferEx's a_flag. ALL and CLEAN are separate bits, so asking for both gives 3.
     */
    public static final int FCAPI_TRANSFER_ALL = 0x00000001;
    public static final int FCAPI_TRANSFER_CLEAN = 0x00000002;

    /**
     * Size in bytes of the scratch arrays the StringBuffer helpers allocate; getAttributes
     * allocates one byte more, 257. Where a helper passes bytes.length as the capacity, the native
     * side is told 256.
     */
    private static final int MAX_LEN = 256;

    /**
     * Takes the attribute name as a Java String, unlike the _PROTECTED calls, which take encoded
     * byte buffers. tryAddAttribute takes the same five values plus an output slot for an ordinal.
     */
    public static native int addAttribute(long irStore, String name, int type, int length, int srate, int keynum);

    /**
     * Each ByteBuffer goes over either as itself, when direct, or as its backing array, together
     * with a byte offset from Buffers and a flag naming the form. A heap buffer wrapping an array
     * at position 5 gives the array with offset 5; a direct buffer at position 5 gives the buffer
     * with offset 5. issuesLength passes through unchanged.
     */
    public static int addAttributeMapping_PROTECTED(long irStore, ByteBuffer filename, ByteBuffer issues, long issuesLength) {
        boolean filename_is_a_direct_buffer = Buffers.isDirect(filename);
        boolean issues_is_a_direct_buffer = Buffers.isDirect(issues);
        // The arguments for each buffer must stay in the order object, byte offset, direct flag,
        // because the private native signature expects exactly that layout.
        return addAttributeMapping_PROTECTED1(irStore, filename_is_a_direct_buffer ? filename : Buffers.getArray(filename),
                filename_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(filename) : Buffers.getIndirectBufferByteOffset(filename),
                filename_is_a_direct_buffer, issues_is_a_direct_buffer ? issues : Buffers.getArray(issues),
                issues_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(issues) : Buffers.getIndirectBufferByteOffset(issues),
                issues_is_a_direct_buffer, issuesLength);
    }

    /**
     * Each Object is paired with a byte offset and a flag that says whether it is a direct Buffer
     * or a Java array.
     */
    private static native int addAttributeMapping_PROTECTED1(long irStore, Object filename, int filename_offset, boolean filename_is_a_direct_buffer,
            Object issues, int issues_offset, boolean issues_is_a_direct_buffer, long issuesLength);

    /**
     * Array variant. Byte offsets go over unscaled because each element is one byte, whereas the
     * int, long, float and short variants elsewhere multiply by the element size. A null array
     * skips its check and reaches the native call as null.
     */
    public static int addAttributeMapping_PROTECTED(long irStore, byte[] filename, int filename_offset, byte[] issues, int issues_offset, long issuesLength) {
        // An offset equal to the array length already points past the last byte, so a filename
        // array of length 4 with offset 4 throws here, before any native call.
        if (filename != null && filename.length <= filename_offset) {
            throw new RuntimeException("array offset argument \"filename_offset\" (" + filename_offset
                    + ") equals or exceeds array length (" + filename.length + ")");
        }
        if (issues != null && issues.length <= issues_offset) {
            throw new RuntimeException("array offset argument \"issues_offset\" (" + issues_offset
                    + ") equals or exceeds array length (" + issues.length + ")");
        }
        // Both direct flags are false, since plain arrays are never direct buffers.
        return addAttributeMapping_PROTECTED1(irStore, filename, filename_offset, false, issues, issues_offset, false, issuesLength);
    }

    public static native int addAttributeMappingExpression(long irStore, String expression);

    public static native int addAttributes(long irStore, long names, long datatypes, long lengths, long srates, long keynums);

    public static native int addLocalAttributeMapping(long irStore, long table_info);

    public static native int allocate(long irStore, int ordinal, long instanceNum);

    public static native int allocateAll(long irStore, long instanceNum);

    public static native int allocateByName(long irStore, String name, long instanceNum);

    public static native int close(long irStore);

    public static native int closeFile(int fd);

    /**
     *  Compresses single floating point data to 16-bit values.
     */
    public static void compressF2(FloatBuffer src, ShortBuffer dest, int nRecords, IntBuffer scalar) {
        // Direct-ness is decided separately for each buffer, so a direct src can be mixed with a
        // heap dest and scalar; each buffer gets its own object, offset and flag.
        boolean src_is_a_direct_buffer = Buffers.isDirect(src);
        boolean dest_is_a_direct_buffer = Buffers.isDirect(dest);
        boolean scalar_is_a_direct_buffer = Buffers.isDirect(scalar);
        // The offsets are byte offsets taken from each buffer's position: a FloatBuffer at
        // position 3 gives 12, and a ShortBuffer at position 3 gives 6. nRecords passes through
        // unchanged.
        compressF21(src_is_a_direct_buffer ? src : Buffers.getArray(src),
                src_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(src) : Buffers.getIndirectBufferByteOffset(src),
                src_is_a_direct_buffer, dest_is_a_direct_buffer ? dest : Buffers.getArray(dest),
                dest_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dest) : Buffers.getIndirectBufferByteOffset(dest),
                dest_is_a_direct_buffer, nRecords, scalar_is_a_direct_buffer ? scalar : Buffers.getArray(scalar),
                scalar_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(scalar) : Buffers.getIndirectBufferByteOffset(scalar),
                scalar_is_a_direct_buffer);
    }

    /**
     * src, dest and scalar each arrive as an Object, a byte offset and a direct flag, in that
     * order.
     */
    private static native void compressF21(Object src, int src_offset, boolean src_is_a_direct_buffer, Object dest, int dest_offset,
            boolean dest_is_a_direct_buffer, int nRecords, Object scalar, int scalar_offset, boolean scalar_is_a_direct_buffer);

    /**
     *  Compresses single floating point data to 16-bit values.
     *
     *  @param src source data
     *  @param src_offset offset in src to start reading from
     *  @param dest destination data
     *  @param dest_offset offset in dest to start writing to
     *  @param nRecords number of records included in the source data
     */
    public static void compressF2(float[] src, int src_offset, short[] dest, int dest_offset, int nRecords, int[] scalar, int scalar_offset) {
        // A src array of length 8 with src_offset 8 throws, while offset 7 passes; dest and scalar
        // get the same check below.
        if (src != null && src.length <= src_offset) {
            throw new RuntimeException("array offset argument \"src_offset\" (" + src_offset
                    + ") equals or exceeds array length (" + src.length + ")");
        }
        if (dest != null && dest.length <= dest_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + dest_offset
                    + ") equals or exceeds array length (" + dest.length + ")");
        }
        if (scalar != null && scalar.length <= scalar_offset) {
            throw new RuntimeException("array offset argument \"scalar_offset\" (" + scalar_offset
                    + ") equals or exceeds array length (" + scalar.length + ")");
        }
        // Element offsets become byte offsets here: src_offset 3 floats is 12 bytes, dest_offset 3
        // shorts is 6 bytes, and scalar_offset 1 int is 4 bytes.
        compressF21(src, (Buffers.SIZEOF_FLOAT * src_offset), false, dest, (Buffers.SIZEOF_SHORT * dest_offset), false, nRecords, scalar, (Buffers.SIZEOF_INT * scalar_offset), false);
    }

    /**
     * nRecords, nSamples, mode and inLength pass through unchanged. in and out each go over as a
     * direct buffer or as a backing array with a byte offset.
     */
    public static void compressOF(int nRecords, int nSamples, int mode, FloatBuffer in, int inLength, ShortBuffer out) {
        boolean in_is_a_direct_buffer = Buffers.isDirect(in);
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        compressOF1(nRecords, nSamples, mode, in_is_a_direct_buffer ? in : Buffers.getArray(in),
                in_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(in) : Buffers.getIndirectBufferByteOffset(in),
                in_is_a_direct_buffer, inLength, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer);
    }

    /**
     * The argument order interleaves in's three parts with inLength before out's three parts, so
     * any change must keep both overloads in step.
     */
    private static native void compressOF1(int nRecords, int nSamples, int mode, Object in, int in_offset, boolean in_is_a_direct_buffer,
            int inLength, Object out, int out_offset, boolean out_is_a_direct_buffer);

    /**
     * The array variant of compressOF checks both offsets before any native call runs.
     */
    public static void compressOF(int nRecords, int nSamples, int mode, float[] in, int in_offset, int inLength, short[] out, int out_offset) {
        if (in != null && in.length <= in_offset) {
            throw new RuntimeException("array offset argument \"in_offset\" (" + in_offset
                    + ") equals or exceeds array length (" + in.length + ")");
        }
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"out_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        // in_offset 5 floats becomes 20 bytes and out_offset 5 shorts becomes 10 bytes, with both
        // direct flags false.
        compressOF1(nRecords, nSamples, mode, in, (Buffers.SIZEOF_FLOAT * in_offset), false, inLength, out, (Buffers.SIZEOF_SHORT * out_offset), false);
    }

    /**
     *  Compresses single floating point data to 16-bit values using compression coefficients.
     */
    public static void compressPACNI(FloatBuffer src, ShortBuffer dest, int nRecords, int nSamples, FloatBuffer coeffs) {
        // Same per-buffer choice as compressF2, with a third buffer, coeffs, next to src and dest.
        boolean src_is_a_direct_buffer = Buffers.isDirect(src);
        boolean dest_is_a_direct_buffer = Buffers.isDirect(dest);
        boolean coeffs_is_a_direct_buffer = Buffers.isDirect(coeffs);
        // nRecords and nSamples sit between dest's and coeffs' arguments; a FloatBuffer coeffs at
        // position 2 gives a byte offset of 8.
        compressPACNI1(src_is_a_direct_buffer ? src : Buffers.getArray(src),
                src_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(src) : Buffers.getIndirectBufferByteOffset(src),
                src_is_a_direct_buffer, dest_is_a_direct_buffer ? dest : Buffers.getArray(dest),
                dest_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dest) : Buffers.getIndirectBufferByteOffset(dest),
                dest_is_a_direct_buffer, nRecords, nSamples, coeffs_is_a_direct_buffer ? coeffs : Buffers.getArray(coeffs),
                coeffs_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(coeffs) : Buffers.getIndirectBufferByteOffset(coeffs),
                coeffs_is_a_direct_buffer);
    }

    private static native void compressPACNI1(Object src, int src_offset, boolean src_is_a_direct_buffer, Object dest, int dest_offset,
            boolean dest_is_a_direct_buffer, int nRecords, int nSamples, Object coeffs, int coeffs_offset, boolean coeffs_is_a_direct_buffer);

    /**
     *  Compresses single floating point data to 16-bit values using compression coefficients.
     *
     *  @param src source data
     *  @param src_offset offset in src to start reading from
     *  @param dest destination data
     *  @param dest_offset offset in dest to start writing to
     *  @param coeffs compression coefficients
     */
    public static void compressPACNI(float[] src, int src_offset, short[] dest, int dest_offset, int nRecords, int nSamples, float[] coeffs, int coeffs_offset) {
        // Each of the three offsets is checked against its own array; a null array skips its
        // check.
        if (src != null && src.length <= src_offset) {
            throw new RuntimeException("array offset argument \"src_offset\" (" + src_offset
                    + ") equals or exceeds array length (" + src.length + ")");
        }
        if (dest != null && dest.length <= dest_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + dest_offset
                    + ") equals or exceeds array length (" + dest.length + ")");
        }
        if (coeffs != null && coeffs.length <= coeffs_offset) {
            throw new RuntimeException("array offset argument \"coeffs_offset\" (" + coeffs_offset
                    + ") equals or exceeds array length (" + coeffs.length + ")");
        }
        // src and coeffs offsets scale by four bytes and dest's by two: src_offset 4 gives 16
        // bytes, dest_offset 4 gives 8 and coeffs_offset 1 gives 4.
        compressPACNI1(src, (Buffers.SIZEOF_FLOAT * src_offset), false, dest, (Buffers.SIZEOF_SHORT * dest_offset), false, nRecords, nSamples, coeffs, (Buffers.SIZEOF_FLOAT * coeffs_offset), false);
    }

    /**
     * Takes two store keys as Strings, while most calls here take an irStore handle.
     */
    public static native int copy(String srcstorekey, String dststorekey);

    public static native int copyAttributes(long src, long tgt);

    public static native int copyProperties(long handle, long target);

    /**
     * When irCopiedStore is direct, the native side receives its underlying byte buffer from
     * getBuffer(), while the byte offset still comes from the PointerBuffer. The null test inside
     * the direct branch keeps a null PointerBuffer from reaching getBuffer().
     */
    public static int copyStoreStructure(long irStore, PointerBuffer irCopiedStore) {
        boolean isDirect = Buffers.isDirect(irCopiedStore);
        return copyStoreStructure1(irStore,
                isDirect ? (irCopiedStore != null) ? irCopiedStore.getBuffer() : null : Buffers.getArray(irCopiedStore),
                isDirect ? Buffers.getDirectBufferByteOffset(irCopiedStore) : Buffers.getIndirectBufferByteOffset(irCopiedStore),
                isDirect);
    }

    /**
     * The offset parameter is spelled irCopiedStore_Offset here; only its position in the list
     * matters to the call.
     */
    private static native int copyStoreStructure1(long irStore, Object irCopiedStore, int irCopiedStore_Offset, boolean isDirect);

    /**
     * mapTableDataStructure takes the same PointerBuffer handling as copyStoreStructure:
     * underlying buffer when direct, backing array otherwise. irSourceName crosses as a String.
     */
    public static int createMapping(String irSourceName, PointerBuffer mapTableDataStructure) {
        boolean isDirect = Buffers.isDirect(mapTableDataStructure);
        return createMapping1(irSourceName,
                isDirect ? (mapTableDataStructure != null) ? mapTableDataStructure.getBuffer() : null : Buffers.getArray(mapTableDataStructure),
                isDirect ? Buffers.getDirectBufferByteOffset(mapTableDataStructure) : Buffers.getIndirectBufferByteOffset(mapTableDataStructure),
                isDirect);
    }

    private static native int createMapping1(String irSourceName, Object mapTableDataStructure, int mapTableStructure_buffer_offset, boolean isDirect);

    /**
     *  Converts 16-bit compressed data to single floating point data.
     */
    public static void decompressF2(ShortBuffer src, FloatBuffer dest, int nRecords, int scalar) {
        // Two buffers are prepared as in compressF2; scalar here is a plain int, not an output
        // buffer.
        boolean src_is_a_direct_buffer = Buffers.isDirect(src);
        boolean dest_is_a_direct_buffer = Buffers.isDirect(dest);
        // scalar is appended last, after nRecords, matching the native parameter list.
        decompressF21(src_is_a_direct_buffer ? src : Buffers.getArray(src),
                src_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(src) : Buffers.getIndirectBufferByteOffset(src),
                src_is_a_direct_buffer, dest_is_a_direct_buffer ? dest : Buffers.getArray(dest),
                dest_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dest) : Buffers.getIndirectBufferByteOffset(dest),
                dest_is_a_direct_buffer, nRecords, scalar);
    }

    private static native void decompressF21(Object src, int src_offset, boolean src_is_a_direct_buffer, Object dest, int dest_offset,
            boolean dest_is_a_direct_buffer, int nRecords, int scalar);

    /**
     *  Converts 16-bit compressed data to single floating point data.
     *
     *  @param src source data
     *  @param src_offset offset in src to start reading from
     *  @param dest destination data
     *  @param dest_offset offset in dest to start writing to
     *  @param nRecords number of records included in the source data
     */
    public static void decompressF2(short[] src, int src_offset, float[] dest, int dest_offset, int nRecords, int scalar) {
        // src and dest offsets are each checked against their own arrays before the call.
        if (src != null && src.length <= src_offset) {
            throw new RuntimeException("array offset argument \"src_offset\" (" + src_offset
                    + ") equals or exceeds array length (" + src.length + ")");
        }
        if (dest != null && dest.length <= dest_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + dest_offset
                    + ") equals or exceeds array length (" + dest.length + ")");
        }
        // src_offset 6 shorts becomes 12 bytes and dest_offset 6 floats becomes 24 bytes.
        decompressF21(src, (Buffers.SIZEOF_SHORT * src_offset), false, dest, (Buffers.SIZEOF_FLOAT * dest_offset), false, nRecords, scalar);
    }

    /**
     * outLength follows out's three arguments, whereas compressOF puts inLength before out.
     */
    public static void decompressOF(int nRecords, int nSamples, ShortBuffer in, FloatBuffer out, int outLength) {
        boolean in_is_a_direct_buffer = Buffers.isDirect(in);
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        decompressOF1(nRecords, nSamples, in_is_a_direct_buffer ? in : Buffers.getArray(in),
                in_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(in) : Buffers.getIndirectBufferByteOffset(in),
                in_is_a_direct_buffer, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, outLength);
    }

    private static native void decompressOF1(int nRecords, int nSamples, Object in, int in_offset, boolean in_is_a_direct_buffer,
            Object out, int out_offset, boolean out_is_a_direct_buffer, int outLength);

    /**
     * The array variant of decompressOF applies the usual offset checks.
     */
    public static void decompressOF(int nRecords, int nSamples, short[] in, int in_offset, float[] out, int out_offset, int outLength) {
        if (in != null && in.length <= in_offset) {
            throw new RuntimeException("array offset argument \"in_offset\" (" + in_offset
                    + ") equals or exceeds array length (" + in.length + ")");
        }
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"out_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        // in_offset 3 shorts is 6 bytes and out_offset 3 floats is 12 bytes.
        decompressOF1(nRecords, nSamples, in, (Buffers.SIZEOF_SHORT * in_offset), false, out, (Buffers.SIZEOF_FLOAT * out_offset), false, outLength);
    }

    /**
     *  Converts 16-bit compressed data to single floating point data using compression coefficients.
     */
    public static void decompressPACNI(ShortBuffer src, FloatBuffer dest, int nRecords, int nSamples, FloatBuffer coeffs) {
        // Three buffers, src, dest and coeffs, are prepared separately, as in compressPACNI.
        boolean src_is_a_direct_buffer = Buffers.isDirect(src);
        boolean dest_is_a_direct_buffer = Buffers.isDirect(dest);
        boolean coeffs_is_a_direct_buffer = Buffers.isDirect(coeffs);
        // A heap FloatBuffer coeffs at position 1 with array offset 0 gives a byte offset of 4.
        decompressPACNI1(src_is_a_direct_buffer ? src : Buffers.getArray(src),
                src_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(src) : Buffers.getIndirectBufferByteOffset(src),
                src_is_a_direct_buffer, dest_is_a_direct_buffer ? dest : Buffers.getArray(dest),
                dest_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dest) : Buffers.getIndirectBufferByteOffset(dest),
                dest_is_a_direct_buffer, nRecords, nSamples, coeffs_is_a_direct_buffer ? coeffs : Buffers.getArray(coeffs),
                coeffs_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(coeffs) : Buffers.getIndirectBufferByteOffset(coeffs),
                coeffs_is_a_direct_buffer);
    }

    private static native void decompressPACNI1(Object src, int src_offset, boolean src_is_a_direct_buffer, Object dest, int dest_offset,
            boolean dest_is_a_direct_buffer, int nRecords, int nSamples, Object coeffs, int coeffs_offset, boolean coeffs_is_a_direct_buffer);

    /**
     *  Converts 16-bit compressed data to single floating point data using compression coefficients.
     *
     *  @param src source data
     *  @param src_offset offset in src to start reading from
     *  @param dest destination data
     *  @param dest_offset offset in dest to start writing to
     *  @param coeffs compression coefficients
     */
    public static void decompressPACNI(short[] src, int src_offset, float[] dest, int dest_offset, int nRecords, int nSamples, float[] coeffs, int coeffs_offset) {
        // Checks src, dest and coeffs against their lengths; nRecords and nSamples are not
        // checked.
        if (src != null && src.length <= src_offset) {
            throw new RuntimeException("array offset argument \"src_offset\" (" + src_offset
                    + ") equals or exceeds array length (" + src.length + ")");
        }
        if (dest != null && dest.length <= dest_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + dest_offset
                    + ") equals or exceeds array length (" + dest.length + ")");
        }
        if (coeffs != null && coeffs.length <= coeffs_offset) {
            throw new RuntimeException("array offset argument \"coeffs_offset\" (" + coeffs_offset
                    + ") equals or exceeds array length (" + coeffs.length + ")");
        }
        // src_offset 2 shorts gives 4 bytes, dest_offset 2 floats gives 8 and coeffs_offset 2
        // floats gives 8.
        decompressPACNI1(src, (Buffers.SIZEOF_SHORT * src_offset), false, dest, (Buffers.SIZEOF_FLOAT * dest_offset), false, nRecords, nSamples, coeffs, (Buffers.SIZEOF_FLOAT * coeffs_offset), false);
    }

    /**
     * Store-key calls such as delete and exists take Strings rather than a handle.
     */
    public static native int delete(String storeKey);

    public static native int deleteAttribute(long irStore, int ordinal);

    public static native int deleteAttributeByName(long irStore, String name);

    public static native int deleteLocalAttributeMapping(long irStore);

    /**
     * The instance range is given as two longs; dumpAttributeByName takes the same range with a
     * String name in place of the ordinal.
     */
    public static native int dumpAttribute(long irStore, int ordinal, long begInstance, long endInstance);

    public static native int dumpAttributeByName(long irStore, String name, long begInstance, long endInstance);

    public static native int dumpStore(long irStore);

    /**
     * Takes the same two-long instance range as dumpAttribute, without an ordinal.
     */
    public static native int dumpStoreRange(long irStore, long begInstance, long endInstance);

    public static native int dumpStoreStructure(long irStore);

    public static native int exists(String storeKey);

    /**
     * instance and count pass through as longs; count can be FCAPI_EXTRACT_ALL. keys goes over as
     * its underlying buffer when direct, or as a backing array otherwise.
     */
    public static int extract(long irStore, long instance, long count, PointerBuffer keys) {
        boolean keys_is_a_direct_buffer = Buffers.isDirect(keys);
        return extract1(irStore, instance, count,
                keys_is_a_direct_buffer ? (keys != null) ? keys.getBuffer() : null : Buffers.getArray(keys),
                keys_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(keys) : Buffers.getIndirectBufferByteOffset(keys),
                keys_is_a_direct_buffer);
    }

    private static native int extract1(long irStore, long instance, long count, Object irKeys, int irKeys_offset, boolean irKeys_is_a_direct_buffer);

    /**
     * Four buffers: irBuffer and extractedStore are PointerBuffers and use getBuffer() when
     * direct, while firstEnvKey and lastEnvKey are LongBuffers and go over as themselves when
     * direct.
     */
    public static int extractMultiple(int targetFd, PointerBuffer irBuffer, LongBuffer firstEnvKey, LongBuffer lastEnvKey,
            PointerBuffer extractedStore) {
        boolean irBuffer_isDirect = Buffers.isDirect(irBuffer);
        boolean firstEnvKey_isDirect = Buffers.isDirect(firstEnvKey);
        boolean lastEnvKey_isDirect = Buffers.isDirect(lastEnvKey);
        boolean extractedStore_isDirect = Buffers.isDirect(extractedStore);
        // A heap LongBuffer firstEnvKey at position 1 gives a byte offset of 8.
        return extractMultiple1(targetFd, irBuffer_isDirect ? (irBuffer != null ? irBuffer.getBuffer() : null) : Buffers.getArray(irBuffer),
                irBuffer_isDirect ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                irBuffer_isDirect, firstEnvKey_isDirect ? firstEnvKey : Buffers.getArray(firstEnvKey),
                firstEnvKey_isDirect ? Buffers.getDirectBufferByteOffset(firstEnvKey) : Buffers.getIndirectBufferByteOffset(firstEnvKey),
                firstEnvKey_isDirect, lastEnvKey_isDirect ? lastEnvKey : Buffers.getArray(lastEnvKey),
                lastEnvKey_isDirect ? Buffers.getDirectBufferByteOffset(lastEnvKey) : Buffers.getIndirectBufferByteOffset(lastEnvKey),
                lastEnvKey_isDirect, extractedStore_isDirect ? (extractedStore != null ? extractedStore.getBuffer() : null) : Buffers.getArray(extractedStore),
                extractedStore_isDirect ? Buffers.getDirectBufferByteOffset(extractedStore) : Buffers.getIndirectBufferByteOffset(extractedStore),
                extractedStore_isDirect);
    }

    private static native int extractMultiple1(int targetFd, Object irBuffer, int irBuffer_offset, boolean irBuffer_isDirect, Object firstEnvKey, int firstEnvKey_offset, boolean firstEnvKey_isDirect,
            Object lastEnvKey, int lastEnvKey_offset, boolean lastEnvKey_isDirect, Object extractedStore, int extractedStore_offset, boolean extractedStore_isDirect);

    /**
     * Only the two key arrays are checked and scaled here. irBuffer and extractedStore stay
     * PointerBuffers and take the same direct-or-array path as in the NIO variant.
     */
    public static int extractMultiple(int targetFd, PointerBuffer irBuffer, long[] firstEnvKey, int firstEnvKey_offset, long[] lastEnvKey,
            int lastEnvKey_offset, PointerBuffer extractedStore) {
        boolean irBuffer_isDirect = Buffers.isDirect(irBuffer);
        if (firstEnvKey != null && firstEnvKey.length <= firstEnvKey_offset) {
            throw new RuntimeException("array offset argument \"first_offset\" (" + firstEnvKey_offset
                    + ") equals or exceeds array length (" + firstEnvKey.length + ")");
        }
        if (lastEnvKey != null && lastEnvKey.length <= lastEnvKey_offset) {
            throw new RuntimeException("array offset argument \"last_offset\" (" + lastEnvKey_offset
                    + ") equals or exceeds array length (" + lastEnvKey.length + ")");
        }
        boolean extractedStore_isDirect = Buffers.isDirect(extractedStore);
        // firstEnvKey_offset 2 becomes 16 bytes and lastEnvKey_offset 3 becomes 24 bytes.
        return extractMultiple1(targetFd, irBuffer_isDirect ? (irBuffer != null ? irBuffer.getBuffer() : null) : Buffers.getArray(irBuffer),
                irBuffer_isDirect ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                irBuffer_isDirect, firstEnvKey, Buffers.SIZEOF_LONG * firstEnvKey_offset, false, lastEnvKey, Buffers.SIZEOF_LONG * lastEnvKey_offset, false,
                extractedStore_isDirect ? (extractedStore != null ? extractedStore.getBuffer() : null) : Buffers.getArray(extractedStore),
                extractedStore_isDirect ? Buffers.getDirectBufferByteOffset(extractedStore) : Buffers.getIndirectBufferByteOffset(extractedStore),
                extractedStore_isDirect);
    }

    /**
     * setName crosses as a String; out is a PointerBuffer, handled like the other pointer outputs.
     */
    public static int extractSubquery(long irStore, String setName, PointerBuffer out) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        return extractSubquery1(irStore, setName, out_is_a_direct_buffer ? (out != null) ? out.getBuffer() : null : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer);
    }

    private static native int extractSubquery1(long irStore, String setName, Object out, int out_offset, boolean out_is_a_direct_buffer);

    public static native int fileExist(String filename);

    public static native int flush(long irStore);

    /**
     * status goes over at the buffer's position as a direct buffer or backing array; the native
     * parameter is named status_out.
     */
    public static int getAbortIfError(long irStore, IntBuffer status) {
        boolean is_a_direct_buffer = Buffers.isDirect(status);
        return getAbortIfError1(irStore, is_a_direct_buffer ? status : Buffers.getArray(status),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(status) : Buffers.getIndirectBufferByteOffset(status),
                is_a_direct_buffer);
    }

    private static native int getAbortIfError1(long irStore, Object status_out, int status_offset, boolean status_is_a_direct_buffer);

    /**
     * status_offset 1 becomes 4 bytes; an offset of 1 on a one-element array throws first.
     */
    public static int getAbortIfError(long irStore, int[] status, int status_offset) {
        if (status != null && status.length <= status_offset) {
            throw new RuntimeException("array offset argument \"state_offset\" (" + status_offset
                    + ") equals or exceeds array length (" + status.length + ")");
        }
        return getAbortIfError1(irStore, status, Buffers.SIZEOF_INT * status_offset, false);
    }

    /**
     * outFirstAddr is a PointerBuffer and skip an IntBuffer, and each is prepared separately
     * before getAddress1 is called.
     */
    public static int getAddress(long irStore, int ordinal, PointerBuffer outFirstAddr, IntBuffer skip) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        boolean skip_is_a_direct_buffer = Buffers.isDirect(skip);
        return getAddress1(irStore, ordinal,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip_is_a_direct_buffer ? skip : Buffers.getArray(skip),
                skip_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(skip) : Buffers.getIndirectBufferByteOffset(skip),
                skip_is_a_direct_buffer);
    }

    private static native int getAddress1(long irStore, int ordinal, Object outFirstAddr, int outFirstAddr_offset, boolean outFirstAddr_is_a_direct_buffer,
            Object skip, int skip_offset, boolean skip_is_a_direct_buffer);

    /**
     * Only skip is an array here; outFirstAddr still goes through the PointerBuffer
     * direct-or-array choice.
     */
    public static int getAddress(long irStore, int ordinal, PointerBuffer outFirstAddr, int[] skip, int skip_offset) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        if (skip != null && skip.length <= skip_offset) {
            throw new RuntimeException("array offset argument \"skip_offset\" (" + skip_offset
                    + ") equals or exceeds array length (" + skip.length + ")");
        }
        // skip_offset 2 becomes 8 bytes.
        return getAddress1(irStore, ordinal,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip, Buffers.SIZEOF_INT * skip_offset, false);
    }

    /**
     * Same as getAddress, but the attribute is named by a String instead of an ordinal.
     */
    public static int getAddressByName(long irStore, String irAttrName, PointerBuffer outFirstAddr, IntBuffer skip) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        boolean skip_is_a_direct_buffer = Buffers.isDirect(skip);
        return getAddressByName1(irStore, irAttrName,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip_is_a_direct_buffer ? skip : Buffers.getArray(skip),
                skip_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(skip) : Buffers.getIndirectBufferByteOffset(skip),
                skip_is_a_direct_buffer);
    }

    private static native int getAddressByName1(long irStore, String irAttrName, Object outFirstAddr, int outFirstAddr_offset, boolean outFirstAddr_is_a_direct_buffer,
            Object skip, int skip_offset, boolean skip_is_a_direct_buffer);

    /**
     * Checks skip's offset; outFirstAddr is prepared exactly as in the NIO variant.
     */
    public static int getAddressByName(long irStore, String irAttrName, PointerBuffer outFirstAddr, int[] skip, int skip_offset) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        if (skip != null && skip.length <= skip_offset) {
            throw new RuntimeException("array offset argument \"skip_offset\" (" + skip_offset
                    + ") equals or exceeds array length (" + skip.length + ")");
        }
        // skip_offset 1 becomes 4 bytes.
        return getAddressByName1(irStore, irAttrName,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip, Buffers.SIZEOF_INT * skip_offset, false);
    }

    /**
     * Five buffers are prepared. nameLength is passed as a separate long next to name, so the
     * buffer and the stated capacity are not tied together here. getAttribute calls this with a
     * 256-byte array and 256.
     */
    public static int getAttribute_PROTECTED(long irStore, int ordinal, ByteBuffer name, long nameLength, IntBuffer dataType,
            IntBuffer length, IntBuffer sampleRate, IntBuffer keyNumber) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean dataType_is_a_direct_buffer = Buffers.isDirect(dataType);
        boolean length_is_a_direct_buffer = Buffers.isDirect(length);
        boolean sampleRate_is_a_direct_buffer = Buffers.isDirect(sampleRate);
        boolean keyNumber_is_a_direct_buffer = Buffers.isDirect(keyNumber);
        return getAttribute_PROTECTED1(irStore, ordinal, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, nameLength, dataType_is_a_direct_buffer ? dataType : Buffers.getArray(dataType),
                dataType_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dataType) : Buffers.getIndirectBufferByteOffset(dataType),
                dataType_is_a_direct_buffer, length_is_a_direct_buffer ? length : Buffers.getArray(length),
                length_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(length) : Buffers.getIndirectBufferByteOffset(length),
                length_is_a_direct_buffer, sampleRate_is_a_direct_buffer ? sampleRate : Buffers.getArray(sampleRate),
                sampleRate_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(sampleRate) : Buffers.getIndirectBufferByteOffset(sampleRate),
                sampleRate_is_a_direct_buffer, keyNumber_is_a_direct_buffer ? keyNumber : Buffers.getArray(keyNumber),
                keyNumber_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(keyNumber) : Buffers.getIndirectBufferByteOffset(keyNumber),
                keyNumber_is_a_direct_buffer);
    }

    /**
     * nameLength sits between name's three arguments and dataType's.
     */
    private static native int getAttribute_PROTECTED1(long irStore, int ordinal, Object name, int name_offset, boolean name_is_a_direct_buffer, long nameLength,
            Object dataType, int dataType_offset, boolean dataType_is_a_direct_buffer, Object length, int length_offset, boolean length_is_a_direct_buffer,
            Object sampleRate, int sampleRate_offset, boolean sampleRate_is_a_direct_buffer, Object keyNumber, int keyNumber_offset, boolean keyNumber_is_a_direct_buffer);

    /**
     * Array variant. name_offset stays in bytes, while the four int arrays are scaled by four.
     */
    public static int getAttribute_PROTECTED(long irStore, int ordinal, byte[] name, int name_offset, long nameLength, int[] dataType, int dataType_offset,
            int[] length, int length_offset, int[] sampleRate, int sampleRate_offset, int[] keyNumber, int keyNumber_offset) {
        // Each of the five arrays is checked in turn; the first bad offset throws, and no native
        // call happens.
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (dataType != null && dataType.length <= dataType_offset) {
            throw new RuntimeException("array offset argument \"dataType_offset\" (" + dataType_offset
                    + ") equals or exceeds array length (" + dataType.length + ")");
        }
        if (length != null && length.length <= length_offset) {
            throw new RuntimeException("array offset argument \"length_offset\" (" + length_offset
                    + ") equals or exceeds array length (" + length.length + ")");
        }
        if (sampleRate != null && sampleRate.length <= sampleRate_offset) {
            throw new RuntimeException("array offset argument \"sampleRate_offset\" (" + sampleRate_offset
                    + ") equals or exceeds array length (" + sampleRate.length + ")");
        }
        if (keyNumber != null && keyNumber.length <= keyNumber_offset) {
            throw new RuntimeException("array offset argument \"keyNumber_offset\" (" + keyNumber_offset
                    + ") equals or exceeds array length (" + keyNumber.length + ")");
        }
        // dataType_offset 2 becomes 8 bytes; name_offset 2 stays 2.
        return getAttribute_PROTECTED1(irStore, ordinal, name, name_offset, false, nameLength, dataType, Buffers.SIZEOF_INT * dataType_offset, false,
                length, Buffers.SIZEOF_INT * length_offset, false, sampleRate, Buffers.SIZEOF_INT * sampleRate_offset, false, keyNumber, Buffers.SIZEOF_INT * keyNumber_offset, false);
    }

    /**
     * name is an input byte buffer here with no length argument; getAttributeByName supplies it
     * from myStringToByteBuffer.
     */
    public static int getAttributeByName_PROTECTED(long irStore, ByteBuffer name, IntBuffer dataType, IntBuffer length,
            IntBuffer sampleRate, IntBuffer keyNumber) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean dataType_is_a_direct_buffer = Buffers.isDirect(dataType);
        boolean length_is_a_direct_buffer = Buffers.isDirect(length);
        boolean sampleRate_is_a_direct_buffer = Buffers.isDirect(sampleRate);
        boolean keyNumber_is_a_direct_buffer = Buffers.isDirect(keyNumber);
        // The order is name, then dataType, length, sampleRate and keyNumber, each as object,
        // offset and flag.
        return getAttributeByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, dataType_is_a_direct_buffer ? dataType : Buffers.getArray(dataType),
                dataType_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dataType) : Buffers.getIndirectBufferByteOffset(dataType),
                dataType_is_a_direct_buffer, length_is_a_direct_buffer ? length : Buffers.getArray(length),
                length_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(length) : Buffers.getIndirectBufferByteOffset(length),
                length_is_a_direct_buffer, sampleRate_is_a_direct_buffer ? sampleRate : Buffers.getArray(sampleRate),
                sampleRate_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(sampleRate) : Buffers.getIndirectBufferByteOffset(sampleRate),
                sampleRate_is_a_direct_buffer, keyNumber_is_a_direct_buffer ? keyNumber : Buffers.getArray(keyNumber),
                keyNumber_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(keyNumber) : Buffers.getIndirectBufferByteOffset(keyNumber),
                keyNumber_is_a_direct_buffer);
    }

    private static native int getAttributeByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer,
            Object dataType, int dataType_offset, boolean dataType_is_a_direct_buffer, Object length, int length_offset, boolean length_is_a_direct_buffer,
            Object sampleRate, int sampleRate_offset, boolean sampleRate_is_a_direct_buffer, Object keyNumber, int keyNumber_offset, boolean keyNumber_is_a_direct_buffer);

    /**
     * name_offset is passed unscaled, and the four int offsets are multiplied by four.
     */
    public static int getAttributeByName_PROTECTED(long irStore, byte[] name, int name_offset, int[] dataType, int dataType_offset, int[] length, int length_offset,
            int[] sampleRate, int sampleRate_offset, int[] keyNumber, int keyNumber_offset) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (dataType != null && dataType.length <= dataType_offset) {
            throw new RuntimeException("array offset argument \"dataType_offset\" (" + dataType_offset
                    + ") equals or exceeds array length (" + dataType.length + ")");
        }
        if (length != null && length.length <= length_offset) {
            throw new RuntimeException("array offset argument \"length_offset\" (" + length_offset
                    + ") equals or exceeds array length (" + length.length + ")");
        }
        if (sampleRate != null && sampleRate.length <= sampleRate_offset) {
            throw new RuntimeException("array offset argument \"sampleRate_offset\" (" + sampleRate_offset
                    + ") equals or exceeds array length (" + sampleRate.length + ")");
        }
        if (keyNumber != null && keyNumber.length <= keyNumber_offset) {
            throw new RuntimeException("array offset argument \"keyNumber_offset\" (" + keyNumber_offset
                    + ") equals or exceeds array length (" + keyNumber.length + ")");
        }
        // keyNumber_offset 3 becomes 12 bytes.
        return getAttributeByName_PROTECTED1(irStore, name, name_offset, false, dataType, Buffers.SIZEOF_INT * dataType_offset, false, length, Buffers.SIZEOF_INT * length_offset, false,
                sampleRate, Buffers.SIZEOF_INT * sampleRate_offset, false, keyNumber, Buffers.SIZEOF_INT * keyNumber_offset, false);
    }

    /**
     * irValue is a LongBuffer; a heap one at position 1 gives a byte offset of 8.
     */
    public static int getAttributeInfo_PROTECTED(long irStore, int ordinal, int infoChoice, LongBuffer irValue) {
        boolean is_a_direct_buffer = Buffers.isDirect(irValue);
        return getAttributeInfo_PROTECTED1(irStore, ordinal, infoChoice, is_a_direct_buffer ? irValue : Buffers.getArray(irValue),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irValue) : Buffers.getIndirectBufferByteOffset(irValue),
                is_a_direct_buffer);
    }

    private static native int getAttributeInfo_PROTECTED1(long irStore, int ordinal, int infoChoice, Object irValue, int irValue_offset, boolean irValue_is_a_direct_buffer);

    /**
     * irValue_offset 1 becomes 8 bytes after a check against irValue's length.
     */
    public static int getAttributeInfo_PROTECTED(long irStore, int ordinal, int infoChoice, long[] irValue, int irValue_offset) {
        if (irValue != null && irValue.length <= irValue_offset) {
            throw new RuntimeException("array offset argument \"irValue_offset\" (" + irValue_offset
                    + ") equals or exceeds array length (" + irValue.length + ")");
        }
        return getAttributeInfo_PROTECTED1(irStore, ordinal, infoChoice, irValue, Buffers.SIZEOF_LONG * irValue_offset, false);
    }

    /**
     * name is a byte buffer and irValue a LongBuffer; infoChoice sits between them.
     */
    public static int getAttributeInfoByName_PROTECTED(long irStore, ByteBuffer name, int infoChoice, LongBuffer irValue) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean irValue_is_a_direct_buffer = Buffers.isDirect(irValue);
        return getAttributeInfoByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, infoChoice, irValue_is_a_direct_buffer ? irValue : Buffers.getArray(irValue),
                irValue_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irValue) : Buffers.getIndirectBufferByteOffset(irValue),
                irValue_is_a_direct_buffer);
    }

    private static native int getAttributeInfoByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, int infoChoice,
            Object irValue, int irValue_offset, boolean irValue_is_a_direct_buffer);

    /**
     * name_offset stays in bytes, and irValue_offset is scaled by eight.
     */
    public static int getAttributeInfoByName_PROTECTED(long irStore, byte[] name, int name_offset, int infoChoice, long[] irValue, int irValue_offset) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (irValue != null && irValue.length <= irValue_offset) {
            throw new RuntimeException("array offset argument \"irValue_offset\" (" + irValue_offset
                    + ") equals or exceeds array length (" + irValue.length + ")");
        }
        return getAttributeInfoByName_PROTECTED1(irStore, name, name_offset, false, infoChoice, irValue, Buffers.SIZEOF_LONG * irValue_offset, false);
    }

    /**
     * names is a PointerBuffer; when direct, its underlying buffer from getBuffer() is sent.
     */
    public static int getAttributeNames_PROTECTED(long irStore, PointerBuffer names) {
        boolean is_a_direct_buffer = Buffers.isDirect(names);
        return getAttributeNames_PROTECTED1(irStore,
                is_a_direct_buffer ? (names != null) ? names.getBuffer() : null : Buffers.getArray(names),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(names) : Buffers.getIndirectBufferByteOffset(names),
                is_a_direct_buffer);
    }

    private static native int getAttributeNames_PROTECTED1(long irStore, Object names, int names_offset, boolean names_is_a_direct_buffer);

    /**
     * ordinal is an IntBuffer output slot next to the byte-buffer name.
     */
    public static int getAttributeOrdinalByName_PROTECTED(long irStore, ByteBuffer name, IntBuffer ordinal) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean ordinal_is_a_direct_buffer = Buffers.isDirect(ordinal);
        return getAttributeOrdinalByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, ordinal_is_a_direct_buffer ? ordinal : Buffers.getArray(ordinal),
                ordinal_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ordinal) : Buffers.getIndirectBufferByteOffset(ordinal),
                ordinal_is_a_direct_buffer);
    }

    private static native int getAttributeOrdinalByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, Object ordinal,
            int ordinal_offset, boolean ordinal_is_a_direct_buffer);

    /**
     * ordinal_offset 2 becomes 8 bytes; name_offset goes as is.
     */
    public static int getAttributeOrdinalByName_PROTECTED(long irStore, byte[] name, int name_offset, int[] ordinal, int ordinal_offset) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (ordinal != null && ordinal.length <= ordinal_offset) {
            throw new RuntimeException("array offset argument \"ordinal_offset\" (" + ordinal_offset
                    + ") equals or exceeds array length (" + ordinal.length + ")");
        }
        return getAttributeOrdinalByName_PROTECTED1(irStore, name, name_offset, false, ordinal, Buffers.SIZEOF_INT * ordinal_offset, false);
    }

    /**
     * nameLength is the capacity the caller reports for name; getAttributeSetName passes its own
     * caller's value here.
     */
    public static int getAttributeSetName_PROTECTED(long irStore, ByteBuffer name, long nameLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(name);
        return getAttributeSetName_PROTECTED1(irStore, is_a_direct_buffer ? name : Buffers.getArray(name),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                is_a_direct_buffer, nameLength);
    }

    private static native int getAttributeSetName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, long nameLength);

    /**
     * The single name array is checked and passed with an unscaled byte offset.
     */
    public static int getAttributeSetName_PROTECTED(long irStore, byte[] name, int name_offset, long nameLength) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        return getAttributeSetName_PROTECTED1(irStore, name, name_offset, false, nameLength);
    }

    /**
     * Same PointerBuffer handling as getAttributeNames_PROTECTED.
     */
    public static int getAttributeSetNames_PROTECTED(long irStore, PointerBuffer names) {
        boolean is_a_direct_buffer = Buffers.isDirect(names);
        return getAttributeSetNames_PROTECTED1(irStore,
                is_a_direct_buffer ? (names != null) ? names.getBuffer() : null : Buffers.getArray(names),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(names) : Buffers.getIndirectBufferByteOffset(names),
                is_a_direct_buffer);
    }

    private static native int getAttributeSetNames_PROTECTED1(long irStore, Object names, int names_offset, boolean names_is_a_direct_buffer);

    /**
     * Five LongBuffers, each prepared separately.
     */
    public static int getAttributes_PROTECTED(long irStore, LongBuffer irNames, LongBuffer irDataTypes, LongBuffer irLengths,
            LongBuffer irSampleRates, LongBuffer irKeyNumbers) {
        boolean irNames_is_a_direct_buffer = Buffers.isDirect(irNames);
        boolean irDataTypes_is_a_direct_buffer = Buffers.isDirect(irDataTypes);
        boolean irLengths_is_a_direct_buffer = Buffers.isDirect(irLengths);
        boolean irSampleRates_is_a_direct_buffer = Buffers.isDirect(irSampleRates);
        boolean irKeyNumbers_is_a_direct_buffer = Buffers.isDirect(irKeyNumbers);
        return getAttributes_PROTECTED1(irStore, irNames_is_a_direct_buffer ? irNames : Buffers.getArray(irNames),
                irNames_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irNames) : Buffers.getIndirectBufferByteOffset(irNames),
                irNames_is_a_direct_buffer, irDataTypes_is_a_direct_buffer ? irDataTypes : Buffers.getArray(irDataTypes),
                irDataTypes_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irDataTypes) : Buffers.getIndirectBufferByteOffset(irDataTypes),
                irDataTypes_is_a_direct_buffer, irLengths_is_a_direct_buffer ? irLengths : Buffers.getArray(irLengths),
                irLengths_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irLengths) : Buffers.getIndirectBufferByteOffset(irLengths),
                irLengths_is_a_direct_buffer, irSampleRates_is_a_direct_buffer ? irSampleRates : Buffers.getArray(irSampleRates),
                irSampleRates_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irSampleRates) : Buffers.getIndirectBufferByteOffset(irSampleRates),
                irSampleRates_is_a_direct_buffer, irKeyNumbers_is_a_direct_buffer ? irKeyNumbers : Buffers.getArray(irKeyNumbers),
                irKeyNumbers_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irKeyNumbers) : Buffers.getIndirectBufferByteOffset(irKeyNumbers),
                irKeyNumbers_is_a_direct_buffer);
    }

    private static native int getAttributes_PROTECTED1(long irStore, Object irNames, int irNames_offset, boolean irNames_is_a_direct_buffer,
            Object irDataTypes, int irDataTypes_offset, boolean irDataTypes_is_a_direct_buffer, Object irLengths, int irLengths_offset,
            boolean irLengths_is_a_direct_buffer, Object irSampleRates, int irSampleRates_offset, boolean irSampleRates_is_a_direct_buffer,
            Object irKeyNumbers, int irKeyNumbers_offset, boolean irKeyNumbers_is_a_direct_buffer);

    /**
     * getAttributes passes one long[5] five times with offsets 0 to 4, so each check compares an
     * offset below 5 with length 5 and passes.
     */
    public static int getAttributes_PROTECTED(long irStore, long[] irNames, int irNames_offset, long[] irDataTypes, int irDataTypes_offset,
            long[] irLengths, int irLengths_offset, long[] irSampleRates, int irSampleRates_offset, long[] irKeyNumbers, int irKeyNumbers_offset) {
        if (irNames != null && irNames.length <= irNames_offset) {
            throw new RuntimeException("array offset argument \"irNames_offset\" (" + irNames_offset
                    + ") equals or exceeds array length (" + irNames.length + ")");
        }
        if (irDataTypes != null && irDataTypes.length <= irDataTypes_offset) {
            throw new RuntimeException("array offset argument \"irDataTypes_offset\" (" + irDataTypes_offset
                    + ") equals or exceeds array length (" + irDataTypes.length + ")");
        }
        if (irLengths != null && irLengths.length <= irLengths_offset) {
            throw new RuntimeException("array offset argument \"irLengths_offset\" (" + irLengths_offset
                    + ") equals or exceeds array length (" + irLengths.length + ")");
        }
        if (irSampleRates != null && irSampleRates.length <= irSampleRates_offset) {
            throw new RuntimeException("array offset argument \"irSampleRates_offset\" (" + irSampleRates_offset
                    + ") equals or exceeds array length (" + irSampleRates.length + ")");
        }
        if (irKeyNumbers != null && irKeyNumbers.length <= irKeyNumbers_offset) {
            throw new RuntimeException("array offset argument \"irKeyNumbers_offset\" (" + irKeyNumbers_offset
                    + ") equals or exceeds array length (" + irKeyNumbers.length + ")");
        }
        // With those offsets the byte offsets become 0, 8, 16, 24 and 32, one long slot each.
        return getAttributes_PROTECTED1(irStore, irNames, Buffers.SIZEOF_LONG * irNames_offset, false, irDataTypes, Buffers.SIZEOF_LONG * irDataTypes_offset, false,
                irLengths, Buffers.SIZEOF_LONG * irLengths_offset, false, irSampleRates, Buffers.SIZEOF_LONG * irSampleRates_offset, false,
                irKeyNumbers, Buffers.SIZEOF_LONG * irKeyNumbers_offset, false);
    }

    /**
     * irOrdinals is a LongBuffer; a heap one at position 4 gives a byte offset of 32.
     */
    public static int getDirtyAttributes(long irStore, LongBuffer irOrdinals) {
        boolean is_a_direct_buffer = Buffers.isDirect(irOrdinals);
        return getDirtyAttributes1(irStore, is_a_direct_buffer ? irOrdinals : Buffers.getArray(irOrdinals),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irOrdinals) : Buffers.getIndirectBufferByteOffset(irOrdinals),
                is_a_direct_buffer);
    }

    private static native int getDirtyAttributes1(long irStore, Object irOrdinals, int irOrdinals_offset, boolean irOrdinals_is_a_direct_buffer);

    /**
     * irOrdinals_offset is scaled by eight after the bounds check.
     */
    public static int getDirtyAttributes(long irStore, long[] irOrdinals, int irOrdinals_offset) {
        if (irOrdinals != null && irOrdinals.length <= irOrdinals_offset) {
            throw new RuntimeException("array offset argument \"irOrdinals_offset\" (" + irOrdinals_offset
                    + ") equals or exceeds array length (" + irOrdinals.length + ")");
        }
        return getDirtyAttributes1(irStore, irOrdinals, Buffers.SIZEOF_LONG * irOrdinals_offset, false);
    }

    /**
     * Same shape as getAbortIfError, with status passed as the output object.
     */
    public static int getErrorIfError(long irStore, IntBuffer status) {
        boolean is_a_direct_buffer = Buffers.isDirect(status);
        return getErrorIfError1(irStore, is_a_direct_buffer ? status : Buffers.getArray(status),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(status) : Buffers.getIndirectBufferByteOffset(status),
                is_a_direct_buffer);
    }

    private static native int getErrorIfError1(long irStore, Object status_out, int status_offset, boolean status_is_a_direct_buffer);

    /**
     * status_offset 2 becomes 8 bytes.
     */
    public static int getErrorIfError(long irStore, int[] status, int status_offset) {
        if (status != null && status.length <= status_offset) {
            throw new RuntimeException("array offset argument \"state_offset\" (" + status_offset
                    + ") equals or exceeds array length (" + status.length + ")");
        }
        return getErrorIfError1(irStore, status, Buffers.SIZEOF_INT * status_offset, false);
    }

    /**
     * Same shape as getAbortIfError and getErrorIfError.
     */
    public static int getFatalIfError(long irStore, IntBuffer status) {
        boolean is_a_direct_buffer = Buffers.isDirect(status);
        return getFatalIfError1(irStore, is_a_direct_buffer ? status : Buffers.getArray(status),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(status) : Buffers.getIndirectBufferByteOffset(status),
                is_a_direct_buffer);
    }

    private static native int getFatalIfError1(long irStore, Object status_out, int status_offset, boolean status_is_a_direct_buffer);

    /**
     * status_offset is scaled by four.
     */
    public static int getFatalIfError(long irStore, int[] status, int status_offset) {
        if (status != null && status.length <= status_offset) {
            throw new RuntimeException("array offset argument \"state_offset\" (" + status_offset
                    + ") equals or exceeds array length (" + status.length + ")");
        }
        return getFatalIfError1(irStore, status, Buffers.SIZEOF_INT * status_offset, false);
    }

    /**
     * fd is an int descriptor like the one openFile reports; nBytes is a LongBuffer output.
     */
    public static int getFileSize(int fd, LongBuffer nBytes) {
        boolean is_a_direct_buffer = Buffers.isDirect(nBytes);
        return getFileSize1(fd, is_a_direct_buffer ? nBytes : Buffers.getArray(nBytes),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nBytes) : Buffers.getIndirectBufferByteOffset(nBytes),
                is_a_direct_buffer);
    }

    private static native int getFileSize1(int fd, Object nBytes, int nBytes_offset, boolean nBytes_is_a_direct_buffer);

    /**
     * nBytes_offset 1 becomes 8 bytes.
     */
    public static int getFileSize(int fd, long[] nBytes, int nBytes_offset) {
        if (nBytes != null && nBytes.length <= nBytes_offset) {
            throw new RuntimeException("array offset argument \"fileSize_offset\" (" + nBytes_offset
                    + ") equals or exceeds array length (" + nBytes.length + ")");
        }
        return getFileSize1(fd, nBytes, Buffers.SIZEOF_LONG * nBytes_offset, false);
    }

    /**
     * Names the file by String instead of a descriptor; irNBytes is prepared like nBytes in
     * getFileSize.
     */
    public static int getFileSizeByName(String filename, LongBuffer irNBytes) {
        boolean is_a_direct_buffer = Buffers.isDirect(irNBytes);
        return getFileSizeByName1(filename, is_a_direct_buffer ? irNBytes : Buffers.getArray(irNBytes),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irNBytes) : Buffers.getIndirectBufferByteOffset(irNBytes),
                is_a_direct_buffer);
    }

    private static native int getFileSizeByName1(String filename, Object irNBytes, int irNBytes_offset, boolean irNBytes_is_a_direct_buffer);

    /**
     * irNBytes_offset is scaled by eight after the check.
     */
    public static int getFileSizeByName(String filename, long[] irNBytes, int irNBytes_offset) {
        if (irNBytes != null && irNBytes.length <= irNBytes_offset) {
            throw new RuntimeException("array offset argument \"fileSize_offset\" (" + irNBytes_offset
                    + ") equals or exceeds array length (" + irNBytes.length + ")");
        }
        return getFileSizeByName1(filename, irNBytes, Buffers.SIZEOF_LONG * irNBytes_offset, false);
    }

    /**
     * Three outputs: a PointerBuffer, an IntBuffer and a LongBuffer, each with its own direct
     * flag.
     */
    public static int getGroupAddress(long irStore, int ordinal, PointerBuffer outFirstAddr, IntBuffer skip, LongBuffer nInstances) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        boolean skip_is_a_direct_buffer = Buffers.isDirect(skip);
        boolean nInstances_is_a_direct_buffer = Buffers.isDirect(nInstances);
        return getGroupAddress1(irStore, ordinal,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip_is_a_direct_buffer ? skip : Buffers.getArray(skip),
                skip_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(skip) : Buffers.getIndirectBufferByteOffset(skip),
                skip_is_a_direct_buffer, nInstances_is_a_direct_buffer ? nInstances : Buffers.getArray(nInstances),
                nInstances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nInstances) : Buffers.getIndirectBufferByteOffset(nInstances),
                nInstances_is_a_direct_buffer);
    }

    private static native int getGroupAddress1(long irStore, int ordinal, Object outFirstAddr, int outFirstAddr_offset, boolean outFirstAddr_is_a_direct_buffer,
            Object skip, int skip_offset, boolean skip_is_a_direct_buffer, Object nInstances, int nInstances_offset, boolean nInstances_is_a_direct_buffer);

    /**
     * skip and nInstances are arrays with different element sizes, so their offsets scale by four
     * and eight.
     */
    public static int getGroupAddress(long irStore, int ordinal, PointerBuffer outFirstAddr, int[] skip, int skip_offset, long[] nInstances, int nInstances_offset) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        if (skip != null && skip.length <= skip_offset) {
            throw new RuntimeException("array offset argument \"skip_offset\" (" + skip_offset
                    + ") equals or exceeds array length (" + skip.length + ")");
        }
        if (nInstances != null && nInstances.length <= nInstances_offset) {
            throw new RuntimeException("array offset argument \"nInstances_offset\" (" + nInstances_offset
                    + ") equals or exceeds array length (" + nInstances.length + ")");
        }
        // skip_offset 1 gives 4 bytes, and nInstances_offset 1 gives 8.
        return getGroupAddress1(irStore, ordinal,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip, Buffers.SIZEOF_INT * skip_offset, false, nInstances, Buffers.SIZEOF_LONG * nInstances_offset, false);
    }

    /**
     * Same as getGroupAddress, with the attribute named by a String.
     */
    public static int getGroupAddressByName(long irStore, String irAttrName, PointerBuffer outFirstAddr, IntBuffer skip,
            LongBuffer nInstances) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        boolean skip_is_a_direct_buffer = Buffers.isDirect(skip);
        boolean nInstances_is_a_direct_buffer = Buffers.isDirect(nInstances);
        return getGroupAddressByName1(irStore, irAttrName,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip_is_a_direct_buffer ? skip : Buffers.getArray(skip),
                skip_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(skip) : Buffers.getIndirectBufferByteOffset(skip),
                skip_is_a_direct_buffer, nInstances_is_a_direct_buffer ? nInstances : Buffers.getArray(nInstances),
                nInstances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nInstances) : Buffers.getIndirectBufferByteOffset(nInstances),
                nInstances_is_a_direct_buffer);
    }

    private static native int getGroupAddressByName1(long irStore, String irAttrName, Object outFirstAddr, int outFirstAddr_offset, boolean outFirstAddr_is_a_direct_buffer,
            Object skip, int skip_offset, boolean skip_is_a_direct_buffer, Object nInstances, int nInstances_offset, boolean nInstances_is_a_direct_buffer);

    /**
     * Checks skip and nInstances before preparing outFirstAddr's arguments.
     */
    public static int getGroupAddressByName(long irStore, String irAttrName, PointerBuffer outFirstAddr, int[] skip, int skip_offset, long[] nInstances, int nInstances_offset) {
        boolean outFirstAddr_is_a_direct_buffer = Buffers.isDirect(outFirstAddr);
        if (skip != null && skip.length <= skip_offset) {
            throw new RuntimeException("array offset argument \"skip_offset\" (" + skip_offset
                    + ") equals or exceeds array length (" + skip.length + ")");
        }
        if (nInstances != null && nInstances.length <= nInstances_offset) {
            throw new RuntimeException("array offset argument \"nInstances_offset\" (" + nInstances_offset
                    + ") equals or exceeds array length (" + nInstances.length + ")");
        }
        // skip_offset 3 gives 12 bytes, and nInstances_offset 3 gives 24.
        return getGroupAddressByName1(irStore, irAttrName,
                outFirstAddr_is_a_direct_buffer ? (outFirstAddr != null) ? outFirstAddr.getBuffer() : null : Buffers.getArray(outFirstAddr),
                outFirstAddr_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outFirstAddr) : Buffers.getIndirectBufferByteOffset(outFirstAddr),
                outFirstAddr_is_a_direct_buffer, skip, Buffers.SIZEOF_INT * skip_offset, false, nInstances, Buffers.SIZEOF_LONG * nInstances_offset, false);
    }

    /**
     * irGroupInfoBufferCapacity passes through last as an int, separate from the buffers' own
     * sizes.
     */
    public static int getGroupsAndSizes(long irStore, int ordinal, LongBuffer irGroups, LongBuffer irSizes, int irGroupInfoBufferCapacity) {
        boolean irGroups_is_a_direct_buffer = Buffers.isDirect(irGroups);
        boolean irSizes_is_a_direct_buffer = Buffers.isDirect(irSizes);
        return getGroupsAndSizes1(irStore, ordinal, irGroups_is_a_direct_buffer ? irGroups : Buffers.getArray(irGroups),
                irGroups_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irGroups) : Buffers.getIndirectBufferByteOffset(irGroups),
                irGroups_is_a_direct_buffer, irSizes_is_a_direct_buffer ? irSizes : Buffers.getArray(irSizes),
                irSizes_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irSizes) : Buffers.getIndirectBufferByteOffset(irSizes),
                irSizes_is_a_direct_buffer, irGroupInfoBufferCapacity);
    }

    private static native int getGroupsAndSizes1(long irStore, int ordinal, Object irGroups, int irGroups_offset, boolean irGroups_is_a_direct_buffer,
            Object irSizes, int irSizes_offset, boolean irSizes_is_a_direct_buffer, int irGroupInfoBufferCapacity);

    /**
     * Both long arrays are checked, then their offsets are scaled by eight.
     */
    public static int getGroupsAndSizes(long irStore, int ordinal, long[] irGroups, int irGroups_offset, long[] irSizes, int irSizes_offset, int irGroupInfoBufferCapacity) {
        if (irGroups != null && irGroups.length <= irGroups_offset) {
            throw new RuntimeException("array offset argument \"irGroups_offset\" (" + irGroups_offset
                    + ") equals or exceeds array length (" + irGroups.length + ")");
        }
        if (irSizes != null && irSizes.length <= irSizes_offset) {
            throw new RuntimeException("array offset argument \"irSizes_offset\" (" + irSizes_offset
                    + ") equals or exceeds array length (" + irSizes.length + ")");
        }
        // irGroups_offset 2 becomes 16 bytes, and irSizes_offset 2 becomes 16 as well.
        return getGroupsAndSizes1(irStore, ordinal, irGroups, Buffers.SIZEOF_LONG * irGroups_offset, false, irSizes, Buffers.SIZEOF_LONG * irSizes_offset, false, irGroupInfoBufferCapacity);
    }

    /**
     * Same as getGroupsAndSizes, with the attribute named by a String.
     */
    public static int getGroupsAndSizesByName(long irStore, String irAttrName, LongBuffer irGroups, LongBuffer irSizes, int irGroupInfoBufferCapacity) {
        boolean irGroups_is_a_direct_buffer = Buffers.isDirect(irGroups);
        boolean irSizes_is_a_direct_buffer = Buffers.isDirect(irSizes);
        return getGroupsAndSizesByName1(irStore, irAttrName, irGroups_is_a_direct_buffer ? irGroups : Buffers.getArray(irGroups),
                irGroups_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irGroups) : Buffers.getIndirectBufferByteOffset(irGroups),
                irGroups_is_a_direct_buffer, irSizes_is_a_direct_buffer ? irSizes : Buffers.getArray(irSizes),
                irSizes_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irSizes) : Buffers.getIndirectBufferByteOffset(irSizes),
                irSizes_is_a_direct_buffer, irGroupInfoBufferCapacity);
    }

    private static native int getGroupsAndSizesByName1(long irStore, String irAttrName, Object irGroups, int irGroups_offset, boolean irGroups_is_a_direct_buffer,
            Object irSizes, int irSizes_offset, boolean irSizes_is_a_direct_buffer, int irGroupInfoBufferCapacity);

    /**
     * irGroups_offset and irSizes_offset are checked against their own arrays.
     */
    public static int getGroupsAndSizesByName(long irStore, String irAttrName, long[] irGroups, int irGroups_offset, long[] irSizes, int irSizes_offset, int irGroupInfoBufferCapacity) {
        if (irGroups != null && irGroups.length <= irGroups_offset) {
            throw new RuntimeException("array offset argument \"irGroups_offset\" (" + irGroups_offset
                    + ") equals or exceeds array length (" + irGroups.length + ")");
        }
        if (irSizes != null && irSizes.length <= irSizes_offset) {
            throw new RuntimeException("array offset argument \"irSizes_offset\" (" + irSizes_offset
                    + ") equals or exceeds array length (" + irSizes.length + ")");
        }
        return getGroupsAndSizesByName1(irStore, irAttrName, irGroups, Buffers.SIZEOF_LONG * irGroups_offset, false, irSizes, Buffers.SIZEOF_LONG * irSizes_offset, false, irGroupInfoBufferCapacity);
    }

    /**
     * Returns nothing; getLastError relies on this and reports success itself. bufferLength goes
     * over unchanged.
     */
    public static void getLastError_PROTECTED(long irStore, ByteBuffer text, long bufferLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(text);
        getLastError_PROTECTED1(irStore, is_a_direct_buffer ? text : Buffers.getArray(text),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(text) : Buffers.getIndirectBufferByteOffset(text),
                is_a_direct_buffer, bufferLength);
    }

    private static native void getLastError_PROTECTED1(long irStore, Object text, int text_offset, boolean text_is_a_direct_buffer, long bufferLength);

    /**
     * text_offset stays in bytes, since text is a byte array.
     */
    public static void getLastError_PROTECTED(long irStore, byte[] text, int text_offset, long bufferLength) {
        if (text != null && text.length <= text_offset) {
            throw new RuntimeException("array offset argument \"text_offset\" (" + text_offset
                    + ") equals or exceeds array length (" + text.length + ")");
        }
        getLastError_PROTECTED1(irStore, text, text_offset, false, bufferLength);
    }

    /**
     * Same shape as getLastError_PROTECTED, filling text from a different native call.
     */
    public static void getLastException_PROTECTED(long irStore, ByteBuffer text, long bufferLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(text);
        getLastException_PROTECTED1(irStore, is_a_direct_buffer ? text : Buffers.getArray(text),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(text) : Buffers.getIndirectBufferByteOffset(text),
                is_a_direct_buffer, bufferLength);
    }

    private static native void getLastException_PROTECTED1(long irStore, Object text, int text_offset, boolean text_is_a_direct_buffer, long bufferLength);

    /**
     * The same check and unscaled offset as the getLastError array variant.
     */
    public static void getLastException_PROTECTED(long irStore, byte[] text, int text_offset, long bufferLength) {
        if (text != null && text.length <= text_offset) {
            throw new RuntimeException("array offset argument \"text_offset\" (" + text_offset
                    + ") equals or exceeds array length (" + text.length + ")");
        }
        getLastException_PROTECTED1(irStore, text, text_offset, false, bufferLength);
    }

    public static native int getLastFileStatus();

    public static native int getLastStatus(long irStore);

    /**
     * index is an int here, while getLengthEx takes a long index.
     */
    public static int getLength(long irStore, int ordinal, int index, IntBuffer length) {
        boolean is_a_direct_buffer = Buffers.isDirect(length);
        return getLength1(irStore, ordinal, index, is_a_direct_buffer ? length : Buffers.getArray(length),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(length) : Buffers.getIndirectBufferByteOffset(length),
                is_a_direct_buffer);
    }

    private static native int getLength1(long irStore, int ordinal, int index, Object length, int length_offset, boolean length_is_a_direct_buffer);

    /**
     * length_offset 1 becomes 4 bytes.
     */
    public static int getLength(long irStore, int ordinal, int index, int[] length, int length_offset) {
        if (length != null && length.length <= length_offset) {
            throw new RuntimeException("array offset argument \"length_offset\" (" + length_offset
                    + ") equals or exceeds array length (" + length.length + ")");
        }
        return getLength1(irStore, ordinal, index, length, Buffers.SIZEOF_INT * length_offset, false);
    }

    /**
     * The long index passes straight through; length is an IntBuffer output.
     */
    public static int getLengthEx(long irStore, int ordinal, long index, IntBuffer length) {
        boolean is_a_direct_buffer = Buffers.isDirect(length);
        return getLengthEx1(irStore, ordinal, index, is_a_direct_buffer ? length : Buffers.getArray(length),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(length) : Buffers.getIndirectBufferByteOffset(length),
                is_a_direct_buffer);
    }

    private static native int getLengthEx1(long irStore, int ordinal, long index, Object length, int length_offset, boolean length_is_a_direct_buffer);

    /**
     * length_offset is scaled by four after the check.
     */
    public static int getLengthEx(long irStore, int ordinal, long index, int[] length, int length_offset) {
        if (length != null && length.length <= length_offset) {
            throw new RuntimeException("array offset argument \"length_offset\" (" + length_offset
                    + ") equals or exceeds array length (" + length.length + ")");
        }
        return getLengthEx1(irStore, ordinal, index, length, Buffers.SIZEOF_INT * length_offset, false);
    }

    /**
     * nAttributeSets is an IntBuffer output prepared in the usual way.
     */
    public static int getNAttributeSets(long irStore, IntBuffer nAttributeSets) {
        boolean is_a_direct_buffer = Buffers.isDirect(nAttributeSets);
        return getNAttributeSets1(irStore, is_a_direct_buffer ? nAttributeSets : Buffers.getArray(nAttributeSets),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nAttributeSets) : Buffers.getIndirectBufferByteOffset(nAttributeSets),
                is_a_direct_buffer);
    }

    private static native int getNAttributeSets1(long irStore, Object nAttributeSets, int nAttributeSets_offset, boolean nAttributeSets_is_a_direct_buffer);

    /**
     * nAttributeSets_offset 2 becomes 8 bytes.
     */
    public static int getNAttributeSets(long irStore, int[] nAttributeSets, int nAttributeSets_offset) {
        if (nAttributeSets != null && nAttributeSets.length <= nAttributeSets_offset) {
            throw new RuntimeException("array offset argument \"nAttributeSets_offset\" (" + nAttributeSets_offset
                    + ") equals or exceeds array length (" + nAttributeSets.length + ")");
        }
        return getNAttributeSets1(irStore, nAttributeSets, Buffers.SIZEOF_INT * nAttributeSets_offset, false);
    }

    /**
     * nAttributes is an IntBuffer output.
     */
    public static int getNAttributes(long irStore, IntBuffer nAttributes) {
        boolean is_a_direct_buffer = Buffers.isDirect(nAttributes);
        return getNAttributes1(irStore, is_a_direct_buffer ? nAttributes : Buffers.getArray(nAttributes),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nAttributes) : Buffers.getIndirectBufferByteOffset(nAttributes),
                is_a_direct_buffer);
    }

    private static native int getNAttributes1(long irStore, Object nAttributes, int nAttributes_offset, boolean nAttributes_is_a_direct_buffer);

    /**
     * nAttributes_offset is scaled by four.
     */
    public static int getNAttributes(long irStore, int[] nAttributes, int nAttributes_offset) {
        if (nAttributes != null && nAttributes.length <= nAttributes_offset) {
            throw new RuntimeException("array offset argument \"nAttributes_offset\" (" + nAttributes_offset
                    + ") equals or exceeds array length (" + nAttributes.length + ")");
        }
        return getNAttributes1(irStore, nAttributes, Buffers.SIZEOF_INT * nAttributes_offset, false);
    }

    /**
     * count is a LongBuffer, so an instance count travels as a long.
     */
    public static int getNInstances(long irStore, LongBuffer count) {
        boolean is_a_direct_buffer = Buffers.isDirect(count);
        return getNInstances1(irStore, is_a_direct_buffer ? count : Buffers.getArray(count),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(count) : Buffers.getIndirectBufferByteOffset(count),
                is_a_direct_buffer);
    }

    private static native int getNInstances1(long irStore, Object count, int count_Offset, boolean is_a_direct_buffer);

    /**
     * count_Offset 1 becomes 8 bytes.
     */
    public static int getNInstances(long irStore, long[] count, int count_Offset) {
        if (count != null && count.length <= count_Offset) {
            throw new RuntimeException("array offset argument \"nInstances_offset\" (" + count_Offset
                    + ") equals or exceeds array length (" + count.length + ")");
        }
        return getNInstances1(irStore, count, Buffers.SIZEOF_LONG * count_Offset, false);
    }

    /**
     * nProperties is an IntBuffer output.
     */
    public static int getNProperties(long irStore, IntBuffer nProperties) {
        boolean is_a_direct_buffer = Buffers.isDirect(nProperties);
        return getNProperties1(irStore, is_a_direct_buffer ? nProperties : Buffers.getArray(nProperties),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nProperties) : Buffers.getIndirectBufferByteOffset(nProperties),
                is_a_direct_buffer);
    }

    private static native int getNProperties1(long irStore, Object nProperties, int nProperties_offset, boolean nProperties_is_a_direct_buffer);

    /**
     * nProperties_offset is scaled by four after the check.
     */
    public static int getNProperties(long irStore, int[] nProperties, int nProperties_offset) {
        if (nProperties != null && nProperties.length <= nProperties_offset) {
            throw new RuntimeException("array offset argument \"nProperties_offset\" (" + nProperties_offset
                    + ") equals or exceeds array length (" + nProperties.length + ")");
        }
        return getNProperties1(irStore, nProperties, Buffers.SIZEOF_INT * nProperties_offset, false);
    }

    /**
     * nameLength passes through as the stated capacity of name.
     */
    public static int getPrimaryAttributeSetName_PROTECTED(long irStore, ByteBuffer name, long nameLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(name);
        return getPrimaryAttributeSetName_PROTECTED1(irStore, is_a_direct_buffer ? name : Buffers.getArray(name),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                is_a_direct_buffer, nameLength);
    }

    private static native int getPrimaryAttributeSetName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, long nameLength);

    /**
     * name_offset goes unscaled, since name is a byte array.
     */
    public static int getPrimaryAttributeSetName_PROTECTED(long irStore, byte[] name, int name_offset, long nameLength) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        return getPrimaryAttributeSetName_PROTECTED1(irStore, name, name_offset, false, nameLength);
    }

    /**
     * name is a byte-buffer input and ir a LongBuffer output.
     */
    public static int getPropertyByName_PROTECTED(long irStore, ByteBuffer name, LongBuffer ir) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean ir_is_a_direct_buffer = Buffers.isDirect(ir);
        return getPropertyByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, ir_is_a_direct_buffer ? ir : Buffers.getArray(ir),
                ir_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
                ir_is_a_direct_buffer);
    }

    private static native int getPropertyByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, Object ir, int ir_offset,
            boolean ir_is_a_direct_buffer);

    /**
     * name_offset stays in bytes; ir_offset 1 becomes 8.
     */
    public static int getPropertyByName_PROTECTED(long irStore, byte[] name, int name_offset, long[] ir, int ir_offset) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (ir != null && ir.length <= ir_offset) {
            throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset
                    + ") equals or exceeds array length (" + ir.length + ")");
        }
        return getPropertyByName_PROTECTED1(irStore, name, name_offset, false, ir, Buffers.SIZEOF_LONG * ir_offset, false);
    }

    /**
     * buffer is any Buffer type, and its byte offset comes from its own element size: a heap
     * IntBuffer at position 2 gives 8.
     */
    public static int getPropertyData_PROTECTED(long irStore, int ordinal, Buffer buffer) {
        boolean is_a_direct_buffer = Buffers.isDirect(buffer);
        return getPropertyData_PROTECTED1(irStore, ordinal, is_a_direct_buffer ? buffer : Buffers.getArray(buffer),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(buffer) : Buffers.getIndirectBufferByteOffset(buffer),
                is_a_direct_buffer);
    }

    private static native int getPropertyData_PROTECTED1(long irStore, int ordinal, Object buffer, int buffer_offset, boolean buffer_is_a_direct_buffer);

    /**
     * irMaxNameLength follows propertyName's three arguments; getProperty passes 256 with a
     * 256-byte array.
     */
    public static int getPropertyInfo_PROTECTED(long irStore, int ordinal, ByteBuffer propertyName, long irMaxNameLength, IntBuffer irDataType,
            IntBuffer irLength) {
        boolean propertyName_is_a_direct_buffer = Buffers.isDirect(propertyName);
        boolean irDataType_is_a_direct_buffer = Buffers.isDirect(irDataType);
        boolean irLength_is_a_direct_buffer = Buffers.isDirect(irLength);
        return getPropertyInfo_PROTECTED1(irStore, ordinal, propertyName_is_a_direct_buffer ? propertyName : Buffers.getArray(propertyName),
                propertyName_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(propertyName) : Buffers.getIndirectBufferByteOffset(propertyName),
                propertyName_is_a_direct_buffer, irMaxNameLength, irDataType_is_a_direct_buffer ? irDataType : Buffers.getArray(irDataType),
                irDataType_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irDataType) : Buffers.getIndirectBufferByteOffset(irDataType),
                irDataType_is_a_direct_buffer, irLength_is_a_direct_buffer ? irLength : Buffers.getArray(irLength),
                irLength_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irLength) : Buffers.getIndirectBufferByteOffset(irLength),
                irLength_is_a_direct_buffer);
    }

    private static native int getPropertyInfo_PROTECTED1(long irStore, int ordinal, Object propertyName, int propertyName_offset, boolean propertyName_is_a_direct_buffer,
            long irMaxNameLength, Object irDataType, int irDataType_offset, boolean irDataType_is_a_direct_buffer, Object irLength, int irLength_offset,
            boolean irLength_is_a_direct_buffer);

    /**
     * propertyName_offset is unscaled, and the int offsets are multiplied by four.
     */
    public static int getPropertyInfo_PROTECTED(long irStore, int ordinal, byte[] propertyName, int propertyName_offset, long irMaxNameLength, int[] irDataType,
            int irDataType_offset, int[] irLength, int irLength_offset) {
        if (propertyName != null && propertyName.length <= propertyName_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + propertyName_offset
                    + ") equals or exceeds array length (" + propertyName.length + ")");
        }
        if (irDataType != null && irDataType.length <= irDataType_offset) {
            throw new RuntimeException("array offset argument \"type_offset\" (" + irDataType_offset
                    + ") equals or exceeds array length (" + irDataType.length + ")");
        }
        if (irLength != null && irLength.length <= irLength_offset) {
            throw new RuntimeException("array offset argument \"length_offset\" (" + irLength_offset
                    + ") equals or exceeds array length (" + irLength.length + ")");
        }
        // irDataType_offset 1 becomes 4 bytes, and irLength_offset 2 becomes 8.
        return getPropertyInfo_PROTECTED1(irStore, ordinal, propertyName, propertyName_offset, false, irMaxNameLength, irDataType, Buffers.SIZEOF_INT * irDataType_offset, false,
                irLength, Buffers.SIZEOF_INT * irLength_offset, false);
    }

    /**
     * index and textLength pass through; getPropertyData(StringBuffer) calls this with index 1 and
     * a 256-byte array.
     */
    public static int getPropertyText_PROTECTED(long irStore, int ordinal, int index, ByteBuffer text, long textLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(text);
        return getPropertyText_PROTECTED1(irStore, ordinal, index, is_a_direct_buffer ? text : Buffers.getArray(text),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(text) : Buffers.getIndirectBufferByteOffset(text),
                is_a_direct_buffer, textLength);
    }

    private static native int getPropertyText_PROTECTED1(long irStore, int ordinal, int index, Object text, int text_offset, boolean text_is_a_direct_buffer,
            long textLength);

    /**
     * text_offset stays in bytes after the bounds check.
     */
    public static int getPropertyText_PROTECTED(long irStore, int ordinal, int index, byte[] text, int text_offset, long textLength) {
        if (text != null && text.length <= text_offset) {
            throw new RuntimeException("array offset argument \"text_offset\" (" + text_offset
                    + ") equals or exceeds array length (" + text.length + ")");
        }
        return getPropertyText_PROTECTED1(irStore, ordinal, index, text, text_offset, false, textLength);
    }

    /**
     * Same shape as the other status-output getters.
     */
    public static int getRethrowException(long irStore, IntBuffer status) {
        boolean is_a_direct_buffer = Buffers.isDirect(status);
        return getRethrowException1(irStore, is_a_direct_buffer ? status : Buffers.getArray(status),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(status) : Buffers.getIndirectBufferByteOffset(status),
                is_a_direct_buffer);
    }

    private static native int getRethrowException1(long irStore, Object status_out, int status_offset, boolean status_is_a_direct_buffer);

    /**
     * status_offset is scaled by four.
     */
    public static int getRethrowException(long irStore, int[] status, int status_offset) {
        if (status != null && status.length <= status_offset) {
            throw new RuntimeException("array offset argument \"state_offset\" (" + status_offset
                    + ") equals or exceeds array length (" + status.length + ")");
        }
        return getRethrowException1(irStore, status, Buffers.SIZEOF_INT * status_offset, false);
    }

    /**
     * dirLength is whatever the caller supplies; getScratchDirectory passes its own caller's
     * value.
     */
    public static int getScratchDirectory_PROTECTED(ByteBuffer dir, long dirLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(dir);
        return getScratchDirectory_PROTECTED1(is_a_direct_buffer ? dir : Buffers.getArray(dir),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(dir) : Buffers.getIndirectBufferByteOffset(dir),
                is_a_direct_buffer, dirLength);
    }

    private static native int getScratchDirectory_PROTECTED1(Object dir, int dir_offset, boolean dir_is_a_direct_buffer, long dirLength);

    /**
     * dir_offset goes unscaled.
     */
    public static int getScratchDirectory_PROTECTED(byte[] dir, int dir_offset, long dirLength) {
        if (dir != null && dir.length <= dir_offset) {
            throw new RuntimeException("array offset argument \"dir_offset\" (" + dir_offset
                    + ") equals or exceeds array length (" + dir.length + ")");
        }
        return getScratchDirectory_PROTECTED1(dir, dir_offset, false, dirLength);
    }

    /**
     * Returns nothing and takes no store handle; the status code being described is the first
     * argument.
     */
    public static void getStatusDescription_PROTECTED(int status, ByteBuffer text, long textLength) {
        boolean is_a_direct_buffer = Buffers.isDirect(text);
        getStatusDescription_PROTECTED1(status, is_a_direct_buffer ? text : Buffers.getArray(text),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(text) : Buffers.getIndirectBufferByteOffset(text),
                is_a_direct_buffer, textLength);
    }

    private static native void getStatusDescription_PROTECTED1(int status, Object text, int text_offset, boolean text_is_a_direct_buffer, long textLength);

    /**
     * text_offset stays in bytes.
     */
    public static void getStatusDescription_PROTECTED(int status, byte[] text, int text_offset, long textLength) {
        if (text != null && text.length <= text_offset) {
            throw new RuntimeException("array offset argument \"text_offset\" (" + text_offset
                    + ") equals or exceeds array length (" + text.length + ")");
        }
        getStatusDescription_PROTECTED1(status, text, text_offset, false, textLength);
    }

    /**
     * flag is one of the FCAPI_STORE choices, and irValue receives the answer.
     */
    public static int getStoreInfo(long irStore, int flag, LongBuffer irValue) {
        boolean is_a_direct_buffer = Buffers.isDirect(irValue);
        return getStoreInfo1(irStore, flag, is_a_direct_buffer ? irValue : Buffers.getArray(irValue),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irValue) : Buffers.getIndirectBufferByteOffset(irValue),
                is_a_direct_buffer);
    }

    private static native int getStoreInfo1(long irStore, int flag, Object irValue, int irValue_offset, boolean irValue_is_a_direct_buffer);

    /**
     * irValue_offset 2 becomes 16 bytes.
     */
    public static int getStoreInfo(long irStore, int flag, long[] irValue, int irValue_offset) {
        if (irValue != null && irValue.length <= irValue_offset) {
            throw new RuntimeException("array offset argument \"irValue_offset\" (" + irValue_offset
                    + ") equals or exceeds array length (" + irValue.length + ")");
        }
        return getStoreInfo1(irStore, flag, irValue, Buffers.SIZEOF_LONG * irValue_offset, false);
    }

    /**
     * Two byte buffers, prefix and name; getTempFilename hands its caller's prefix straight
     * through.
     */
    public static int getTempFilename_PROTECTED(ByteBuffer prefix, ByteBuffer name, long nameLength) {
        boolean prefix_is_a_direct_buffer = Buffers.isDirect(prefix);
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        return getTempFilename_PROTECTED1(prefix_is_a_direct_buffer ? prefix : Buffers.getArray(prefix),
                prefix_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(prefix) : Buffers.getIndirectBufferByteOffset(prefix),
                prefix_is_a_direct_buffer, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, nameLength);
    }

    private static native int getTempFilename_PROTECTED1(Object prefix, int prefix_offset, boolean prefix_is_a_direct_buffer, Object name, int name_offset,
            boolean name_is_a_direct_buffer, long nameLength);

    /**
     * Both offsets go unscaled, as both arrays hold bytes.
     */
    public static int getTempFilename_PROTECTED(byte[] prefix, int prefix_offset, byte[] name, int name_offset, long nameLength) {
        if (prefix != null && prefix.length <= prefix_offset) {
            throw new RuntimeException("array offset argument \"prefix_offset\" (" + prefix_offset
                    + ") equals or exceeds array length (" + prefix.length + ")");
        }
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        return getTempFilename_PROTECTED1(prefix, prefix_offset, false, name, name_offset, false, nameLength);
    }

    /**
     * Takes no store handle; status is the only argument.
     */
    public static int getTranslations(IntBuffer status) {
        boolean is_a_direct_buffer = Buffers.isDirect(status);
        return getTranslations1(is_a_direct_buffer ? status : Buffers.getArray(status),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(status) : Buffers.getIndirectBufferByteOffset(status),
                is_a_direct_buffer);
    }

    private static native int getTranslations1(Object status, int status_offset, boolean status_is_a_direct_buffer);

    /**
     * status_offset is scaled by four.
     */
    public static int getTranslations(int[] status, int status_offset) {
        if (status != null && status.length <= status_offset) {
            throw new RuntimeException("array offset argument \"state_offset\" (" + status_offset
                    + ") equals or exceeds array length (" + status.length + ")");
        }
        return getTranslations1(status, Buffers.SIZEOF_INT * status_offset, false);
    }

    public static native int hasAttribute(long irStore, String name);

    /**
     * directory is a PointerBuffer; the native parameter is named directory_out.
     */
    public static int ims(PointerBuffer directory) {
        boolean is_a_direct_buffer = Buffers.isDirect(directory);
        return ims1(is_a_direct_buffer ? (directory != null) ? directory.getBuffer() : null : Buffers.getArray(directory),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(directory) : Buffers.getIndirectBufferByteOffset(directory),
                is_a_direct_buffer);
    }

    private static native int ims1(Object directory_out, int directory_offset, boolean directory_is_a_direct_buffer);

    /**
     * ir is a PointerBuffer, prepared like the other pointer outputs, and connectionparameters is
     * appended last as a String.
     */
    public static int init(PointerBuffer ir, String connectionparameters) {
        boolean is_a_direct_buffer = Buffers.isDirect(ir);
        return init1(is_a_direct_buffer ? (ir != null) ? ir.getBuffer() : null : Buffers.getArray(ir),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
                is_a_direct_buffer, connectionparameters);
    }

    private static native int init1(Object ir_out, int ir_offset, boolean ir_is_a_direct_buffer, String connectionparameters);

    /**
     * name and filename are both byte buffers; locateMapFilename supplies name from
     * myStringToByteBuffer.
     */
    public static int locateMapFilename_PROTECTED(ByteBuffer name, ByteBuffer filename, long filenameLength) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean filename_is_a_direct_buffer = Buffers.isDirect(filename);
        return locateMapFilename_PROTECTED1(name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, filename_is_a_direct_buffer ? filename : Buffers.getArray(filename),
                filename_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(filename) : Buffers.getIndirectBufferByteOffset(filename),
                filename_is_a_direct_buffer, filenameLength);
    }

    private static native int locateMapFilename_PROTECTED1(Object name, int name_offset, boolean name_is_a_direct_buffer, Object filename, int filename_offset,
            boolean filename_is_a_direct_buffer, long filenameLength);

    /**
     * Both byte offsets go unscaled after their checks.
     */
    public static int locateMapFilename_PROTECTED(byte[] name, int name_offset, byte[] filename, int filename_offset, long filenameLength) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (filename != null && filename.length <= filename_offset) {
            throw new RuntimeException("array offset argument \"filename_offset\" (" + filename_offset
                    + ") equals or exceeds array length (" + filename.length + ")");
        }
        return locateMapFilename_PROTECTED1(name, name_offset, false, filename, filename_offset, false, filenameLength);
    }

    public static native int openAttributeSet(long irStore, String setName);

    /**
     * id is an IntBuffer output at the buffer's position; a heap one at position 1 gives 4.
     */
    public static int openFile(String filename, int mode, IntBuffer id) {
        boolean is_a_direct_buffer = Buffers.isDirect(id);
        return openFile1(filename, mode, is_a_direct_buffer ? id : Buffers.getArray(id),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(id) : Buffers.getIndirectBufferByteOffset(id),
                is_a_direct_buffer);
    }

    private static native int openFile1(String filename, int mode, Object id, int id_offset, boolean id_is_a_direct_buffer);

    /**
     * id_offset is scaled by four after the check.
     */
    public static int openFile(String filename, int mode, int[] id, int id_offset) {
        if (id != null && id.length <= id_offset) {
            throw new RuntimeException("array offset argument \"id_offset\" (" + id_offset
                    + ") equals or exceeds array length (" + id.length + ")");
        }
        return openFile1(filename, mode, id, Buffers.SIZEOF_INT * id_offset, false);
    }

    /**
     * uniqueId is a PointerBuffer, handled like the other pointer arguments.
     */
    public static int poolAppend(long irStore, long irPool, PointerBuffer uniqueId) {
        boolean is_a_direct_buffer = Buffers.isDirect(uniqueId);
        return poolAppend1(irStore, irPool, is_a_direct_buffer ? (uniqueId != null) ? uniqueId.getBuffer() : null : Buffers.getArray(uniqueId),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(uniqueId) : Buffers.getIndirectBufferByteOffset(uniqueId),
                is_a_direct_buffer);
    }

    private static native int poolAppend1(long irStore, long irPool, Object uniqueId, int uniqueId_offset, boolean uniqueId_is_a_direct_buffer);

    public static native int poolClose(long irPool);

    /**
     * exists is an IntBuffer output.
     */
    public static int poolExists(long irStore, long irPool, IntBuffer exists) {
        boolean is_a_direct_buffer = Buffers.isDirect(exists);
        return poolExists1(irStore, irPool, is_a_direct_buffer ? exists : Buffers.getArray(exists),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(exists) : Buffers.getIndirectBufferByteOffset(exists),
                is_a_direct_buffer);
    }

    private static native int poolExists1(long irStore, long irPool, Object exists, int exists_offset, boolean exists_is_a_direct_buffer);

    /**
     * exists_offset is scaled by four.
     */
    public static int poolExists(long irStore, long irPool, int[] exists, int exists_offset) {
        if (exists != null && exists.length <= exists_offset) {
            throw new RuntimeException("array offset argument \"exists_offset\" (" + exists_offset
                    + ") equals or exceeds array length (" + exists.length + ")");
        }
        return poolExists1(irStore, irPool, exists, Buffers.SIZEOF_INT * exists_offset, false);
    }

    /**
     * Takes only the pool handle; count is a LongBuffer output.
     */
    public static int poolGetCount(long irPool, LongBuffer count) {
        boolean is_a_direct_buffer = Buffers.isDirect(count);
        return poolGetCount1(irPool, is_a_direct_buffer ? count : Buffers.getArray(count),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(count) : Buffers.getIndirectBufferByteOffset(count),
                is_a_direct_buffer);
    }

    private static native int poolGetCount1(long irPool, Object count, int count_offset, boolean count_is_a_direct_buffer);

    /**
     * count_offset 1 becomes 8 bytes.
     */
    public static int poolGetCount(long irPool, long[] count, int count_offset) {
        if (count != null && count.length <= count_offset) {
            throw new RuntimeException("array offset argument \"count_offset\" (" + count_offset
                    + ") equals or exceeds array length (" + count.length + ")");
        }
        return poolGetCount1(irPool, count, Buffers.SIZEOF_LONG * count_offset, false);
    }

    /**
     * position is a LongBuffer; poolSetCurrentIndex takes a plain long position.
     */
    public static int poolGetCurrentIndex(long irPool, LongBuffer position) {
        boolean is_a_direct_buffer = Buffers.isDirect(position);
        return poolGetCurrentIndex1(irPool, is_a_direct_buffer ? position : Buffers.getArray(position),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(position) : Buffers.getIndirectBufferByteOffset(position),
                is_a_direct_buffer);
    }

    private static native int poolGetCurrentIndex1(long irPool, Object position, int position_offset, boolean position_is_a_direct_buffer);

    /**
     * position_offset is scaled by eight.
     */
    public static int poolGetCurrentIndex(long irPool, long[] position, int position_offset) {
        if (position != null && position.length <= position_offset) {
            throw new RuntimeException("array offset argument \"position_offset\" (" + position_offset
                    + ") equals or exceeds array length (" + position.length + ")");
        }
        return poolGetCurrentIndex1(irPool, position, Buffers.SIZEOF_LONG * position_offset, false);
    }

    /**
     * uniqueId is prepared as in poolAppend.
     */
    public static int poolGetUniqueID(long irStore, long irPool, PointerBuffer uniqueId) {
        boolean is_a_direct_buffer = Buffers.isDirect(uniqueId);
        return poolGetUniqueID1(irStore, irPool, is_a_direct_buffer ? (uniqueId != null) ? uniqueId.getBuffer() : null : Buffers.getArray(uniqueId),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(uniqueId) : Buffers.getIndirectBufferByteOffset(uniqueId),
                is_a_direct_buffer);
    }

    private static native int poolGetUniqueID1(long irStore, long irPool, Object uniqueId, int uniqueId_offset, boolean uniqueId_is_a_direct_buffer);

    /**
     * irPool is a PointerBuffer; count and store_file follow its three arguments.
     */
    public static int poolInit(PointerBuffer irPool, int count, String store_file) {
        boolean is_a_direct_buffer = Buffers.isDirect(irPool);
        return poolInit1(is_a_direct_buffer ? (irPool != null) ? irPool.getBuffer() : null : Buffers.getArray(irPool),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irPool) : Buffers.getIndirectBufferByteOffset(irPool),
                is_a_direct_buffer, count, store_file);
    }

    private static native int poolInit1(Object irPool_out, int irPool_offset, boolean irPool_is_a_direct_buffer, int count, String store_file);

    /**
     * mode is one of the FCAPI_POOL values, and out is a PointerBuffer.
     */
    public static int poolRead(long irStore, long irPool, int mode, PointerBuffer out) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return poolRead1(irStore, irPool, mode, is_a_direct_buffer ? (out != null) ? out.getBuffer() : null : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer);
    }

    private static native int poolRead1(long irStore, long irPool, int mode, Object out, int out_offset, boolean out_is_a_direct_buffer);

    /**
     * Same shape as poolRead, with the PointerBuffer named uniqueId.
     */
    public static int poolReadViaUniqueID(long irStore, long irPool, int mode, PointerBuffer uniqueId) {
        boolean is_a_direct_buffer = Buffers.isDirect(uniqueId);
        return poolReadViaUniqueID1(irStore, irPool, mode,
                is_a_direct_buffer ? (uniqueId != null) ? uniqueId.getBuffer() : null : Buffers.getArray(uniqueId),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(uniqueId) : Buffers.getIndirectBufferByteOffset(uniqueId),
                is_a_direct_buffer);
    }

    private static native int poolReadViaUniqueID1(long irStore, long irPool, int mode, Object uniqueId_out, int uniqueId_offset, boolean uniqueId_is_a_direct_buffer);

    public static native int poolSetCurrentIndex(long irPool, long position);

    public static native void popIfError(long irStore);

    public static native void pushIfError(long irStore, int errorHandling);

    /**
     * count and propertyType pass through; data may be any Buffer type. putStringProperty bypasses
     * this wrapper and calls putProperty1 directly with a PointerBuffer of string addresses.
     */
    public static int putProperty(long irStore, String irPropLocName, int propertyType, int count, Buffer data) {
        boolean is_a_direct_buffer = Buffers.isDirect(data);
        return putProperty1(irStore, irPropLocName, propertyType, count, is_a_direct_buffer ? data : Buffers.getArray(data),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                is_a_direct_buffer);
    }

    private static native int putProperty1(long irStore, String irPropLocName, int propertyType, int count, Object data, int data_offset, boolean data_is_a_direct_buffer);

    /**
     * ir is a LongBuffer input paired with a String name.
     */
    public static int putPropertyByName(long irStore, String name, LongBuffer ir) {
        boolean is_a_direct_buffer = Buffers.isDirect(ir);
        return putPropertyByName1(irStore, name, is_a_direct_buffer ? ir : Buffers.getArray(ir),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
                is_a_direct_buffer);
    }

    private static native int putPropertyByName1(long irStore, String name, Object ir, int ir_offset, boolean ir_is_a_direct_buffer);

    /**
     * ir_offset 1 becomes 8 bytes.
     */
    public static int putPropertyByName(long irStore, String name, long[] ir, int ir_offset) {
        if (ir != null && ir.length <= ir_offset) {
            throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset
                    + ") equals or exceeds array length (" + ir.length + ")");
        }
        return putPropertyByName1(irStore, name, ir, Buffers.SIZEOF_LONG * ir_offset, false);
    }

    /**
     * count follows map's three arguments; FCAPI_PUTMAP_ALL is the value for all map values.
     */
    public static int putmap(long irStore, long mapTableIndex, LongBuffer map, long count) {
        boolean is_a_direct_buffer = Buffers.isDirect(map);
        return putmap1(irStore, mapTableIndex, is_a_direct_buffer ? map : Buffers.getArray(map),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(map) : Buffers.getIndirectBufferByteOffset(map),
                is_a_direct_buffer, count);
    }

    private static native int putmap1(long irStore, long mapTableIndex, Object map, int map_offset, boolean map_is_a_direct_buffer, long count);

    /**
     * map_offset 3 becomes 24 bytes after the check.
     */
    public static int putmap(long irStore, long mapTableIndex, long[] map, int map_offset, long count) {
        if (map != null && map.length <= map_offset) {
            throw new RuntimeException("array offset argument \"map_offset\" (" + map_offset
                    + ") equals or exceeds array length (" + map.length + ")");
        }
        return putmap1(irStore, mapTableIndex, map, Buffers.SIZEOF_LONG * map_offset, false, count);
    }

    /**
     * out may be any Buffer; a heap FloatBuffer at position 10 gives a byte offset of 40.
     */
    public static int read(long irStore, Buffer out, int ordinal, long begInstance, long endInstance) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return read1(irStore, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, ordinal, begInstance, endInstance);
    }

    private static native int read1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int ordinal, long begInstance, long endInstance);

    /**
     * flag is passed last, after the instance range.
     */
    public static int readAll(long irStore, Buffer out, long begInstance, long endInstance, int flag) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readAll1(irStore, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, begInstance, endInstance, flag);
    }

    private static native int readAll1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, long begInstance, long endInstance, int flag);

    public static native int readAlloc(long irStore, int ordinal, long begInstance, long endInstance);

    public static native int readAllocByName(long irStore, String name, long begInstance, long endInstance);

    /**
     * out, keys and out_index are each prepared separately; attributeOrdinal and instance sit
     * between out and keys.
     */
    public static int readByKey(long irStore, Buffer out, int attributeOrdinal, long instance, LongBuffer keys, LongBuffer out_index) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean keys_is_a_direct_buffer = Buffers.isDirect(keys);
        boolean out_index_is_a_direct_buffer = Buffers.isDirect(out_index);
        return readByKey1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, attributeOrdinal, instance, keys_is_a_direct_buffer ? keys : Buffers.getArray(keys),
                keys_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(keys) : Buffers.getIndirectBufferByteOffset(keys),
                keys_is_a_direct_buffer, out_index_is_a_direct_buffer ? out_index : Buffers.getArray(out_index),
                out_index_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out_index) : Buffers.getIndirectBufferByteOffset(out_index),
                out_index_is_a_direct_buffer);
    }

    private static native int readByKey1(long irStore, Object out_out, int out_offset, boolean out_is_a_direct_buffer, int attributeOrdinal, long instance, Object keys, int keys_offset,
            boolean keys_is_a_direct_buffer, Object out_index, int out_index_offset, boolean out_index_is_a_direct_buffer);

    /**
     * out stays a Buffer, and only keys and out_index are arrays checked here.
     */
    public static int readByKey(long irStore, Buffer out, int attributeOrdinal, long instance, long[] keys, int keys_offset, long[] out_index, int out_index_offset) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (keys != null && keys.length <= keys_offset) {
            throw new RuntimeException("array offset argument \"irValues_offset\" (" + keys_offset
                    + ") equals or exceeds array length (" + keys.length + ")");
        }
        if (out_index != null && out_index.length <= out_index_offset) {
            throw new RuntimeException("array offset argument \"nInstances_offset\" (" + out_index_offset
                    + ") equals or exceeds array length (" + out_index.length + ")");
        }
        // keys_offset 1 gives 8 bytes, and out_index_offset 2 gives 16.
        return readByKey1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, attributeOrdinal, instance, keys, Buffers.SIZEOF_LONG * keys_offset, false, out_index, Buffers.SIZEOF_LONG * out_index_offset, false);
    }

    /**
     * beg_instance and end_instance pass through as longs after out's three arguments.
     */
    public static int readByName(long irStore, String attributeName, Buffer out, long beg_instance, long end_instance) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readByName1(irStore, attributeName, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, beg_instance, end_instance);
    }

    private static native int readByName1(long irStore, String attributeName, Object out, int out_offset, boolean out_is_a_direct_buffer, long beg_instance, long end_instance);

    /**
     * dataType is a type code, passed between ordinal and the instance range.
     */
    public static int readConvert(long irStore, Buffer out, int ordinal, int dataType, long beg_instance, long end_instance) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readConvert1(irStore, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, ordinal, dataType, beg_instance, end_instance);
    }

    private static native int readConvert1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int ordinal, int dataType, long beg_instance, long end_instance);

    /**
     * Same as readConvert, with the attribute named by a String.
     */
    public static int readConvertByName(long irStore, String name, Buffer out, int dataType, long beg_instance, long end_instance) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readConvertByName1(irStore, name, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, dataType, beg_instance, end_instance);
    }

    private static native int readConvertByName1(long irStore, String name, Object out, int out_offset, boolean out_is_a_direct_buffer, int dataType, long beg_instance,
            long end_instance);

    /**
     * irSize passes through between the data buffer and nBytes; a heap ByteBuffer at position 16
     * gives 16.
     */
    public static int readFile(int fd, Buffer irBuffer, long irSize, LongBuffer nBytes) {
        boolean buffer_is_a_direct_buffer = Buffers.isDirect(irBuffer);
        boolean nBytes_is_a_direct_buffer = Buffers.isDirect(nBytes);
        return readFile1(fd, buffer_is_a_direct_buffer ? irBuffer : Buffers.getArray(irBuffer),
                buffer_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                buffer_is_a_direct_buffer, irSize, nBytes_is_a_direct_buffer ? nBytes : Buffers.getArray(nBytes),
                nBytes_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nBytes) : Buffers.getIndirectBufferByteOffset(nBytes),
                nBytes_is_a_direct_buffer);
    }

    private static native int readFile1(int fd, Object irBuffer, int irBuffer_offset, boolean irBuffer_is_a_direct_buffer, long irSize, Object nBytes, int nBytes_offset,
            boolean nBytes_is_a_direct_buffer);

    /**
     * irBuffer keeps the direct-or-array choice, and only nBytes is an array.
     */
    public static int readFile(int fd, Buffer irBuffer, long irSize, long[] nBytes, int nBytes_offset) {
        boolean buffer_is_a_direct_buffer = Buffers.isDirect(irBuffer);
        if (nBytes != null && nBytes.length <= nBytes_offset) {
            throw new RuntimeException("array offset argument \"nRead_offset\" (" + nBytes_offset
                    + ") equals or exceeds array length (" + nBytes.length + ")");
        }
        // nBytes_offset 1 becomes 8 bytes.
        return readFile1(fd, buffer_is_a_direct_buffer ? irBuffer : Buffers.getArray(irBuffer),
                buffer_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                buffer_is_a_direct_buffer, irSize, nBytes, Buffers.SIZEOF_LONG * nBytes_offset, false);
    }

    /**
     * count and the instances buffer follow ordinal.
     */
    public static int readList(long irStore, Buffer out, int ordinal, long count, LongBuffer instances) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readList1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, ordinal, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int readList1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int ordinal, long count, Object instances, int instances_offset,
            boolean instances_is_a_direct_buffer);

    /**
     * instances_offset 2 becomes 16 bytes after the check.
     */
    public static int readList(long irStore, Buffer out, int ordinal, long count, long[] instances, int instances_offset) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readList1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, ordinal, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * flag is passed last, after the instances buffer.
     */
    public static int readListAll(long irStore, Buffer out, long count, LongBuffer instances, int flag) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readListAll1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer, flag);
    }

    private static native int readListAll1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, long count, Object instances, int instances_offset,
            boolean instances_is_a_direct_buffer, int flag);

    /**
     * Only instances is an array; out keeps its Buffer handling.
     */
    public static int readListAll(long irStore, Buffer out, long count, long[] instances, int instances_offset, int flag) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListAll1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances, Buffers.SIZEOF_LONG * instances_offset, false, flag);
    }

    /**
     * No output buffer is passed; only the instances list goes over.
     */
    public static int readListAlloc(long irStore, int ordinal, long count, LongBuffer instances) {
        boolean is_a_direct_buffer = Buffers.isDirect(instances);
        return readListAlloc1(irStore, ordinal, count, is_a_direct_buffer ? instances : Buffers.getArray(instances),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                is_a_direct_buffer);
    }

    private static native int readListAlloc1(long irStore, int ordinal, long count, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * instances_offset is scaled by eight.
     */
    public static int readListAlloc(long irStore, int ordinal, long count, long[] instances, int instances_offset) {
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListAlloc1(irStore, ordinal, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * Same as readListAlloc, with the attribute named by a String.
     */
    public static int readListAllocByName(long irStore, String name, long count, LongBuffer instances) {
        boolean is_a_direct_buffer = Buffers.isDirect(instances);
        return readListAllocByName1(irStore, name, count, is_a_direct_buffer ? instances : Buffers.getArray(instances),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                is_a_direct_buffer);
    }

    private static native int readListAllocByName1(long irStore, String name, long count, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * instances_offset is scaled by eight after the check.
     */
    public static int readListAllocByName(long irStore, String name, long count, long[] instances, int instances_offset) {
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListAllocByName1(irStore, name, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * name precedes out, matching readListByName1's parameter order.
     */
    public static int readListByName(long irStore, String name, Buffer out, long count, LongBuffer instances) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readListByName1(irStore, name, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int readListByName1(long irStore, String name, Object out, int out_offset, boolean out_is_a_direct_buffer, long count, Object instances,
            int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * instances_offset 4 becomes 32 bytes.
     */
    public static int readListByName(long irStore, String name, Buffer out, long count, long[] instances, int instances_offset) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListByName1(irStore, name, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * ordinal, dataType and count sit between out and instances.
     */
    public static int readListConvert(long irStore, Buffer out, int ordinal, int dataType, long count, LongBuffer instances) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readListConvert1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, ordinal, dataType, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int readListConvert1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int ordinal, int dataType, long count,
            Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * Only instances is checked and scaled.
     */
    public static int readListConvert(long irStore, Buffer out, int ordinal, int dataType, long count, long[] instances, int instances_offset) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListConvert1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, ordinal, dataType, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * Takes both a store and a pool handle before out.
     */
    public static int readListMultiple(long irStore, long irPool, Buffer out, long count, LongBuffer instances, int flag) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readListMultiple1(irStore, irPool, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer, flag);
    }

    private static native int readListMultiple1(long irStore, long irPool, Object out, int out_offset, boolean out_is_a_direct_buffer, long count, Object instances,
            int instances_offset, boolean instances_is_a_direct_buffer, int flag);

    /**
     * instances_offset is scaled by eight, and flag follows it.
     */
    public static int readListMultiple(long irStore, long irPool, Buffer out, long count, long[] instances, int instances_offset, int flag) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readListMultiple1(irStore, irPool, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, count, instances, Buffers.SIZEOF_LONG * instances_offset, false, flag);
    }

    /**
     * irBegIndex, irLastKey and flag pass through after out.
     */
    public static int readMultiple(long irStore, long irPool, Buffer out, long irBegIndex, long irLastKey, int flag) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readMultiple1(irStore, irPool, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, irBegIndex, irLastKey, flag);
    }

    private static native int readMultiple1(long irStore, long irPool, Object out, int out_offset, boolean out_is_a_direct_buffer, long irBegIndex, long irLastKey, int flag);

    /**
     * beg and end indices pass through as longs; readString calls this with a 256-byte heap array.
     */
    public static int readString_PROTECTED(long irStore, ByteBuffer out, int ordinal, int index, long begIndex, long endIndex) {
        boolean is_a_direct_buffer = Buffers.isDirect(out);
        return readString_PROTECTED1(irStore, is_a_direct_buffer ? out : Buffers.getArray(out),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                is_a_direct_buffer, ordinal, index, begIndex, endIndex);
    }

    private static native int readString_PROTECTED1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int ordinal, int index, long beg_index,
            long end_index);

    /**
     * out_offset stays in bytes.
     */
    public static int readString_PROTECTED(long irStore, byte[] out, int out_offset, int ordinal, int index, long begIndex, long endIndex) {
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        return readString_PROTECTED1(irStore, out, out_offset, false, ordinal, index, begIndex, endIndex);
    }

    /**
     * name and out are both byte buffers; readStringByName encodes name with myStringToByteBuffer.
     */
    public static int readStringByName_PROTECTED(long irStore, ByteBuffer name, ByteBuffer out, int index, long begIndex, long endIndex) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        return readStringByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, index, begIndex, endIndex);
    }

    private static native int readStringByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, Object out, int out_offset,
            boolean out_is_a_direct_buffer, int index, long beg_index, long end_index);

    /**
     * Both offsets go unscaled after their checks.
     */
    public static int readStringByName_PROTECTED(long irStore, byte[] name, int name_offset, byte[] out, int out_offset, int index, long begIndex, long endIndex) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        return readStringByName_PROTECTED1(irStore, name, name_offset, false, out, out_offset, false, index, begIndex, endIndex);
    }

    /**
     * begIndex passes through, and instances is a LongBuffer.
     */
    public static int readStringList_PROTECTED(long irStore, ByteBuffer out, int index, int attrOrdinal, long begIndex, LongBuffer instances) {
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readStringList_PROTECTED1(irStore, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, index, attrOrdinal, begIndex, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int readStringList_PROTECTED1(long irStore, Object out, int out_offset, boolean out_is_a_direct_buffer, int index, int attrOrdinal, long start_index,
            Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * out_offset stays in bytes, and instances_offset is scaled by eight.
     */
    public static int readStringList_PROTECTED(long irStore, byte[] out, int out_offset, int index, int attrOrdinal, long begIndex, long[] instances, int instances_offset) {
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readStringList_PROTECTED1(irStore, out, out_offset, false, index, attrOrdinal, begIndex, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * name, out and instances are each prepared separately.
     */
    public static int readStringListByName_PROTECTED(long irStore, ByteBuffer name, ByteBuffer out, int index, long begIndex,
            LongBuffer instances) {
        boolean name_is_a_direct_buffer = Buffers.isDirect(name);
        boolean out_is_a_direct_buffer = Buffers.isDirect(out);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return readStringListByName_PROTECTED1(irStore, name_is_a_direct_buffer ? name : Buffers.getArray(name),
                name_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(name) : Buffers.getIndirectBufferByteOffset(name),
                name_is_a_direct_buffer, out_is_a_direct_buffer ? out : Buffers.getArray(out),
                out_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(out) : Buffers.getIndirectBufferByteOffset(out),
                out_is_a_direct_buffer, index, begIndex, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int readStringListByName_PROTECTED1(long irStore, Object name, int name_offset, boolean name_is_a_direct_buffer, Object out, int out_offset,
            boolean out_is_a_direct_buffer, int index, long start_index, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * Three checks; only instances_offset is scaled, by eight.
     */
    public static int readStringListByName_PROTECTED(long irStore, byte[] name, int name_offset, byte[] out, int out_offset, int index, long begIndex,
            long[] instances, int instances_offset) {
        if (name != null && name.length <= name_offset) {
            throw new RuntimeException("array offset argument \"name_offset\" (" + name_offset
                    + ") equals or exceeds array length (" + name.length + ")");
        }
        if (out != null && out.length <= out_offset) {
            throw new RuntimeException("array offset argument \"dest_offset\" (" + out_offset
                    + ") equals or exceeds array length (" + out.length + ")");
        }
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return readStringListByName_PROTECTED1(irStore, name, name_offset, false, out, out_offset, false, index, begIndex, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    public static native int removeFile(String filename, int mode);

    public static native int removeLocalAttributeMapping(long irStore);

    public static native int removeProperty(long irStore, int index);

    public static native int removePropertyByName(long irStore, String irPropName);

    public static native int resetDirtyAttributes(long irStore);

    /**
     * newOffset is a LongBuffer output; mode is one of FCAPI_SEEK_SET, CUR or END.
     */
    public static int seekFile(int fd, long irOffset, int mode, LongBuffer newOffset) {
        boolean is_a_direct_buffer = Buffers.isDirect(newOffset);
        return seekFile1(fd, irOffset, mode, is_a_direct_buffer ? newOffset : Buffers.getArray(newOffset),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(newOffset) : Buffers.getIndirectBufferByteOffset(newOffset),
                is_a_direct_buffer);
    }

    private static native int seekFile1(int fd, long irOffset, int mode, Object newOffset, int newOffset_offset, boolean newOffset_is_a_direct_buffer);

    /**
     * newOffset_offset 1 becomes 8 bytes.
     */
    public static int seekFile(int fd, long irOffset, int mode, long[] newOffset, int newOffset_offset) {
        if (newOffset != null && newOffset.length <= newOffset_offset) {
            throw new RuntimeException("array offset argument \"newOffset_offset\" (" + newOffset_offset
                    + ") equals or exceeds array length (" + newOffset.length + ")");
        }
        return seekFile1(fd, irOffset, mode, newOffset, Buffers.SIZEOF_LONG * newOffset_offset, false);
    }

    public static native int setAbortIfError(long irStore, int status);

    /**
     * irFirstAddr may be any Buffer type, and irNumSeqData passes through after it.
     */
    public static int setAddress(long irStore, int ordinal, Buffer irFirstAddr, long irNumSeqData) {
        boolean is_a_direct_buffer = Buffers.isDirect(irFirstAddr);
        return setAddress1(irStore, ordinal, is_a_direct_buffer ? irFirstAddr : Buffers.getArray(irFirstAddr),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irFirstAddr) : Buffers.getIndirectBufferByteOffset(irFirstAddr),
                is_a_direct_buffer, irNumSeqData);
    }

    private static native int setAddress1(long irStore, int ordinal, Object irFirstAddr, int irFirstAddr_offset, boolean irFirstAddr_is_a_direct_buffer, long irNumSeqData);

    /**
     * Same as setAddress, with the attribute named by a String.
     */
    public static int setAddressByName(long irStore, String irAttrName, Buffer irFirstAddr, long irNumSeqData) {
        boolean is_a_direct_buffer = Buffers.isDirect(irFirstAddr);
        return setAddressByName1(irStore, irAttrName, is_a_direct_buffer ? irFirstAddr : Buffers.getArray(irFirstAddr),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irFirstAddr) : Buffers.getIndirectBufferByteOffset(irFirstAddr),
                is_a_direct_buffer, irNumSeqData);
    }

    private static native int setAddressByName1(long irStore, String irAttrName, Object irFirstAddr, int irFirstAddr_offset, boolean irFirstAddr_is_a_direct_buffer,
            long irNumSeqData);

    public static native int setAttributeInfo(long irStore, int irAttrOrdinal, int irInfoChoice, long irInfoOrSetValue);

    public static native int setAttributeInfoByName(long irStore, String name, int irInfoChoice, long infoOrSetValue);

    public static native int setErrorIfError(long irStore, int status);

    public static native int setFatalIfError(long irStore, int status);

    public static native void setIfError(long irStore, int errorHandling);

    public static native int setNInstances(long irStore, long count);

    public static native int setRethrowException(long irStore, int status);

    public static native int setTranslations(int status);

    public static native int setVectorLength(long irStore, int attr, int size);

    public static native int setVectorLengthByName(long irStore, String attr, int size);

    public static native int sort(long irStore, long count, long start);

    /**
     * outStore is a PointerBuffer placed first, before the input store key and the subset name.
     */
    public static int subquery(PointerBuffer outStore, long irInputStoreKey, String irSubsetName) {
        boolean outStore_is_a_direct_buffer = Buffers.isDirect(outStore);
        return subquery1(
                outStore_is_a_direct_buffer ? (outStore != null) ? outStore.getBuffer() : null : Buffers.getArray(outStore),
                outStore_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(outStore) : Buffers.getIndirectBufferByteOffset(outStore),
                outStore_is_a_direct_buffer, irInputStoreKey, irSubsetName);
    }

    private static native int subquery1(Object outStore, int offset, boolean is_a_direct_buffer, long irInputStoreKey, String irSubsetName);

    public static native int transfer(long irStore, long out);

    public static native int transferEx(long irStore, long out, int a_flag);

    public static native int transferRange(long irStore, long out, long begInstance, long endInstance);

    public static native int transform(long irStore, int type);

    /**
     * ordinal is an IntBuffer output; the other arguments match addAttribute.
     */
    public static int tryAddAttribute(long irStore, String name, int type, int length, int srate, int keynum, IntBuffer ordinal) {
        boolean is_a_direct_buffer = Buffers.isDirect(ordinal);
        return tryAddAttribute1(irStore, name, type, length, srate, keynum, is_a_direct_buffer ? ordinal : Buffers.getArray(ordinal),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ordinal) : Buffers.getIndirectBufferByteOffset(ordinal),
                is_a_direct_buffer);
    }

    private static native int tryAddAttribute1(long irStore, String name, int type, int length, int srate, int keynum, Object ordinal, int ordinal_offset,
            boolean ordinal_is_a_direct_buffer);

    /**
     * ordinal_offset 1 becomes 4 bytes.
     */
    public static int tryAddAttribute(long irStore, String name, int type, int length, int srate, int keynum, int[] ordinal, int ordinal_offset) {
        if (ordinal != null && ordinal.length <= ordinal_offset) {
            throw new RuntimeException("array offset argument \"ordinal_offset\" (" + ordinal_offset
                    + ") equals or exceeds array length (" + ordinal.length + ")");
        }
        return tryAddAttribute1(irStore, name, type, length, srate, keynum, ordinal, Buffers.SIZEOF_INT * ordinal_offset, false);
    }

    /**
     * ir is a LongBuffer output, and name crosses as a String.
     */
    public static int tryGetPropertyByName(long irStore, String name, LongBuffer ir) {
        boolean is_a_direct_buffer = Buffers.isDirect(ir);
        return tryGetPropertyByName1(irStore, name, is_a_direct_buffer ? ir : Buffers.getArray(ir),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
                is_a_direct_buffer);
    }

    private static native int tryGetPropertyByName1(long irStore, String name, Object ir, int ir_offset, boolean ir_is_a_direct_buffer);

    /**
     * ir_offset is scaled by eight.
     */
    public static int tryGetPropertyByName(long irStore, String name, long[] ir, int ir_offset) {
        if (ir != null && ir.length <= ir_offset) {
            throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset
                    + ") equals or exceeds array length (" + ir.length + ")");
        }
        return tryGetPropertyByName1(irStore, name, ir, Buffers.SIZEOF_LONG * ir_offset, false);
    }

    public static native int updateAttributeSet(long irStore, String setName);

    /**
     * data may be any Buffer; a heap DoubleBuffer at position 3 gives 24.
     */
    public static int write(long irStore, Buffer data, int ordinal, long begInstance, long endInstance) {
        boolean is_a_direct_buffer = Buffers.isDirect(data);
        return write1(irStore, is_a_direct_buffer ? data : Buffers.getArray(data),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                is_a_direct_buffer, ordinal, begInstance, endInstance);
    }

    private static native int write1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, int ordinal, long begInstance, long endInstance);

    public static native int writeAll(long irStore, long begInstance, long endInstance);

    /**
     * Same as write, with the attribute named by a String.
     */
    public static int writeByName(long irStore, String name, Buffer data, long begInstance, long endInstance) {
        boolean is_a_direct_buffer = Buffers.isDirect(data);
        return writeByName1(irStore, name, is_a_direct_buffer ? data : Buffers.getArray(data),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                is_a_direct_buffer, begInstance, endInstance);
    }

    private static native int writeByName1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, long begInstance, long endInstance);

    /**
     * lengths is an IntBuffer next to data, with one direct flag for each.
     */
    public static int writeByNameVL(long irStore, String name, Buffer data, IntBuffer lengths, long begInstance, long endInstance) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean lengths_is_a_direct_buffer = Buffers.isDirect(lengths);
        return writeByNameVL1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths_is_a_direct_buffer ? lengths : Buffers.getArray(lengths),
                lengths_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(lengths) : Buffers.getIndirectBufferByteOffset(lengths),
                lengths_is_a_direct_buffer, begInstance, endInstance);
    }

    private static native int writeByNameVL1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, Object lengths, int lengths_offset,
            boolean lengths_is_a_direct_buffer, long begInstance, long endInstance);

    /**
     * data keeps the Buffer handling, and lengths is checked and scaled by four.
     */
    public static int writeByNameVL(long irStore, String name, Buffer data, int[] lengths, int lengths_offset, long begInstance, long endInstance) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (lengths != null && lengths.length <= lengths_offset) {
            throw new RuntimeException("array offset argument \"lengths_offset\" (" + lengths_offset
                    + ") equals or exceeds array length (" + lengths.length + ")");
        }
        // lengths_offset 2 becomes 8 bytes.
        return writeByNameVL1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths, Buffers.SIZEOF_INT * lengths_offset, false, begInstance, endInstance);
    }

    /**
     * dataType is a type code passed after ordinal.
     */
    public static int writeConvert(long irStore, Buffer data, int ordinal, int dataType, long begInstance, long endInstance) {
        boolean is_a_direct_buffer = Buffers.isDirect(data);
        return writeConvert1(irStore, is_a_direct_buffer ? data : Buffers.getArray(data),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                is_a_direct_buffer, ordinal, dataType, begInstance, endInstance);
    }

    private static native int writeConvert1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, int ordinal, int dataType, long begInstance, long endInstance);

    /**
     * Same as writeConvert, keyed by a String name.
     */
    public static int writeConvertByName(long irStore, String name, Buffer data, int dataType, long begInstance, long endInstance) {
        boolean is_a_direct_buffer = Buffers.isDirect(data);
        return writeConvertByName1(irStore, name, is_a_direct_buffer ? data : Buffers.getArray(data),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                is_a_direct_buffer, dataType, begInstance, endInstance);
    }

    private static native int writeConvertByName1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, int dataType, long begInstance,
            long endInstance);

    /**
     * Mirrors readFile: irSize passes through, and nBytes is a LongBuffer.
     */
    public static int writeFile(int fd, Buffer irBuffer, long irSize, LongBuffer nBytes) {
        boolean buffer_is_a_direct_buffer = Buffers.isDirect(irBuffer);
        boolean nBytes_is_a_direct_buffer = Buffers.isDirect(nBytes);
        return writeFile1(fd, buffer_is_a_direct_buffer ? irBuffer : Buffers.getArray(irBuffer),
                buffer_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                buffer_is_a_direct_buffer, irSize, nBytes_is_a_direct_buffer ? nBytes : Buffers.getArray(nBytes),
                nBytes_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(nBytes) : Buffers.getIndirectBufferByteOffset(nBytes),
                nBytes_is_a_direct_buffer);
    }

    private static native int writeFile1(int fd, Object irBuffer, int irBuffer_offset, boolean irBuffer_is_a_direct_buffer, long irSize, Object nBytes, int nBytes_offset,
            boolean nBytes_is_a_direct_buffer);

    /**
     * Only nBytes is an array here.
     */
    public static int writeFile(int fd, Buffer irBuffer, long irSize, long[] nBytes, int nBytes_offset) {
        boolean buffer_is_a_direct_buffer = Buffers.isDirect(irBuffer);
        if (nBytes != null && nBytes.length <= nBytes_offset) {
            throw new RuntimeException("array offset argument \"nWritten_offset\" (" + nBytes_offset
                    + ") equals or exceeds array length (" + nBytes.length + ")");
        }
        // nBytes_offset 1 becomes 8 bytes.
        return writeFile1(fd, buffer_is_a_direct_buffer ? irBuffer : Buffers.getArray(irBuffer),
                buffer_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(irBuffer) : Buffers.getIndirectBufferByteOffset(irBuffer),
                buffer_is_a_direct_buffer, irSize, nBytes, Buffers.SIZEOF_LONG * nBytes_offset, false);
    }

    /**
     * data and instances are prepared separately; ordinal and count sit between them.
     */
    public static int writeList(long irStore, Buffer data, int ordinal, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeList1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, ordinal, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeList1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, int ordinal, long count, Object instances, int instances_offset,
            boolean instances_is_a_direct_buffer);

    /**
     * instances_offset is scaled by eight after the check.
     */
    public static int writeList(long irStore, Buffer data, int ordinal, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return writeList1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, ordinal, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * Same as writeList, with the attribute named by a String.
     */
    public static int writeListByName(long irStore, String name, Buffer data, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeListByName1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeListByName1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, long count, Object instances,
            int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * instances_offset 3 becomes 24 bytes.
     */
    public static int writeListByName(long irStore, String name, Buffer data, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return writeListByName1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * Three buffers: data, lengths and instances; count sits between lengths and instances.
     */
    public static int writeListByNameVL(long irStore, String name, Buffer data, IntBuffer lengths, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean lengths_is_a_direct_buffer = Buffers.isDirect(lengths);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeListByNameVL1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths_is_a_direct_buffer ? lengths : Buffers.getArray(lengths),
                lengths_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(lengths) : Buffers.getIndirectBufferByteOffset(lengths),
                lengths_is_a_direct_buffer, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeListByNameVL1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, Object lengths, int lengths_offset,
            boolean lengths_is_a_direct_buffer, long count, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * lengths_offset scales by four and instances_offset by eight.
     */
    public static int writeListByNameVL(long irStore, String name, Buffer data, int[] lengths, int lengths_offset, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (lengths != null && lengths.length <= lengths_offset) {
            throw new RuntimeException("array offset argument \"lengths_offset\" (" + lengths_offset
                    + ") equals or exceeds array length (" + lengths.length + ")");
        }
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        // lengths_offset 1 gives 4 bytes, and instances_offset 1 gives 8.
        return writeListByNameVL1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths, Buffers.SIZEOF_INT * lengths_offset, false, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * dataType and count follow ordinal, and instances comes last.
     */
    public static int writeListConvert(long irStore, Buffer data, int ordinal, int dataType, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeListConvert1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, ordinal, dataType, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeListConvert1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, int ordinal, int dataType, long count,
            Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * Only instances is an array here.
     */
    public static int writeListConvert(long irStore, Buffer data, int ordinal, int dataType, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return writeListConvert1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, ordinal, dataType, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * Same as writeListConvert, keyed by a String name.
     */
    public static int writeListConvertByName(long irStore, String name, Buffer data, int dataType, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeListConvertByName1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, dataType, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeListConvertByName1(long irStore, String name, Object data, int data_offset, boolean data_is_a_direct_buffer, int dataType,
            long count, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * instances_offset is scaled by eight.
     */
    public static int writeListConvertByName(long irStore, String name, Buffer data, int dataType, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        return writeListConvertByName1(irStore, name, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, dataType, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * lengths precedes ordinal here, whereas write takes ordinal right after data.
     */
    public static int writeListVL(long irStore, Buffer data, IntBuffer lengths, int ordinal, long count, LongBuffer instances) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean lengths_is_a_direct_buffer = Buffers.isDirect(lengths);
        boolean instances_is_a_direct_buffer = Buffers.isDirect(instances);
        return writeListVL1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths_is_a_direct_buffer ? lengths : Buffers.getArray(lengths),
                lengths_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(lengths) : Buffers.getIndirectBufferByteOffset(lengths),
                lengths_is_a_direct_buffer, ordinal, count, instances_is_a_direct_buffer ? instances : Buffers.getArray(instances),
                instances_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(instances) : Buffers.getIndirectBufferByteOffset(instances),
                instances_is_a_direct_buffer);
    }

    private static native int writeListVL1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, Object lengths, int lengths_offset, boolean lengths_is_a_direct_buffer,
            int ordinal, long count, Object instances, int instances_offset, boolean instances_is_a_direct_buffer);

    /**
     * Two arrays are checked: lengths is scaled by four and instances by eight.
     */
    public static int writeListVL(long irStore, Buffer data, int[] lengths, int lengths_offset, int ordinal, long count, long[] instances, int instances_offset) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (lengths != null && lengths.length <= lengths_offset) {
            throw new RuntimeException("array offset argument \"lengths_offset\" (" + lengths_offset
                    + ") equals or exceeds array length (" + lengths.length + ")");
        }
        if (instances != null && instances.length <= instances_offset) {
            throw new RuntimeException("array offset argument \"instances_offset\" (" + instances_offset
                    + ") equals or exceeds array length (" + instances.length + ")");
        }
        // lengths_offset 3 gives 12 bytes, and instances_offset 3 gives 24.
        return writeListVL1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths, Buffers.SIZEOF_INT * lengths_offset, false, ordinal, count, instances, Buffers.SIZEOF_LONG * instances_offset, false);
    }

    /**
     * value and name cross as Java Strings; option takes one of the FCAPI_STRING values.
     */
    public static native int writeString(long irStore, String value, int ordinal, int length, int option, long begInstance, long endInstance);

    public static native int writeStringByName(long irStore, String name, String value, int length, int option, long begInstance, long endInstance);

    public static native int writeSubset(long irStore, long irTarget, long irSubset, long begInstance, long endInstance);

    /**
     * lengths and data are prepared separately; ordinal follows lengths.
     */
    public static int writeVL(long irStore, Buffer data, IntBuffer lengths, int ordinal, long begInstance, long endInstance) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        boolean lengths_is_a_direct_buffer = Buffers.isDirect(lengths);
        return writeVL1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths_is_a_direct_buffer ? lengths : Buffers.getArray(lengths),
                lengths_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(lengths) : Buffers.getIndirectBufferByteOffset(lengths),
                lengths_is_a_direct_buffer, ordinal, begInstance, endInstance);
    }

    private static native int writeVL1(long irStore, Object data, int data_offset, boolean data_is_a_direct_buffer, Object lengths, int lengths_offset, boolean lengths_is_a_direct_buffer,
            int ordinal, long begInstance, long endInstance);

    /**
     * lengths_offset 4 becomes 16 bytes after the check.
     */
    public static int writeVL(long irStore, Buffer data, int[] lengths, int lengths_offset, int ordinal, long begInstance, long endInstance) {
        boolean data_is_a_direct_buffer = Buffers.isDirect(data);
        if (lengths != null && lengths.length <= lengths_offset) {
            throw new RuntimeException("array offset argument \"lengths_offset\" (" + lengths_offset
                    + ") equals or exceeds array length (" + lengths.length + ")");
        }
        return writeVL1(irStore, data_is_a_direct_buffer ? data : Buffers.getArray(data),
                data_is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(data) : Buffers.getIndirectBufferByteOffset(data),
                data_is_a_direct_buffer, lengths, Buffers.SIZEOF_INT * lengths_offset, false, ordinal, begInstance, endInstance);
    }

    /**
     * Static fields run their initializers in textual order, so charset and encoder exist before
     * the static block below runs.
     */
    private static Charset charset = Charset.forName("UTF-8");
    /**
     * One encoder instance is reused by every call to myStringToByteBuffer, and
     * CharsetEncoder.encode resets it at the start of each call.
     */
    private static CharsetEncoder encoder = charset.newEncoder();

    static {
        // Runs during class initialization, so the library is loaded before any native method here
        // can be called. If loading fails, the UnsatisfiedLinkError escapes class initialization
        // and the class cannot be used.
        System.loadLibrary("G2");
    }

    /**
     * Cuts the bytes at the first NUL. For "abc" followed by NULs, split returns "abc" first and
     * the trailing empty parts are dropped.
     */
    private static String myByteToString(byte[] a) {
        String[] b = new String(a).split("\0");
        // a buffer holding only NUL bytes splits into no parts
        return b.length > 0 ? b[0] : "";
    }

    /**
     * Clears the buffer before appending, so the result replaces any earlier contents.
     */
    private static void myByteToString(StringBuffer buffer, byte[] a) {
        buffer.setLength(0);
        buffer.append(new String(a).split("\0")[0]);
    }

    /**
     * The buffer is cleared and filled only on FCAPI_SUCCESS; on any other status its earlier
     * contents stay and the status is returned unchanged. The bytes are read with the platform
     * default charset.
     */
    private static int myByteToString(int status, StringBuffer buffer, byte[] a) {
        if (status == FCAPI_SUCCESS) {
            buffer.setLength(0);
            if (new String(a).split("\0").length > 0)
                buffer.append(new String(a).split("\0")[0]);
        }
        return status;
    }

    /**
     * Encodes with the shared UTF-8 encoder into a newly allocated heap ByteBuffer, so callers
     * take the indirect branch. A string holding an unpaired surrogate fails to encode; the
     * exception is printed and null is returned, which the callers then pass on as the name or
     * filename buffer.
     */
    private static ByteBuffer myStringToByteBuffer(String strInput) {
        try {
            return encoder.encode(CharBuffer.wrap(strInput));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the text into a 256-byte array through getPropertyText_PROTECTED with a fixed index of
     * 1, then copies it up to the first NUL if the status is FCAPI_SUCCESS.
     */
    public static int getPropertyData(long irStore, int ordinal, StringBuffer buffer) {
        byte[] bytes = new byte[MAX_LEN];
        // ByteBuffer.wrap gives a heap buffer at position 0, so the native side gets the array
        // with byte offset 0 and capacity 256.
        int retval = getPropertyText_PROTECTED(irStore, ordinal, 1, ByteBuffer.wrap(bytes), bytes.length);
        return myByteToString(retval, buffer, bytes);
    }

    /**
     * Delegates unchanged; it differs from the overload above only by taking a Buffer instead of a
     * StringBuffer.
     */
    public static int getPropertyData(long irStore, int ordinal, Buffer buffer) {
        return getPropertyData_PROTECTED(irStore, ordinal, buffer);
    }

    /**
     * The name is read into a 256-byte array, while type and length are filled directly by the
     * native call through the caller's IntBuffers.
     */
    public static int getProperty(long irStore, int ordinal, StringBuffer name, IntBuffer type, IntBuffer length) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getPropertyInfo_PROTECTED(irStore, ordinal, ByteBuffer.wrap(bytes), bytes.length, type, length);
        return myByteToString(retval, name, bytes);
    }

    /**
     * The name comes back through a 256-byte scratch array; datatype, n, srate and keynumber are
     * the caller's own IntBuffers, passed straight through.
     */
    public static int getAttribute(long irStore, int ordinal, StringBuffer name, IntBuffer datatype, IntBuffer n,
            IntBuffer srate, IntBuffer keynumber) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getAttribute_PROTECTED(irStore, ordinal, ByteBuffer.wrap(bytes), bytes.length, datatype, n,
                srate, keynumber);
        return myByteToString(retval, name, bytes);
    }

    /**
     * The name is encoded to a heap ByteBuffer first; no length argument accompanies it.
     */
    public static int getAttributeByName(long irStore, String name, IntBuffer datatype, IntBuffer length,
            IntBuffer srate, IntBuffer keynumber) {
        return getAttributeByName_PROTECTED(irStore, myStringToByteBuffer(name), datatype, length, srate, keynumber);
    }

    /**
     * ordinal is filled by the native call only through the caller's buffer; the status is
     * returned unchanged.
     */
    public static int getAttributeOrdinalByName(long irStore, String name, IntBuffer ordinal) {
        return getAttributeOrdinalByName_PROTECTED(irStore, myStringToByteBuffer(name), ordinal);
    }

    /**
     * Passes straight through to getAttributeInfo_PROTECTED.
     */
    public static int getAttributeInfo(long irStore, int ordinal, int info, LongBuffer irValue) {
        return getAttributeInfo_PROTECTED(irStore, ordinal, info, irValue);
    }

    /**
     * flag is passed as the info choice, and the name is encoded to bytes first.
     */
    public static int getAttributeInfoByName(long irStore, String name, int flag, LongBuffer irValue) {
        return getAttributeInfoByName_PROTECTED(irStore, myStringToByteBuffer(name), flag, irValue);
    }

    /**
     * Immutable record of one attribute's name, type code, length, sample rate and key number,
     * built by getAttributes. Every field is final and set once in the constructor.
     */
    public static class AttributeInfo {
        public final String name;
        public final int dataType;
        public final int length;
        public final int sampleRate;
        public final int keyNumber;

        public AttributeInfo(String name, int dataType, int length, int sampleRate, int keyNumber) {
            this.name = name;
            this.dataType = dataType;
            this.length = length;
            this.sampleRate = sampleRate;
            this.keyNumber = keyNumber;
        }
    }

    /**
     * Replaces the list's contents with one AttributeInfo per attribute the store reports. A
     * failed status leaves the list empty, since it is cleared before the native call.
     */
    public static int getAttributes(long irStore, ArrayList<AttributeInfo> list) {
        list.clear();
        // names, data types, lengths, sample rates and key numbers, one slot each
        long[] handles = new long[5];
        // A single array serves all five outputs through offsets 0 to 4, which the wrapper turns
        // into byte offsets 0, 8, 16, 24 and 32.
        int status = getAttributes_PROTECTED(irStore, handles, 0, handles, 1, handles, 2, handles, 3, handles, 4);
        if (status == FCAPI_SUCCESS) {
            // Each returned handle is copied into its own one-slot direct LongBuffer so it can be
            // handed to the IR calls below.
            LongBuffer names = Buffers.newDirectLongBuffer(1);
            names.put(0, handles[0]);
            LongBuffer dataTypes = Buffers.newDirectLongBuffer(1);
            dataTypes.put(0, handles[1]);
            LongBuffer lengths = Buffers.newDirectLongBuffer(1);
            lengths.put(0, handles[2]);
            LongBuffer sampleRates = Buffers.newDirectLongBuffer(1);
            sampleRates.put(0, handles[3]);
            LongBuffer keyNumbers = Buffers.newDirectLongBuffer(1);
            keyNumbers.put(0, handles[4]);
            // The loop count n is the value IR.i8_n_ returns for the names buffer.
            int n = IR.i8_n_(names);
            // 257 bytes, one more than MAX_LEN; the same array is reused on every pass.
            byte[] bytes = new byte[MAX_LEN + 1];
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            for (int i = 0; i < n; ++i) {
                // Passes handles[0] as a plain long and the whole 257-byte array as the capacity.
                IR.I8_gettsr(handles[0], buffer, bytes.length);
                int datatype = IR.i8_getisr_(dataTypes);
                int length = IR.i8_getisr_(lengths);
                int srate = IR.i8_getisr_(sampleRates);
                int keynumber = IR.i8_getisr_(keyNumbers);
                // The name is cut at its first NUL; the four ints come from the IR calls on the
                // matching handle buffers.
                list.add(new AttributeInfo(myByteToString(bytes), datatype, length, srate, keynumber));
            }
        }
        // The native status is returned whether or not entries were added.
        return status;
    }

    /**
     * The native call returns nothing, so FCAPI_SUCCESS is passed in and the buffer is filled
     * every time.
     */
    public static int getLastError(long irStore, StringBuffer buffer) {
        byte[] bytes = new byte[MAX_LEN];
        getLastError_PROTECTED(irStore, ByteBuffer.wrap(bytes), bytes.length);
        return myByteToString(FCAPI_SUCCESS, buffer, bytes);
    }

    /**
     * Same pattern as getLastError, reading through getLastException_PROTECTED.
     */
    public static int getLastException(long irStore, StringBuffer buffer) {
        byte[] bytes = new byte[MAX_LEN];
        getLastException_PROTECTED(irStore, ByteBuffer.wrap(bytes), bytes.length);
        return myByteToString(FCAPI_SUCCESS, buffer, bytes);
    }

    /**
     * The int indices widen to long for readString_PROTECTED; the text is copied out only on
     * FCAPI_SUCCESS.
     */
    public static int readString(long irStore, StringBuffer out, int ordinal, int index, int beg_index, int end_index) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = readString_PROTECTED(irStore, ByteBuffer.wrap(bytes), ordinal, index, beg_index, end_index);
        return myByteToString(retval, out, bytes);
    }

    /**
     * Encodes name, reads into a 256-byte heap buffer, then copies up to the first NUL on success.
     */
    public static int readStringByName(long irStore, String name, StringBuffer out, int index, int beg_index, int end_index) {
        byte[] bytes = new byte[MAX_LEN];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int retval = readStringByName_PROTECTED(irStore, myStringToByteBuffer(name), buffer, index, beg_index,
                end_index);
        return myByteToString(retval, out, bytes);
    }

    /**
     * begIndex widens to long; instances passes straight through as the caller's LongBuffer.
     */
    public static int readStringList(long irStore, StringBuffer out, int index, int attrOrdinal, int begIndex, LongBuffer instances) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = readStringList_PROTECTED(irStore, ByteBuffer.wrap(bytes), index, attrOrdinal, begIndex, instances);
        return myByteToString(retval, out, bytes);
    }

    /**
     * Same as readStringList, with the attribute named by an encoded String.
     */
    public static int readStringListByName(long irStore, String name, StringBuffer out, int index, int begIndex, LongBuffer instances) {
        byte[] bytes = new byte[MAX_LEN];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int retval = readStringListByName_PROTECTED(irStore, myStringToByteBuffer(name), buffer, index, begIndex, instances);
        return myByteToString(retval, out, bytes);
    }

    /**
     * textLength comes from the caller and is passed as the capacity, while the scratch array
     * holds MAX_LEN bytes. The native call returns nothing, so FCAPI_SUCCESS is passed in.
     */
    public static int getStatusDescription(int status, StringBuffer out, long textLength) {
        byte[] bytes = new byte[MAX_LEN];
        getStatusDescription_PROTECTED(status, ByteBuffer.wrap(bytes), textLength);
        return myByteToString(FCAPI_SUCCESS, out, bytes);
    }

    /**
     * filename is encoded and issues are read into a 256-byte array; issuesLength comes from the
     * caller.
     */
    public static int addAttributeMapping(long irStore, String filename, StringBuffer issues, long issuesLength) {
        byte[] bytes = new byte[MAX_LEN];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int retval = addAttributeMapping_PROTECTED(irStore, myStringToByteBuffer(filename), buffer, issuesLength);
        return myByteToString(retval, issues, bytes);
    }

    /**
     * Encodes name and reads the located filename into a 256-byte array, with filenameLength
     * passed as given.
     */
    public static int locateMapFilename(String name, StringBuffer filename, long filenameLength) {
        byte[] bytes = new byte[MAX_LEN];
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        int retval = locateMapFilename_PROTECTED(myStringToByteBuffer(name), buffer, filenameLength);
        return myByteToString(retval, filename, bytes);
    }

    /**
     * dirLength is passed as the capacity, and the result is copied only on FCAPI_SUCCESS.
     */
    public static int getScratchDirectory(StringBuffer dir, long dirLength) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getScratchDirectory_PROTECTED(ByteBuffer.wrap(bytes), dirLength);
        return myByteToString(retval, dir, bytes);
    }

    /**
     * prefix is passed as the caller's ByteBuffer, not encoded from a String.
     */
    public static int getTempFilename(ByteBuffer prefix, StringBuffer name, long nameLength) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getTempFilename_PROTECTED(prefix, ByteBuffer.wrap(bytes), nameLength);
        return myByteToString(retval, name, bytes);
    }

    /**
     * nameLength comes from the caller, and the name is copied only on success.
     */
    public static int getAttributeSetName(long irStore, StringBuffer name, long nameLength) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getAttributeSetName_PROTECTED(irStore, ByteBuffer.wrap(bytes), nameLength);
        return myByteToString(retval, name, bytes);
    }

    /**
     * Same pattern as getAttributeSetName, through getPrimaryAttributeSetName_PROTECTED.
     */
    public static int getPrimaryAttributeSetName(long irStore, StringBuffer name, long nameLength) {
        byte[] bytes = new byte[MAX_LEN];
        int retval = getPrimaryAttributeSetName_PROTECTED(irStore, ByteBuffer.wrap(bytes), nameLength);
        return myByteToString(retval, name, bytes);
    }

    /**
     * Sends the strings to putProperty1 as FCAPI_TEXT with count equal to values.size(). Each
     * string becomes its own NUL-terminated direct buffer, and a PointerBuffer holds their
     * addresses. For ["ab","cde"] the buffers hold 3 and 4 bytes and the count is 2.
     */
    public static int putStringProperty(long irStore, String irPropLocName, List<String> values) {
        List<byte[]> encoded = new ArrayList<>();
        for (String value : values) {
            // getBytes uses the platform default charset, not the shared UTF-8 encoder.
            encoded.add(value.getBytes());
        }
        // Allocated direct with one pointer slot per value.
        PointerBuffer pointers = PointerBuffer.allocateDirect(values.size());
        // keeps the referenced buffers reachable until the native call returns
        List<ByteBuffer> strings = new ArrayList<>();
        for (byte[] bytes : encoded) {
            // One byte longer than the encoding; Java zero-fills new arrays, so the last byte is
            // the NUL terminator.
            byte[] terminated = new byte[bytes.length + 1];
            for (int i = 0; i < bytes.length; i++) {
                terminated[i] = bytes[i];
            }
            // A direct buffer is used, so its address can be stored in the PointerBuffer.
            ByteBuffer string = ByteBuffer.allocateDirect(terminated.length);
            string.put(terminated);
            // Puts the position back to 0, so the buffer is referenced from its first byte.
            string.rewind();
            strings.add(string);
            // Appends this buffer's address at the PointerBuffer's current position, which moves
            // forward by one slot.
            pointers.referenceBuffer(string);
        }
        // Without this rewind, the byte offset below would point past the last slot, 16 bytes in
        // for two 8-byte pointers.
        pointers.rewind();
        // pointers comes from allocateDirect, so the direct branch is taken and getBuffer() is
        // what is sent.
        boolean is_a_direct_buffer = Buffers.isDirect(pointers);
        // Goes to putProperty1 directly instead of putProperty, passing the pointer buffer's
        // underlying buffer with offset 0 after the rewind.
        return putProperty1(irStore, irPropLocName, FCAPI_TEXT, values.size(),
                is_a_direct_buffer ? (pointers != null) ? pointers.getBuffer() : null : Buffers.getArray(pointers),
                is_a_direct_buffer ? Buffers.getDirectBufferByteOffset(pointers) : Buffers.getIndirectBufferByteOffset(pointers),
                is_a_direct_buffer);
    }
}
