/*
 * Drives the ccapi subset, extract, transfer, sort and pool calls against file stores kept in a
 * local test directory. The keyed helper builds stores whose key attribute k has ordinal 1. The
 * source helper adds v (ordinal 2) and t (ordinal 3), plus the attribute sets kv and all. Every
 * call that returns a handle writes it into the shared one-slot buffer pb, so pb.get(0) is read
 * right after such a call, before the next one overwrites it. count reuses the shared array n in
 * the same way.
 */
package com.alralor.g2;

import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.alralor.T3.IR;
import com.jogamp.common.nio.PointerBuffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class CcapiTransferPoolTest
{
	private static final Path DIR = Path.of("ccapi_transfer_pool_test");
	/**
	 * Shared output slot for handles, overwritten by every call that returns one.
	 */
	private final PointerBuffer pb = PointerBuffer.allocateDirect(1);
	private final long[] n = new long[1];

	private String key(String name)
	{
		// Builds a file key from the test directory and the name. The directory is relative, so
		// the key resolves against the working directory.
		return "f:" + DIR.resolve(name + ".cst");
	}

	private long open(String name) throws Exception
	{
		Files.createDirectories(DIR);
		assertEquals(0, init(pb, key(name)));
		return pb.get(0);
	}

	/* store with key attribute k (keynum 1) holding keys */
	private long keyed(String name, int... keys) throws Exception
	{
		// Deleting the file first makes the store start empty, so a rerun does not add to
		// instances left by a previous one.
		Files.deleteIfExists(DIR.resolve(name + ".cst"));
		long h = open(name);
		// Its status is not checked. With no keys given, the store has the attribute but no
		// instances.
		addAttribute(h, "k", FCAPI_INT32, 1, 0, 1);
		if (keys.length > 0)
			assertEquals(0, write(h, IntBuffer.wrap(keys), 1, 1, keys.length));
		return h;
	}

	/* k {3,1,2}, v (2 doubles), t (TEXT 4); sets kv and all (open) */
	private long source(String name) throws Exception
	{
		// v follows the key order 3,1,2 as the pairs (3,3.5),(1,1.5),(2,2.5). t holds ccc, aaa and
		// bbb in 4-byte NUL-terminated slots, so the later sort can show all three moving
		// together.
		long h = keyed(name, 3, 1, 2);
		addAttribute(h, "v", FCAPI_FLOAT64, 2, 0, 0);
		// kv is recorded when only k and v exist, so it has two attributes. all is recorded after
		// t and has three.
		updateAttributeSet(h, "kv");
		addAttribute(h, "t", FCAPI_TEXT, 4, 0, 0);
		updateAttributeSet(h, "all");
		write(h, DoubleBuffer.wrap(new double[] { 3, 3.5, 1, 1.5, 2, 2.5 }), 2, 1, 3);
		write(h, ByteBuffer.wrap("ccc\0aaa\0bbb\0".getBytes()), 3, 1, 3);
		return h;
	}

	private long count(long h)
	{
		assertEquals(0, getNInstances(h, n, 0));
		return n[0];
	}

	private int[] ints(long h, int ord)
	{
		// The array is sized from the current instance count, so every instance of the ordinal is
		// read.
		int[] v = new int[(int) count(h)];
		assertEquals(0, read(h, IntBuffer.wrap(v), ord, 1, v.length));
		return v;
	}

	private int nattr(long h)
	{
		int[] a = new int[1];
		getNAttributes(h, a, 0);
		return a[0];
	}

	@Test
	void subsetsAndTransfers() throws Exception
	{
		long s = source("src");
		assertEquals(0, subquery(pb, s, "kv"));
		long q = pb.get(0);
		assertEquals(2, nattr(q));
		assertArrayEquals(new int[] { 3, 1, 2 }, ints(q, 1));
		assertEquals(0, extractSubquery(s, "", pb));
		long x = pb.get(0);
		assertEquals(3, nattr(x));
		assertEquals(3, count(x));
		// extractSubquery with an empty set name is expected to leave a file whose name starts
		// with extract in the scratch directory under G2_HOME.
		assertTrue(Files.list(Path.of(System.getenv("G2_HOME"), "scratch")).anyMatch(p -> p.getFileName().toString().startsWith("extract")));

		assertEquals(0, extract(s, 2, FCAPI_EXTRACT_ALL, pb));
		long[] keys = { pb.get(0) };
		assertEquals(2, IR.i8_n_(keys, 0));
		assertEquals(1, IR.i8_getlsr_(keys, 0));
		assertEquals(2, IR.i8_getlsr_(keys, 0));

		long s2 = keyed("src2", 2, 5);
		PointerBuffer stores = PointerBuffer.allocateDirect(3);
		stores.put(0, s).put(1, s2);
		// Only the first two of the three slots in stores are filled.
		assertEquals(0, extractMultiple(-1, stores, new long[] { 2 }, 0, new long[] { 3 }, 0, pb));
		long em = pb.get(0);
		assertArrayEquals(new int[] { 3, 2, 2 }, ints(em, 1));
		assertEquals(3, nattr(em));

		long out = keyed("out");
		long[] sub = { IR.I8_new(2) };
		IR.i8_puti_(sub, 0, new int[] { 9 }, 0);
		IR.i8_puti_(sub, 0, new int[] { 3 }, 0);
		IR.i8_puti_(sub, 0, new int[] { 1 }, 0);
		assertEquals(0, writeSubset(s, out, sub[0], 2, 3));
		assertArrayEquals(new int[] { 2, 3 }, ints(out, 1));
		// out already holds 2 instances from writeSubset. transfer appends s's 3, giving 5, and
		// copies only the one attribute out already has.
		assertEquals(0, transfer(s, out));
		assertEquals(5, count(out));
		assertEquals(1, nattr(out));
		// The ALL transfer appends 3 more (8 in total) and adds v and t. Instances 1 to 5 predate
		// v, so instance 5 reads v as 0,0, while instance 6, the first copied, reads 3,3.5.
		assertEquals(0, transferEx(s, out, FCAPI_TRANSFER_ALL));
		assertEquals(8, count(out));
		assertEquals(3, nattr(out));
		double[] v = new double[4];
		read(out, DoubleBuffer.wrap(v), 2, 5, 6);
		assertArrayEquals(new double[] { 0, 0, 3, 3.5 }, v);
		// After the clean transfer, out holds exactly s's keys instead of its 8 earlier instances.
		assertEquals(0, transferEx(s, out, FCAPI_TRANSFER_CLEAN));
		assertArrayEquals(new int[] { 3, 1, 2 }, ints(out, 1));
		// Appending instances 2..3 of s adds their keys 1 and 2 after the three already there.
		assertEquals(0, transferRange(s, out, 2, 3));
		assertArrayEquals(new int[] { 3, 1, 2, 1, 2 }, ints(out, 1));

		// Sorting on ordinal 1 reorders whole instances, so the v pairs and t strings follow their
		// keys as 3,1,2 becomes 1,2,3.
		assertEquals(0, sort(s, -1, 1));
		assertArrayEquals(new int[] { 1, 2, 3 }, ints(s, 1));
		v = new double[6];
		read(s, DoubleBuffer.wrap(v), 2, 1, 3);
		assertArrayEquals(new double[] { 1, 1.5, 2, 2.5, 3, 3.5 }, v);
		byte[] t = new byte[12];
		read(s, ByteBuffer.wrap(t), 3, 1, 3);
		assertEquals("aaa\0bbb\0ccc\0", new String(t));
		for (long h : new long[] { q, x, em, s, s2, out })
			close(h);
	}

	@Test
	void pools() throws Exception
	{
		close(keyed("pa", 1, 2));
		close(keyed("pb", 3));
		Path file = DIR.resolve("pool.txt");
		// The blank line between the two keys is not counted as an entry, as the pool count of 2
		// shows.
		Files.writeString(file, key("pa") + "\n\n" + key("pb") + "\n");
		assertEquals(0, poolInit(pb, 4, file.toString()));
		long p = pb.get(0);
		assertEquals(0, poolGetCount(p, n, 0));
		assertEquals(2, n[0]);
		long s = keyed("pc", 9), r = keyed("pr");
		PointerBuffer id = PointerBuffer.allocateDirect(1);
		// Appending pc makes it the third entry and returns its unique id. poolGetUniqueID later
		// returns the same id.
		assertEquals(0, poolAppend(s, p, id));
		long uid = id.get(0);
		int[] e = new int[1];
		assertEquals(0, poolExists(s, p, e, 0));
		assertEquals(1, e[0]);
		assertEquals(0, poolExists(r, p, e, 0));
		assertEquals(0, e[0]);
		id.put(0, 0);
		assertEquals(0, poolGetUniqueID(s, p, id));
		assertEquals(uid, id.get(0));

		// A new pool starts at index 1. READNEXT opens pa with its 2 instances. The shallow read
		// into r brings the attribute but no instances, and after these two reads the index is 3.
		assertEquals(0, poolGetCurrentIndex(p, n, 0));
		assertEquals(1, n[0]);
		assertEquals(0, poolRead(0, p, FCAPI_POOL_READNEXT, pb));
		assertEquals(2, count(pb.get(0)));
		assertEquals(0, poolRead(r, p, FCAPI_POOL_SHALLOW, pb));
		assertEquals(1, nattr(r));
		assertEquals(0, count(r));
		poolGetCurrentIndex(p, n, 0);
		assertEquals(3, n[0]);
		assertEquals(0, poolSetCurrentIndex(p, 1));
		// With NOREPOSITION, the deep read fills r with pa's keys and leaves the index at 1.
		assertEquals(0, poolRead(r, p, FCAPI_POOL_DEEP | FCAPI_POOL_NOREPOSITION, pb));
		assertArrayEquals(new int[] { 1, 2 }, ints(r, 1));
		poolGetCurrentIndex(p, n, 0);
		assertEquals(1, n[0]);
		id.put(0, uid);
		// Reading by pc's id appends its key 9 after the 1 and 2 already in r.
		assertEquals(0, poolReadViaUniqueID(r, p, FCAPI_POOL_READNEXT, id));
		assertArrayEquals(new int[] { 1, 2, 9 }, ints(r, 1));
		poolSetCurrentIndex(p, 1);
		id.put(0, 0);
		assertEquals(0, poolReadViaUniqueID(0, p, FCAPI_POOL_NOREPOSITION, id));
		assertEquals(1, id.get(0));

		long m = keyed("pm", 0);
		int[] out = new int[5];
		assertEquals(0, readMultiple(m, p, IntBuffer.wrap(out), 2, 3, FCAPI_READALL_BYINSTANCE));
		assertArrayEquals(new int[] { 1, 2, 3, 0, 0 }, out);
		assertEquals(0, readListMultiple(m, p, IntBuffer.wrap(out), 2, new long[] { 5, 1 }, 0, FCAPI_READALL_BYINSTANCE));
		assertArrayEquals(new int[] { 9, 0, 3, 0, 0 }, out);

		// Deleting entry 3 hands back the handle that was appended, and the pool shrinks to 2, so
		// a further READNEXT finds no entry.
		poolSetCurrentIndex(p, 3);
		assertEquals(0, poolRead(0, p, FCAPI_POOL_DELETE, pb));
		assertEquals(s, pb.get(0));
		poolGetCount(p, n, 0);
		assertEquals(2, n[0]);
		assertEquals(FCAPI_ERR_INVALID_INDEX, poolRead(0, p, FCAPI_POOL_READNEXT, pb));
		// Closing the pool rewrites the list file with the two remaining keys and no blank line.
		assertEquals(0, poolClose(p));
		assertEquals(List.of(key("pa"), key("pb")), Files.readAllLines(file));
		for (long h : new long[] { s, r, m })
			close(h);
	}

	@Test
	void mistakes() throws Exception
	{
		long s = source("bad");
		// A range past the third instance and a range whose first instance comes after its last
		// are both rejected as invalid indexes.
		assertEquals(FCAPI_ERR_INVALID_INDEX, transferRange(s, s, 2, 4));
		assertEquals(FCAPI_ERR_INVALID_INDEX, transferRange(s, s, 3, 2));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, subquery(null, s, ""));
		// Instance numbers start at 1, so 0 is an invalid index.
		assertEquals(FCAPI_ERR_INVALID_INDEX, extract(s, 0, 1, pb));
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, subquery(pb, s, "none"));
		assertEquals(FCAPI_ERR_INVALID_INDEX, sort(s, 3, 2));
		assertEquals(FCAPI_ERR_INVALID_ID, transfer(s, 0));
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, poolInit(pb, 0, ""));
		Files.deleteIfExists(DIR.resolve("none.txt"));
		// A missing list file still yields an empty pool. With no entries, index 2 is out of
		// range.
		assertEquals(0, poolInit(pb, 1, DIR.resolve("none.txt").toString()));
		long p = pb.get(0);
		assertEquals(FCAPI_ERR_INVALID_INDEX, poolSetCurrentIndex(p, 2));
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, poolGetUniqueID(s, p, pb));
		// The pool was created with 1 as its size argument. Only the first append into it
		// succeeds, and the second fails with an invalid index.
		assertEquals(0, poolAppend(s, p, pb));
		assertEquals(FCAPI_ERR_INVALID_INDEX, poolAppend(s, p, pb));
		pb.put(0, 77);
		// 77 is not an id this pool issued, so the lookup by it fails.
		assertEquals(FCAPI_ERR_DATASET_NOT_FOUND, poolReadViaUniqueID(0, p, 0, pb));
		close(s);
		// The entry stays readable after its source handle is closed. The read returns a new
		// handle, which is then closed on its own.
		assertEquals(0, poolRead(0, p, FCAPI_POOL_NOREPOSITION, pb));
		assertNotEquals(0, pb.get(0));
		close(pb.get(0));
		assertEquals(0, poolClose(p));
		// Closing the pool creates the list file that was missing at init.
		assertTrue(Files.exists(DIR.resolve("none.txt")));
	}
}
