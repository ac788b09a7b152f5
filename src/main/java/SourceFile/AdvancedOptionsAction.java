package SourceFile;

import javax.swing.JComponent;

/**
 * Config panel to switch advanced options on and off.
 */
final class AdvancedOptionsAction extends ConfigPanel {

  /**
   * Server settings page where this action is located.
   */
  private ServerSettingsPage page;


  /**
   * Create a new advanced options action.
   * 
   * @param page
   *          page with options panel, must not be <code>null</code>
   */
  AdvancedOptionsAction(ServerSettingsPage page) {
    this.page = page;
  }


  @Override
  public final void bind(Object data) {
    // advancedPanel is set only in getComponent, so getComponent must run before bind. Changes are
    // applied before the settings are saved.
    page.advancedPanel.commitPendingValue();
    AppContext.save();
  }


  @Override
  public final JComponent getComponent() {
    // Each call builds a new dialog and replaces the page's reference, so bind applies only the
    // one created last.
    page.advancedPanel = new QuestionnaireDialog(EvalSettingsGroup.getInstance(), page, null);

    return page.advancedPanel;
  }


  @Override
  public final String getTitle() {
    return "Erweiterte Optionen";
  }


  @Override
  public final String getDescription() {
    return "Erweiterte Optionen an- bzw. ausschalten";
  }


  @Override
  public final void refresh6() {
    return;
  }

}
