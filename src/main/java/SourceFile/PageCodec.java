/*
 * Packs a file id and a page number into 35 booleans as five Hamming(7,4) codewords, and unpacks
 * them while correcting one flipped bit per codeword. The encoders split 20 value bits into five
 * nibbles, pass each through hammingEncode and write its 7 bits most significant first. The
 * decoders read five 7-bit groups, correct and decode each with hammingDecode, and reassemble the
 * nibbles. Output of encodeIdPage must be read with decodeIdPage, and output of encodeSmallIdPage
 * with decodeSmallIdPage, because the nibble layouts differ.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class PageCodec {
	
	private static Logger logger = Logger.getLogger(PageCodec.class);

	/** encode using 17 bits for the id and 3 bits for the page. */
	public static boolean[] encodeIdPage(int fileId, int page) {
		if (page < 0 || page > 7)
			throw new IllegalArgumentException("need page between 0 and 7 incl, not "+page);
		if (fileId < 0 || fileId >= 1<<17)
			throw new IllegalArgumentException("need id between 0 and "+((1<<17)-1)+" incl, not "+fileId);
		// The 16 high id bits fill nibbles 0 to 3, and the last nibble holds id bit 0 at weight 8
		// plus the 3 page bits; for example, id 3 with page 5 gives nibbles 0, 0, 0, 1, 13.
		boolean[] ret = new boolean[35];
		int ri = 0;
		int partialValue = 0;
		int mask = 1<<17;
		int bitIndex = 8;
		do {
			mask /= 2;
			// Dividing the masked value by the mask yields the bit as 0 or 1, and bitIndex walks
			// 8, 4, 2, 1 to build each nibble from its top bit down.
			if (((fileId & mask) / mask) == 1) {
				partialValue += bitIndex;
			}
			if (bitIndex == 1) {
				int encoded = hammingEncode(partialValue);
				int outMask = 1<<7;
				do {
					outMask /= 2;
					ret[ri++] = (((encoded & outMask) / outMask) == 1);  
				} while (outMask > 1);
				partialValue = 0;
				bitIndex = 8;
			} else {
				bitIndex /= 2;
			}
		} while (mask > 1);
		// After the seventeenth id bit took weight 8, bitIndex is 4, so the three page bits fill
		// weights 4, 2 and 1.
		mask = 1<<3;
		do {
			mask /= 2;
			if (((page & mask) / mask) == 1) {
				partialValue += bitIndex;
			}
			bitIndex /= 2;
		} while (mask > 1);
		int encoded = hammingEncode(partialValue);
		int outMask = 1<<7;
		do {
			outMask /= 2;
			ret[ri++] = (((encoded & outMask) / outMask) == 1);  
		} while (outMask > 1);
		if (logger.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<35; i++) {
				buf.append(ret[i]?"1":"0");
				if ((i+1) % 7 == 0)
					buf.append(" ");
			}
			logger.debug("ret: "+buf);
		}
		return ret;
	}
	
	/** encode using 7 bits for the page, and 13 bits for the id. */
	public static boolean[] encodeSmallIdPage(int fileId, int page) {
		if (page < 0 || page > 127)
			throw new IllegalArgumentException("need page between 0 and 127 incl, not "+page);
		if (fileId < 0 || fileId >= 1<<13)
			throw new IllegalArgumentException("need id between 0 and "+((1<<13)-1)+" incl, not "+fileId);
		// The top 4 page bits form nibble 0, the upper 12 id bits form nibbles 1 to 3, and nibble
		// 4 is id bit 0 at weight 8 plus page bits 2 to 0; for example, id 6 with page 100 gives
		// 12, 0, 0, 3, 4.
		boolean[] ret = new boolean[35];
		int ri = 0;
		int partialValue = 0;
		int mask = 1<<7;
		int bitIndex = 8;
		do {
			mask /= 2;
			if (((page & mask) / mask) == 1) {
				partialValue += bitIndex;
			}
			if (bitIndex == 1) {
				int encoded = hammingEncode(partialValue);
				int outMask = 1<<7;
				do {
					outMask /= 2;
					ret[ri++] = (((encoded & outMask) / outMask) == 1);  
				} while (outMask > 1);
				partialValue = 0;
				bitIndex = 8;
			} else {
				bitIndex /= 2;
			}
		} while (mask > 8);
		mask = 1<<13;
		do {
			mask /= 2;
			if (((fileId & mask) / mask) == 1) {
				partialValue += bitIndex;
			}
			if (bitIndex == 1) {
				int encoded = hammingEncode(partialValue);
				int outMask = 1<<7;
				do {
					outMask /= 2;
					ret[ri++] = (((encoded & outMask) / outMask) == 1);  
				} while (outMask > 1);
				partialValue = 0;
				bitIndex = 8;
			} else {
				bitIndex /= 2;
			}
		} while (mask > 1);
		
		mask = 1<<3;
		do {
			mask /= 2;
			if (((page & mask) / mask) == 1) {
				partialValue += bitIndex;
			}
			bitIndex /= 2;
		} while (mask > 1);
		int encoded = hammingEncode(partialValue);
		int outMask = 1<<7;
		do {
			outMask /= 2;
			ret[ri++] = (((encoded & outMask) / outMask) == 1);  
		} while (outMask > 1);

		
		if (logger.isDebugEnabled()) {
			StringBuffer buf = new StringBuffer();
			for (int i=0; i<35; i++) {
				buf.append(ret[i]?"1":"0");
				if ((i+1) % 7 == 0)
					buf.append(" ");
			}
			logger.debug("ret: "+buf);
		}
		return ret;
	}


	
	
	/** returns an array of two ints, the first being the id and the second being the page. */
	public static int[] decodeIdPage(boolean[] bits) {
		int r = 0;
		int[] nibbles = new int[5];
		// Reads 35 entries as five 7-bit groups, most significant bit first; shorter input throws
		// ArrayIndexOutOfBoundsException.
		for (int nidx=0; nidx<5; ++nidx) {
			int mask = 1<<7;
			int value = 0;
			do {
				mask /= 2;
				value += (bits[r++] ? mask : 0);
			} while (mask > 1);
			nibbles[nidx] = hammingDecode(value);
		}
		int id = 2*(((((nibbles[0]*16)+nibbles[1])*16+nibbles[2])*16+nibbles[3]))+((nibbles[4] & 8)/8);
		int page = (nibbles[4] % 8);
		return new int[]{id, page};
		
	}
	public static int[] decodeSmallIdPage(boolean[] bits) {
		int r = 0;
		int[] nibbles = new int[5];
		for (int nidx=0; nidx<5; ++nidx) {
			int mask = 1<<7;
			int value = 0;
			do {
				mask /= 2;
				value += (bits[r++] ? mask : 0);
			} while (mask > 1);
			nibbles[nidx] = hammingDecode(value);
		}
		int page = nibbles[0]*8 + (nibbles[4] % 8);
		int id = 2*((nibbles[1]*16+nibbles[2])*16+nibbles[3])+((nibbles[4] & 8)/8);
		return new int[]{id, page};
		
	}

	private static int hammingEncode(int nibble) {
		if (nibble < 0 || nibble > 15)
			throw new IllegalArgumentException("need exactly 4 input bits");
		int p3 = (nibble & 1);
		int p5 =  (nibble & 2)/2;
		int p6 =  (nibble & 4)/4;
		int p7 = (nibble &8)/8;
		// Bits 6, 5, 4 and 2 carry data bits 3 to 0, and bits 0, 1 and 3 are parities over
		// positions 1-3-5-7, 2-3-6-7 and 4-5-6-7; for example, 5 encodes to 45, which is 0101101.
		int ret = (p3^p5^p7) + (p3^p6^p7)*2+p3*4+(p5^p6^p7)*8+p5*16+p6*32+p7*64;
		if (logger.isDebugEnabled()) 
			logger.debug("encoded "+nibble+" to "+ret+"="+p7+p6+p5+(p5^p6^p7)+p3+(p3^p6^p7)+(p3^p5^p7));
		return ret;
	}

	/** returns a nibble from the input seven bits hamming encoded. 
	 * <pre>
     * bit 7  6  5  4  3  2  1
     * value 4  3  2 P3  1 P2 P1 where P1 = 1,3,5,7; P2 = 2,3,6,7; P3 = 4,5,6,7
     * only for one error, of course.
     * </pre>
	 */
	private static int hammingDecode(int value) {
		int pos1 = value & 1;
		int pos2 = (value & 2)/2;
		int pos3 =  (value & 4)/4;
		int pos4 = (value &8)/8;
		int pos5 = (value &16)/16;
		int pos6 = (value &32)/32;
		int pos7 = (value &64)/64;
		String hex = null;
		if (logger.isDebugEnabled()) {
			hex = value+" = "+pos7+pos6+pos5+pos4+pos3+pos2+pos1;
		}
		int b0, b1, b3;
		// b0, b1 and b3 form the syndrome; a single set bit means a parity bit flipped, which
		// leaves the data unchanged. For example, 45 with bit 4 flipped is 61: b0 and b3 are set,
		// so pos5 is restored and 5 is returned.
		b0 = (value & 1) ^ (value & 4)/4 ^ (value &16)/16 ^ (value &64)/64;
		b1 = (value &2)/2 ^ (value &4)/4 ^ (value &32)/32 ^ (value &64)/64;
		b3 = (value &8)/8 ^ (value &16)/16 ^ (value &32)/32 ^ (value &64)/64;
		if (b0+b1+b3 == 3) 
			pos7 = 1-pos7;
		else if (b0+b1 == 2) 
			pos3 = 1-pos3;
		else if (b0+b3 == 2)
			pos5 = 1-pos5;
		else if (b1+b3 == 2)
			pos6 = 1-pos6;
			
			
		int output = pos3+pos5*2+pos6*4+pos7*8;
		if (logger.isDebugEnabled()) {
			logger.debug(hex+" -> "+output+"="+pos3+" "+pos5+" "+pos6+" "+pos7);
		}
		return output;
	}

}
