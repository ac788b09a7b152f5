/*
 * Checked error for rejected scoring expressions; it extends Throwable directly, so
 * catch(Exception) does not catch it.
 */
package SourceFile;

public final class ScoringException extends Throwable
{
   public ScoringException(String reason)
   {
      super(reason);
   }

   public ScoringException(String reason, Throwable e)
   {
      super(reason, e);
   }
}
