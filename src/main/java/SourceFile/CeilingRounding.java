package SourceFile;

/**
 * A rounding strategy that rounds up to the next multiple of the given
 * precision.
 */
final class CeilingRounding extends GradingType
{
   /**
    * Creates a ceiling rounding object. The given ordinal is ignored.
    *
    * @param ordinal ignored
    * @param name the name of the rounding type
    */
   protected CeilingRounding(int ordinal, String name)
   {
      // Always passes 1 to the superclass, whatever ordinal is given.
      super(1, name);
   }

   @Override
   public final int round(double value, PointsInterval preferredPrecision)
   {
      // Divides as doubles, then rounds up. Example: 7.2 with precision 5 gives ceil(1.44) = 2,
      // i.e. 10. For -7.2 it gives -5.
      return ((int)Math.ceil(value / preferredPrecision.durationMs)) *
         preferredPrecision.durationMs;
   }
}
