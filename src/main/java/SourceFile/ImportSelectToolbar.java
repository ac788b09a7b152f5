/*
 * Shows the selection table for the import step with a bar of four buttons: select all, unselect
 * all, select highlighted and unselect highlighted. The table model is created lazily by
 * getTableModel and stored in the step. The step's createTask and getComponent both reach the
 * model through that field. Each button listener calls one of the selection methods here, and each
 * method adds or removes entries in the model's selectedRows and then repaints. Loading,
 * committing and reloading do nothing, because the rows come straight from the shared
 * ImportParams.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import net.miginfocom.layout.CC;

/**
 * The table view for selecting the parameters to import.
 */
final class ImportSelectToolbar
    extends AbstractTableView {

  private ImportSelectStep step;

  ImportSelectToolbar(ImportSelectStep owner) {
    super();
    this.step = owner;
  }

  @Override
  public final String getTitle() {
    return "";
  }

  @Override
  public final String getTooltip() {
    return "";
  }

  @Override
  public final String getDescription() {
    return "";
  }

  @Override
  public final AbstractModelEditor getEditModel() {
    return null;
  }

  @Override
  public final ScrollableMigPanel createToolbar() {
    // Create models:
    getTableModel();

    // prepare the actions panel at the bottom of the table list panel:
    TooltipButton bt1 = UiFactory.createButton(
        Messages.getDefaultMessage("examparams.import.select.all.bt", new Object[0]));
    bt1.addActionListener(new ImportSelectAllListener(this));
    TooltipButton bt2 = UiFactory.createButton(
        Messages.getDefaultMessage("examparams.import.unselect.all.bt", new Object[0]));
    bt2.addActionListener(new ImportDeselectAllListener(this));
    TooltipButton bt3 = UiFactory.createButton(
        Messages.getDefaultMessage("examparams.import.select.selected.bt", new Object[0]));
    bt3.addActionListener(new SelectSelectedListener(this));
    TooltipButton bt4 = UiFactory.createButton(
        Messages.getDefaultMessage("examparams.import.unselect.selected.bt", new Object[0]));
    bt4.addActionListener(new DeselectSelectedListener(this));

    ScrollableMigPanel actions = new ScrollableMigPanel();
    // Growing empty labels on both ends center the four buttons.
    actions.add(UiFactory.createEmptyLabel(),
        new CC().growX().pushX());
    actions.add(bt1);
    // The "unrel" gap separates the select-all and unselect-all pair from the pair that works on
    // the highlighted rows.
    actions.add(bt2,
        new CC().gapAfter("unrel"));
    actions.add(bt3);
    actions.add(bt4);
    actions.add(UiFactory.createEmptyLabel(),
        new CC().growX().pushX());
    return actions;
  }

  @Override
  public final List getViewList() {
    return null;
  }

  @Override
  public final List getMultiActions() {
    return Collections.emptyList();
  }

  @Override
  public final BaseTableModel getTableModel() {
    // Created once and kept in the step, so the toolbar, the step and the columns share a single
    // model.
    if (step.model == null) {
      step.model = new ImportSelectTableModel(step);
    }
    return step.model;
  }

  @Override
  public final void loadValue(Object owner) {
    // nothing to do.
  }

  @Override
  public final void commitValue(Object owner) {
    // nothing to do.
  }

  @Override
  public final void reloadData() {
    // nothing to do.
  }

  public final void selectAll() {
    step.model.addToSelection(getAllItems());
  }

  public final void deselectAll() {
    step.model.removeFromSelection(getAllItems());
  }

  public final void selectSelected() {
    step.model.addToSelection(getCurrentSelection());
  }

  /**
   * With no highlighted row the result is empty. With more than one it is getSelectedItems. With
   * exactly one it is a single-element list holding getValue.
   */
  private List getCurrentSelection() {
    if (table.getSelectedRow() < 0) {
      return new Vector();
    }
    else if (table.getSelectedRowCount() != 1) {
      return getSelectedItems();
    }
    else {
      Vector vec = new Vector();
      vec.add(getValue());
      return vec;
    }
  }

  public final void deselectSelected() {
    step.model.removeFromSelection(getCurrentSelection());
  }
}
