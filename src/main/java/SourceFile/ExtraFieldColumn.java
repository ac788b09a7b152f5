/*
 * Maps one import/export column to a slot of a QuestionRecord's answerTexts array on import, and
 * to a free field of the course's lecturer on export.
 */
package SourceFile;

import java.util.List;

final class ExtraFieldColumn extends AbstractExportField
{
   /**
    * Stored one higher than the constructor argument. answerTexts is accessed at column - 1, while
    * getFree receives column itself, so pColumn 0 uses answerTexts[0] and getFree(1).
    */
   private int column;
   private String title;

   public ExtraFieldColumn(final int pColumn, final String pTitle)
   {
      column = pColumn + 1;
      title = pTitle;
   }

   private String storeValue(final String pValue, final QuestionRecord pRecord)
   {
      // Any failure, such as an index beyond the answerTexts array, is logged and returned as a
      // message; null means the value was stored.
      try
      {
         pRecord.answerTexts[column - 1] = pValue;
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

      return data.answerTexts[column - 1];
   }

   @Override
   public final String buildValue(final String pValue, final Object pData, final List pRecords2)
   {
      return storeValue(pValue, (QuestionRecord) pData);
   }

   @Override
   public final String format(final Object pParti)
   {
      return ((Course2) pParti).getLecturer().getFree(column);
   }
}
