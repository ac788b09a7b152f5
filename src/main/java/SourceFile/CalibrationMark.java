package SourceFile;

import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.paper.RecoState;

/**
 * A checkbox printed on a calibration sheet with a sample mark: where it is, its shape, the state
 * the mark stands for and how the mark was drawn (opacity and line width), as written to the
 * calibration data of the sheet.
 */
final class CalibrationMark {
    final PrintPosition position;
    final PdfUtils.OType type;
    final RecoState state;
    final float alpha;
    final float lineWidth;

    CalibrationMark(PrintPosition position, PdfUtils.OType type, RecoState state, float alpha, float lineWidth) {
        this.position = position;
        this.type = type;
        this.state = state;
        this.alpha = alpha;
        this.lineWidth = lineWidth;
    }

    @Override
    public String toString() {
        return type + "-" + alpha + "-" + lineWidth + "-" + state;
    }
}
