/*
 * Tests reading and writing instance data in the ccapi stores across every element type and both
 * heap and direct buffers. It covers ranges of instances, explicit instance lists, type
 * conversion, variable-length instances, whole-record reads, key lookup, buffers bound to
 * attributes and text strings. Each call returns a status, and the last test checks that ordinary
 * mistakes return their error code and set the store's last status. Stores come from the
 * CcapiStoreTest helpers; "filled" stores carry the attributes "a" and "b" with the values the
 * assertions read back.
 */
package com.alralor.g2;

import static com.alralor.g2.CcapiStoreTest.*;
import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jogamp.common.nio.Buffers;
import com.jogamp.common.nio.PointerBuffer;
import java.nio.*;
import org.junit.jupiter.api.Test;

class CcapiDataTest {
	static final String MEM = "unittest::ccdt.example:p:";
	/**
	 * Instance list used by several reads and writes; it is visited in list order, so instance 3
	 * comes before 1.
	 */
	final long[] list = { 3, 1 };

	@Test
	void rangeOfEachType() {
		long s = init(MEM + "types");
		int[] types = { FCAPI_INT16, FCAPI_INT32, FCAPI_INT64, FCAPI_FLOAT32, FCAPI_FLOAT64, FCAPI_TEXT };
		for (int t : types)
			assertEquals(0, addAttribute(s, "v" + t, t, 2, 0, 0));
		assertEquals(0, write(s, ShortBuffer.wrap(new short[] { 1, -2, 3, 4 }), 1, 1, 2));
		assertEquals(0, write(s, Buffers.newDirectIntBuffer(new int[] { 5, 6, 7, 8 }), 2, 1, 2));
		assertEquals(0, write(s, LongBuffer.wrap(new long[] { 1L << 40, 2, 3, 4 }), 3, 1, 2));
		assertEquals(0, write(s, Buffers.newDirectFloatBuffer(new float[] { 1.5f, 2, 3, 4 }), 4, 1, 2));
		assertEquals(0, write(s, DoubleBuffer.wrap(new double[] { 0.25, 2, 3, 4 }), 5, 1, 2));
		assertEquals(0, write(s, ByteBuffer.wrap("abcd".getBytes()), 6, 1, 2));
		ShortBuffer sb = Buffers.newDirectShortBuffer(4);
		assertEquals(0, read(s, sb, 1, 1, 2));
		assertEquals(-2, sb.get(1));
		int[] i = new int[2];
		// Reading instances 2 to 2 returns only the second pair, 7 and 8.
		assertEquals(0, read(s, IntBuffer.wrap(i), 2, 2, 2));
		assertArrayEquals(new int[] { 7, 8 }, i);
		LongBuffer lb = Buffers.newDirectLongBuffer(4);
		assertEquals(0, read(s, lb, 3, 1, 2));
		assertEquals(1L << 40, lb.get(0));
		float[] f = new float[4];
		assertEquals(0, read(s, FloatBuffer.wrap(f), 4, 1, 2));
		assertEquals(1.5f, f[0]);
		DoubleBuffer db = Buffers.newDirectDoubleBuffer(4);
		assertEquals(0, read(s, db, 5, 1, 2));
		assertEquals(0.25, db.get(0));
		byte[] b = new byte[2];
		assertEquals(0, read(s, ByteBuffer.wrap(b), 6, 2, 2));
		assertEquals("cd", new String(b));
		// Convert and ByName
		assertEquals(0, writeConvert(s, DoubleBuffer.wrap(new double[] { 9.9, -70000 }), 1, FCAPI_FLOAT64, 3, 3));
		assertEquals(0, readConvert(s, db, 1, FCAPI_FLOAT64, 3, 3));
		assertArrayEquals(new double[] { 9, -32768 }, new double[] { db.get(0), db.get(1) });
		assertEquals(0, writeConvertByName(s, "v12", IntBuffer.wrap(new int[] { 7, 8 }), FCAPI_INT32, 1, 1));
		assertEquals(0, readByName(s, "v12", db, 1, 1));
		assertEquals(8.0, db.get(1));
		assertEquals(0, writeByName(s, "v5", IntBuffer.wrap(new int[] { 1, 2 }), 3, 3));
		assertEquals(0, readConvertByName(s, "v5", lb, FCAPI_INT64, 3, 3));
		assertEquals(2, lb.get(1));
		// Text cannot be converted to a number.
		assertEquals(FCAPI_ERR_NOT_SUPPORTED, readConvert(s, db, 6, FCAPI_FLOAT64, 1, 1));
		assertEquals(0, close(s));
	}

