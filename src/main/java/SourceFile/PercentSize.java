/*
 * Scales a font family's size by a percentage; e.g. 150 percent of 10 gives 15.
 */
package SourceFile;

public final class PercentSize {
    public int percent;

    public PercentSize(int percent) {
        this.percent = percent;
    }



    public final float computeSize(FontFamily fontFamily) {

        float scopedGf = percent / 100f;
        return fontFamily.fontSize * scopedGf;
    }
}
