package SourceFile;

import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * The part of the evaluation page below the phase buttons: it explains the current phase of the
 * evaluation and what can be done in it. Users without full access are told that they cannot
 * switch the phase.
 */
public class ActionPanel {

    /** The component shown on the evaluation page. */
    public final ScrollableMigPanel panel;

    private final JLabel titleLabel;

    private final JLabel descriptionLabel;

    private final JLabel accessLabel;

    public ActionPanel() {
        panel = new ScrollableMigPanel(new LC().wrapAfter(1).fillX().insetsAll("0"));
        titleLabel = UiFactory.createLabel("", UiConstants.BOLD_LARGE_FONT);
        descriptionLabel = UiFactory.createEmptyLabel();
        accessLabel = UiFactory.createEmptyLabel();
        accessLabel.setForeground(UiConstants.WARNING_COLOR);
        panel.add(titleLabel, new CC().gapLeft("30"));
        panel.add(descriptionLabel, new CC().gapLeft("30").growX().width("100:500:800"));
        panel.add(accessLabel, new CC().gapLeft("30").gapTop("unrel").hideMode(3));
    }

    /**
     * Whether the user may change the evaluation's phase; by default users with full access may.
     */
    protected boolean isFullAccess() {
        User user = AppContext.getUser();
        return user != null && user.isHidden();
    }

    /**
     * Shows the title and description of the given phase; null clears the panel.
     */
    public final void showPhase(EvaluationType phase) {
        if (phase == null) {
            titleLabel.setText("");
            descriptionLabel.setText("");
            accessLabel.setVisible(false);
            return;
        }
        titleLabel.setText(phase.title);
        descriptionLabel.setText("<html>" + phase.description + "</html>");
        boolean full = isFullAccess();
        accessLabel.setText(full ? "" : "Sie können die Phase dieser Evaluation nicht ändern.");
        accessLabel.setVisible(!full);
        panel.revalidate();
        panel.repaint();
    }
}
