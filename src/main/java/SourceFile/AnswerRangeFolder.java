/*
 * Container block in the catalog tree that groups a catalog's answer ranges under the heading
 * "Antwortbereiche". It has no database id, never marks itself changed, deletes nothing and
 * refuses duplication. Its end text reports how many answer ranges it holds.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class AnswerRangeFolder extends AbstractQuestionBlock
{
   static { Logger.getLogger(AnswerRangeFolder.class); }

   /** Betreffender Fragenkatalog. */
   private QuestionCatalog catalog;

   public AnswerRangeFolder(QuestionCatalog catalog)
   {
      super(null, catalog.language, "Antwortbereiche");
      this.catalog = catalog;
      initHeading();
   }

   // Eigenschaften

   @Override
   public final boolean isContainer()
   {
      return true;
   }

   @Override
   public final boolean canMarkChanged()
   {
      // Changes are never marked on the folder itself.
      return false;
   }

   @Override
   public final QuestionCatalog getCatalog() {
      return catalog;
   }

   @Override
   public final int getColumnRatio()
   {
      return 0;
   }

   @Override
   public final BlockType getType()
   {
      return null;
   }

   // Verhalten:

   @Override
   public final void deleteStored() {
   }

   @Override
   public final boolean acceptsMode(int mode)
   {
      return (mode & 0x400) != 0;
   }

   @Override
   public final String getEndOfBlockText()
   {
      // One element is not counted. For example, 4 elements give "<3 Antwortbereiche …>", and 2 or
      // fewer elements give the singular text, even when the count is 0.
      int range = elements.size()-1;
      if (range > 1)
      {
         return "<"+range+" Antwortbereiche im Katalog "
               +catalog.getDisplayName()
               +">";
      } else {
         return "<Ein Antwortbereich im Katalog "
               +catalog.getDisplayName()
               +">";
      }
   }

   /** nicht duplizierbar */
   @Override
   public final Block copyWithParent(String postfix,
                                            AbstractQuestionBlock block)
   {
      // Any attempt to duplicate the folder throws.
      throw new UnsupportedOperationException("Not duplicatable");
   }
}
