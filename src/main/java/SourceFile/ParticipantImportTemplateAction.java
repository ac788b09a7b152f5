/*
 * Replaces the base record with one holding ten answers and two answer texts. This matches the
 * nine answer columns, the simulation marker in slot 10 and the two extra text columns defined in
 * ParticipantImportDefinition.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class ParticipantImportTemplateAction extends ParticipantCsvImportAction
{
   private static final Logger log = Logger.getLogger(ParticipantImportTemplateAction.class);

   public ParticipantImportTemplateAction()
   {

   }

   @Override
   protected final QuestionRecord createData()
   {
      return new QuestionRecord(null, "", null, null, null, false, new String[10],
            new String[2]);
   }

   @Override
   public final Object createRecord()
   {
      return createData();
   }
}
