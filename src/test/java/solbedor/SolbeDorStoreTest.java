/*
 * Tests SolbeDorStore through the factory and through direct open, using "f:" names under the
 * scratch directory D. It builds a keyed float store, reopens it to check metadata, and reads by
 * range and by index. It also runs count queries over a file pattern and checks the status codes
 * from ccapi.getLastStatus after misuse. Two tests run separate unit-test programs and check the
 * file or printed output they produce. D is wiped and recreated once before all tests.
 */
package solbedor;

import static org.junit.jupiter.api.Assertions.*;

import com.alralor.g2.ccapi;
import java.io.*;
import java.nio.file.*;
import org.junit.jupiter.api.*;

class SolbeDorStoreTest {
	static final String D = "sdstore-t/";

	@BeforeAll
	static void dir() throws Exception {
		SolbeDorFS.rm(SolbeDorFS.DELETETYPE_RECURSIVEDIRECTORY, D);
		Files.createDirectories(Paths.get(D + "q"));
	}

	/**
	 * Returns an open store with one 4-value float attribute TR and n instances; the caller must
	 * close it.
	 */
	static SolbeDorStore make(String f, int n) {
		SolbeDorStore s = SolbeDorStoreFactory.createStore("f:" + D + f);
		s.addAttribute(new SolbeDorAttribute("TR", "c", "vFLOAT32", 4));
		s.addInstances(n);
		return s;
	}

	@Test
	void fileStore() throws Exception {
		SolbeDorAttribute key = new SolbeDorAttribute("K", "", "vINT64", 1);
		String name = "f:" + D + "fs.cst";
		// K is the only key; the reopened store lists it before TR.
		SolbeDorStore s = SolbeDorStoreFactory.createStore(name, "desc", new SolbeDorAttribute[] { key });
		s.addAttribute(new SolbeDorAttribute("TR", "c", "vFLOAT32", 4));
		s.addInstances(3);
		SolbeDorAttribute tr = new SolbeDorAttribute("TR", "c", "vFLOAT32", 4);
		tr.resize(3);
		// Twelve floats fill instances 1 to 3 with four values each: 0-3, 4-7 and 8-11. The sample
		// rate of 2 is checked after reopening.
		tr.setFloatData(new float[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 }, 1, 3);
		tr.setSampleRate(2);
		s.write(tr, 1, 3);
		SolbeDorAttribute k = new SolbeDorAttribute(key);
		k.resize(3);
		// The keys are stored out of order so that readIndex order can be checked.
		k.setIntData(new int[] { 30, 10, 20 }, 1, 3);
		s.write(k, 1, 3);
		s.replacePropertyI("pi", 3);
		s.replacePropertyF("pf", 1.5f);
		s.replacePropertyD("pd", 2.5);
		s.replacePropertyS("ps", "text");
		s.checkClean();
		assertEquals(0, ccapi.getLastStatus(s.ObjectID));
		s.close();
		assertFalse(s.isOpen());
		SolbeDorStore r = SolbeDorStoreFactory.openStore(name);
		assertTrue(r.isOpen());
		assertEquals(D + "fs.cst", r.getName());
		assertEquals(3, r.getNInstances());
		assertEquals("", r.getClassName());
		assertEquals("", r.getSubClass());
		assertArrayEquals(new String[] { "K", "TR" }, r.getAttributeNameList());
		assertArrayEquals(new String[] { "K" }, r.getKeyNameList());
		assertEquals(2, r.getNumberAttributes());
		SolbeDorAttribute[] al = r.getAttributeList();
		assertEquals("TR", al[1].getName());
		assertEquals(2.0, al[1].getSampleRate());
		SolbeDorAttribute g = r.getAttribute("TR");
		assertEquals(4, g.getLength());
		// Reads store instances 2 and 3. The asserts show instance numbers start at 1 and value
		// indexes at 0: instance 2, value 3 is 11.
		r.read(g, 2, 2);
		assertEquals(2, g.getNInstances());
		assertEquals(4f, g.getFloat32(1));
		assertEquals(11f, g.getFloat32(2, 3));
		assertThrows(Exception.class, () -> r.getAttribute("nope"));
		assertTrue(r.hasAttribute("TR"));
		assertFalse(r.hasAttribute("tr"));
		SolbeDorAttribute ki = new SolbeDorAttribute(key);
		// The keys come back in the requested order, instance 3 then instance 1, giving 20 and 30.
		r.readIndex(ki, new int[] { 3, 1 }, 2);
		assertEquals(20, ki.getInt64(1));
		assertEquals(30, ki.getInt64(2));
		StringBuffer sb = new StringBuffer();
		ccapi.getPropertyData(r.ObjectID, 4, sb);
		assertEquals("2.5", sb.toString());
		r.close();
		// Reopening for update and adding one instance makes 4, which a plain open then sees.
		SolbeDorStore u = SolbeDorStoreFactory.updateStore(name);
		u.addInstances(1);
		u.close();
		SolbeDorStore v = new SolbeDorStore();
		v.open(name, "");
		assertEquals(4, v.getNInstances());
		v.close();
	}

