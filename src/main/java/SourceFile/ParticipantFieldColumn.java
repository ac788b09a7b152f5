/*
 * Binds one import/export column to a QuestionRecord answer slot on import, and to a numbered free
 * field of the course on export.
 */
package SourceFile;

import java.util.List;

final class ParticipantFieldColumn extends AbstractExportField
{
   /**
    * Stored one higher than the constructor argument. setAnswer and getFreeField receive this
    * 1-based value, while toDisplayString reads answers[column - 1], so pColumn 0 writes through
    * setAnswer(1, ...) and displays answers[0].
    */
   private int column;
   private String title;

   public ParticipantFieldColumn(final int pColumn, final String pTitle)
   {
      column = pColumn + 1;
      title = pTitle;
   }

   private String storeField(final String pValue, final QuestionRecord pRecord)
   {
      // Errors from setAnswer are logged through ParticipantImportDefinition's logger and turned
      // into a message; returning null signals success.
      try
      {
         pRecord.setAnswer(column, pValue);
      }
      catch (Exception e)
      {
         ParticipantImportDefinition.log.error(e);
         return Messages.getDefaultMessage("klausimportparticipants.er.couldnotsetvalue");
      }
      return null;
   }

   @Override
   public final String key()
   {
      return title;
   }

   @Override
   public final String toDisplayString(final Object pData)
   {
      final QuestionRecord data = (QuestionRecord) pData;

      return data.answers[column - 1];
   }

   @Override
   public final String buildValue(final String pValue, final Object pData, final List pRecords)
   {
      return storeField(pValue, (QuestionRecord) pData);
   }

   @Override
   public final String format(final Object pParti)
   {
      return ((Course2) pParti).getFreeField(column);
   }
}
