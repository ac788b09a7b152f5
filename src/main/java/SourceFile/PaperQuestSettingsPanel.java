/*
 * Table view that sets, per course, whether paper questionnaires can be fetched, with an
 * evaluation-wide toolbar above the table. The toolbar's combo box and settings editor are
 * package-level fields shared with the listener, dialog and actions that receive this panel. reset
 * loads the current values with the updating flag off and then turns it on, so only user changes
 * reach the evaluation. The table model is created lazily from all courses of the current
 * evaluation, and the multi-action list is built once and reused.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PaperQuestSettingsPanel extends AbstractTableView {

   private AbstractEventTableModel questionnaireModel;
   /**
    * Built by the first getMultiActions call and returned unchanged afterwards.
    */
   private List states;
   AutoSizeComboBox stateCombo;
   SettingEditor settingsBox;
   /**
    * False while reset fills the toolbar, so PaperQuestSelectionListener ignores those changes. It
    * starts false, so nothing is written before the first reset completes.
    */
   boolean updating = false;

   @Override
   public final String getViewId() {
      return "SIPaperQAv";
   }

   @Override
   public final ScrollableMigPanel createToolbar() {
      // createToolbar must run before reset, which uses stateCombo and settingsBox.
      stateCombo = UiFactory.createComboBox(new PaperQuestSelectionListener(this));
      stateCombo.addItem(Permission.ALLOWED);
      stateCombo.addItem(Permission.NOT_ALLOWED);
      // Shows each Permission by its label instead of toString.
      stateCombo.setTextFormatter(new PaperQuestStateRenderer(this));

      settingsBox = new SettingEditor(true);
      settingsBox.load(DefaultSetting.pdfNamePattern);
      // The dialog reads this editor through its owner field when it stores or saves the pattern.
      TooltipButton defaultSettingsButtton = UiFactory.createHtmlActionButton(new DefaultSettingsDialog(this, (byte) 0));

      ScrollableMigPanel toolbar = new ScrollableMigPanel(new LC().insetsAll("0"));
      DialogUtils.addLabel(toolbar, "Evaluationsweite Voreinstellung");
      toolbar.add(UiFactory.createLabel("Fragebögen per Stud.IP abrufbar:"));
      toolbar.add(stateCombo, new CC().wrap());
      toolbar.add(UiFactory.createLabel(DefaultSetting.pdfNamePattern.label + ":"));
      // split(2) puts the editor and the following named button into one cell; the defaults button
      // then ends the row.
      toolbar.add(settingsBox.getComponent(), new CC().split(2));
      toolbar.add(UiFactory.createNamedButton(DefaultSetting.pdfNamePattern.label, DefaultSetting.pdfNamePattern.getDescription()));
      toolbar.add(defaultSettingsButtton, new CC().wrap());
      DialogUtils.addLabel(toolbar, "Für Einzelveranstaltungen anpassen");

      return toolbar;
   }

   @Override
   public final AbstractModelEditor getEditModel() {
      return null;
   }

   @Override
   public final List getViewList() {
      return null;
   }

   @Override
   public final boolean isSingleSelectionMode() {
      return false;
   }

   @Override
   public final BaseTableModel getTableModel() {
      if (questionnaireModel == null) {
         // Loaded once; later data changes arrive through reloadData.
         questionnaireModel = new EventPaperQuestPerLmsTableModel(Course2.findAll(AppContext.getEvaluation()));
      }
      return questionnaireModel;
   }

   @Override
   public final void reloadData() {
      // Precondition: getTableModel has already created the model.
      questionnaireModel.setData(Course2.findAll(AppContext.getEvaluation()));
   }

   @Override
   public final void commitValue(Object value) {
   }

   @Override
   public final void loadValue(Object value) {
   }

   @Override
   public final String getTitle() {
      return "PDF-Fragebögen abrufbar für einzelne Veranstaltungen";
   }

   @Override
   public final String getActionVerb() {
      return "aendern";
   }

   @Override
   public final DataChangeListener createSessionHandle() {
      return new PaperQuestRefreshAction(this);
   }

   @Override
   public final String getId() {
      return "Papierbögen";
   }

   @Override
   public final String getName6() {
      return "Für einzelne Veranstaltungen einstellen, ob die Bögen abrufbar sind";
   }

   @Override
   public final List getMultiActions() {
      // Three actions write a permission to the selected courses; the fourth opens one course in
      // the browser.
      if (states == null) {
         states = new ArrayList();
         states.add(new ActionWrapper(new ActivateStateAction((byte) 0)));
         states.add(new ActionWrapper(new DeactivateStateAction((byte) 0)));
         states.add(new ActionWrapper(new TakeOverStateAction((byte) 0)));
         states.add(new ActionWrapper(new OpenInBrowserAction(this)));
      }
      return states;
   }

   @Override
   public final void reset() {
      super.reset();
      updating = false;
      // The combo is set to the evaluation's mode and the editor is reloaded while updating is
      // false, then writes are enabled again.
      stateCombo.setSelectedItem(AppContext.getEvaluation().getPaperQuestMode());
      settingsBox.load(DefaultSetting.pdfNamePattern);
      updating = true;
   }

   @Override
   public final void refresh() {
      super.refresh();
      // After the base refresh, the editor's current pattern is stored into the evaluation.
      settingsBox.store(AppContext.getEvaluation());
   }
}
