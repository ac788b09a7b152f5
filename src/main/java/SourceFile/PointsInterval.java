package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Values are steps in thousandths: ONE is 1000, so HALF (500) is 0.5 and EIGHTH (125) is 0.125.
 */
public enum PointsInterval {
    ONE(Messages.getDefaultMessage("exameditor.pointsinterval.one"), 1000),
    HALF(Messages.getDefaultMessage("exameditor.pointsinterval.half"), 500),
    QUARTER(Messages.getDefaultMessage("exameditor.pointsinterval.quarter"), 250),
    EIGHTH(Messages.getDefaultMessage("exameditor.pointsinterval.eighth"), 125),
    TENTH(Messages.getDefaultMessage("exameditor.pointsinterval.tenth"), 100),
    HUNDREDTH(Messages.getDefaultMessage("exameditor.pointsinterval.hundredth"), 10);

    public final String label;
    public final int durationMs;

    private PointsInterval(String label, int ms) {
        this.label = label;
        this.durationMs = ms;
    }

    /**
     * A null argument throws NullPointerException on unboxing.
     */
    public static double toSeconds(Integer millis) {
        return millis.doubleValue() / 1000.;
    }

    /**
     * Rechnet in Tausendstel um und rundet.
     *
     * @param sekunden
     * @return
     */
    public static int fromSeconds(double sekunden) {
        // E.g. 2.5 becomes 2500; half-thousandths round up.
        return (int) Math.round(sekunden * 1000.);
    }

    private static PointsInterval[] values;

    private static boolean valuesIms;

    /**
     * Liefert die Bezeichnung.
     *
     * @return
     */
    public final String toString() {
        return label;
    }

    /**
     * Liefert die für den Verbindungsmodus zulässigen Intervalle; das Ergebnis
     * wird zwischengespeichert, solange die Modusart (IMS oder nicht) gleich bleibt.
     *
     * @param connectionMode
     * @return
     */
    public static synchronized PointsInterval[] valuesFor(ConnectionMode connectionMode) {
        if (values == null || valuesIms != (connectionMode == ConnectionMode.IMS)) {
            final List l = new ArrayList();
            for (final PointsInterval i : values()) {
                // HUNDREDTH is offered only in IMS mode; all other steps in any mode.
                if (connectionMode == ConnectionMode.IMS || i != PointsInterval.HUNDREDTH) {
                    l.add(i);
                }
            }
            values = (PointsInterval[]) l.toArray(new PointsInterval[l.size()]);
            valuesIms = connectionMode == ConnectionMode.IMS;
        }
        return values;
    }

    /**
     * Liefert das Intervall geteilt durch 1000.
     *
     * @return
     */
    public final double seconds() {
        return durationMs / 1000.;
    }

    public final int getDecimalPlaces() {
        return decimalPlaces();
    }

    /**
     * Liefert die Anzahl der Nachkommastellen.
     *
     * @return
     */
    public final int decimalPlaces() {
        // Enough places to show the step exactly: EIGHTH 0.125 needs 3, QUARTER 0.25 and HUNDREDTH
        // 0.01 need 2, HALF and TENTH 1.
        if (this == PointsInterval.ONE) return 0;
        else if (this == PointsInterval.QUARTER) return 2;
        else if (this == PointsInterval.EIGHTH) return 3;
        else if (this == PointsInterval.HUNDREDTH) return 2;
        // Rest
        else return 1;
    }

    /**
     * Liefert den Namen der Konstante.
     *
     * @return
     */
    public final String defaultName() {
        // The constant's name, e.g. "HALF", since toString returns the label.
        return super.toString();
    }

    /**
     * Rounds to a multiple of the interval.
     *
     * @param millis
     */
    public final int roundTo(double millis) {
        // The cast applies before the multiply. E.g. QUARTER: 1130 / 250 = 4.52 rounds to 5,
        // giving 1250.
        return (int) Math.round(millis / durationMs) * durationMs;
    }

    /**
     * Rounds to a multiple of the interval same way as
     * Math.floor works for simple double numbers.
     *
     * @param millis
     */
    public final int floorTo(double millis) {
        // E.g. QUARTER: 1130 gives 1000; negative values go down, so -100 gives -250.
        return (int) Math.floor(millis / durationMs) * durationMs;
    }

    /**
     * Liefert die mit diesem Intervall verträglichen Intervalle.
     *
     * @return
     */
    public final Collection compatibleIntervals() {
        // Every listed step is a whole multiple of this one, e.g. TENTH (100) lists 1000 and 500
        // but not 250; a new constant must be added here or it throws.
        if (this == ONE)
            return Arrays.asList(ONE);
        else if (this == HALF)
            return Arrays.asList(ONE, HALF);
        else if (this == QUARTER)
            return Arrays.asList(ONE, HALF, QUARTER);
        else if (this == TENTH)
            return Arrays.asList(ONE, HALF, TENTH);
        else if (this == HUNDREDTH)
            return Arrays.asList(ONE, HALF, TENTH, QUARTER);
        else if (this == EIGHTH)
            return Arrays.asList(ONE, HALF, QUARTER, EIGHTH);
        else throw new IllegalArgumentException();
    }

    /**
     * Formatiert den in Tausendsteln gespeicherten Wert.
     *
     * @param milliSeconds
     * @return
     */
    public final String format(int milliSeconds) {
        // E.g. 1250 with QUARTER is shown as 1.25 using two places.
        final double sec = milliSeconds / 1000.;
        return Stuff.formatDecimal(sec, decimalPlaces());
    }

    /**
     * Uses Stuff's general number format instead of this interval's decimal places.
     */
    public static String formatMillis(int milliSeconds) {
        final double sec = milliSeconds / 1000.;
        return Stuff.formatNumber(sec);
    }

    /**
     * Prüft, ob der Wert ein Vielfaches des Intervalls ist.
     *
     * @param millis
     * @return
     */
    public final boolean isAligned(int millis) {
        final int rem;
        // E.g. 1250 is aligned to QUARTER but not to TENTH, since 1250 % 100 is 50; exact negative
        // multiples count too.
        if ((rem = millis % durationMs) == 0) {
            return true;
        }
        return false;
    }
}
