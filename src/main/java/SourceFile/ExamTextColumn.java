/*
 * Wraps the inherited target with Stuff.toList as the recipient list for the base evaluation-file
 * action, and format2 casts its argument to Person and returns null.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class ExamTextColumn extends AbstractPersonalEvaluationFileAction
{
   static
   {
      Logger.getLogger(ExamTextColumn.class);
   }

   @Override
   protected final List getRecipients()
   {
      return Stuff.toList(target);
   }

   @Override
   public final String format2(Object o)
   {
      Person p = (Person)o;

      Stuff.toList(p);
      return null;
   }
}
