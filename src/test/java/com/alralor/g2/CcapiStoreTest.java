/*
 * Exercises the ccapi store calls through static helpers. init opens a handle for a key, filled
 * builds a two-attribute store and writes n instances, and info, texts and ints read store
 * metadata back as Java values. Keys that begin with the MEM prefix name memory stores, while f:
 * keys name files, so only the file test checks that data survives close and reopen. Each test
 * opens its own key and closes the handles it asserts on, and the status 0 asserted after each
 * call marks success.
 */
package com.alralor.g2;

import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alralor.T3.IR;
import com.jogamp.common.nio.Buffers;
import com.jogamp.common.nio.PointerBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CcapiStoreTest {
	/**
	 * Each test appends its own suffix to this prefix, so memory stores from different tests never
	 * share a key.
	 */
	static final String MEM = "unittest::ccst.example:p:";

	static long init(String key) {
		// The one-slot direct pointer buffer receives the new handle, which is read back only
		// after the status has been checked.
		PointerBuffer pb = PointerBuffer.allocateDirect(1);
		assertEquals(0, ccapi.init(pb, key));
		return pb.get(0);
	}

	static List<String> texts(long t) {
		List<String> r = new ArrayList<>();
		byte[] b = new byte[300];
		// The loop runs as many times as the first call returns. Each pass refills the same
		// 300-byte buffer and keeps only the text before the first NUL byte.
		for (int i = IR.i8_n_(new long[] { t }, 0); i > 0; i--) {
			IR.I8_gettsr(t, b, 0, b.length);
			r.add(new String(b).split("\0")[0]);
		}
		return r;
	}

	static List<Integer> ints(long t) {
		List<Integer> r = new ArrayList<>();
		long[] h = { t };
		for (int i = IR.i8_n_(h, 0); i > 0; i--)
			r.add(IR.i8_getisr_(h, 0));
		return r;
	}

	static long info(long s, int flag) {
		long[] v = new long[1];
		// getStoreInfo writes its result into v[0]. For list-valued flags, that result is the
		// argument that texts or ints then take.
		assertEquals(0, getStoreInfo(s, flag, v, 0));
		return v[0];
	}

	/* store "a" INT32 x2 (key 1), "b" FLOAT64, n instances of a = {10i, 10i+1}, b = i/2 */
	static long filled(String key, int n) {
		long s = init(key);
		assertEquals(0, addAttribute(s, "a", FCAPI_INT32, 2, 0, 1));
		assertEquals(0, addAttribute(s, "b", FCAPI_FLOAT64, 1, 0, 0));
		int[] a = new int[2 * n];
		double[] b = new double[n];
		for (int i = 0; i < n; i++) {
			// Instance i+1 gets a = {10(i+1), 10(i+1)+1}. For n = 3 the int buffer is
			// {10,11,20,21,30,31} and b is {0.5,1.0,1.5}.
			a[2 * i] = 10 * (i + 1);
			a[2 * i + 1] = 10 * (i + 1) + 1;
			b[i] = (i + 1) / 2.0;
		}
		// After the buffer come the attribute ordinal, then the first and last instance. Writing
		// instances 1..n of an empty store leaves it with n instances, as getNInstances later
		// confirms.
		assertEquals(0, write(s, IntBuffer.wrap(a), 1, 1, n));
		assertEquals(0, write(s, Buffers.newDirectDoubleBuffer(b), 2, 1, n));
		return s;
	}

	@Test
	void lifecycleFileStoreKeepsData() throws Exception {
		String key = "f:ccst-life.cst";
		// Deleting first makes the exists check independent of earlier runs. Its status is ignored
		// because the file may be absent.
		delete(key);
		assertEquals(FCAPI_FALSE, exists(key));
		long s = filled(key, 3);
		// The version reads 1 on the fresh store and 2 after flush, close and reopen.
		assertEquals(1, info(s, FCAPI_STORE_VERSION));
		assertEquals(0, flush(s));
		assertEquals(0, close(s));
		assertEquals(FCAPI_TRUE, exists(key));
		s = init(key);
		assertEquals(2, info(s, FCAPI_STORE_VERSION));
		assertEquals(List.of("ccst-life.cst"), texts(info(s, FCAPI_STORE_NAME)));
		assertEquals(List.of("f"), texts(info(s, FCAPI_STORE_CLASS)));
		LongBuffer n = Buffers.newDirectLongBuffer(1);
		assertEquals(0, getNInstances(s, n));
		assertEquals(3, n.get(0));
		int[] a = new int[2];
		// Reading instance 3 alone of the two-value attribute a yields {30, 31}, the last pair
		// filled wrote.
		assertEquals(0, read(s, IntBuffer.wrap(a), 1, 3, 3));
		assertArrayEquals(new int[] { 30, 31 }, a);
		assertEquals(0, close(s));
	}

	@Test
	void existsCopyDelete() {
		String src = MEM + "copysrc", dst = "f:ccst-copy.cst";
		// The memory source is closed before copying, because copy takes keys rather than handles.
		assertEquals(0, close(filled(src, 2)));
		assertEquals(0, copy(src, dst));
		long s = init(dst);
		double[] b = new double[2];
		assertEquals(0, read(s, java.nio.DoubleBuffer.wrap(b), 2, 1, 2));
		assertArrayEquals(new double[] { 0.5, 1.0 }, b);
		assertEquals(0, close(s));
		assertEquals(0, delete(dst));
		assertEquals(FCAPI_FALSE, exists(dst));
		// Once the file is gone, delete and copy from it both report dataset-not-found. A key with
		// no kind prefix is rejected as an invalid argument.
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, delete(dst));
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, copy(dst, src));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, ccapi.init(PointerBuffer.allocateDirect(1), "nokind"));
	}

	@Test
	void instancesInfoAndDirtyFlags() {
		long s = filled(MEM + "info", 4);
		long[] n = new long[2];
		// Growing to 6 instances leaves the new ones zero, so b reads {0.5,1,1.5,2,0,0}. The later
		// shrink to 2 drops instances 3 to 6.
		assertEquals(0, setNInstances(s, 6));
		assertEquals(0, getNInstances(s, n, 1));
		assertEquals(6, n[1]);
		double[] b = new double[6];
		assertEquals(0, read(s, java.nio.DoubleBuffer.wrap(b), 2, 1, 6));
		assertArrayEquals(new double[] { 0.5, 1, 1.5, 2, 0, 0 }, b);
		assertEquals(0, setNInstances(s, 2));
		assertEquals(2, info(s, FCAPI_STORE_NINSTANCES));
		assertEquals(2, info(s, FCAPI_STORE_NATTR));
		assertEquals(1, info(s, FCAPI_STORE_NKEYS));
		assertEquals(List.of("a", "b"), texts(info(s, FCAPI_STORE_ATTRNAMES)));
		assertEquals(List.of(1, 2), ints(info(s, FCAPI_STORE_ATTRORDINALS)));
		assertEquals(List.of("a"), texts(info(s, FCAPI_STORE_KEYNAMES)));
		assertEquals(List.of(1), ints(info(s, FCAPI_STORE_KEYORDINALS)));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, getStoreInfo(s, 99, new long[1], 0));

		long[] d = new long[1];
		// filled wrote both attributes, so both are dirty. After the reset, writing only ordinal 2
		// marks only b.
		assertEquals(0, getDirtyAttributes(s, d, 0));
		assertEquals(List.of(1, 2), ints(d[0]));
		assertEquals(0, resetDirtyAttributes(s));
		assertEquals(0, write(s, Buffers.newDirectDoubleBuffer(new double[] { 9 }), 2, 1, 1));
		assertEquals(0, getDirtyAttributes(s, d, 0));
		assertEquals(List.of(2), ints(d[0]));
		assertEquals(0, close(s));
	}

	@Test
	void dumpsAndStructureCopy() {
		long s = filled(MEM + "dump", 3);
		assertEquals(0, dumpStore(s));
		assertEquals(0, dumpStoreRange(s, 2, 3));
		assertEquals(0, dumpStoreStructure(s));
		// Instance 4 is past the last of three, so this range dump fails where 2..3 succeeded.
		assertEquals(FCAPI_ERR_INVALID_INDEX, dumpStoreRange(s, 2, 4));
		PointerBuffer pb = PointerBuffer.allocateDirect(1);
		assertEquals(0, copyStoreStructure(s, pb));
		long c = pb.get(0);
		// The structure copy keeps the attribute names but has no instances. It reports its class
		// as unitTest even though the key was spelled unittest.
		assertEquals(0, info(c, FCAPI_STORE_NINSTANCES));
		assertEquals(List.of("a", "b"), texts(info(c, FCAPI_STORE_ATTRNAMES)));
		assertEquals(List.of("unitTest"), texts(info(c, FCAPI_STORE_CLASS)));
		assertEquals(0, close(c));
		assertEquals(0, close(s));
	}

	@Test
	void transformSetsReadAllLayout() {
		long s = filled(MEM + "transform", 2);
		assertEquals(0, transform(s, FCAPI_TRANSFORM_TOIMS));
		assertEquals(List.of("IMS"), texts(info(s, FCAPI_STORE_SUBCLASS)));
		LongBuffer direct = Buffers.newDirectLongBuffer(4);
		// The 32-byte direct buffer holds exactly the 4 ints of a plus the 2 doubles of b for two
		// instances.
		assertEquals(0, readAll(s, direct, 1, 2, 0));
		// by attribute: a1 a2 (4 ints), then b1 b2 (2 doubles)
		assertEquals(10L | 11L << 32, direct.get(0));
		assertEquals(0.5, Double.longBitsToDouble(direct.get(2)));
		assertEquals(0, transform(s, FCAPI_TRANSFORM_TODATAFLOW));
		assertEquals(List.of("DATAFLOW"), texts(info(s, FCAPI_STORE_SUBCLASS)));
		assertEquals(0, readAll(s, direct, 1, 2, 0));
		// by instance: a1, b1, a2, b2
		assertEquals(0.5, Double.longBitsToDouble(direct.get(1)));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, transform(s, 3));
		assertEquals(0, close(s));
	}

	@Test
	void imsListsStores() {
		assertEquals(0, close(init(MEM + "imslisted")));
		PointerBuffer pb = PointerBuffer.allocateDirect(1);
		assertEquals(0, ims(pb));
		// The listing spells the class prefix unitTest, though the store was opened under
		// unittest.
		assertTrue(texts(pb.get(0)).contains("unitTest::ccst.example:p:imslisted"));
	}
}
