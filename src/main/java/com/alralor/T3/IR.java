package com.alralor.T3;

import com.jogamp.common.nio.Buffers;

import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

/**
 * This class is a list of T3 instrument functions.
 */
public class IR
{

	/**
	 * Every public method here is a thin wrapper with two forms: one takes NIO buffers and one
	 * takes Java arrays with element offsets. Both forms call the same private native method,
	 * whose name ends in 1, and always pass it an object, a byte offset and a direct flag.
	 */
	static
	{
		// All the native methods in this class bind to the G2 library loaded here when the class
		// is first initialised. If it cannot be loaded, class initialisation fails and no method
		// of IR can be called.
		System.loadLibrary("G2");
	}

	public static final int IR_CHARLEN = 257;

	/**
	 * Allocate a new, empty, trace data storage structure for bytes.
	 * @param nt number of threads to be allocated.
	 * @return its day index.
	 */
	public static native long I8_new(int nt);

	/**
	 * Get 8bit byte threads of an active track.
	 * @param ir trace data storage structure.
	 * @param rv one dimensional C array holding the trace data results.
	 * At most iu threads of t are returned, remainder is zero-filled.
	 * @return allocated one dimensional C array.
	 */
	public static ByteBuffer I8_gett(long ir, ByteBuffer rv)
	{
		// A direct buffer is passed as itself, with its position converted to bytes. A heap buffer
		// is passed as its backing array, with position plus array offset in bytes. The flag
		// records which of the two was sent. Only the start is passed, never the remaining count,
		// so rv must already have room for whatever is written from that position.
		final boolean rv_direct = Buffers.isDirect(rv);
		ByteBuffer _res;
		_res = I8_gett1(ir,
						rv_direct ? rv : Buffers.getArray(rv),
						rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
						rv_direct);
		// Nothing has been reordered at this point, so returning early avoids calling nativeOrder
		// on a null reference.
		if (_res == null)
		{
			return null;
		}
		// Every ByteBuffer starts out big-endian, so the returned buffer is switched to the
		// platform's native order before it is handed out. Without this, multi-byte values read
		// from it come out byte-swapped on little-endian hosts. A null result skips this step and
		// is returned as null.
		Buffers.nativeOrder(_res);
		return _res;
	}

	private static native ByteBuffer I8_gett1(long ir,
											  Object rv,
											  int rv_byte_offset,
											  boolean rv_is_direct);

