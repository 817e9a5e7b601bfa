/*
 * Checks how SolbeDorAttribute stores values. attr builds an attribute of a given type and
 * per-instance length and resizes it to n instances; the tests then write through the set methods
 * and read back through the typed getters. Instances are numbered from 1, while the optional
 * second getter argument indexes elements within an instance from 0, as getFloat32(1, 1) returning
 * the second value shows. The expectations cover conversion between types, clamping of ranges and
 * values, text and variable-length attributes, and how an invalid attribute reports.
 */
package solbedor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.*;

class SolbeDorAttributeTest {
	static SolbeDorAttribute attr(String type, int len, int n) {
		SolbeDorAttribute a = new SolbeDorAttribute("A", "C", type, len);
		a.resize(n);
		return a;
	}

	@Test
	void buffers() {
		for (String t : new String[] { "vINT16", "vINT32", "vINT64", "vFLOAT32", "vFLOAT64", "vTEXT" }) {
			SolbeDorAttribute a = attr(t, 2, 2);
			// Four values over instances 1..2 of length 2 put 67 first in instance 2, and every
			// type, text included, must read it back as 67.
			a.setIntData(new int[] { 65, 66, 67, 68 }, 1, 2);
			assertEquals(t, a.getDataTypeName());
			assertEquals(67, a.getInt32(2));
		}
		SolbeDorAttribute f = attr("vFLOAT32", 3, 2);
		assertEquals("A", f.getName());
		assertEquals("C", f.getClassName());
		// 11 is the type code the attribute reports for vFLOAT32.
		assertEquals(11, f.getDataType());
		assertEquals(3, f.getLength());
		assertEquals(3, f.getLength(1));
		assertFalse(f.isVariableLength());
		assertEquals(2, f.getNInstances());
		f.setFloatData(new float[] { 1.5f, 2.5f, 3.5f, 4.5f, 5.5f, 6.5f }, 1, 2);
		float[] r = new float[3];
		// The return value is the number of values copied, here one instance of three.
		assertEquals(3, f.getFloatData(2, 2, r));
		assertArrayEquals(new float[] { 4.5f, 5.5f, 6.5f }, r);
		double[] d = new double[6];
		assertEquals(6, f.getDoubleData(1, 2, d));
		assertEquals(6.5, d[5]);
		int[] i = new int[6];
		assertEquals(6, f.getIntData(1, 2, i));
		// Float values convert to int by truncation, so 4.5 becomes 4.
		assertEquals(4, i[3]);
		// A single value overwrites only the first element of instance 1, leaving 2.5 and 3.5 in
		// place, as getString later shows.
		f.setDoubleData(new double[] { -7.25 }, 1, 1);
		assertEquals(-7.25f, f.getFloat32(1));
		assertEquals(-7.25, f.getFloat64(1));
		assertEquals(2.5f, f.getFloat32(1, 1));
		assertEquals(5.5, f.getFloat64(2, 1));
		// Truncation is toward zero, so -7.25 gives -7 for each integer width.
		assertEquals(-7, f.getInt16(1));
		assertEquals(-7, f.getInt32(1));
		assertEquals(6, f.getInt64(2, 2));
		assertEquals(5, f.getInt16(2, 1));
		assertEquals(5, f.getInt32(2, 1));
		assertEquals(4, f.getInt64(2));
		assertEquals("-7.25 2.5 3.5", f.getString(1));
		f.setSampleRate(0.004);
		assertEquals(0.004, f.getSampleRate());
		assertEquals(0f, f.getFirstTime());
		// Growing keeps the existing values and zeroes the new instance 3.
		f.resize(3);
		assertEquals(3, f.getNInstances());
		assertEquals(4.5f, f.getFloat32(2));
		assertEquals(0f, f.getFloat32(3));
		// The copy constructor takes the type and length but none of the instances.
		SolbeDorAttribute c = new SolbeDorAttribute(f);
		assertEquals("vFLOAT32", c.getDataTypeName());
		assertEquals(3, c.getLength());
		assertEquals(0, c.getNInstances());
		SolbeDorAttribute t = attr("vTEXT", 8, 1);
		// The two character codes are stored in an 8-byte text slot and read back as "hi".
		t.setIntData("hi".chars().toArray(), 1, 1);
		assertEquals("hi", t.getString(1));
		f.dumpData(1);
		f.dumpData(0);
		f.myCleanup();
		assertEquals(0, f.ObjectID);
	}

