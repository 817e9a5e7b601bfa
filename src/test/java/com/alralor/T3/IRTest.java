/*
 * Tests the IR and I8 record lists through their native-style entry points, which take a handle
 * plus either an array and offset or a direct buffer. Each list keeps a read cursor: the plain get
 * calls read the record at the cursor without moving it, while the "sr" calls read it and then
 * advance. Values are converted from whatever type a record was stored as, and reads past the last
 * record give zero or null. Setting the count truncates or extends the list and rewinds the
 * cursor.
 */
package com.alralor.T3;

import static org.junit.jupiter.api.Assertions.*;

import com.jogamp.common.nio.Buffers;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import org.junit.jupiter.api.Test;

class IRTest
{
	/**
	 * Decodes with the platform charset and keeps only the text before the first NUL, so a
	 * NUL-terminated result compares as a plain string.
	 */
	private static String text(byte[] b)
	{
		return new String(b).split("\0")[0];
	}

	@Test
	void i8PutsAndGets()
	{
		// The handle sits in a one-element array because the array forms of i8_* take the handle
		// array and an offset into it.
		long[] h = { IR.I8_new(2) };
		assertNotEquals(0, h[0]);
		IR.i8_puti_(h, 0, new int[] { 70000 }, 0);
		IR.i8_putf_(h, 0, new float[] { 1.5f }, 0);
		IR.i8_putd_(h, 0, new double[] { 2.25 }, 0);
		IR.i8_putt_(h, 0, "abcdef".getBytes(), 0, 3);
		// Each put appends one record whatever its type, so four puts give a count of 4.
		assertEquals(4, IR.i8_n_(h, 0));
		assertEquals(70000, IR.i8_geti_(h, 0));
		assertEquals(70000L, IR.i8_getl_(h, 0));
		// The cursor is still on record 0, so the two plain reads above saw 70000 too; this read
		// moves it to 1, and the float and double reads below take records 1 and 2.
		assertEquals(70000, IR.i8_getisr_(h, 0));
		assertEquals(1.5f, IR.i8_getfsr_(h, 0));
		assertEquals(2.25, IR.i8_getdsr_(h, 0));
		byte[] rv = { 9, 9, 9, 9, 9 };
		// With the cursor now on record 3, this reads the text "abc": it copies it into rv,
		// zero-fills the rest of rv (rv[3] and rv[4] become 0) and returns a buffer of exactly the
		// text's 3 bytes.
		ByteBuffer b = IR.I8_gett(h[0], rv, 0);
		assertEquals("abc", text(rv));
		assertEquals(0, rv[4]);
		assertEquals(3, b.capacity());
		assertEquals('a', b.get(0));
		byte[] two = { 9, 9, 9, 9 };
		// With a limit of 2, only 'a' and 'b' are written and no terminator follows, so two[2] and
		// two[3] keep their 9s.
		IR.i8_gettsr_(two, 0, 2, h, 0);
		assertArrayEquals(new byte[] { 'a', 'b', 9, 9 }, two);
		// The cursor is past the fourth record, so a numeric read gives 0; the text read below
		// gives null and clears rv[0].
		assertEquals(0L, IR.i8_getlsr_(h, 0));
		assertNull(IR.I8_gettsr(h[0], rv, 0, 5));
		assertEquals(0, rv[0]);
	}

	@Test
	void i8SetnTruncatesExtendsAndRewinds()
	{
		LongBuffer h = Buffers.newDirectLongBuffer(1);
		h.put(0, IR.I8_new(0));
		IntBuffer v = Buffers.newDirectIntBuffer(1);
		for (int i = 1; i <= 3; i++)
		{
			v.put(0, i * 10);
			// Appends 10, 20 and 30 through the direct-buffer form, which reads the handle and
			// value from index 0 of each buffer.
			IR.i8_puti_(h, v);
		}
		IR.i8_getisr_(h);
		IR.i8_getisr_(h);
		v.put(0, 2);
		// Shrinking to 2 drops the 30 and rewinds the cursor from 2 to 0, so the next read is 10
		// again.
		IR.i8_setn_(h, v);
		assertEquals(2, IR.i8_n_(h));
		assertEquals(10, IR.i8_getisr_(h));
		v.put(0, 4);
		// Growing back to 4 rewinds again; the new records read as 0, not as the dropped 30.
		IR.i8_setn_(h, v);
		assertEquals(4, IR.i8_n_(h));
		assertEquals(10, IR.i8_getlsr_(h));
		assertEquals(20, IR.i8_getlsr_(h));
		assertEquals(0, IR.i8_getlsr_(h));
	}

