/*
 * Print perspective for creating real questionnaires and previews. The constructor picks the sheet
 * tabs by licence and features; editing is allowed only before questionnaires exist, and options
 * are saved after every accepted print. updateToggleButtons locks the tab choice once
 * questionnaires exist, and sets the create and preview buttons from a chain of checks on the
 * exam, the file name and the print state. createPanels builds sample permutations for previews,
 * and the switch and validation overrides show the current page's subtitle when they refuse.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class PrintExamPanel extends PrintExamPerspective {

    private JButton createButton;

    private JButton previewButton;

    static {
        Logger.getLogger(PrintExamPanel.class);
    }

    public PrintExamPanel() {
        // Editing depends on whether questionnaires exist; the reset check always passes, so
        // finishIfReady saves a tab's options after every accepted print.
        PrintCondition enableCondition = new NotPrintedCheck();
        PrintCondition resetCondition = new AlwaysTrueCheck();

        List tabs = new ArrayList(4);

        // A professional licence gets one sheet tab, chosen by the current look mode. Otherwise
        // the integrated and split tabs always appear, the form tab only with the import feature,
        // and the matrix and fixed tabs only with an advanced licence.
        if (KlausMain.isProfessionalLicence()) {
            if (Application.getLookMode() == AnswerSheetType.IMPP_160) {
                tabs.add(new Impp160AnswerSheet(enableCondition, resetCondition, PreviewMode.REGULAR, false));
            } else {
                tabs.add(new FlexibleAnswerSheet(enableCondition, resetCondition, PreviewMode.REGULAR, false));
            }
        } else {
            tabs.add(new IntegratedPrintSettings(true, enableCondition, resetCondition, PreviewMode.REGULAR));

            tabs.add(new SplitPageBreaksTab(true, enableCondition, resetCondition, PreviewMode.REGULAR));

            if (Initializer.isFeatureEnabled(Feature.KLAUS_ILIAS_IMPORT)) {
                tabs.add(new IntegratedFormTab(enableCondition, resetCondition, PreviewMode.REGULAR));
            }

            if (KlausMain.isAdvancedLicence()) {
                tabs.add(new MatrixTab(true, enableCondition, resetCondition, PreviewMode.REGULAR));

                if (KlausMain.isAdvancedLicence()) {
                    tabs.add(new FixedAnswerSheetSettings(true, enableCondition, resetCondition, PreviewMode.REGULAR));
                }
            }
        }

        setItems(tabs);
    }

    @Override
    public final JComponent createButtonPanel() {
        // Three columns: right-aligned and growing, centered, then left-aligned and growing. The
        // preview button is added first, then create.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC(), new AC().align("right").grow().gap().align(
                "center").gap().align("left").grow());

        createButton = UiFactory.createSizedButton(Messages.getDefaultMessage("printexam.bt.create.questionnaires"));

        createButton.addActionListener(new PrintButtonListener(this, RenderMode.NORMAL));

        previewButton = UiFactory.createSizedButton(Messages.getDefaultMessage("paperview.preview"));

        previewButton.addActionListener(new PrintButtonListener(this, RenderMode.PREVIEW));

        previewButton.setFont(UiConstants.BOLD_TEXT_FONT);

        createButton.setFont(UiConstants.BOLD_TEXT_FONT);

        panel.add(previewButton);

        panel.add(createButton);

        return panel;
    }

    @Override
    public final String getLayoutPosition() {
        return "South";
    }

    @Override
    public final void updateToggleButtons() {
        String errorTitle;
        String errorMessage;

        // A disabled current tab calls this class's canSwitch for the default item, which shows
        // the current subtitle if the inherited check refuses.
        if (currentPage instanceof PrintableTab && ((PrintableTab) currentPage).getDisabledReason() != null) {
            canSwitch(getDefaultItem());
        }

        super.updateToggleButtons();

        // Once questionnaires exist, only the default item's button stays enabled. With four items
        // and the default at index 2, buttons 0, 1 and 3 get the already-printed tooltip. If the
        // default is not among the items, i stays -1 and every button is disabled.
        if (Questionnaire.hasQuestionnaires()) {
            AbstractView defaultItem = getDefaultItem();
            int i = -1;
            int itemIndex;

            for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
                if (defaultItem == items.get(itemIndex)) {
                    i = itemIndex;
                    break;
                }
            }

            for (itemIndex = 0; itemIndex < buttons.length; itemIndex++) {
                JToggleButton button = buttons[itemIndex];
                if (itemIndex == i) {
                    button.setEnabled(true);
                    button.setToolTipText(((PrintableTab) items.get(itemIndex)).getDescription());
                } else {
                    button.setEnabled(false);
                    button.setToolTipText(Messages.getDefaultMessage("klauslook.er.no.switch.already.printed"));
                }
            }
        } else {
            // Buttons and items are read by the same index, so both must line up and hold
            // PrintableTab items. A tab with a reason is disabled only if its subtitle is blank;
            // with a subtitle it stays selectable.
            int length = buttons.length;
            for (int i = 0; i < length; i++) {
                JToggleButton button = buttons[i];
                String reason = ((PrintableTab) items.get(i)).getDisabledReason();
                String subtitle = ((PrintableTab) items.get(i)).getSubtitle();
                if (reason != null && Stuff.isBlank(subtitle)) {
                    button.setEnabled(false);
                    button.setToolTipText(reason);
                } else {
                    button.setEnabled(true);
                    button.setToolTipText(((PrintableTab) items.get(i)).getDescription());
                }
            }
        }

        // The first matching check wins. An implausible exam also opens a dialog, and a missing
        // file name also shows an error below. Printed questionnaires in generic question mode, or
        // a pending flag, only block the button. Only the file-name case sets errorMessage.
        boolean enabled = true;
        String tooltip = null;
        errorMessage = null;
        errorTitle = null;
        String blockingError;
        if ((blockingError = Application.checkHasQuestions()) != null) {
            ActionRunner.execute(new NoPrinterDialog(Messages.getDefaultMessage("printexam.er.no.printing.inplausible"), blockingError, ExamPerspective.class));
            enabled = false;
            tooltip = blockingError;
        }

        else if (AppContext.getFileName() == null) {
            enabled = false;
            tooltip = errorMessage = Messages.getDefaultMessage("printexam.er.no.printing.nofilename.text");
            errorTitle = Messages.getDefaultMessage("printexam.er.no.printing.nofilename.title");
        }

        else if (Application.isGenericQuestionMode() && Questionnaire.hasQuestionnaires()) {
            enabled = false;
            tooltip = Messages.getDefaultMessage("printexam.it.questionnaires.already.printed");
        }

        else if (Application.getPendingFlag()) {
            enabled = false;
            tooltip = Messages.getDefaultMessage("printexam.tt.no.printing");
        }

        // previewButton is null until createButtonPanel has run. Preview is refused as soon as any
        // course of the current evaluation is printed, and the loop stops at the first such
        // course.
        if (previewButton != null) {
            boolean previewEnabled;
            String previewTooltip;

            previewTooltip = null;
            previewEnabled = true;

            Course2 course;
            Course2 course2;

            for (Iterator iterator = Course2.findAll(AppContext.getCurrentEvaluation()).iterator(); iterator.hasNext();) {
                course2 = course = (Course2) iterator.next();
                if (course.printing.isPrinted()) {
                    previewTooltip = Messages.getDefaultMessage("printexam.tt.already.printed");
                    previewEnabled = false;
                    break;
                }
            }

            previewButton.setEnabled(previewEnabled);
            previewButton.setToolTipText(previewTooltip);
        }

        if (errorMessage != null) {
            DialogUtils.showError(errorTitle, errorMessage);
        }

        if (createButton != null) {
            createButton.setEnabled(enabled);
            createButton.setToolTipText(tooltip);
        }
    }

    @Override
    public final String getExecutionMessage() {
        // requestPerspectiveUnlock is asked only when the perspective is locked; if it refuses, a
        // fixed marker string replaces the inherited message.
        if (Application.isPrintPerspectiveLocked() && !Application.requestPerspectiveUnlock(getTitle())) {
            return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
        }
        return super.getExecutionMessage();
    }

    public static List createPanels(int count) {
        String[] names;
        String[] names2;

        // With a professional licence, sample names come from the sample participant and key
        // lists. Otherwise they are the display names of extended parameters 1 to 3, with no keys.
        if (KlausMain.isProfessionalLicence()) {
            names = KlausParticipantsTableModel.sampleParticipant();
            names2 = KlausParticipantsTableModel.sampleKeys();
        } else {
            names = new String[] { ExtendedParticipantPart.getFreedbParam(1).getDisplayName(AppContext.getCurrentEvaluation()),
                    ExtendedParticipantPart.getFreedbParam(2).getDisplayName(AppContext.getCurrentEvaluation()),
                    ExtendedParticipantPart.getFreedbParam(3).getDisplayName(AppContext.getCurrentEvaluation()) };
            names2 = null;
        }

        List list = new LinkedList();

        QuestionCatalog2 catalog;

        catalog = Application.getExamDefinition();



        int permutationCount = catalog.permutations.getCount();

        // Creates one sample per count, each labelled with the placeholder text and a number from
        // 1. A permutation name is set only where one exists: with count 3 and 2 permutations,
        // samples 1 and 2 are named and the third gets null.
        for (int index = 0; index < count; index++) {
            String s = null;
            if (permutationCount > 0 && permutationCount > index) {
                s = catalog.getPermutationName(index);
            }

            list.add(KlausMain.createPermutationDetailed(Application.samplePersonForename, Application.samplePersonSurname, "-3",
                    Application.placeholderText + " " + (index + 1), s, false, names, names2));
        }

        return list;
    }

    @Override
    public final boolean validateAndShowError() {
        boolean valid;
        // When the inherited validation fails, the current page's subtitle is shown as the
        // explanation; the result itself passes through unchanged.
        if (!(valid = super.validateAndShowError())) {
            DialogUtils.showMessage(currentPage.getSubtitle());
        }
        return valid;
    }

    @Override
    public final boolean canSwitch(AbstractView view) {
        boolean result;
        if (!(result = super.canSwitch(view))) {
            DialogUtils.showMessage(currentPage.getSubtitle());
        }
        return result;
    }
}
