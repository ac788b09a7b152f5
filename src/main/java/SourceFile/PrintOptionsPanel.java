/*
 * A print option for the PDF composition type and the duplex mode, and the base of the pattern
 * panels. The mode combo box is filled from getAvailableModes, which subclasses override. Every
 * selection reaches applyMode through PrintModeActionListener, and applyMode publishes the type
 * with Application.setExamContext. load and save map the two combo boxes onto four boolean
 * evaluation settings and back.
 */
package SourceFile;

import java.awt.event.ItemListener;

import javax.swing.JPanel;

public class PrintOptionsPanel
extends PrintOption
{
    /**
     * Package-visible so that PrintModeActionListener can read the selection.
     */
    AutoSizeComboBox modeComboBox;
    private DuplexComboBox    duplexComboBox;

    public PrintOptionsPanel()
    {
        // getAvailableModes runs inside this constructor, so an override must not depend on the
        // subclass's own instance fields, which are not yet set.
        modeComboBox = new AutoSizeComboBox(getAvailableModes());
        modeComboBox.addActionListener(new PrintModeActionListener(this));

        // Publishes the initial selection so the exam context is set before any user action.
        Application.setExamContext((PdfCompositionType) modeComboBox.getSelectedItem());

        duplexComboBox = new DuplexComboBox();
    }

    /**
     * creation of the list of options for the printsettings
     */
    protected PdfCompositionType[] getAvailableModes() {
        return new PdfCompositionType [] {PdfCompositionType.ONE_MERGED, PdfCompositionType.INDIVIDUAL};
    }

    /**
     * Subclasses override this to enable or disable their fields, and must call super so the exam
     * context still follows the mode.
     */
    protected void applyMode(PdfCompositionType type)
    {
        Application.setExamContext(type);
    }

    @Override
    public void addToPanel(JPanel myButtonsPanel)
    {
        String duplexText;

        myButtonsPanel.add(UiFactory.createLabel(Messages.getDefaultMessage("printexam.tf.number", new Object[0])));
        myButtonsPanel.add(modeComboBox);

        duplexText = Messages.getDefaultMessage("klo.duplex.la", new Object[0]);
        myButtonsPanel.add(UiFactory.createLabel(duplexText));
        myButtonsPanel.add(duplexComboBox);
    }

    public void addModeListener(ItemListener listener) {
        modeComboBox.addItemListener(listener);
    }

    public void refreshModeOptions(String settingKey) {
        // The list is rebuilt from scratch each time, so earlier removals do not pile up.
        this.modeComboBox.removeAllItems();
        modeComboBox.setArrayItems(getAvailableModes());

        // individual files are not offered for this mode combination
        if (Application.isGenericQuestionMode() && Application.hasTwoOptionSets())
        {
            // In generic question mode with two option sets, INDIVIDUAL is removed and the exam
            // context is reset to whatever stays selected afterwards.
            modeComboBox.removeItem(PdfCompositionType.INDIVIDUAL);
            Application.setExamContext((PdfCompositionType) modeComboBox.getSelectedItem());
        }
    }

    @Override
    public void load()
    {
        boolean hasExamPrintUsesDuplexOption = EvalProperty.get("adjust.for.duplex", AppContext.getCurrentEvaluation()).getBoolean();
        boolean hasExamPrintsInViewA3Option = EvalProperty.get("adjust.for.a3.duplex", AppContext.getCurrentEvaluation()).getBoolean();
        DuplexMode duplexMode;
        // Both flags give A3_DUPLEX, and the duplex flag alone gives A4_DUPLEX. Without the duplex
        // flag the A3 flag is ignored and the result is NO_DUPLEX.
        if (hasExamPrintUsesDuplexOption)
        {
            if (hasExamPrintsInViewA3Option) {
                duplexMode = DuplexMode.A3_DUPLEX;
            } else {
                duplexMode = DuplexMode.A4_DUPLEX;
            }
        } else {
            duplexMode = DuplexMode.NO_DUPLEX;
        }
        duplexComboBox.setSelectedItem(duplexMode);

        boolean isOnePdfMode = EvalProperty.get("exam.print.onepdf", AppContext.getCurrentEvaluation()).getBoolean();
        boolean isTwoPdfMode = EvalProperty.get("exam.print.twopdf", AppContext.getCurrentEvaluation()).getBoolean();
        PdfCompositionType info = PdfCompositionType.INDIVIDUAL;
        // onepdf wins over twopdf; with neither flag set, the mode is INDIVIDUAL.
        if (isOnePdfMode)
        {
            info = PdfCompositionType.ONE_MERGED;
        }
        else if (isTwoPdfMode)
        {
            info = PdfCompositionType.TWO_MERGED;
        }
        modeComboBox.setSelectedItem(info);

        // applyMode is called directly so that dependent fields and the exam context follow the
        // loaded mode.
        applyMode(info);
    }

    @Override
    public void save()
    {
        PdfCompositionType selection = (PdfCompositionType) modeComboBox.getSelectedItem();
        // The inverse of load: ONE_MERGED saves onepdf as true, TWO_MERGED saves twopdf as true,
        // and INDIVIDUAL saves both as false.
        boolean hasOnePdfMode = selection == PdfCompositionType.ONE_MERGED;
        boolean hasTwoPdfMode = selection == PdfCompositionType.TWO_MERGED;
        EvalProperty onePdf = EvalProperty.get("exam.print.onepdf", AppContext.getCurrentEvaluation());
        onePdf.setBoolean(Boolean.valueOf(hasOnePdfMode));
        onePdf.save();
        EvalProperty twoPdf = EvalProperty.get("exam.print.twopdf", AppContext.getCurrentEvaluation());
        twoPdf.setBoolean(Boolean.valueOf(hasTwoPdfMode));
        twoPdf.save();

        EvalProperty hasDuplex = EvalProperty.get("adjust.for.duplex", AppContext.getCurrentEvaluation());
        // NO_DUPLEX is stored as false/false, A4_DUPLEX as true/false and A3_DUPLEX as true/true,
        // which load reads back to the same mode.
        hasDuplex.setBoolean(Boolean.valueOf((DuplexMode) duplexComboBox.getSelectedItem() != DuplexMode.NO_DUPLEX));
        hasDuplex.save();

        EvalProperty hasA3Duplex = EvalProperty.get("adjust.for.a3.duplex", AppContext.getCurrentEvaluation());
        hasA3Duplex.setBoolean(Boolean.valueOf((DuplexMode) duplexComboBox.getSelectedItem() == DuplexMode.A3_DUPLEX));
        hasA3Duplex.save();
    }

    /**
     * The base name of the files to write, without ".pdf"; plain print options have no file name
     * pattern of their own, pattern panels return theirs.
     */
    public String getBaseFileName() {
        return null;
    }

    public PdfCompositionType getPrintMode()
    {
        return (PdfCompositionType) modeComboBox.getSelectedItem();
    }

    public DuplexMode getDuplexMode() {
        return (DuplexMode) duplexComboBox.getSelectedItem();
    }

    @Override
    public void setEditable(boolean editable)
    {
        modeComboBox.setEnabled(editable);
        duplexComboBox.setEnabled(editable);
    }

    @Override
    public final Object getValue() {
        return getPrintMode();
    }
}