	@Test
	void query() {
		make("q/ed1.cst", 2).close();
		make("q/ed2.cst", 3).close();
		make("q/edx1.cst", 7).close();
		SolbeDorStore q = new SolbeDorStore();
		// The pattern ed? matches ed1 and ed2 but not edx1, so the single result row is 2 + 3 = 5.
		q.query("SELECT count(*) FROM 'f:" + D + "q/ed?.cst'");
		assertEquals(1, q.getNInstances());
		assertEquals("query", q.getClassName());
		SolbeDorAttribute[] a = q.getAttributeList();
		q.read(a[0], 1, 1);
		assertEquals(5, a[0].getInt64(1));
		// With no matching file the status is 2, and the reused attribute reads a count of 0.
		q.query("select count(*) from 'f:" + D + "q/zz*'");
		assertEquals(2, ccapi.getLastStatus(q.ObjectID));
		q.read(a[0], 1, 1);
		assertEquals(0, a[0].getInt64(1));
		q.query("select * from x");
		assertFalse(q.isOpen());
		assertEquals(12, ccapi.getLastStatus(q.ObjectID));
	}

	@Test
	void makersFactoryCheck() throws Exception {
		new SolbeDorStoreFactoryUnitTest().run();
		assertTrue(Files.exists(Paths.get("test1.cst")));
	}

	@Test
	void makersStoreCheck() throws Exception {
		// The store unit test writes into this directory under G2_HOME, so it is cleared first.
		Path dir = Paths.get(System.getenv("G2_HOME"), "projects/GeoCluster:crawley::1006400");
		SolbeDorFS.rm(SolbeDorFS.DELETETYPE_RECURSIVEDIRECTORY, dir.toString());
		Files.createDirectories(dir);
		// Standard output is captured so the printed results can be searched; finally restores it
		// even if run throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			new SolbeDorStoreUnitTest().run();
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString().contains("opened for read \n[0] 1.0 1.0 2.0 3.0"));
		assertTrue(out.toString().contains("read [0]=1 [1]=3 [2]=5"));
	}

	@Test
	void modesAndErrors() {
		SolbeDorStore w = make("m.cst", 2);
		// While w has m.cst open for writing, a read open fails with status 7. Disabling read
		// locks only for the reopen lets r in.
		SolbeDorStore r = SolbeDorStoreFactory.openStore("f:" + D + "m.cst");
		assertFalse(r.isOpen());
		assertEquals(7, ccapi.getLastStatus(r.ObjectID));
		SolbeDorFS.disableReadLocks();
		r.open("f:" + D + "m.cst", "");
		SolbeDorFS.enableReadLocks();
		assertTrue(r.isOpen());
		// Adding the existing name TR, or a negative instance count, gives 12. Adding instances
		// through read-only r gives 4, and r sees 0 instances.
		w.addAttribute(new SolbeDorAttribute("TR", "", "vINT32", 1));
		assertEquals(12, ccapi.getLastStatus(w.ObjectID));
		w.addInstances(-1);
		assertEquals(12, ccapi.getLastStatus(w.ObjectID));
		r.addInstances(5);
		assertEquals(4, ccapi.getLastStatus(r.ObjectID));
		assertEquals(0, r.getNInstances());
		w.close();
		r.close();
		SolbeDorAttribute a = new SolbeDorAttribute("TR", "", "vFLOAT64", 4);
		// A read after close gives 9.
		r.read(a, 1, 1);
		assertEquals(9, ccapi.getLastStatus(r.ObjectID));
		r.open("f:" + D + "m.cst", "");
		// The reopened store holds 2 instances, so a read starting at 2 returns only 1. A start of
		// 3 gives 11, and an unknown attribute gives 5.
		r.read(a, 2, 10);
		assertEquals(1, a.getNInstances());
		r.read(a, 3, 1);
		assertEquals(11, ccapi.getLastStatus(r.ObjectID));
		r.read(new SolbeDorAttribute("X", "", "vINT32", 1), 1, 1);
		assertEquals(5, ccapi.getLastStatus(r.ObjectID));
		SolbeDorAttribute k = new SolbeDorAttribute("TR", "", "vINT16", 4);
		// The out-of-range index 9 gives 11, yet k still reports 2 instances.
		r.readIndex(k, new int[] { 1, 9 }, 2);
		assertEquals(11, ccapi.getLastStatus(r.ObjectID));
		assertEquals(2, k.getNInstances());
		r.close();
		// A missing file gives 2, a missing directory 8, and a malformed name 12.
		SolbeDorStore x = SolbeDorStoreFactory.openStore("f:" + D + "none.cst");
		assertEquals(2, ccapi.getLastStatus(x.ObjectID));
		x.open("f:" + D + "nodir/a.cst", "");
		assertEquals(8, ccapi.getLastStatus(x.ObjectID));
		x.open("t::h:p", "");
		assertEquals(12, ccapi.getLastStatus(x.ObjectID));
		SolbeDorStore c = make("gone.cst", 1);
		c.checkClean();
		// After the file is deleted under an open writer, checkClean reports 8.
		new java.io.File(D + "gone.cst").delete();
		c.checkClean();
		assertEquals(8, ccapi.getLastStatus(c.ObjectID));
		c.close();
	}
}
