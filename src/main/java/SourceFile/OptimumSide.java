/*
 * Lists three optimum sides with codes 0, 1 and 2, each using its German label as toString.
 * fromCode scans the values and throws IllegalArgumentException for any other code.
 */
package SourceFile;

public enum OptimumSide {
    LEFT("Links", 0), RIGHT("Rechts", 1), MIDDLE("Mitte", 2);

    public int code;
    public String label;

    OptimumSide(String label, int code) {
        this.label = label;
        this.code = code;
    }

    @Override
    public final String toString() {
        return label;
    }

    public static OptimumSide fromCode(int code) {

        OptimumSide[] oss;
        for (int i = 0, j = (oss = values()).length; i < j; i++) {

            OptimumSide os;
            if ((os = oss[i]).code == code) return os;
        }

        throw new IllegalArgumentException("No such AntwortRangeOptimum:" + code);
    }
}
