package SourceFile;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;

public final class PrintPosition {
    /** Id of the answer field: the answer's index, or a negative code for special fields. */
    int answerId;
    int page;
    float x;
    float y;
    float width;
    float height;
    OType outputType;
    /**
     * The kind of field a mark can be made in; null for positions that only record where something
     * was printed (evidence and calibration areas).
     */
    final OType target;

    /**
     * Takes points but stores x, y, width and height as pointsToCm results; answerId, page and
     * outputType are kept as given.
     */
    public PrintPosition(int answerId, float x, float y, float width, float height, int page, OType outputType) {
        this.answerId = answerId;
        this.page = page;
        this.x = PdfUtils.pointsToCm(x);
        this.y = PdfUtils.pointsToCm(y);
        this.width = PdfUtils.pointsToCm(width);
        this.height = PdfUtils.pointsToCm(height);
        this.outputType = outputType;
        this.target = outputType;
    }
}
