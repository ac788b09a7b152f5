package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class ParticipantTextColumn extends BaseHistoryAction
{
   static
   {
      Logger.getLogger(ParticipantTextColumn.class);
   }

   /**
    * Hands the selected person (the inherited target) to the base class as a List.
    */
   @Override
   protected final List getPersons()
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
