package SourceFile;

/**
 * Exact significance of the Mann-Whitney U statistic for small samples, where the normal
 * approximation is not good enough. The null distribution of U is counted exactly.
 */
final class MannWhitneyTable {

    private MannWhitneyTable() {
    }

    /**
     * Whether U is significant at the two-sided level alpha for samples of sizes n1 and n2, i.e.
     * whether twice the probability of a U at most min(u, n1*n2 - u) does not exceed alpha.
     */
    static boolean isSignificant(double alpha, double u, int n1, int n2) {
        if (n1 <= 0 || n2 <= 0) {
            return false;
        }
        return twoSidedP(u, n1, n2) <= alpha;
    }

    /** The exact two-sided p-value of U. */
    static double twoSidedP(double u, int n1, int n2) {
        int max = n1 * n2;
        double lower = Math.min(u, max - u);
        int k = (int) Math.floor(lower + 1e-9);
        if (k < 0) {
            return 0.0;
        }
        double[] counts = distribution(n1, n2);
        double total = 0;
        double tail = 0;
        for (int i = 0; i <= max; i++) {
            total += counts[i];
            if (i <= k) {
                tail += counts[i];
            }
        }
        return Math.min(1.0, 2.0 * tail / total);
    }

    /**
     * The number of rank orders giving each value of U, for sizes n1 and n2 (the recursion
     * f(u; m, n) = f(u - n; m - 1, n) + f(u; m, n - 1)).
     */
    private static double[] distribution(int n1, int n2) {
        int max = n1 * n2;
        // f[m][n][u] built up row by row over m, keeping one table per n.
        double[][] prev = new double[n2 + 1][];
        for (int n = 0; n <= n2; n++) {
            prev[n] = new double[max + 1];
            prev[n][0] = 1; // m = 0: only U = 0
        }
        for (int m = 1; m <= n1; m++) {
            double[][] cur = new double[n2 + 1][];
            cur[0] = new double[max + 1];
            cur[0][0] = 1; // n = 0: only U = 0
            for (int n = 1; n <= n2; n++) {
                cur[n] = new double[max + 1];
                for (int u = 0; u <= m * n; u++) {
                    double a = u - n >= 0 ? prev[n][u - n] : 0;
                    double b = cur[n - 1][u];
                    cur[n][u] = a + b;
                }
            }
            prev = cur;
        }
        return prev[n2];
    }
}