	@Test
	void rangeRule() {
		SolbeDorAttribute a = attr("vFLOAT32", 4, 3);
		// Range 2..2 takes only the first 4 of the 12 values, one instance's worth. Instances 1
		// and 3 stay zero.
		a.setFloatData(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, 2, 2);
		assertEquals(0f, a.getFloat32(1));
		assertEquals(1f, a.getFloat32(2));
		assertEquals(0f, a.getFloat32(3));
		// Range 2..5 is cut at instance 3, the last one. Four of the six values fill instance 2,
		// and the remaining two fill the first two elements of instance 3.
		a.setFloatData(new float[] { 9, 9, 9, 9, 9, 9 }, 2, 5);
		assertEquals(9f, a.getFloat32(3, 1));
		assertEquals(0f, a.getFloat32(3, 2));
		float[] r = new float[2];
		// Results are limited by the output array, so only two elements come back from a
		// four-element instance. Ranges past the end or reversed return 0.
		assertEquals(2, a.getFloatData(3, 3, r));
		assertEquals(0, a.getFloatData(4, 4, r));
		assertEquals(0, a.getFloatData(2, 1, r));
		a.setFloatData(new float[] { 1e10f, Float.NaN }, 1, 1);
		// 1e10 saturates at each integer type's maximum and NaN converts to 0. Element index 4,
		// one past the last, reads as NaN.
		assertEquals(Integer.MAX_VALUE, a.getInt32(1));
		assertEquals(Short.MAX_VALUE, a.getInt16(1));
		assertEquals(0, a.getInt32(1, 1));
		assertTrue(Float.isNaN(a.getFloat32(1, 4)));
		int[] i = new int[4];
		a.getIntData(1, 1, i);
		assertEquals(Integer.MAX_VALUE, i[0]);
	}

	@Test
	void textTypeAndVariableLength() {
		SolbeDorAttribute t = attr("vtext", 4, 1);
		t.setFloatData(new float[] { 65 }, 1, 1);
		// A float write to a text attribute is ignored, and a double read from text returns 0
		// values.
		assertEquals("", t.getString(1));
		assertEquals(0, t.getDoubleData(1, 1, new double[4]));
		t.setIntData(new int[] { 300, -5 }, 1, 1);
		// Int writes to text clamp to the byte range 0..255, so 300 becomes 255 and -5 becomes 0.
		assertEquals(255, t.getInt32(1));
		assertEquals(0, t.getInt32(1, 1));
		SolbeDorAttribute v = attr("vINT32", -4, 2);
		// A negative length marks a variable-length attribute. Each instance's length is what was
		// written to it, and 0 when unwritten or past the last instance.
		assertTrue(v.isVariableLength());
		assertEquals(-4, v.getLength());
		v.setIntData(new int[] { 1, 2 }, 1, 1);
		assertEquals(2, v.getLength(1));
		assertEquals(0, v.getLength(2));
		assertEquals("1 2", v.getString(1));
		assertEquals(0, v.getLength(3));
	}

	@Test
	void badAttribute() {
		SolbeDorAttribute a = new SolbeDorAttribute("X", "", "vCOMPLEX", 1);
		// An unknown type or an empty name leaves ObjectID at 0, and the getters then return
		// empty, NaN or 0.
		assertEquals(0, a.ObjectID);
		assertEquals(0, new SolbeDorAttribute("", "", "vINT32", 1).ObjectID);
		assertEquals("", a.getName());
		assertTrue(Double.isNaN(a.getSampleRate()));
		assertTrue(Float.isNaN(a.getFloat32(1)));
		assertEquals(0, a.getNInstances());
		SolbeDorAttribute b = attr("vFLOAT64", 1, 1);
		b.setSampleRate(2);
		// A negative sample rate is ignored, and so is resizing to -1. Calling myCleanup twice is
		// expected not to throw.
		b.setSampleRate(-1);
		assertEquals(2, b.getSampleRate());
		b.resize(-1);
		assertEquals(1, b.getNInstances());
		b.myCleanup();
		b.myCleanup();
	}
}
