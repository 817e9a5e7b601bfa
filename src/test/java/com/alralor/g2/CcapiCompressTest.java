/*
 * Tests the float-to-short compressors by round-tripping a fixed sample set through array and
 * direct-buffer forms and checking the scales chosen and the reconstruction error. F2 uses one
 * power-of-two exponent for the whole block, OF works per group in two modes, and PACNI uses one
 * float coefficient per group, either given or computed. Size errors leave the output untouched
 * and are reported through the last status of store 0.
 */
package com.alralor.g2;

import static com.alralor.g2.ccapi.*;
import static org.junit.jupiter.api.Assertions.*;

import com.jogamp.common.nio.Buffers;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import org.junit.jupiter.api.Test;

class CcapiCompressTest
{
	/**
	 * The first four values span about 100 and the last four sit near 1000, so the two groups of
	 * four need very different scales.
	 */
	private static final float[] X = { 0.5f, -1.25f, 3f, 100f, 1000.5f, 1000.25f, 1001f, 1000f };

	private static void near(float[] want, float[] got, double tol)
	{
		for (int i = 0; i < want.length; i++)
			assertEquals(want[i], got[i], tol, "at " + i);
	}

	@Test
	void f2RoundTripWithArraysAndDirectBuffers()
	{
		short[] q = new short[4];
		int[] e = new int[1];
		// The exponent is the largest that keeps every value in a short: 100 × 2^8 = 25600 fits,
		// but 2^9 would give 51200. The results are exact because every input is a multiple of
		// 2^-8.
		compressF2(X, 0, q, 0, 4, e, 0);
		assertEquals(8, e[0]);
		assertEquals(25600, q[3]);
		float[] y = new float[4];
		decompressF2(q, 0, y, 0, 4, e[0]);
		near(new float[] { 0.5f, -1.25f, 3f, 100f }, y, 0);

		FloatBuffer src = Buffers.newDirectFloatBuffer(X);
		ShortBuffer dq = Buffers.newDirectShortBuffer(8);
		java.nio.IntBuffer de = Buffers.newDirectIntBuffer(1);
		compressF2(src, dq, 8, de);
		// With 1001 present, 1001 × 2^5 = 32032 fits but 2^6 would not, so the exponent drops to 5
		// and the error stays within half a step, 2^-6.
		assertEquals(5, de.get(0));
		FloatBuffer dy = Buffers.newDirectFloatBuffer(8);
		decompressF2(dq, dy, 8, de.get(0));
		float[] got = new float[8];
		dy.get(got);
		near(X, got, Math.scalb(0.5, -5));
	}

	@Test
	void ofBothModesRoundTrip()
	{
		for (int mode = 0; mode < 2; mode++)
		{
			// Each group of four values takes four header shorts followed by its four codes.
			short[] q = new short[2 * (4 + 4)];
			compressOF(2, 4, mode, X, 0, 8, q, 0);
			float[] y = new float[8];
			decompressOF(2, 4, q, 0, y, 0, 8);
			// Mode 0 scales by the largest magnitude, 1001 over 32767, while mode 1 spreads each
			// group's range over 65534 steps; the wider range, 100 − (−1.25) = 101.25, sets the
			// bound.
			double tol = mode == 0 ? 0.5 * 1001 / 32767 : 0.5 * 101.25 / 65534 + 1e-4;
			near(X, y, tol);
			if (mode == 1)
				assertEquals(-32767, q[8 + 4 + 3]);
		}
		FloatBuffer out = Buffers.newDirectFloatBuffer(8);
		ShortBuffer q = Buffers.newDirectShortBuffer(16);
		compressOF(2, 4, 1, Buffers.newDirectFloatBuffer(X), 8, q);
		// Decoding only 3 values leaves out[3] at its initial 0.
		decompressOF(2, 4, q, out, 3);
		assertEquals(3f, out.get(2), 1e-3);
		assertEquals(0f, out.get(3));
	}

	@Test
	void pacniGivenAndComputedCoefficients()
	{
		short[] q = new short[8];
		float[] c = { 0.01f, 0.5f };
		compressPACNI(X, 0, q, 0, 2, 4, c, 0);
		// Codes are x / c rounded: −1.25 / 0.01 = −125 in group 1, and 1000.5 / 0.5 = 2001 in
		// group 2.
		assertEquals(-125, q[1]);
		assertEquals(2001, q[4]);
		float[] y = new float[8];
		decompressPACNI(q, 0, y, 0, 2, 4, c, 0);
		near(X, y, 0.25);

		FloatBuffer dc = Buffers.newDirectFloatBuffer(2);
		ShortBuffer dq = Buffers.newDirectShortBuffer(8);
		compressPACNI(Buffers.newDirectFloatBuffer(X), dq, 2, 4, dc);
		// The computed coefficient is the group's largest magnitude over 32767, so each group's
		// peak value, such as 100, encodes as 32767.
		assertEquals(100 / 32767f, dc.get(0), 1e-9);
		assertEquals(1001 / 32767f, dc.get(1), 1e-8);
		assertEquals(32767, dq.get(3));
		FloatBuffer dy = Buffers.newDirectFloatBuffer(8);
		decompressPACNI(dq, dy, 2, 4, dc);
		float[] got = new float[8];
		dy.get(got);
		near(X, got, 1001 / 32767.0);
	}

	@Test
	void badSizesLeaveOutputAndRecordInvalidArgument()
	{
		short[] q = { 7, 7, 7, 7 };
		// A count of 7 is not a whole number of groups of 4.
		compressOF(2, 4, 0, X, 0, 7, new short[16], 0);
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, getLastStatus(0));
		// Asking for 5 values when q holds 4 fails before writing, so q[0] stays 7; the next
		// successful call resets the status to 0.
		compressF2(X, 0, q, 0, 5, new int[1], 0);
		assertEquals(FCAPI_ERR_INVALID_ARGUMENT, getLastStatus(0));
		assertEquals(7, q[0]);
		compressF2(X, 0, q, 0, 4, new int[1], 0);
		assertEquals(0, getLastStatus(0));
	}
}
