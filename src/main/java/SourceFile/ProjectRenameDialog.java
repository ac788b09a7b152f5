/*
 * Lets the user rename the current evaluation in a single text field. beforeShow fills in the
 * stored name. validate3 rejects a blank entry with an error message, and otherwise sets the name
 * and writes the evaluation.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class ProjectRenameDialog extends ZensusDialog {

   private static final Logger LOG = Logger.getLogger(ProjectRenameDialog.class);
   private JPanel panel;
   protected TextField2 nameField;

   public ProjectRenameDialog() {
      buildLayout();
   }

   @Override
   public final String getDialogTitle() {
      return "Namen ändern";
   }

   @Override
   public boolean validate3() {
      final String name = nameField.getText();
      // A blank name keeps the dialog open by returning false, and nothing is written.
      if (Stuff.isEmpty(name, true)) {
         UiFactory.showErrorMessage("Das Projekt muss einen Namen haben.");
         return false;
      }
      final Evaluation project = AppContext.getCurrentEvaluation();
      project.setName(name);
      project.writeChanges();
      return true;
   }

   @Override
   public final JComponent createContent() {
      // The field exists only after this has run, so beforeShow and validate3 depend on
      // createContent being called first.
      if (panel == null) {
         nameField = UiFactory.createField(20, getFieldWidth());
         panel = new ScrollableMigPanel();
         panel.add(UiFactory.createLabel("Name:"), new CC().alignX("right"));
         panel.add(nameField);
      }
      return panel;
   }

   /**
    * Gibt den Größenwert für das Namensfeld zurück; Unterklassen können ihn
    * anpassen.
    */
   protected int getFieldWidth() {
      return 60;
   }

   @Override
   public final void beforeShow() {
      nameField.setText(AppContext.getCurrentEvaluation().getName());
      nameField.requestFocusInWindow();
   }

}
