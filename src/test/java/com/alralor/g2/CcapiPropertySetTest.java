/*
 * Tests the file-backed store's properties, attribute sets and attribute name mappings. Stores are
 * opened with an "f:" path under a test directory and reopened to check what persists. Properties
 * take typed buffers or I8 lists and come back by index or name as raw data, formatted text or new
 * I8 handles. Aliases come from map files, expressions or local mapping tables, and a global
 * switch turns translation on or off. The mappings test needs the G2_HOME environment variable to
 * locate its map directory.
 */
package com.alralor.g2;

import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alralor.T3.IR;
import com.jogamp.common.nio.PointerBuffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class CcapiPropertySetTest
{
	private static final Path DIR = Path.of("ccapi_property_set_test");
	/**
	 * Reused out-parameters and handle buffer; each call overwrites them.
	 */
	private final PointerBuffer pb = PointerBuffer.allocateDirect(1);
	private final StringBuffer sb = new StringBuffer();
	private final int[] n = new int[1];

	private long open(String name) throws Exception
	{
		Files.createDirectories(DIR);
		assertEquals(0, init(pb, "f:" + DIR.resolve(name + ".cst")));
		return pb.get(0);
	}

	private long fresh(String name, String... ints) throws Exception
	{
		// Deletes any file left by an earlier run so the store opens empty; each listed name
		// becomes a one-element INT32 attribute.
		Files.deleteIfExists(DIR.resolve(name + ".cst"));
		long h = open(name);
		for (String a : ints)
			assertEquals(0, addAttribute(h, a, FCAPI_INT32, 1, 0, 0));
		return h;
	}

	private int readInt(long h, String name)
	{
		int[] v = new int[1];
		int st = readByName(h, name, IntBuffer.wrap(v), 1, 1);
		// Returns a failure as the negated status, so callers can compare against −code; the test
		// values are all positive, so the two cannot clash.
		return st == 0 ? v[0] : -st;
	}

	@Test
	void properties() throws Exception
	{
		long h = fresh("props");
		assertEquals(0, putProperty(h, "i16", FCAPI_INT16, 2, ShortBuffer.wrap(new short[] { 1, -2 })));
		putProperty(h, "i32", FCAPI_INT32, 1, IntBuffer.wrap(new int[] { 70000 }));
		putProperty(h, "i64", FCAPI_INT64, 1, LongBuffer.wrap(new long[] { 1L << 40 }));
		putProperty(h, "f32", FCAPI_FLOAT32, 1, FloatBuffer.wrap(new float[] { 1.5f }));
		putProperty(h, "f64", FCAPI_FLOAT64, 1, DoubleBuffer.wrap(new double[] { 0.25 }));
		// Two text elements are passed as NUL-separated strings in one buffer.
		assertEquals(0, putProperty(h, "txt", FCAPI_TEXT, 2, ByteBuffer.wrap("ab\0cd\0".getBytes())));
		assertEquals(0, putStringProperty(h, "Loc:Name", List.of("x", "yz", "")));
		long[] t = { IR.I8_new(2) };
		IR.i8_puti_(t, 0, new int[] { 7 }, 0);
		IR.i8_puti_(t, 0, new int[] { 8 }, 0);
		// An I8 list of two ints becomes an INT32 property of length 2.
		assertEquals(0, putPropertyByName(h, "fromI8", t, 0));
		assertEquals(0, getNProperties(h, n, 0));
		assertEquals(8, n[0]);

		IntBuffer type = IntBuffer.allocate(1), len = IntBuffer.allocate(1);
		assertEquals(0, getProperty(h, 7, sb, type, len));
		assertEquals("Loc:Name", sb.toString());
		assertEquals(FCAPI_TEXT, type.get(0));
		assertEquals(3, len.get(0));
		getProperty(h, 8, sb, type, len);
		assertEquals(FCAPI_INT32, type.get(0));
		assertEquals(2, len.get(0));
		assertEquals(0, getPropertyData(h, 3, sb));
		// Text data is formatted as a number: 1L << 40 = 1099511627776.
		assertEquals("1099511627776", sb.toString());
		getPropertyData(h, 4, sb);
		assertEquals("1.5", sb.toString());
		short[] raw = new short[2];
		assertEquals(0, getPropertyData(h, 1, ShortBuffer.wrap(raw)));
		assertArrayEquals(new short[] { 1, -2 }, raw);
		byte[] b = new byte[16];
		// The element index 2 selects the second string, "yz", which is NUL-terminated in b.
		assertEquals(0, getPropertyText_PROTECTED(h, 7, 2, b, 0, b.length));
		assertEquals("yz", new String(b, 0, 2));
		assertEquals(0, b[2]);

		long[] ir = { -1 };
		// This returns a new I8 handle in ir, replacing the −1; an absent name with tryGet gives
		// status 0 and handle 0.
		assertEquals(0, getPropertyByName_PROTECTED(h, "txt".getBytes(), 0, ir, 0));
		assertEquals(2, IR.i8_n_(ir, 0));
		IR.I8_gettsr(ir[0], b, 0, b.length);
		assertEquals("ab", new String(b, 0, 2));
		assertEquals(0, tryGetPropertyByName(h, "absent", ir, 0));
		assertEquals(0, ir[0]);

		assertEquals(0, removeProperty(h, 1));
		assertEquals(0, removePropertyByName(h, "i32"));
		getNProperties(h, n, 0);
		assertEquals(6, n[0]);
		long h2 = fresh("props2");
		putProperty(h2, "f64", FCAPI_FLOAT64, 1, DoubleBuffer.wrap(new double[] { 9 }));
		// The existing "f64" in h2 is overwritten rather than duplicated, so h2 also ends with 6
		// properties and its first is now 0.25.
		assertEquals(0, copyProperties(h, h2));
		getNProperties(h2, n, 0);
		assertEquals(6, n[0]);
		getPropertyData(h2, 1, sb);
		assertEquals("0.25", sb.toString());

		assertEquals(0, close(h));
		h = open("props");
		getNProperties(h, n, 0);
		assertEquals(6, n[0]);
		// After removing the first two, "Loc:Name" is property 5; its third string is empty, so
		// b[0] is 0.
		getPropertyText_PROTECTED(h, 5, 3, b, 0, b.length);
		assertEquals(0, b[0]);
		getProperty(h, 4, sb, type, len);
		assertEquals("txt", sb.toString());
		close(h);
		close(h2);
	}

	@Test
	void attributeSets() throws Exception
	{
		long h = fresh("sets", "a", "b");
		write(h, IntBuffer.wrap(new int[] { 1, 2 }), 1, 1, 2);
		write(h, IntBuffer.wrap(new int[] { 10, 20 }), 2, 1, 2);
		// Each saved set records the attributes present at that moment: "two" has a and b, and
		// "three" also has c.
		assertEquals(0, updateAttributeSet(h, "two"));
		addAttribute(h, "c", FCAPI_INT32, 1, 0, 0);
		assertEquals(0, updateAttributeSet(h, "three"));
		assertEquals(0, openAttributeSet(h, "two"));
		int[] out = { -1, -1, -1, -1, -1, -1 };
		assertEquals(0, readAll(h, IntBuffer.wrap(out), 1, 2, FCAPI_READALL_BYINSTANCE));
		// With set "two" open, each instance holds only a and b, and the last two slots stay −1.
		assertArrayEquals(new int[] { 1, 10, 2, 20, -1, -1 }, out);
		assertEquals(0, getAttributeSetName(h, sb, 64));
		assertEquals("two", sb.toString());
		openAttributeSet(h, "three");
		getAttributeSetName(h, sb, 64);
		assertEquals("three", sb.toString());
		assertEquals(0, getPrimaryAttributeSetName(h, sb, 64));
		// The primary set name stays "two" after "three" is opened.
		assertEquals("two", sb.toString());
		assertEquals(0, getNAttributeSets(h, n, 0));
		assertEquals(2, n[0]);
		assertEquals(0, getAttributeSetNames_PROTECTED(h, pb));
		long[] names = { pb.get(0) };
		assertEquals(2, IR.i8_n_(names, 0));
		byte[] b = new byte[8];
		IR.I8_gettsr(names[0], b, 0, b.length);
		// The second sequential read returns the second name, "three".
		IR.I8_gettsr(names[0], b, 0, b.length);
		assertEquals("three", new String(b, 0, 5));
		close(h);
	}

	@Test
	void mappings() throws Exception
	{
		long h = fresh("maps", "depth", "time");
		write(h, IntBuffer.wrap(new int[] { 5 }), 1, 1, 1);
		write(h, IntBuffer.wrap(new int[] { 9 }), 2, 1, 1);
		Path map = DIR.resolve("m.map");
		Files.writeString(map, "# aliases\nd = depth # the depth\nbad line\nx=nosuch\n");
		assertEquals(0, addAttributeMapping(h, map.toString(), sb, 256));
		// Bad lines are reported with line numbers but do not fail the call; comments after # are
		// ignored.
		assertEquals("line 3: not alias=attribute\nline 4: unknown attribute nosuch", sb.toString());
		assertEquals(0, addAttributeMappingExpression(h, "t=time"));
		long[] m = { -1, -1, -1 };
		assertEquals(0, putmap(h, 1, m, 0, FCAPI_PUTMAP_ALL));
		assertArrayEquals(new long[] { 1, 0, -1 }, m);
		assertEquals(5, readInt(h, "d"));
		assertEquals(9, readInt(h, "t"));
		// Translation is switched off for every store, so the alias "d" stops resolving until it
		// is turned back on.
		assertEquals(0, setTranslations(0));
		assertEquals(0, getTranslations(n, 0));
		assertEquals(0, n[0]);
		assertEquals(-FCAPI_ERR_ATTR_NOT_FOUND, readInt(h, "d"));
		setTranslations(1);
		getTranslations(n, 0);
		assertEquals(1, n[0]);

		// Path.of throws if G2_HOME is unset.
		Path home = Path.of(System.getenv("G2_HOME"), "maps");
		Files.createDirectories(home);
		Files.writeString(home.resolve("cps_local.map"), "z=time\nd=time\n");
		// An existing path comes back unchanged, and a bare name resolves to maps/<name>.map under
		// G2_HOME.
		assertEquals(0, locateMapFilename(map.toString(), sb, 256));
		assertEquals(map.toString(), sb.toString());
		assertEquals(0, locateMapFilename("cps_local", sb, 256));
		assertTrue(sb.toString().endsWith("maps/cps_local.map"));
		assertEquals(0, createMapping("cps_local", pb));
		long table = pb.get(0);
		assertEquals(2, IR.i8_n_(new long[] { table }, 0));
		// The local table overrides the file alias, so "d" now reads time (9); removing it brings
		// back depth (5).
		assertEquals(0, addLocalAttributeMapping(h, table));
		assertEquals(9, readInt(h, "z"));
		assertEquals(9, readInt(h, "d"));
		assertEquals(0, putmap(h, 3, m, 0, 1));
		assertEquals(2, m[0]);
		assertEquals(0, removeLocalAttributeMapping(h));
		assertEquals(5, readInt(h, "d"));
		addLocalAttributeMapping(h, table);
		addLocalAttributeMapping(h, table);
		// Deleting clears both local layers added just before, so the following remove finds
		// nothing to remove.
		assertEquals(0, deleteLocalAttributeMapping(h));
		assertEquals(FCAPI_ERR_NOT_READY, removeLocalAttributeMapping(h));

		close(h);
		h = open("maps");
		// The expression alias "t" was saved with the store, but the local table alias "z" was
		// not.
		assertEquals(9, readInt(h, "t"));
		assertEquals(-FCAPI_ERR_ATTR_NOT_FOUND, readInt(h, "z"));
		close(h);
	}

	@Test
	void mistakes() throws Exception
	{
		long h = fresh("bad", "a");
		long[] t = { IR.I8_new(2) };
		IR.i8_puti_(t, 0, new int[] { 7 }, 0);
		IR.i8_putd_(t, 0, new double[] { 1 }, 0);
		// An I8 list mixing int and double records cannot form a property.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, putPropertyByName(h, "mixed", t, 0));
		// A count of 2 does not fit a one-element buffer.
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, putProperty(h, "short", FCAPI_INT64, 2, LongBuffer.wrap(new long[1])));
		assertEquals(FCAPI_ERR_PROP_NOT_FOUND, getPropertyByName_PROTECTED(h, "none".getBytes(), 0, t, 0));
		assertEquals(FCAPI_ERR_PROP_NOT_FOUND, removePropertyByName(h, "none"));
		putProperty(h, "one", FCAPI_INT32, 1, IntBuffer.wrap(new int[] { 1 }));
		assertEquals(FCAPI_ERR_INVALID_INDEX, getPropertyData(h, 2, sb));
		// The property has one element, so element 2 is out of range.
		assertEquals(FCAPI_ERR_INVALID_INDEX, getPropertyText_PROTECTED(h, 1, 2, new byte[8], 0, 8));
		// No attribute set has been saved yet, so there is no primary set.
		assertEquals(FCAPI_ERR_NOT_READY, getPrimaryAttributeSetName(h, sb, 64));
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, openAttributeSet(h, "none"));
		assertEquals(FCAPI_ERR_FILE_NOT_FOUND, addAttributeMapping(h, DIR.resolve("none.map").toString(), sb, 64));
		assertEquals(FCAPI_ERR_FILE_NOT_FOUND, createMapping("cps_none", pb));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, addAttributeMappingExpression(h, "novalue="));
		assertEquals(FCAPI_ERR_INVALID_INDEX, putmap(h, 1, new long[1], 0, FCAPI_PUTMAP_ALL));
		assertEquals(FCAPI_ERR_INVALID_ID, getNProperties(0, n, 0));
		close(h);
	}
}
