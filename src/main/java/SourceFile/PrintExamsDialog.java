package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Represents the dialog for printing out exams.
 */
public final class PrintExamsDialog
  extends ZensusDialog {

  public PrintOptionsPanel2 printPanel;

  private PreviewMode examType;

  public PrintExamsDialog(PreviewMode type) {
    super(Messages.getDefaultMessage("printexamsdialog.title",
        //param: the exam type as string
        new Object[] {type.label}));
    examType = type;
    printPanel = new PrintOptionsPanel2(type);
    // printPanel is built and initialized before buildLayout, because createContent returns its
    // mainComponent.
    printPanel.initialize();
    buildLayout();
  }

  @Override
  public final String getDialogTitle() {
    return Messages.getDefaultMessage("printexamsdialog.title",
        //param: the exam type as string
        new Object[] {examType.label});
  }

  @Override
  public final boolean validate3() {
    // Settings are applied here, and validation always succeeds.
    printPanel.applySettings();
    return true;
  }

  @Override
  public final JComponent createContent() {
    // nothing special to change here.
    return printPanel.mainComponent;
  }

  @Override
  public final void beforeShow() {
    printPanel.updateToggleButtons();
  }

  @Override
  public final boolean isScrollable() {
    return false;
  }

  @Override
  public final Dimension getPreferredSize() {
    // Fixed preferred size of 900x500, with a minimum of 700x400.
    return new Dimension(900, 500);
  }

  @Override
  public final Dimension getMinimumSize() {
    return new Dimension(700, 400);
  }

  @Override
  public final JComponent createButtonPanel() {
    JComponent bar = super.createButtonPanel();
    // if the exam type is sample solution, then we need a specialized
    // submit procedure to support the codeplan option.
    if (examType == PreviewMode.SAMPLE_SOLUTION) {
      // remove the current button listeners
      ActionListener[] al = okButton.getActionListeners();
      // Every OK listener is removed, including the default one. The replacement calls submit
      // itself, and this happens only for sample solutions.
      for (int i = 0, len = al.length; i < len; i++) {
        okButton.removeActionListener(al[i]);
      }
      // add our custom procedure
      okButton.addActionListener(new PrintSampleSolutionListener(this));
    }
    return bar;
  }
}