	/**
	 * Array form of I8_gett. rv holds bytes, so rv_offset is already a byte index and goes to the
	 * native side unscaled. A null rv skips the length check and is passed through as null. This
	 * check rejects only an offset equal to or past the end of the array.
	 */
	public static ByteBuffer I8_gett(long ir, byte[] rv, int rv_offset)
	{
		// The check runs before any native call, so an offset past the end fails in Java with a
		// RuntimeException instead of reaching the native code.
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"text_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		ByteBuffer _res;
		// false tells the native side that rv is a Java array, not a direct buffer.
		_res = I8_gett1(ir, rv, rv_offset, false);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	/**
	 * Get 8bit byte threads (with sector record included) of an active track.
	 * @param ir trace data storage structure.
	 * @param rv one dimensional C array holding the trace data results.
	 * At most iu threads of t are returned, remainder is zero-filled.
	 * Each byte record has an extra system byte (sector record field).
	 * @param ns number of bytes in sample with extra system byte.
	 * @return allocated one dimensional C array.
	 */
	public static ByteBuffer I8_gettsr(long ir, ByteBuffer rv, int ns)
	{
		// ns is forwarded unchanged. This wrapper does not compare it with rv's capacity, and it
		// plays no part in the offset.
		final boolean rv_direct = Buffers.isDirect(rv);
		ByteBuffer _res;
		_res = I8_gettsr1(ir,
						  rv_direct ? rv : Buffers.getArray(rv),
						  rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
						  rv_direct,
						  ns);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	private static native ByteBuffer I8_gettsr1(long ir,
												Object rv,
												int rv_byte_offset,
												boolean rv_is_direct,
												int ns);

	/**
	 * Same rules as the other array forms: only an offset at or past the end of rv is rejected, a
	 * null rv passes through, and ns is forwarded without any check.
	 */
	public static ByteBuffer I8_gettsr(long ir, byte[] rv, int rv_offset, int ns)
	{
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"text_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		ByteBuffer _res;
		_res = I8_gettsr1(ir, rv, rv_offset, false, ns);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	/**
	 * Allocate a new, empty, trace data storage structure for single precision floats.
	 * @param nt number of threads to be allocated.
	 * @return its day index.
	 */
	public static native int IR_new(int nt);

	/**
	 * Get single precision float threads of an active track.
	 * @param ir trace data storage structure.
	 * @param rv one dimensional C array holding the trace data results.
	 * At most iu threads of t are returned, remainder is zero-filled.
	 * @return allocated one dimensional C array.
	 */
	public static ByteBuffer IR_gett(int ir, ByteBuffer rv)
	{
		final boolean rv_direct = Buffers.isDirect(rv);
		ByteBuffer _res;
		_res = IR_gett1(ir,
						rv_direct ? rv : Buffers.getArray(rv),
						rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
						rv_direct);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	private static native ByteBuffer IR_gett1(int ir,
											  Object rv,
											  int rv_byte_offset,
											  boolean rv_is_direct);

	/**
	 * Array form of IR_gett. It follows the same rules as the byte-thread version but takes the
	 * int handle from IR_new.
	 */
	public static ByteBuffer IR_gett(int ir, byte[] rv, int rv_offset)
	{
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"text_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		ByteBuffer _res;
		_res = IR_gett1(ir, rv, rv_offset, false);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	/**
	 * Get single precision float threads (with sector record included) of an active track.
	 * @param ir trace data storage structure.
	 * @param rv one dimensional C array holding the trace data results.
	 * At most iu threads of t are returned, remainder is zero-filled.
	 * Each single precision float record has an extra system byte (sector record field).
	 * @param ns number of bytes in sample with extra system byte.
	 * @return allocated one dimensional C array.
	 */
	public static ByteBuffer IR_gettsr(int ir, ByteBuffer rv, int ns)
	{
		final boolean rv_direct = Buffers.isDirect(rv);
		ByteBuffer _res;
		_res = IR_gettsr1(ir,
						  rv_direct ? rv : Buffers.getArray(rv),
						  rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
						  rv_direct,
						  ns);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	private static native ByteBuffer IR_gettsr1(int ir,
												Object rv,
												int rv_byte_offset,
												boolean rv_is_direct,
												int ns);

	/**
	 * rv is a byte array, so rv_offset stays unscaled here too, and ns is forwarded unchanged.
	 */
	public static ByteBuffer IR_gettsr(int ir, byte[] rv, int rv_offset, int ns)
	{
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"text_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		ByteBuffer _res;
		_res = IR_gettsr1(ir, rv, rv_offset, false, ns);
		if (_res == null)
		{
			return null;
		}
		Buffers.nativeOrder(_res);
		return _res;
	}

	/**
	 * Get double precision float value associated with a byte.
	 * @param ir trace data storage structure.
	 * returned in first 4 bytes of an 8 byte double precision float
	 * @return a double precision float value.
	 */
	public static double i8_getdsr_(LongBuffer ir)
	{
		// A LongBuffer at position 2 reaches the native side with a byte offset of 16, because
		// each long is 8 bytes.
		final boolean ir_direct = Buffers.isDirect(ir);
		return i8_getdsr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native double i8_getdsr_1(Object ir,
											 int ir_byte_offset,
											 boolean ir_is_direct);

	public static double i8_getdsr_(long[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		// The element index is scaled to a byte offset. SIZEOF_LONG is 8, so ir_offset 3 starts
		// the native access 24 bytes into the array.
		return i8_getdsr_1(ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Get single precision float value associated with a byte.
	 * @param ir trace data storage structure.
	 * returned in first 4 bytes of an 8 byte double precision float
	 * @return a single precision float value.
	 */
	public static float i8_getfsr_(LongBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return i8_getfsr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native float i8_getfsr_1(Object ir,
											int ir_byte_offset,
											boolean ir_is_direct);

	public static float i8_getfsr_(long[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return i8_getfsr_1(ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Get integer value associated with a byte.
	 * @param ir trace data storage structure.
	 * @return an integer(4) value from the first four bytes of the record.
	 */
	public static int i8_geti_(LongBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return i8_geti_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int i8_geti_1(Object ir,
										int ir_byte_offset,
										boolean ir_is_direct);

	public static int i8_geti_(long[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return i8_geti_1(ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Get integer value associated with a byte.
	 * @param ir trace data storage structure.
	 *
	 * Each single precision float (4 bytes) record has an extra system byte (sector record
	 * field) that occupies the first extra byte of the 8  byte double precision record.
	 * The extra system byte is returned as an integer number.
	 * @return an integer sector record value in the first byte of the record.
	 */
	public static int i8_getisr_(LongBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return i8_getisr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int i8_getisr_1(Object ir,
										  int ir_byte_offset,
										  boolean ir_is_direct);

	public static int i8_getisr_(long[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return i8_getisr_1(ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Get an identifier of a byte.
	 * @param id array of (8) bytes identifier
	 * @return an 8 byte identifier.
	 */
	public static long i8_getl_(LongBuffer id)
	{
		final boolean id_direct = Buffers.isDirect(id);
		return i8_getl_1(
				id_direct ? id : Buffers.getArray(id),
				id_direct ? Buffers.getDirectBufferByteOffset(id) : Buffers.getIndirectBufferByteOffset(id),
				id_direct);
	}

	private static native long i8_getl_1(Object id,
										 int id_byte_offset,
										 boolean id_is_direct);

	/**
	 * id is read as longs, so id_offset 1 becomes a byte offset of 8.
	 */
	public static long i8_getl_(long[] id, int id_offset)
	{
		if ((id != null) && (id.length <= id_offset))
		{
			throw new RuntimeException("array offset argument \"id_offset\" (" + id_offset + ") equals or exceeds array length (" + id.length + ")");
		}
		return i8_getl_1(id, Buffers.SIZEOF_LONG * id_offset, false);
	}

	/**
	 * Get an identifier (first four bytes) of a byte. Each single precision float is
	 * associated with a identifier in the first 4 bytes of the 8 byte record.
	 * @param ident an integer(4) number in the first four bytes of the record,
	 * @return a long identifier.
	 */
	public static long i8_getlsr_(LongBuffer ident)
	{
		final boolean ident_direct = Buffers.isDirect(ident);
		return i8_getlsr_1(
				ident_direct ? ident : Buffers.getArray(ident),
				ident_direct ? Buffers.getDirectBufferByteOffset(ident) : Buffers.getIndirectBufferByteOffset(ident),
				ident_direct);
	}

	private static native long i8_getlsr_1(Object ident,
										   int ident_byte_offset,
										   boolean ident_is_direct);

	/**
	 * ident_offset is scaled by 8 in the same way as the other long-array getters.
	 */
	public static long i8_getlsr_(long[] ident, int ident_offset)
	{
		if ((ident != null) && (ident.length <= ident_offset))
		{
			throw new RuntimeException("array offset argument \"ident_offset\" (" + ident_offset + ") equals or exceeds array length (" + ident.length + ")");
		}
		return i8_getlsr_1(ident, Buffers.SIZEOF_LONG * ident_offset, false);
	}

	/**
	 * Get standard system header from a byte.
	 *
	 * Byte helper functions.
	 * Each byte trace may have attributes.
	 * standard header words: SEGD and SEGY systems.
	 * Get standard system header.
	 * extended header of sensitivity info
	 * not a standard header. Float sensitivity, and temperature.
	 * @param rv single precision float trace data results.
	 * @param ir trace data storage structure.
	 */
	public static void i8_gettsr_(ByteBuffer rv, int ns, LongBuffer ir)
	{
		final boolean rv_direct = Buffers.isDirect(rv);
		final boolean ir_direct = Buffers.isDirect(ir);
		// rv and ir are classified separately, so a direct rv can be combined with a heap-backed
		// ir and the other way round.
		i8_gettsr_1(
				rv_direct ? rv : Buffers.getArray(rv),
				rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
				rv_direct,
				ns,
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native void i8_gettsr_1(Object rv,
										   int rv_byte_offset,
										   boolean rv_is_direct,
										   int ns,
										   Object ir,
										   int ir_byte_offset,
										   boolean ir_is_direct);

	public static void i8_gettsr_(byte[] rv, int rv_offset, int ns, long[] ir, int ir_offset)
	{
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"rv_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		// rv holds bytes, so rv_offset is passed unscaled, while ir_offset is multiplied by 8.
		// rv_offset 10 and ir_offset 1 therefore reach the native side as 10 and 8.
		i8_gettsr_1(rv, rv_offset, false, ns, ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Get number of samples in a byte thread.
	 * @param ir trace data storage structure.
	 * @return an integer value of a thread within the day.
	 */
	public static int i8_n_(LongBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return i8_n_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int i8_n_1(Object ir,
									 int ir_byte_offset,
									 boolean ir_is_direct);

	public static int i8_n_(long[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return i8_n_1(ir, Buffers.SIZEOF_LONG * ir_offset, false);
	}

	/**
	 * Put an 8 byte identifier into a byte.
	 * @param irid an 8 byte identifier.
	 * @param value an array of (8) bytes value.
	 */
	public static void i8_putd_(LongBuffer irid, DoubleBuffer value)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		i8_putd_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void i8_putd_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void i8_putd_(long[] irid, int irid_offset, double[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// Each array has its own scale: 8 bytes per long for irid and 8 bytes per double for
		// value. irid_offset 2 and value_offset 2 both become 16.
		i8_putd_1(irid, Buffers.SIZEOF_LONG * irid_offset, false, value, Buffers.SIZEOF_DOUBLE * value_offset, false);
	}

	/**
	 * Put a float value into a byte.
	 * @param irid an 8 byte identifier.
	 * @param value a single precision float trace data value.
	 */
	public static void i8_putf_(LongBuffer irid, FloatBuffer value)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		i8_putf_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void i8_putf_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void i8_putf_(long[] irid, int irid_offset, float[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// irid_offset counts longs of 8 bytes, while value_offset counts floats of 4 bytes.
		// value_offset 3 becomes 12.
		i8_putf_1(irid, Buffers.SIZEOF_LONG * irid_offset, false, value, Buffers.SIZEOF_FLOAT * value_offset, false);
	}

	/**
	 * Put an integer value into a byte.
	 * @param irid an 8 byte identifier.
	 * @param value an integer value for the first four bytes of the record.
	 */
	public static void i8_puti_(LongBuffer irid, IntBuffer value)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		i8_puti_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void i8_puti_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void i8_puti_(long[] irid, int irid_offset, int[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// irid_offset is scaled by 8 and value_offset by 4. irid_offset 1 and value_offset 1 reach
		// the native side as 8 and 4.
		i8_puti_1(irid, Buffers.SIZEOF_LONG * irid_offset, false, value, Buffers.SIZEOF_INT * value_offset, false);
	}

	/**
	 * Put a byte value into a byte.
	 * @param irid an 8 byte identifier.
	 * @param value byte trace data values.
	 */
	public static void i8_putt_(LongBuffer irid, ByteBuffer value, int ns)
	{
		// No count of the bytes in value is passed, so value must hold what the native side reads
		// for ns from its position onward.
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		i8_putt_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct,
				ns);
	}

	private static native void i8_putt_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct,
										 int ns);

	public static void i8_putt_(long[] irid, int irid_offset, byte[] value, int value_offset, int ns)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// value is a byte array, so value_offset is already in bytes and is not scaled.
		// irid_offset is still multiplied by 8.
		i8_putt_1(irid, Buffers.SIZEOF_LONG * irid_offset, false, value, value_offset, false, ns);
	}

	/**
	 * Set number of samples in a byte thread.
	 * Put into a byte.
	 * @param irid an 8 byte identifier.
	 * @param n number of samples to associate with the current byte.
	 */
	public static void i8_setn_(LongBuffer irid, IntBuffer n)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean n_direct = Buffers.isDirect(n);
		i8_setn_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				n_direct ? n : Buffers.getArray(n),
				n_direct ? Buffers.getDirectBufferByteOffset(n) : Buffers.getIndirectBufferByteOffset(n),
				n_direct);
	}

	private static native void i8_setn_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object n,
										 int n_byte_offset,
										 boolean n_is_direct);

	public static void i8_setn_(long[] irid, int irid_offset, int[] n, int n_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((n != null) && (n.length <= n_offset))
		{
			throw new RuntimeException("array offset argument \"n_offset\" (" + n_offset + ") equals or exceeds array length (" + n.length + ")");
		}
		// irid_offset is scaled by 8 for longs and n_offset by 4 for ints. Offsets 2 and 2 become
		// 16 and 8.
		i8_setn_1(irid, Buffers.SIZEOF_LONG * irid_offset, false, n, Buffers.SIZEOF_INT * n_offset, false);
	}

	/**
	 * Get double precision float value associated with an integer or a sector record.
	 * @param ir single precision float trace data storage structure.
	 * returned in first 4 bytes of an 8 byte double precision float
	 * @return a double precision float value.
	 */
	public static double ir_getdsr_(IntBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return ir_getdsr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native double ir_getdsr_1(Object ir,
											 int ir_byte_offset,
											 boolean ir_is_direct);

	public static double ir_getdsr_(int[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		// The ir_ getters work on int arrays, so the scale is SIZEOF_INT, which is 4. ir_offset 3
		// becomes a byte offset of 12.
		return ir_getdsr_1(ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Get single precision float value associated with an integer or a sector record.
	 * @param ir single precision float trace data storage structure.
	 * @return a single precision float value.
	 */
	public static float ir_getfsr_(IntBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return ir_getfsr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native float ir_getfsr_1(Object ir,
											int ir_byte_offset,
											boolean ir_is_direct);

	public static float ir_getfsr_(int[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return ir_getfsr_1(ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Get integer value associated with an integer or a sector record.
	 * @param ir single precision float trace data storage structure.
	 * @return an integer value.
	 */
	public static int ir_geti_(IntBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return ir_geti_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int ir_geti_1(Object ir,
										int ir_byte_offset,
										boolean ir_is_direct);

	public static int ir_geti_(int[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return ir_geti_1(ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Get integer value associated with an integer or a sector record.
	 * @param ir single precision float trace data storage structure.
	 * @return an integer value.
	 */
	public static int ir_getisr_(IntBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return ir_getisr_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int ir_getisr_1(Object ir,
										  int ir_byte_offset,
										  boolean ir_is_direct);

	/**
	 * The int-array check is the same as for long arrays; only the scale applied afterwards
	 * differs.
	 */
	public static int ir_getisr_(int[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return ir_getisr_1(ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Get standard system header from a single precision float.
	 *
	 * Float helper functions.
	 * Each single precision float trace may have attributes.
	 * standard header words: SEGD and SEGY systems.
	 * Get standard system header.
	 * extended header of sensitivity info
	 * not a standard header. Float sensitivity, and temperature.
	 * @param rv single precision float trace data results.
	 * @param ir single precision float trace data storage structure.
	 */
	public static void ir_gettsr_(ByteBuffer rv, int ns, IntBuffer ir)
	{
		final boolean rv_direct = Buffers.isDirect(rv);
		final boolean ir_direct = Buffers.isDirect(ir);
		ir_gettsr_1(
				rv_direct ? rv : Buffers.getArray(rv),
				rv_direct ? Buffers.getDirectBufferByteOffset(rv) : Buffers.getIndirectBufferByteOffset(rv),
				rv_direct,
				ns,
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native void ir_gettsr_1(Object rv,
										   int rv_byte_offset,
										   boolean rv_is_direct,
										   int ns,
										   Object ir,
										   int ir_byte_offset,
										   boolean ir_is_direct);

	public static void ir_gettsr_(byte[] rv, int rv_offset, int ns, int[] ir, int ir_offset)
	{
		if ((rv != null) && (rv.length <= rv_offset))
		{
			throw new RuntimeException("array offset argument \"rv_offset\" (" + rv_offset + ") equals or exceeds array length (" + rv.length + ")");
		}
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		// rv_offset stays in bytes, while ir_offset is scaled by 4 for ints. ir_offset 2 reaches
		// the native side as 8.
		ir_gettsr_1(rv, rv_offset, false, ns, ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Get number of samples in a single precision float thread.
	 * @param ir single precision float trace data storage structure.
	 * @return an integer value of a thread within the day.
	 */
	public static int ir_n_(IntBuffer ir)
	{
		final boolean ir_direct = Buffers.isDirect(ir);
		return ir_n_1(
				ir_direct ? ir : Buffers.getArray(ir),
				ir_direct ? Buffers.getDirectBufferByteOffset(ir) : Buffers.getIndirectBufferByteOffset(ir),
				ir_direct);
	}

	private static native int ir_n_1(Object ir,
									 int ir_byte_offset,
									 boolean ir_is_direct);

	public static int ir_n_(int[] ir, int ir_offset)
	{
		if ((ir != null) && (ir.length <= ir_offset))
		{
			throw new RuntimeException("array offset argument \"ir_offset\" (" + ir_offset + ") equals or exceeds array length (" + ir.length + ")");
		}
		return ir_n_1(ir, Buffers.SIZEOF_INT * ir_offset, false);
	}

	/**
	 * Put an 8 byte identifier into a single precision float.
	 * @param irid an integer identifier.
	 * @param value an array of (8) bytes value.
	 */
	public static void ir_putd_(IntBuffer irid, DoubleBuffer value)
	{
		// irid is an IntBuffer and value a DoubleBuffer. Each one's position is converted to bytes
		// with its own element size, 4 and 8 respectively.
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		ir_putd_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void ir_putd_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void ir_putd_(int[] irid, int irid_offset, double[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// irid is an int array, scaled by 4, and value is a double array, scaled by 8. irid_offset
		// 1 and value_offset 1 become 4 and 8.
		ir_putd_1(irid, Buffers.SIZEOF_INT * irid_offset, false, value, Buffers.SIZEOF_DOUBLE * value_offset, false);
	}

	/**
	 * Put a float value into a single precision float.
	 * @param irid an integer identifier.
	 * @param value a single precision float trace data value.
	 */
	public static void ir_putf_(IntBuffer irid, FloatBuffer value)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		ir_putf_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void ir_putf_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void ir_putf_(int[] irid, int irid_offset, float[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// Ints and floats are both 4 bytes, so both offsets are scaled by 4. Offsets 3 and 3
		// become 12 and 12.
		ir_putf_1(irid, Buffers.SIZEOF_INT * irid_offset, false, value, Buffers.SIZEOF_FLOAT * value_offset, false);
	}

	/**
	 * Put an integer value into a single precision float.
	 * @param irid an integer identifier.
	 * @param value an integer value for the first four bytes of the record.
	 */
	public static void ir_puti_(IntBuffer irid, IntBuffer value)
	{
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		ir_puti_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct);
	}

	private static native void ir_puti_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct);

	public static void ir_puti_(int[] irid, int irid_offset, int[] value, int value_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// Both arrays hold ints, so both offsets are multiplied by 4.
		ir_puti_1(irid, Buffers.SIZEOF_INT * irid_offset, false, value, Buffers.SIZEOF_INT * value_offset, false);
	}

	/**
	 * Put a byte value into a single precision float.
	 * @param irid an integer identifier.
	 * @param value byte trace data values.
	 */
	public static void ir_putt_(IntBuffer irid, ByteBuffer value, int ns)
	{
		// As in i8_putt_, only the start of value and ns reach the native side. Its capacity is
		// never checked here.
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean value_direct = Buffers.isDirect(value);
		ir_putt_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				value_direct ? value : Buffers.getArray(value),
				value_direct ? Buffers.getDirectBufferByteOffset(value) : Buffers.getIndirectBufferByteOffset(value),
				value_direct,
				ns);
	}

	private static native void ir_putt_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object value,
										 int value_byte_offset,
										 boolean value_is_direct,
										 int ns);

	public static void ir_putt_(int[] irid, int irid_offset, byte[] value, int value_offset, int ns)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((value != null) && (value.length <= value_offset))
		{
			throw new RuntimeException("array offset argument \"value_offset\" (" + value_offset + ") equals or exceeds array length (" + value.length + ")");
		}
		// value_offset is passed unscaled because bytes are one byte wide. irid_offset is scaled
		// by 4, so irid_offset 5 becomes 20.
		ir_putt_1(irid, Buffers.SIZEOF_INT * irid_offset, false, value, value_offset, false, ns);
	}

	/**
	 * Set number of samples in a single precision float thread.
	 * Put into a single precision float.
	 * @param irid an integer identifier.
	 * @param n number of samples to associate with the current single precision float.
	 */
	public static void ir_setn_(IntBuffer irid, IntBuffer n)
	{
		// irid and n are both IntBuffers, so a position of 1 in either one becomes a byte offset
		// of 4.
		final boolean irid_direct = Buffers.isDirect(irid);
		final boolean n_direct = Buffers.isDirect(n);
		ir_setn_1(
				irid_direct ? irid : Buffers.getArray(irid),
				irid_direct ? Buffers.getDirectBufferByteOffset(irid) : Buffers.getIndirectBufferByteOffset(irid),
				irid_direct,
				n_direct ? n : Buffers.getArray(n),
				n_direct ? Buffers.getDirectBufferByteOffset(n) : Buffers.getIndirectBufferByteOffset(n),
				n_direct);
	}

	private static native void ir_setn_1(Object irid,
										 int irid_byte_offset,
										 boolean irid_is_direct,
										 Object n,
										 int n_byte_offset,
										 boolean n_is_direct);

	public static void ir_setn_(int[] irid, int irid_offset, int[] n, int n_offset)
	{
		if ((irid != null) && (irid.length <= irid_offset))
		{
			throw new RuntimeException("array offset argument \"irid_offset\" (" + irid_offset + ") equals or exceeds array length (" + irid.length + ")");
		}
		if ((n != null) && (n.length <= n_offset))
		{
			throw new RuntimeException("array offset argument \"n_offset\" (" + n_offset + ") equals or exceeds array length (" + n.length + ")");
		}
		// Both arrays hold ints, so irid_offset 1 and n_offset 2 reach the native side as 4 and 8.
		ir_setn_1(irid, Buffers.SIZEOF_INT * irid_offset, false, n, Buffers.SIZEOF_INT * n_offset, false);
	}

}
