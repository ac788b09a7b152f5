/*
 * Defines the wizard for importing participant data. createNameFields lists the column mappings,
 * buildFieldList adds the simulation-run column, and createImporter returns a
 * ParticipantImportTemplateAction, whose records hold ten answers and two answer texts so that
 * every mapped slot exists.
 */
package SourceFile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class ParticipantImportDefinition extends ImportParticipantsWizard
{
   static final Logger log = Logger.getLogger(ParticipantImportDefinition.class);

   public ParticipantImportDefinition()
   {
      super("IMPP-Prüflingsdaten importieren");
   }

   @Override
   final List createNameFields()
   {
      final List fields = new LinkedList();

      fields.add(new FirstNameField(this));
      fields.add(new LastNameField(this));
      // Column order is first name, last name, text slot 0, answer columns 1 to 9, then text slot
      // 1. Titles come from the name arrays of KlausParticipantsTableModel.
      fields.add(new ExtraFieldColumn(0, KlausParticipantsTableModel.keyNames[0]));

      // These nine columns fill answers through setAnswer(1..9); slot 10 is left to
      // SimulationRunColumn.
      for (int i = 0; i < 9; i++)
      {
         fields.add(new ParticipantFieldColumn(i, KlausParticipantsTableModel.columnNames[i]));
      }

      fields.add(new ExtraFieldColumn(1, KlausParticipantsTableModel.keyNames[1]));

      return fields;
   }

   @Override
   final ParticipantCsvImportAction createImporter()
   {
      return new ParticipantImportTemplateAction();
   }

   @Override
   final List buildFieldList()
   {
      return Collections.singletonList(new SimulationRunColumn());
   }
}
