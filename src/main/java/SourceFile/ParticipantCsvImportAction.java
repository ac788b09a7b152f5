/*
 * Imports participant rows. createRecord supplies an empty QuestionRecord for each CSV row, the
 * column mappings fill it, and importRow passes it to KlausMain.createPermutationDetailed. The
 * participant limit is checked before each row is created, and a full limit aborts with a
 * DetailedException2 naming the limit.
 */
package SourceFile;

import de.talvano.zensus.gui.KlausMain;

import org.apache.log4j.Logger;

public class ParticipantCsvImportAction extends ImportTask
{
   private static final Logger log = Logger.getLogger(ParticipantCsvImportAction.class);

   public ParticipantCsvImportAction()
   {

   }

   protected QuestionRecord createData()
   {
      // The base record has a three-slot text array; ParticipantImportTemplateAction overrides
      // this with larger arrays.
      return new QuestionRecord(null, "", null, null, null, false, new String[3]);
   }

   @Override
   protected final String getTaskName()
   {
      return Messages.getDefaultMessage("klausimportcsvparticipantsaction.writetodb");
   }

   @Override
   protected final String getItemName()
   {
      return Messages.getDefaultMessage("klausimportcsvparticipantsaction.readfromfile");
   }

   @Override
   public String getName()
   {
      return Messages.getDefaultMessage("klausimportcsvparticipantsaction.name");
   }

   @Override
   public Object createRecord()
   {
      return createData();
   }

   @Override
   protected final void importRow(final Object pRecord) throws DetailedException2
   {
      final QuestionRecord data = (QuestionRecord) pRecord;
      // The check runs per row. A file larger than the remaining room throws on the first row over
      // the limit, and rows imported before it have already been created.
      if (!KlausMain.hasRoomForNewParticipant())
      {
         throw new DetailedException2(Messages.getDefaultMessage("klaus.parti.er.too.many", new Object[]
         {
            Integer.valueOf(KlausMain.getParticipantLimit())
         }));
      }

      KlausMain.createPermutationDetailed(data.description, data.code, data.label, data.name, data.category,
            data.multipleChoice, data.answers, data.answerTexts);
   }
}
