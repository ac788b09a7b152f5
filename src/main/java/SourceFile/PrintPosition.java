package SourceFile;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.common.pdf.PdfUtils.OType;

public final class PrintPosition {
    int page;
    int column;
    float x;
    float y;
    float width;
    float height;
    OType outputType;

    /**
     * Takes points but stores x, y, width and height as pointsToCm results; page, column and
     * outputType are kept as given.
     */
    public PrintPosition(int page, float x, float y, float width, float height, int column, OType outputType) {
        this.page = page;
        this.column = column;
        this.x = PdfUtils.pointsToCm(x);
        this.y = PdfUtils.pointsToCm(y);
        this.width = PdfUtils.pointsToCm(width);
        this.height = PdfUtils.pointsToCm(height);
        this.outputType = outputType;
    }
}
