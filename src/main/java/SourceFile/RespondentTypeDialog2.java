/*
 * Lets the user change the participant type of the current evaluation. beforeShow fills the combo
 * box with the top-level types, drops KNOWN_SUPERTYPE in one case and preselects the current base
 * type. RespondentTypeSelectionListener then shows the description of the chosen type and the hint
 * from buildModeHint. validate3 accepts an unchanged base type at once, refuses a change while
 * conflicting data exists, and on success stores the resolved subtype, writes the project and
 * resets the FilterType cache.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Legt fest, welche Art von Daten zu Befragten gespeichert werden soll
 * (anonym/pseudonym/bekannt).
 */
public class RespondentTypeDialog2 extends ZensusDialog {

   private static final Logger LOG = Logger.getLogger(RespondentTypeDialog2.class);
   private JPanel panel;
   AutoSizeComboBox typeComboBox;
   JLabel explanationLabel;
   JLabel hintLabel;

   public RespondentTypeDialog2() {
      buildLayout();
   }

   @Override
   public final String getDialogTitle() {
      return "Art der Befragten wählen";
   }

   @Override
   public final boolean validate3() {
      final Evaluation project = AppContext.getCurrentEvaluation();
      final ParticipantType newMode = (ParticipantType) typeComboBox.getSelectedItem();
      final ParticipantType currentModeBaseType = project.getParticipantType().getBaseType();
      // Modus hat sich nicht geändert
      if (newMode == currentModeBaseType) {
         return true;
      }
      // The checks run in order: anonymous target, anonymous current type, existing ratings; the
      // first failure shows its message and keeps the dialog open.
      if (newMode == ParticipantType.ANONYMOUS) {
         // anonymous kann nicht ausgewählt werden, wenn man schon
         // Teilnehmer hat.
         final List<ParticipantRecord> participants = ParticipantRecord.listByProject(project);
         if (!participants.isEmpty()) {
            UiFactory.showErrorMessage("Dieser Modus kann nur dann gewählt werden, wenn keine Befragten vorhanden sind.");
            return false;
         }
      }
      if (currentModeBaseType == ParticipantType.ANONYMOUS) {
         // Bei anonymen Befragten darf noch kein Fragebogen gedruckt sein.
         for (final Course2 course : (List<Course2>) Course2.findAll(project)) {
            if (course.printing.isPrinted()) {
               UiFactory.showErrorMessage("Es sind bereits Fragebögen gedruckt, Sie können die Befragtenart daher nicht wechseln.");
               return false;
            }
         }
      }
      // Existing ratings block any change, whatever the current or new type.
      if (project.hasRatings()) {
         UiFactory.showErrorMessage("Es sind bereits Bewertungen erfasst, Sie können die Befragtenart daher nicht wechseln.");
         return false;
      }
      // The chosen base type is resolved to a subtype before it is stored, and the FilterType
      // cache is reset only after the write.
      ParticipantType subType = newMode.resolveSubtype();
      project.setParticipantType(subType, true);
      project.writeChanges();
      FilterType.resetCache();
      return true;

   }

   @Override
   public final JComponent createContent() {
      if (panel == null) {
         explanationLabel = UiFactory.createEmptyLabel();
         hintLabel = UiFactory.createEmptyLabel();
         typeComboBox = UiFactory.createComboBox((Refreshable) null);
         // These initial items are all ParticipantType values; beforeShow replaces them with the
         // top-level values every time the dialog is shown.
         typeComboBox.setArrayItems(ParticipantType.values());
         typeComboBox.addActionListener(new RespondentTypeSelectionListener(this));
         panel = new ScrollableMigPanel();
         panel.add(UiFactory.createLabel("Art der Befragten:"), new CC().split(2));
         panel.add(typeComboBox, new CC().wrap());
         panel.add(explanationLabel, new CC().grow().wrap());
         panel.add(hintLabel, new CC().grow().hideMode(3));
      }
      return panel;
   }

   @Override
   public final void beforeShow() {
      // The list is rebuilt on each showing, so a KNOWN_SUPERTYPE entry removed earlier comes back
      // once the condition below no longer holds.
      typeComboBox.removeAllItems();
      typeComboBox.setItems(java.util.Arrays.asList(ParticipantType.getTopLevelValues()));
      Evaluation project = AppContext.getCurrentEvaluation();
      ParticipantType type = project.getParticipantType();

      // KNOWN_SUPERTYPE stays in the list when the current type is a known subtype or the
      // subject's isKnownPartsForbidden returns true; otherwise it is removed.
      if (!type.isKnownSubtype() && !project.getSubject().isKnownPartsForbidden()) {
         typeComboBox.removeItem(ParticipantType.KNOWN_SUPERTYPE);
      }

      typeComboBox.setSelectedItem(type.getBaseType());
      typeComboBox.requestFocusInWindow();
      pack();
   }

   /**
    * Gibt einen Hinweis für den gewählten Modus zurück.
    * 
    * @return Hinweistext oder {@code null}, wenn kein Hinweis nötig ist
    */
   static String buildModeHint(ParticipantType mode) {
      // Builds up to three hint parts in order; e.g. switching an anonymous project to
      // PSEUDONYMOUS matches none of them and returns null.
      final Evaluation project = AppContext.getCurrentEvaluation();
      final ParticipantType currentModeBaseType = project.getParticipantType().getBaseType();
      // Modus hat sich nicht geändert
      if (mode == currentModeBaseType) {
         return null;
      }
      StringBuilder s = new StringBuilder();
      // This part applies only when switching from KNOWN_SUPERTYPE to PSEUDONYMOUS.
      if (currentModeBaseType == ParticipantType.KNOWN_SUPERTYPE && mode == ParticipantType.PSEUDONYMOUS) {
         s.append("Wenn Sie personenbezogene Daten zu den Befragten gespeichert haben, bleiben diese in der Datenbank erhalten und können durch einen erneuten Wechsel des Modus wieder eingesehen werden.\nFalls Sie dies nicht wünschen, müssen Sie vor dem Wechsel des Modus die Befragtenperspektive aufrufen und dort die personenbezogenen Daten löschen.");
      }

      if (mode == ParticipantType.ANONYMOUS) {
         // anonymous kann nicht ausgewählt werden, wenn man schon
         // Teilnehmer hat.
         final List<ParticipantRecord> participants = ParticipantRecord.listByProject(project);
         if (!participants.isEmpty()) {
            s.append("Dieser Modus können Sie nicht wählen, da bereits Befragte angelegt sind.");
         }
      }

      // This part applies for any new type while the current base type is KNOWN_SUPERTYPE and
      // isKnownPartsForbidden is false, and the label it quotes is the current type's label.
      if (currentModeBaseType == ParticipantType.KNOWN_SUPERTYPE) {
         if (!project.getSubject().isKnownPartsForbidden()) {
            if (s.length() > 0) {
               s.append("\n\n");
            }
            s.append("Wenn Sie den Befragtentyp ändern, können Sie diesen nicht auf \"")
                  .append(currentModeBaseType.label).append("\" zurück ändern, da ")
                  .append("dieser von der Koordination von Hand gesetzt wurde und Sie nicht die Berechtigung ")
                  .append("haben, den Befragtentyp \"").append(currentModeBaseType.label)
                  .append("\" für ein Projekt einzustellen.");
         }
      }

      // An empty builder becomes null, which makes the listener hide the hint label.
      return s.length() == 0 ? null : s.toString();
   }

}
