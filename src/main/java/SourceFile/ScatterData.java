/*
 * Holds the scatter plot's point values as scores and its x-axis categories as ranks; every other
 * statistic returns a fixed zero, one, null or empty value.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class ScatterData
   extends StatisticsBase
{
   private Vector scores = new Vector();
   /**
    * Package-visible so ScatterplotExport can fill the rank categories directly.
    */
   Vector ranks = new Vector();

   public final void addScore(Double d)
   {
      this.scores.add(d);
   }

   public final List getValues()
   {
      return scores;
   }

   public final List getWeights()
   {
      return null;
   }

   public final Object getObject()
   {
      return null;
   }

   public final double getMean()
   {
      return 0;
   }

   public final double getDeviation()
   {
      return 0;
   }

   public final int getCount()
   {
      return 0;
   }

   public final int getMinimum()
   {
      return 0;
   }

   public final int getMaximum()
   {
      return 0;
   }

   public final double[] getSeries()
   {
      return new double[0];
   }

   public final double getScale()
   {
      return 1;
   }

   public final List getKeys()
   {
      return ranks;
   }
}
