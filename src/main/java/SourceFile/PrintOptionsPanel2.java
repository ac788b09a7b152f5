/*
 * Options-dialog variant of the print perspective, optionally compact. Editing is always allowed
 * here, and options are saved after a print only while no questionnaires exist. The form tab is
 * left out for sample solutions, and a tab button is enabled exactly when that tab's getReason is
 * null. The public codePlanEnabled flag chooses the code-plan output, and the form tab gets no
 * encryption level.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class PrintOptionsPanel2 extends PrintExamPerspective {

    public JComponent mainComponent;

    private boolean compact;

    public boolean codePlanEnabled;

    public PrintOptionsPanel2(PreviewMode examType) {
        this(examType, false);
    }

    public PrintOptionsPanel2(PreviewMode examType, boolean compact) {
        this.compact = compact;

        PreviewMode examType1 = examType;

        // Editing is never blocked here; finishIfReady saves options only until questionnaires
        // exist.
        PrintCondition enableCondition = new AlwaysTrueCondition();
        PrintCondition resetCondition = new NotPrintedCondition();

        List tabs = new ArrayList(4);

        if (KlausMain.isProfessionalLicence()) {
            if (Application.getLookMode() == AnswerSheetType.IMPP_160) {
                tabs.add(new Impp160AnswerSheet(enableCondition, resetCondition, examType1, true));
            } else {
                tabs.add(new FlexibleAnswerSheet(enableCondition, resetCondition, examType1, true));
            }
        } else {
            tabs.add(new IntegratedPrintSettings(false, enableCondition, resetCondition, examType1));

            // Here the form tab comes before the split tab, and it is omitted when previewing
            // sample solutions.
            if (Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT) && examType1 != PreviewMode.SAMPLE_SOLUTION) {
                tabs.add(new IntegratedFormTab(enableCondition, resetCondition, examType1));
            }

            tabs.add(new SplitPageBreaksTab(false, enableCondition, resetCondition, examType1));

            if (KlausMain.isAdvancedLicence()) {
                tabs.add(new MatrixTab(false, enableCondition, resetCondition, examType1));

                if (KlausMain.isAdvancedLicence()) {
                    tabs.add(new FixedAnswerSheetSettings(false, enableCondition, resetCondition, examType1));
                }
            }
        }

        setItems(tabs);
    }

    @Override
    protected final JPanel createPageLayoutPanel() {
        // Compact mode uses a grid with no insets, with no gaps on macOS and otherwise 10
        // horizontal and 5 vertical. An empty label grows and pushes to take the spare width.
        if (compact) {
            LC lc = new LC().insetsAll("0");

            if (AppPaths.isMac()) {
                lc = lc.gridGap("0", "0");
            } else {
                lc = lc.gridGap("10", "5");
            }

            ScrollableMigPanel panel = new ScrollableMigPanel(lc);

            panel.add(new JLabel(), new CC().growX().pushX());
            return panel;
        } else {
            return super.createPageLayoutPanel();
        }
    }

    /** Builds the panel, so mainComponent exists before the dialog lays itself out. */
    public final void initialize() {
        reset3();
    }

    /** Stores the options of the tab shown, so the print uses them. */
    public final void applySettings() {
        if (currentPage instanceof PrintableTab) {
            ((PrintableTab) currentPage).resetAll();
        }
    }

    @Override
    public final JComponent createComponent() {
        // Keeps the built component so callers can reach it through mainComponent.
        mainComponent = super.createComponent();
        return mainComponent;
    }

    @Override
    public final void updateToggleButtons() {
        super.updateToggleButtons();
        int length = buttons.length;

        // Buttons and items are matched by index, and every item must be a PrintableTab. A null
        // reason enables the button and shows the tab's description.
        for (int i = 0; i < length; i++) {
            JToggleButton button = buttons[i];
            String reason = ((PrintableTab) items.get(i)).getReason();
            button.setEnabled(reason == null);
            if (reason != null) {
                button.setToolTipText(reason);
            } else {
                button.setToolTipText(((PrintableTab) items.get(i)).getDescription());
            }
        }
    }

    @Override
    protected final OutputMode getCodePlanType() {
        if (codePlanEnabled) {
            return OutputMode.CODEPLAN;
        }
        return OutputMode.NONE;
    }

    @Override
    protected final EncryptionLevel getSpecialType(ExportMessages messages) {

        // Forms use no encryption level; every other tab takes the inherited choice.
        if (currentPage instanceof IntegratedFormTab) {
            return EncryptionLevel.NONE;
        }
        return super.getSpecialType(messages);
    }
}
