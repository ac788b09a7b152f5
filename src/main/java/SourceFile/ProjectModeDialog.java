/*
 * Lets the user pick the survey mode of the current evaluation from a combo box filled with all
 * ModeInfo values, and a ModeSelectionListener shows the long description of the chosen mode.
 * beforeShow preselects the stored mode. validate3 checks the choice against the evaluation's
 * existing courses before storing the mode and writing the evaluation. createContent must run
 * before beforeShow or validate3, since it creates the combo box.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class ProjectModeDialog extends ZensusDialog {

   private static final Logger LOG = Logger.getLogger(ProjectModeDialog.class);
   private JPanel panel;
   AutoSizeComboBox modeComboBox;
   JLabel descriptionLabel;

   public ProjectModeDialog() {
      buildLayout();
   }

   @Override
   public final String getDialogTitle() {
      return "Modus wählen";
   }

   @Override
   public final boolean validate3() {
      final ModeInfo newMode = (ModeInfo) modeComboBox.getSelectedItem();
      // The single-wave mode is refused when more than one course exists; zero or one course
      // passes.
      if (newMode == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
         final int n = Course2.findAll(AppContext.getCurrentEvaluation()).size();
         if (n > 1) {
            UiFactory.showErrorMessage("Dieser Modus kann nur dann gewählt werden, wenn nur eine Welle existiert.");
            return false;
         }
      }

      // Every course that has catalogs must have the same set as the first such course, compared
      // by size and containsAll, so order does not matter; e.g. A,B against B,A passes, while A,B
      // against A,C fails.
      if (newMode == ModeInfo.MULTIPLE_WAVES_ONE_QUESTIONNAIRE) {
         final Evaluation project = AppContext.getCurrentEvaluation();
         List<Course2> courses = Course2.findAll(project);
         if (!courses.isEmpty()) {
            ArrayList<QuestionCatalog2> commonCatalogs = null;
            for (Course2 course : courses) {
               ArrayList<QuestionCatalog2> catalogs = course.getQuestionCatalogs();
               if (!catalogs.isEmpty()) {
                  if (commonCatalogs == null) {
                     commonCatalogs = new ArrayList<QuestionCatalog2>(catalogs);
                  } else if (catalogs.size() != commonCatalogs.size() || !catalogs.containsAll(commonCatalogs)) {
                     // In diesem Modus müssen alle Wellen, denen ein
                     // Fragebogen zugeordnet ist, den selben Fragebögen
                     // zugeordnet sein
                     UiFactory
                           .showErrorMessage("Dieser Modus kann nur dann gewählt werden, wenn allen Wellen, denen Fragenkataloge zugeordnet sind, die selben Fragenkataloge zugeordnet sind.");
                     return false;
                  }
               }
            }

            // After the check passes, courses without catalogs get the shared list and are
            // written; if no course has catalogs, none is changed.
            if (commonCatalogs != null) {
               for (Course2 course : courses) {
                  ArrayList<QuestionCatalog2> catalogs = course.getQuestionCatalogs();
                  if (catalogs.isEmpty()) {
                     course.replaceCatalogs(commonCatalogs);
                     course.writeChanges();
                  }
               }
            }
         }
      }
      // Reached only when all checks pass; the mode is stored and written even if it is the same
      // as before.
      AppContext.getCurrentEvaluation().setSurveyMode(newMode);
      AppContext.getCurrentEvaluation().writeChanges();
      return true;
   }

   @Override
   public final JComponent createContent() {
      // Components are built only once, and later calls return the same panel.
      if (panel == null) {
         descriptionLabel = UiFactory.createEmptyLabel();
         modeComboBox = UiFactory.createComboBox((Refreshable) null);
         modeComboBox.setArrayItems(ModeInfo.values());
         modeComboBox.addActionListener(new ModeSelectionListener(this));
         panel = new ScrollableMigPanel();
         panel.add(UiFactory.createLabel("Modus:"), new CC().split(2));
         panel.add(modeComboBox, new CC().wrap());
         DialogUtils.addLabel(panel, "Erklärung:");
         panel.add(descriptionLabel, new CC().grow());
      }
      return panel;
   }

   @Override
   public final void beforeShow() {
      ModeInfo mode = AppContext.getCurrentEvaluation().getSurveyMode();
      modeComboBox.setSelectedItem(mode);
      modeComboBox.requestFocusInWindow();
      pack();
   }

}
