/*
 * Tests the ccapi attribute calls against in-memory stores: adding attributes with type, length,
 * sample rate and key number, then looking them up by ordinal or name, listing, copying and
 * deleting them. Attribute details are read and set through one info call keyed by a choice
 * constant, with text and list values returned as I8 handles. Store creation and the helpers for
 * filled stores, store info and reading I8 lists come from CcapiStoreTest.
 */
package com.alralor.g2;

import static com.alralor.g2.CcapiStoreTest.*;
import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alralor.T3.IR;
import com.jogamp.common.nio.Buffers;
import com.jogamp.common.nio.PointerBuffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CcapiAttributeTest {
	/**
	 * Shared store-name prefix; each test adds its own suffix so the stores stay separate.
	 */
	static final String MEM = "unittest::ccat.example:p:";

	/**
	 * Wraps a string in a one-record I8 list and returns its handle, for info setters that take
	 * text. The length uses v.length(), which matches the byte count only for single-byte
	 * characters.
	 */
	static long text(String v) {
		long t = IR.I8_new(1);
		IR.i8_putt_(new long[] { t }, 0, v.getBytes(), 0, v.length());
		return t;
	}

	/**
	 * Fails the test unless the call returns status 0; for text or list choices the returned long
	 * is an I8 handle.
	 */
	static long attrInfo(long s, int ord, int choice) {
		long[] v = new long[1];
		assertEquals(0, getAttributeInfo_PROTECTED(s, ord, choice, v, 0));
		return v[0];
	}

	@Test
	void addQueryDelete() {
		long s = init(MEM + "add");
		// Arguments after the name are type, length, sample rate and key number, as the
		// getAttribute check below reads them back.
		assertEquals(0, addAttribute(s, "t", FCAPI_INT16, 3, 2000, 0));
		assertEquals(0, addAttribute(s, "k", FCAPI_INT64, 1, 0, 1));
		int[] ord = new int[1];
		// Re-adding an identical definition succeeds and reports the existing ordinal 1, while a
		// new name gets the next ordinal, 3. The same name with a different type is rejected.
		assertEquals(0, tryAddAttribute(s, "t", FCAPI_INT16, 3, 2000, 0, ord, 0));
		assertEquals(1, ord[0]);
		IntBuffer ob = Buffers.newDirectIntBuffer(1);
		assertEquals(0, tryAddAttribute(s, "x", FCAPI_TEXT, 8, 0, 0, ob));
		assertEquals(3, ob.get(0));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, tryAddAttribute(s, "t", FCAPI_INT32, 3, 2000, 0, ord, 0));
		assertEquals(FCAPI_TRUE, hasAttribute(s, "k"));
		// Name lookup is case-sensitive.
		assertEquals(FCAPI_FALSE, hasAttribute(s, "K"));

		StringBuffer name = new StringBuffer();
		IntBuffer ty = IntBuffer.allocate(1), len = IntBuffer.allocate(1), sr = Buffers.newDirectIntBuffer(1), kn = IntBuffer.allocate(1);
		assertEquals(0, getAttribute(s, 1, name, ty, len, sr, kn));
		assertEquals("t", name.toString());
		assertArrayEquals(new int[] { FCAPI_INT16, 3, 2000, 0 }, new int[] { ty.get(0), len.get(0), sr.get(0), kn.get(0) });
		// A null sample-rate buffer is accepted, and that field is simply not returned.
		assertEquals(0, getAttributeByName(s, "k", ty, len, null, kn));
		assertArrayEquals(new int[] { FCAPI_INT64, 1, 1 }, new int[] { ty.get(0), len.get(0), kn.get(0) });
		assertEquals(0, getAttributeOrdinalByName(s, "x", ob));
		assertEquals(3, ob.get(0));
		PointerBuffer pb = PointerBuffer.allocateDirect(1);
		assertEquals(0, getAttributeNames_PROTECTED(s, pb));
		assertEquals(List.of("t", "k", "x"), texts(pb.get(0)));
		assertEquals(0, getNAttributes(s, ob));
		assertEquals(3, ob.get(0));

		ArrayList<AttributeInfo> list = new ArrayList<>();
		assertEquals(0, getAttributes(s, list));
		assertEquals(3, list.size());
		assertEquals("t", list.get(0).name);
		assertEquals(2000, list.get(0).sampleRate);
		assertEquals(FCAPI_TEXT, list.get(2).dataType);
		assertEquals(8, list.get(2).length);
		assertEquals(1, list.get(1).keyNumber);
		// A bad store id still empties the caller's list before returning the error.
		assertEquals(FCAPI_ERR_INVALID_ID, getAttributes(0, list));
		assertEquals(0, list.size());

		// Ordinals shift after a delete, so deleting "x" by name avoids relying on its old ordinal
		// 3.
		assertEquals(0, deleteAttribute(s, 1));
		assertEquals(0, deleteAttributeByName(s, "x"));
		assertEquals(0, getAttributeNames_PROTECTED(s, pb));
		assertEquals(List.of("k"), texts(pb.get(0)));
		assertEquals(0, close(s));
	}

	@Test
	void addAttributesAndCopyAttributes() {
		long s = filled(MEM + "from", 2), t = init(MEM + "to"), u = init(MEM + "to2");
		long[] h = new long[5];
		// Fills five I8 handles from the source's definitions, passed as array/offset pairs;
		// addAttributes takes them back in the same order.
		assertEquals(0, getAttributes_PROTECTED(s, h, 0, h, 1, h, 2, h, 3, h, 4));
		assertEquals(0, addAttributes(t, h[0], h[1], h[2], h[3], h[4]));
		assertEquals(List.of("a", "b"), texts(info(t, FCAPI_STORE_ATTRNAMES)));
		assertEquals(2, attrInfo(t, 1, FCAPI_ATTR_LENGTH));
		assertEquals(1, attrInfo(t, 1, FCAPI_ATTR_KEYNUM));
		// Adding the same definitions twice fails, as duplicate names do.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, addAttributes(t, h[0], h[1], h[2], h[3], h[4]));
		assertEquals(0, addAttribute(u, "b", FCAPI_FLOAT64, 1, 0, 0));
		// The existing "b" keeps its place, only "a" is appended, and no instances are copied.
		assertEquals(0, copyAttributes(s, u));
		assertEquals(List.of("b", "a"), texts(info(u, FCAPI_STORE_ATTRNAMES)));
		assertEquals(0, info(u, FCAPI_STORE_NINSTANCES));
		for (long x : new long[] { s, t, u })
			assertEquals(0, close(x));
	}

	@Test
	void attributeInfoGetSet() {
		long s = filled(MEM + "info", 3);
		assertEquals(0, addAttribute(s, "w", FCAPI_FLOAT32, 4, 2500000, 0));
		// The sample rate is in microseconds: 2500000 reads back as 2 s plus 500000 µs. The last
		// time is 10 s + 3 instances × 2.5 s = 17.5 s, and the element count is 3 × 4 = 12.
		assertEquals(0, setAttributeInfo(s, 3, FCAPI_ATTR_FTIME_SEC, 10));
		assertEquals(2, attrInfo(s, 3, FCAPI_ATTR_SRATE_SEC));
		assertEquals(500000, attrInfo(s, 3, FCAPI_ATTR_SRATE_MICROSEC));
		assertEquals(17, attrInfo(s, 3, FCAPI_ATTR_LTIME_SEC));
		assertEquals(500000, attrInfo(s, 3, FCAPI_ATTR_LTIME_MICROSEC));
		assertEquals(12, attrInfo(s, 3, FCAPI_ATTR_ELEMNB));
		assertEquals(3, attrInfo(s, 3, FCAPI_ATTR_ORDINAL));
		assertEquals(List.of("key"), texts(attrInfo(s, 1, FCAPI_ATTR_CLASS)));
		assertEquals(List.of("data"), texts(attrInfo(s, 2, FCAPI_ATTR_CLASS)));
		LongBuffer v = Buffers.newDirectLongBuffer(1);
		ByteBuffer nm = ByteBuffer.wrap("w".getBytes());
		assertEquals(0, getAttributeInfoByName_PROTECTED(s, nm, FCAPI_ATTR_NAME, v));
		assertEquals(List.of("w"), texts(v.get(0)));

		assertEquals(0, setAttributeInfoByName(s, "w", FCAPI_ATTR_NAME, text("wave")));
		// Renaming to a name that already exists is refused.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, setAttributeInfo(s, 3, FCAPI_ATTR_NAME, text("a")));
		// Changing the type converts the stored values, which read back as ints, while ODATATYPE
		// still reports the original FLOAT64.
		assertEquals(0, setAttributeInfo(s, 2, FCAPI_ATTR_DATATYPE, FCAPI_INT32));
		int[] b = new int[3];
		assertEquals(0, read(s, IntBuffer.wrap(b), 2, 1, 3));
		assertArrayEquals(new int[] { 0, 1, 1 }, b);
		assertEquals(FCAPI_FLOAT64, attrInfo(s, 2, FCAPI_ATTR_ODATATYPE));
		// The element count is derived, so it cannot be set.
		assertEquals(FCAPI_ERR_NOT_SUPPORTED, setAttributeInfo(s, 2, FCAPI_ATTR_ELEMNB, 1));
		// Moving "wave" to ordinal 1 shifts "a" and "b" down.
		assertEquals(0, setAttributeInfoByName(s, "wave", FCAPI_ATTR_ORDINAL, 1));
		assertEquals(List.of("wave", "a", "b"), texts(info(s, FCAPI_STORE_ATTRNAMES)));

		long lens = IR.I8_new(3);
		for (int l : new int[] { 1, 2, 0 })
			IR.i8_puti_(new long[] { lens }, 0, new int[] { l }, 0);
		// Per-instance lengths 1, 2 and 0 make attribute 2 variable-length; getLength then gives
		// instance 2 its length of 2, and instance 4 is out of range.
		assertEquals(0, setAttributeInfo(s, 2, FCAPI_ATTR_LENGTHS, lens));
		assertEquals(1, attrInfo(s, 2, FCAPI_ATTR_ISVARIABLELEN));
		assertEquals(List.of(1, 2, 0), ints(attrInfo(s, 2, FCAPI_ATTR_LENGTHS)));
		int[] l = new int[1];
		assertEquals(0, getLength(s, 2, 2, l, 0));
		assertEquals(2, l[0]);
		// Ordinal 1 is now "wave", whose fixed length of 4 applies to every instance.
		assertEquals(0, getLengthEx(s, 1, 3L, IntBuffer.wrap(l)));
		assertEquals(4, l[0]);
		assertEquals(FCAPI_ERR_INVALID_INDEX, getLength(s, 2, 4, l, 0));
		assertEquals(0, close(s));
	}

	@Test
	void vectorLengthAndDump() {
		long s = filled(MEM + "vec", 2);
		assertEquals(0, allocate(s, 1, 2));
		// Growing the vector from 2 to 3 pads each instance with a 0, and it leaves writeAll not
		// ready until buffers are allocated again.
		assertEquals(0, setVectorLength(s, 1, 3));
		assertEquals(FCAPI_ERR_NOT_READY, writeAll(s, 1, 2));
		int[] a = new int[6];
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 1, 2));
		assertArrayEquals(new int[] { 10, 11, 0, 20, 21, 0 }, a);
		// Shrinking to 1 keeps only the first element, so a[1] is instance 2's first value, 20.
		assertEquals(0, setVectorLengthByName(s, "a", 1));
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 1, 2));
		assertEquals(20, a[1]);
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, setVectorLength(s, 1, 0));
		assertEquals(0, dumpAttribute(s, 1, 1, 2));
		assertEquals(0, dumpAttributeByName(s, "b", 2, 2));
		// Instance numbers start at 1, so a start of 0 is an invalid index.
		assertEquals(FCAPI_ERR_INVALID_INDEX, dumpAttribute(s, 1, 0, 2));
		assertEquals(0, close(s));
	}
}
