/*
 * Runs a Mann-Whitney U test on two groups given as counts per ordered category: entry i of each
 * list counts that group's observations in category i. Ties get average ranks; above 20
 * observations in either group U becomes a tie-corrected z score, otherwise tabulated critical
 * values decide.
 */
package SourceFile;

import java.util.List;

public final class MannWhitneyTest extends StatisticalTest {
    public final PValue compute(List r1, List r2) {
        /* Berechnung von U1 und U2 */
        double[] ca = new double[2];
        int current = 0;
        // r2 must have at least as many entries as r1, since both are read at each index.
        for (int i = 0; i < r1.size(); i++) {
            int r1i = (Integer) r1.get(i);
            int r2i = (Integer) r2.get(i);
            int s = r1i + r2i;
            // Category i covers ranks current+1 to current+s, each getting their mean; r1=[2,1],
            // r2=[0,3] gives 1.5 then 4.5, rank sums 7.5 and 13.5.
            double ca0 = (current+1+(current+s))/2.0;
            ca[0] += ca0*r1i;
            ca[1] += ca0*r2i;
            current += s;
        }
        int n1 = total(r1);
        int n2 = total(r2);
        // In that example n1=n2=3, so U1=7.5-6=1.5, U2=13.5-6=7.5 and u=1.5.
        double u = Math.min(ca[0]-(n1*(n1+1)/2), ca[1]-(n2*(n2+1)/2));
        if (Math.max(n1, n2) > 20) {
            // großes U verwenden. Das annähernd normalverteilt.
            /* Berechne die Z-Statistik. */
            int t = 0;
            for (int i = 0; i < r1.size(); i++) {
                int first = (Integer) r1.get(i);
                int second = (Integer) r2.get(i);
                int tj = first+second;
                if (tj > 0) {
                    // The compound assignment casts the double result back to int.
                    t += Math.pow(tj, 3)-tj;
                }
            }
            double z = ((n1*n2/2.0)-u)/Math.sqrt(((n1*n2)*(1.0/(12*(n1+n2)*(n1+n2-1))))*(Math.pow(n1+n2, 3)-(n1+n2)-t));
            double p = NormalDistribution.pValue(z);
            return new PValue(p, true);
        } else {
            // Levels run strictest first, so the smallest level the table accepts is reported.
            if (MannWhitneyTable.isSignificant(0.001, u, n1, n2)) return new PValue(0.001, false);
            if (MannWhitneyTable.isSignificant(0.01, u, n1, n2)) return new PValue(0.01, false);
            if (MannWhitneyTable.isSignificant(0.05, u, n1, n2)) return new PValue(0.05, false);
            return new PValue(500, false);
        }
    }

    private static int total(List r) {
        int n = 0;
        for (Integer i : (List<Integer>) r) {
            n += i;
        }
        return n;
    }
}
