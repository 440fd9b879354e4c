/*
 * Reduces signed byte samples to levels: toAbsolute takes magnitudes, maxPerBlock keeps the peak
 * of each 8-byte block as 0 to 128, and averageLevel averages the peaks of the first three blocks.
 */
package com.galmelin.prism.service;

public class WaveformUtils {
	public static byte[] toAbsolute(byte[] bytes) {
		byte[] absoluteBytes = new byte[bytes.length];

		for (int i = 0; i < bytes.length; i++) {
			absoluteBytes[i] = (byte) Math.abs(bytes[i]);
		}

		return absoluteBytes;
	}

	// maximum of each block of 8 bytes
	public static int[] maxPerBlock(byte[] bytes) {
		byte[] absBytes = toAbsolute(bytes);

		// Leftover bytes are dropped: 20 bytes give 2 blocks, and the last 4 are ignored.
		int numberOfBlocks = absBytes.length / 8;
		int[] maxPortion = new int[numberOfBlocks];

		for (int n = 0; n < maxPortion.length; n++) {
			int blockMax = 0;
			for (int i = n * 8; i < n * 8 + 8; i++) {
				// & 0xff reads abs(-128), which stays -128 as a byte, as 128.
				if ((absBytes[i] & 0xff) > blockMax) {
					blockMax = absBytes[i] & 0xff;
				}
			}

			maxPortion[n] = blockMax;
		}

		return maxPortion;
	}

	public static int averageLevel(byte[] bytes) {
		int sum = 0;
		int[] maxPerBlock = maxPerBlock(toAbsolute(bytes));

		// Needs at least 24 bytes. Peaks of 100, 50 and 20 give 170 / 3 = 56 by integer division.
		for (int n = 0; n < 3; n++) {
			if (n == 0)
				sum += maxPerBlock[n];
			else if (n == 1)
				sum += maxPerBlock[n];
			else if (n == 2) {
				sum += maxPerBlock[n];
			}
		}
		return sum / 3;
	}
}