	@Test
	void getsConvertFromTheRecordType()
	{
		long[] h = { IR.I8_new(1) };
		IR.i8_putt_(h, 0, "42.5".getBytes(), 0, 4);
		IR.i8_putd_(h, 0, new double[] { -7.9 }, 0);
		// The cursor is on the text "42.5", which converts to 42 as an int and to 42.5 as a
		// double; the double -7.9 then truncates toward zero to -7.
		assertEquals(42, IR.i8_geti_(h, 0));
		assertEquals(42.5, IR.i8_getdsr_(h, 0));
		assertEquals(-7, IR.i8_getisr_(h, 0));
		ByteBuffer rv = ByteBuffer.allocate(16);
		IR.i8_putd_(h, 0, new double[] { 3.0 }, 0);
		// The cursor is now on record 2, the appended 3.0, so the text read hands back its raw
		// double bytes in the heap buffer.
		assertEquals(3.0, IR.I8_gett(h[0], rv).getDouble(0));
		// A negative size yields handle 0, and an unknown handle reports a count of 0.
		assertEquals(0, IR.IR_new(-1));
		assertEquals(0, IR.ir_n_(new int[] { 999 }, 0));
	}

	@Test
	void irPutsAndGets()
	{
		int[] h = { IR.IR_new(4) };
		// IR handles are positive ints, and each IR_new gives a distinct one.
		assertTrue(h[0] > 0);
		assertNotEquals(h[0], IR.IR_new(1));
		IR.ir_puti_(h, 0, new int[] { 300 }, 0);
		IR.ir_putf_(h, 0, new float[] { 0.25f }, 0);
		IR.ir_putd_(h, 0, new double[] { 1e10 }, 0);
		IR.ir_putt_(h, 0, "name1".getBytes(), 0, 5);
		IR.ir_putt_(h, 0, "name2".getBytes(), 0, 5);
		assertEquals(5, IR.ir_n_(h, 0));
		assertEquals(300, IR.ir_geti_(h, 0));
		assertEquals(300, IR.ir_getisr_(h, 0));
		assertEquals(0.25f, IR.ir_getfsr_(h, 0));
		assertEquals(1e10, IR.ir_getdsr_(h, 0));
		ByteBuffer rv = Buffers.newDirectByteBuffer(8);
		// Three sequential reads left the cursor on "name1", so the plain text read returns it.
		assertEquals('n', IR.IR_gett(h[0], rv).get(0));
		// Reads "name1" and advances to "name2".
		IR.IR_gettsr(h[0], rv, 8);
		assertEquals('1', rv.get(4));
		IntBuffer hb = Buffers.newDirectIntBuffer(1);
		hb.put(0, h[0]);
		// The limit of 4 copies only "name", so rv.get(4) still holds the '1' left by the previous
		// read.
		IR.ir_gettsr_(rv, 4, hb);
		assertEquals('e', rv.get(3));
		assertEquals('1', rv.get(4));
		assertNull(IR.IR_gett(h[0], rv));
		// Truncating to 1 rewinds the cursor, so the sequential read returns the first record,
		// 300.
		IR.ir_setn_(hb, Buffers.newDirectIntBuffer(new int[] { 1 }));
		assertEquals(1, IR.ir_n_(hb));
		assertEquals(300, IR.ir_getisr_(hb));
	}
}
