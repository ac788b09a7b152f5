/*
 * Toggles printing two questionnaire pages on one sheet, stored as the evaluation property pg.2on1
 * of the current evaluation, with a help button about the scan resolution this requires. The
 * controls are laid out only when the PAPERQUEST_TWO_ON_ONE feature is enabled. save stores false
 * whenever that feature is off, whatever the check box holds.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class TwoOnOneOption
    implements PageSection {
  private JButton helpButton;
  private javax.swing.JCheckBox checkBox;
  private boolean firstPageOnly;

  public TwoOnOneOption(boolean firstPageOnly) {
    this.firstPageOnly = firstPageOnly;
    checkBox = UiFactory.createCheckBox("Zwei Seiten auf einer");
    helpButton = UiFactory.createHelpButton("Zwei Seiten auf einer", "Wenn Sie diese Option w\u00e4hlen, werden zwei Fragebogenseiten auf eine DIN-A4-Seite gedruckt. Bitte beachten Sie, dass die B\u00f6gen dann mit mindestens 450dpi eingescannt werden m\u00fcssen.");
  }

  @Override
  public final void addTo(JPanel panel) {
    if (!Initializer.isFeatureEnabled(Feature.PAPERQUEST_TWO_ON_ONE)) {
      return;
    }
    // With firstPageOnly the check box skips one cell before spanning the rest of the row; without
    // it the check box starts in the first cell.
    panel.add(checkBox, (new CC()).gapY("unrel", "rel").skip(!firstPageOnly ? 0 : 1).spanX()
              .split(2));
    panel.add(helpButton, (new CC()).tag("right"));
  }

  @Override
  public final String validate2() {
    return null;
  }

  @Override
  public final void load() {
    Evaluation current = AppContext.getCurrentEvaluation();
    EvalProperty lookup = EvalProperty.get("pg.2on1", current);
    boolean active = lookup.isEnabled();
    checkBox.setSelected(active);
  }

  @Override
  public final void save() {
    boolean enabled = false;
    if (checkBox.isSelected() && Initializer.isFeatureEnabled(Feature.PAPERQUEST_TWO_ON_ONE)) {
      enabled = true;
    }
    EvalProperty.store("pg.2on1", AppContext.getCurrentEvaluation(),
                       enabled);
  }
}
