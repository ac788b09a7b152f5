/*
 * Draws text with Java2D into a 40 by 50 grayscale image, copies its samples into an x-first int
 * array, and passes that to RecoPageData.NumberRecoPngFile, whose invoke step turns the ink into
 * libsvm feature nodes. The SVM model from Bounds then predicts a label: the digit itself for 0 to
 * 9, and 10 for a cell filled over by a rectangle. A cell without ink fails in invoke with
 * EmptyImageException.
 */
package de.talvano.zensus.paper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import SourceFile.Bounds;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import libsvm.svm;
import libsvm.svm_model;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Handwritten number fields: a cell's ink is reduced to features and classified by the bundled model. */
class DigitClassifierTest {

    @BeforeAll
    static void init() {
        Initializer.initialize(null, null);
    }

    /** The cell as recognition hands it over: ink intensity 0..255 per pixel, x first. */
    private static int[][] cell(String text, boolean crossedOut) {
        // A new TYPE_BYTE_GRAY image starts at 0 everywhere, so the background counts as no ink
        // and white strokes give intensities up to 255.
        BufferedImage img = new BufferedImage(40, 50, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, 30));
        g.drawString(text, 10, 38);
        if (crossedOut) {
            // The filled block covers 28 of the 40 columns and 30 of the 50 rows, burying the
            // digit under solid ink.
            g.fillRect(6, 12, 28, 30);
        }
        g.dispose();
        int[][] picture = new int[40][50];
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 50; y++) {
                picture[x][y] = img.getRaster().getSample(x, y, 0);
            }
        }
        return picture;
    }

    private static int classify(int[][] picture) throws Exception {
        RecoPageData.NumberRecoPngFile file = new RecoPageData.NumberRecoPngFile(null, null, null, 40, 50, picture).invoke();
        svm_model model = Bounds.getSvmModel();
        // svm_predict_probability fills one probability per class, so the array is sized from the
        // model's class count; the predicted label comes back as a double.
        double[] probabilities = new double[svm.svm_get_nr_class(model)];
        return (int) svm.svm_predict_probability(model, file.getSvmNodes(), probabilities);
    }

    @Test
    void printedDigitsAndAnInvalidatedCellAreRecognized() throws Exception {
        for (int digit = 0; digit <= 9; digit++) {
            assertEquals(digit, classify(cell(String.valueOf(digit), false)), "digit " + digit);
        }
        assertEquals(10, classify(cell("4", true)));
    }

    @Test
    void anEmptyCellHasNoInk() {
        assertThrows(RecoPageData.EmptyImageException.class,
                () -> new RecoPageData.NumberRecoPngFile(null, null, null, 40, 50, new int[40][50]).invoke());
    }
}
