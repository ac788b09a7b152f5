/*
 * Mass-change action that gives each Course2 target the paper questionnaire setting chosen in a
 * ResultList. The list's empty entry clears an existing override.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class PaperSettingAssignment implements MassChangeAction {
  private static final Logger LOG = Logger
      .getLogger(PaperSettingAssignment.class);

  private ResultList paperSettingPanel;

  @Override
  public final JComponent createComponent(final Refreshable callback) {
    if (paperSettingPanel == null) {
      paperSettingPanel = new ResultList(callback);
      // The label tells the user that the empty choice removes an existing paper setting.
      paperSettingPanel.emptyEntry =
          "<Keine Papierfragebogeneinstellung, vorhandene l\u00f6schen>";
    }
    return paperSettingPanel;
  }

  @Override
  public final String getProgressTitle() {
    return "Weise Papierfragebogeneinstellung zu";
  }

  @Override
  public final String getProgressMessage() {
    return "Weise Papierfragebogeneinstellung zu";
  }

  @Override
  public final String getLabelText() {
    return "Papierfragebogeneinstellung:";
  }

  @Override
  public final void reset() {
    // reset shows the NORMAL source model and clears the selection, so the empty entry applies
    // until something else is picked.
    paperSettingPanel.setSourceModel(QuestionnaireKind2.NORMAL);
    paperSettingPanel.setSelectedValue(null);
  }

  @Override
  public final String validate(List targets) {
    return null;
  }

  @Override
  public final boolean isApplicable(List targets) {
    return true;
  }

  @Override
  public final void apply(Object obj) {
    final Course2 c = (Course2) obj;
    // getRealSelection is cast to ListItem2, so the list must only offer ListItem2 values, or the
    // empty choice.
    c.setSettingOverride((ListItem2) paperSettingPanel
        .getRealSelection());
  }
}
