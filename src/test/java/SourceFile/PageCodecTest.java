/*
 * Checks PageCodec's two codes for questionnaire id and page. The full code round-trips ids below
 * 2^17 with pages up to 7 and still decodes after one flipped bit in any one of its five 7-bit
 * codewords. The small-id code carries ids below 2^13 with pages up to 127. Values past these
 * ranges throw IllegalArgumentException.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The page code printed on each sheet, which recognition reads back to tell questionnaire and page. */
class PageCodecTest {

    @Test
    void idAndPageSurviveOneFlippedBitInEachCodeword() {
        // The cases cover zero, the largest id 131071 with page 7, and values in between.
        int[][] cases = {{0, 0}, {3, 5}, {(1 << 17) - 1, 7}, {98765, 2}};
        for (int[] c : cases) {
            boolean[] bits = PageCodec.encodeIdPage(c[0], c[1]);
            assertArrayEquals(c, PageCodec.decodeIdPage(bits));
            for (int codeword = 0; codeword < 5; codeword++) {
                boolean[] damaged = bits.clone();
                // The flipped bit moves with the id and the codeword: for id 3 and codeword 2 it
                // is 14 + (5 % 7) = 19.
                int at = codeword * 7 + (c[0] + codeword) % 7;
                damaged[at] = !damaged[at];
                assertArrayEquals(c, PageCodec.decodeIdPage(damaged));
            }
        }
    }

    @Test
    void smallIdsCarrySevenBitPages() {
        // 8191 is the largest small id and 127 the largest page.
        int[][] cases = {{5, 100}, {(1 << 13) - 1, 127}, {0, 9}};
        for (int[] c : cases) {
            assertArrayEquals(c, PageCodec.decodeSmallIdPage(PageCodec.encodeSmallIdPage(c[0], c[1])));
        }
    }

    @Test
    void valuesOutsideTheCodeAreRefused() {
        // Page 8, id 2^17 and small id 2^13 each lie one past their allowed range.
        assertThrows(IllegalArgumentException.class, () -> PageCodec.encodeIdPage(1, 8));
        assertThrows(IllegalArgumentException.class, () -> PageCodec.encodeIdPage(1 << 17, 0));
        assertThrows(IllegalArgumentException.class, () -> PageCodec.encodeSmallIdPage(1 << 13, 0));
    }
}
