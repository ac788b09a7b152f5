/*
 * Collects the vote count of each scatter-plot entry and, through fillLabels, one label for each
 * count from 1 to the largest count seen; the other statistics return fixed zero, one, null or
 * empty values.
 */
package SourceFile;

import java.util.List;
import java.util.Vector;

public final class VoteCountData
   extends StatisticsBase
{

   VoteCountData() { }

   private Vector voteCounts = new Vector();
   private Vector labels = new Vector();
   /**
    * Starting at Integer.MIN_VALUE makes the first count the maximum, and with no counts
    * fillLabels adds nothing; counts 3 and 7 give labels "1" to "7".
    */
   private int maxVotes = Integer.MIN_VALUE;

   public final void addVoteCount(Integer vc)
   {
      voteCounts.add(vc);
      maxVotes = Math.max(maxVotes, vc.intValue());
   }

   /**
    * Each call appends, so a second call duplicates the labels.
    */
   public final void fillLabels(){
      for (int i = 1; i <= maxVotes; i++) {
         labels.add("" + i);
      }
   }

   public final List getKeys()
   {
      return labels;
   }

   public final List getValues()
   {
      return voteCounts;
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

}
