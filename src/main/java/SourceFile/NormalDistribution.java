package SourceFile;

/**
 * The standard normal distribution, for the large-sample approximation of rank tests.
 */
final class NormalDistribution {

    private NormalDistribution() {
    }

    /**
     * The two-sided p-value of a standard normal test statistic: the probability of a value at
     * least as far from 0 as z.
     */
    static double pValue(double z) {
        if (Double.isNaN(z)) {
            return Double.NaN;
        }
        return Math.min(1.0, erfc(Math.abs(z) / Math.sqrt(2.0)));
    }

    /** The distribution function Phi(z). */
    static double cdf(double z) {
        return 0.5 * erfc(-z / Math.sqrt(2.0));
    }

    /**
     * The complementary error function (Numerical Recipes' Chebyshev approximation, relative error
     * below 1.2e-7).
     */
    static double erfc(double x) {
        double z = Math.abs(x);
        double t = 1.0 / (1.0 + 0.5 * z);
        double ans = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418
                + t * (-0.18628806 + t * (0.27886807 + t * (-1.13520398 + t * (1.48851587
                + t * (-0.82215223 + t * 0.17087277)))))))));
        return x >= 0 ? ans : 2.0 - ans;
    }
}
