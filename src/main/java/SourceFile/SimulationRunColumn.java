/*
 * Maps a yes/no simulation-run column. On import it marks answer slot 10, and for display and
 * export it shows 'ja' or 'nein'.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.klaus.SimulationData;

import java.util.List;

final class SimulationRunColumn extends AbstractExportField
{
   SimulationRunColumn()
   {
   }

   @Override
   public final String key()
   {
      return "Simulationslauf";
   }

   @Override
   public final String toDisplayString(final Object pParti)
   {
      final QuestionRecord rec = (QuestionRecord) pParti;

      // Slot 10 is read at index 9, the same slot that buildValue fills with setAnswer(10, ...).
      if (Stuff.isEmpty(rec.answers[10 - 1]))
      {
         return "nein";
      }
      else
      {
         return "ja";
      }
   }

   @Override
   public final String buildValue(final String pText, final Object pRecord,
         final List pCache)
   {
      final QuestionRecord record = (QuestionRecord) pRecord;
      final String sval = pText;

      // Only '1' or 'ja', compared with collation, sets the marker. Any other text leaves the slot
      // unchanged and still returns null, so it is not reported as an error.
      if (Messages.equalsCollated("1", sval) || Messages.equalsCollated("ja", sval))
      {
         record.setAnswer(10, "create");
      }
      return null;
   }

   @Override
   public final String format(final Object pParti)
   {
      final Course2 course = (Course2) pParti;

      // Export reads the stored simulation payload, and an empty payload is shown as 'nein'.
      if (Stuff.isEmpty(SimulationData.readPayload(course)))
      {
         return "nein";
      }
      else
      {
         return "ja";
      }
   }
}