	@Test
	void listsAndVariableLength() {
		long s = filled(MEM + "lists", 3);
		int[] a = new int[4];
		// The values come back in list order: instance 3 (30, 31) and then instance 1 (10, 11).
		assertEquals(0, readList(s, IntBuffer.wrap(a), 1, 2, list, 0));
		assertArrayEquals(new int[] { 30, 31, 10, 11 }, a);
		// The list order holds for writes too: 1 and 2 go to instance 3, and 3 and 4 to instance
		// 1.
		assertEquals(0, writeList(s, IntBuffer.wrap(new int[] { 1, 2, 3, 4 }), 1, 2, Buffers.newDirectLongBuffer(list)));
		assertEquals(0, readListByName(s, "a", IntBuffer.wrap(a), 2, new long[] { 1, 3 }, 0));
		assertArrayEquals(new int[] { 3, 4, 1, 2 }, a);
		assertEquals(0, writeListByName(s, "b", DoubleBuffer.wrap(new double[] { 7, 8 }), 2, list, 0));
		assertEquals(0, writeListConvert(s, IntBuffer.wrap(new int[] { 5, 6 }), 1, FCAPI_INT32, 1, new long[] { 2 }, 0));
		assertEquals(0, writeListConvertByName(s, "b", FloatBuffer.wrap(new float[] { 2.5f }), FCAPI_FLOAT32, 1, new long[] { 2 }, 0));
		FloatBuffer fb = FloatBuffer.allocate(3);
		// For "b", instances 3 and 1 got 7 and 8, and instance 2 got 2.5, so reading instances 1,
		// 2, 3 gives 8, 2.5, 7.
		assertEquals(0, readListConvert(s, fb, 2, FCAPI_FLOAT32, 3, new long[] { 1, 2, 3 }, 0));
		assertArrayEquals(new float[] { 8, 2.5f, 7 }, fb.array());

		int[] lens = { 1, 0, 2 };
		// The lengths 1, 0 and 2 split the three values as [1], [], [2, 3], and the read packs
		// them back to back, leaving the fourth slot at 0.
		assertEquals(0, writeVL(s, IntBuffer.wrap(new int[] { 1, 2, 3 }), lens, 0, 1, 1, 3));
		assertEquals(0, read(s, IntBuffer.wrap(a = new int[4]), 1, 1, 3));
		assertArrayEquals(new int[] { 1, 2, 3, 0 }, a);
		assertEquals(0, writeByNameVL(s, "a", IntBuffer.wrap(new int[] { 9, 9 }), IntBuffer.wrap(new int[] { 2 }), 2, 2));
		assertEquals(0, writeListVL(s, Buffers.newDirectIntBuffer(new int[] { 4 }), new int[] { 1 }, 0, 1, 1, new long[] { 3 }, 0));
		// The list offset 1 selects list[1], instance 1, so 6 replaces 1 and the instances become
		// [6], [9, 9], [4].
		assertEquals(0, writeListByNameVL(s, "a", IntBuffer.wrap(new int[] { 6 }), new int[] { 1 }, 0, 1, list, 1));
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 1, 3));
		assertArrayEquals(new int[] { 6, 9, 9, 4 }, a);
		long[] g = new long[3], z = new long[3];
		assertEquals(0, getGroupsAndSizes(s, 1, g, 0, z, 0, 3));
		assertArrayEquals(new long[] { 1, 2, 3 }, g);
		assertArrayEquals(new long[] { 1, 1, 1 }, z);
		// Two slots cannot hold the three groups of attribute "a", so the call fails.
		assertEquals(FCAPI_ERR_INVALID_INDEX, getGroupsAndSizesByName(s, "a", g, 0, z, 0, 2));
		assertEquals(0, getGroupsAndSizesByName(s, "b", LongBuffer.wrap(g), Buffers.newDirectLongBuffer(3), 3));
		// "b" reports a single group, and the remaining slots are zeroed.
		assertArrayEquals(new long[] { 1, 0, 0 }, g);
		// A length of 3 is more than the two elements each instance of "a" holds.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, writeVL(s, IntBuffer.wrap(a), new int[] { 3 }, 0, 1, 1, 1));
		assertEquals(0, close(s));
	}

	@Test
	void readAllLayoutsAndByKey() {
		long s = filled(MEM + "all", 3);
		IntBuffer ib = IntBuffer.allocate(8);
		// Whole records are packed as raw bytes: instance 2's two ints take two slots and the
		// double 1.0 of "b" fills the next two, low word first.
		assertEquals(0, readAll(s, ib, 2, 3, FCAPI_READALL_BYINSTANCE));
		assertArrayEquals(new int[] { 20, 21 }, new int[] { ib.get(0), ib.get(1) });
		assertEquals(1.0, Double.longBitsToDouble((long) ib.get(3) << 32 | ib.get(2) & 0xffffffffL));
		LongBuffer lb = Buffers.newDirectLongBuffer(8);
		assertEquals(0, readListAll(s, lb, 2, list, 0, FCAPI_READALL_BYATTRIBUTE));
		// By attribute, each long slot holds one instance of "a" in list order (instances 3 then
		// 1), followed by the doubles of "b".
		assertEquals(30L | 31L << 32, lb.get(0));
		assertEquals(10L | 11L << 32, lb.get(1));
		assertEquals(1.5, Double.longBitsToDouble(lb.get(2)));
		// Three ints cannot hold a record that needs two ints and a double.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, readAll(s, IntBuffer.allocate(3), 1, 1, 0));

		long[] idx = new long[1];
		DoubleBuffer db = DoubleBuffer.allocate(1);
		// The key 20 is found at instance 2, whose value of attribute 2 is 1.0.
		assertEquals(0, readByKey(s, db, 2, 1, new long[] { 20 }, 0, idx, 0));
		assertEquals(2, idx[0]);
		assertEquals(1.0, db.get(0));
		// Failure resets the index output to 0.
		assertEquals(FCAPI_ERR_INVALID_INDEX, readByKey(s, db, 2, 3, LongBuffer.wrap(new long[] { 20 }), LongBuffer.wrap(idx)));
		assertEquals(0, idx[0]);
		assertEquals(0, close(s));
	}

	@Test
	void addressesAndWriteAll() {
		long s = filled(MEM + "addr", 2);
		PointerBuffer p = PointerBuffer.allocateDirect(1);
		int[] skip = new int[1];
		long[] n = new long[1];
		// Without allocated buffers, addresses and writeAll are not ready.
		assertEquals(FCAPI_ERR_NOT_READY, getAddress(s, 1, p, skip, 0));
		assertEquals(FCAPI_ERR_NOT_READY, writeAll(s, 1, 1));
		assertEquals(0, allocate(s, 1, 4));
		assertEquals(0, getGroupAddress(s, 1, p, skip, 0, n, 0));
		assertNotEquals(0, p.get(0));
		// The skip is the byte stride between instances, 8 for two INT32 values; n is the count of
		// instances allocated.
		assertEquals(8, skip[0]);
		assertEquals(4, n[0]);
		assertEquals(0, allocateByName(s, "b", 3));
		// allocateAll replaces the earlier per-attribute counts, so "b" ends with 2.
		assertEquals(0, allocateAll(s, 2));
		assertEquals(0, getGroupAddressByName(s, "b", p, IntBuffer.allocate(1), LongBuffer.wrap(n)));
		assertEquals(2, n[0]);

		assertEquals(0, readAlloc(s, 1, 1, 2));
		// List order {2, 1} puts instance 2's value of "b" (1.0) in slot 1 and instance 1's (0.5)
		// in slot 2, and writeAll copies them to instances 3 and 4 in that order.
		assertEquals(0, readListAlloc(s, 2, 2, new long[] { 2, 1 }, 0));
		assertEquals(0, writeAll(s, 3, 4));
		int[] a = new int[4];
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 3, 4));
		assertArrayEquals(new int[] { 10, 11, 20, 21 }, a);
		DoubleBuffer db = DoubleBuffer.allocate(2);
		assertEquals(0, read(s, db, 2, 3, 4));
		assertArrayEquals(new double[] { 1.0, 0.5 }, db.array());
		// A single-instance read reallocates "a" for one instance, so n drops to 1.
		assertEquals(0, readAllocByName(s, "a", 4, 4));
		assertEquals(0, readListAllocByName(s, "b", 1, LongBuffer.wrap(new long[] { 4 })));
		assertEquals(0, getGroupAddressByName(s, "a", p, skip, 0, n, 0));
		assertEquals(1, n[0]);

		IntBuffer bound = Buffers.newDirectIntBuffer(2);
		// The store now reads the caller's buffer at write time, so the 77 and 78 set afterwards
		// are what writeAll stores.
		assertEquals(0, setAddress(s, 1, bound, 1));
		assertEquals(0, setAddressByName(s, "b", DoubleBuffer.wrap(new double[] { 6.5 }), 1));
		assertEquals(0, getAddressByName(s, "b", p, IntBuffer.wrap(skip)));
		assertEquals(8, skip[0]);
		bound.put(0, 77).put(1, 78);
		assertEquals(0, writeAll(s, 5, 5));
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 5, 5));
		assertEquals(78, a[1]);
		assertEquals(0, read(s, db, 2, 5, 5));
		assertEquals(6.5, db.get(0));
		// A heap buffer of one int is rejected for attribute 1.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, setAddress(s, 1, IntBuffer.allocate(1), 1));
		assertEquals(0, close(s));
	}

	@Test
	void strings() {
		long s = init(MEM + "strings");
		assertEquals(0, addAttribute(s, "s", FCAPI_TEXT, 6, 0, 0));
		// The length 0 takes the whole string, and each instance keeps its first 6 characters,
		// "hello ".
		assertEquals(0, writeString(s, "hello world", 1, 0, FCAPI_STRING_NONE, 1, 2));
		assertEquals(0, writeStringByName(s, "s", "ab   ", 0, FCAPI_STRING_RTRIM, 3, 3));
		// The length 2 takes "xy", which PAD fills out with spaces to the field width of 6.
		assertEquals(0, writeString(s, "xyz", 1, 2, FCAPI_STRING_PAD, 4, 4));
		StringBuffer out = new StringBuffer();
		// The size of 10 only caps the result; RTRIM had already stored "ab" without its trailing
		// spaces.
		assertEquals(0, readString(s, out, 1, 10, 2, 2));
		assertEquals("hello ", out.toString());
		assertEquals(0, readStringByName(s, "s", out, 10, 3, 3));
		assertEquals("ab", out.toString());
		// The list offset 1 picks instance 4.
		assertEquals(0, readStringList(s, out, 10, 1, 1, LongBuffer.wrap(new long[] { 3, 4 })));
		assertEquals("xy    ", out.toString());
		// A size of 4 leaves room for 3 characters and the terminator.
		assertEquals(0, readStringListByName(s, "s", out, 4, 0, Buffers.newDirectLongBuffer(new long[] { 1 })));
		assertEquals("hel", out.toString());
		byte[] two = new byte[8];
		// Each instance takes a 4-byte slot holding at most 3 characters and a NUL: "ab" is
		// NUL-padded, and "xy    " is cut to "xy ".
		assertEquals(0, readString_PROTECTED(s, two, 0, 1, 4, 3, 4));
		assertEquals("ab\0\0xy ", new String(two, 0, 7));
		assertEquals(0, close(s));
	}

	@Test
	void harmlessMistakesGiveTheirStatus() {
		long s = filled(MEM + "errors", 2);
		IntBuffer ib = IntBuffer.allocate(8);
		assertEquals(FCAPI_ERR_ATTR_NOT_FOUND, readByName(s, "nope", ib, 1, 1));
		assertEquals(FCAPI_ERR_ATTR_NOT_FOUND, getLastStatus(s));
		// Ordinal 3 in a two-attribute store is bad, and so is 0.
		assertEquals(FCAPI_ERR_BAD_ORDINAL, read(s, ib, 3, 1, 1));
		assertEquals(FCAPI_ERR_BAD_ORDINAL, getAttribute(s, 0, new StringBuffer(), ib, ib, ib, ib));
		assertEquals(FCAPI_ERR_INVALID_INDEX, read(s, ib, 1, 2, 3));
		// Both a range past the last instance and a first instance greater than the last are
		// invalid.
		assertEquals(FCAPI_ERR_INVALID_INDEX, read(s, ib, 1, 2, 1));
		// Two instances of two ints need four slots, not three.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, read(s, IntBuffer.allocate(3), 1, 1, 2));
		assertEquals(FCAPI_ERR_INVALID_ID, read(0, ib, 1, 1, 1));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, addAttribute(s, "a", FCAPI_INT32, 1, 0, 0));
		// 4 is not a valid type code.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, addAttribute(s, "c", 4, 1, 0, 0));
		assertEquals(FCAPI_ERR_NOT_SUPPORTED, writeString(s, "x", 1, 0, 0, 1, 1));
		assertEquals(FCAPI_ERR_ATTR_NOT_FOUND, deleteAttributeByName(s, "nope"));
		// Writing at instance 4 of a two-instance store extends it to 4 instances.
		assertEquals(0, write(s, IntBuffer.wrap(new int[] { 1, 2 }), 1, 4, 4));
		assertEquals(4, info(s, FCAPI_STORE_NINSTANCES));
		assertEquals(0, close(s));
	}
}
