/*
 * Manages the categories of the current evaluation in a table view with a lazily created edit
 * panel. The table model is filled from Category.findByEvaluation and refilled by reloadData.
 * commitValue copies a category's identity into the editor, while loadValue reads the editor's
 * data back into a category and saves it. The delete actions for one row and for several rows are
 * each built once and sit behind a confirmation dialog.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

public final class CategoryAdminView extends AbstractTableView
{
  private CategoriesTableModel model;
  private CategoryEditPanel dataSource;
  private List categoryDeleteWarnings;
  private List categoryGroupWarnings;

  protected final String getTitle()
  {
    return "Kategorien verwalten";
  }

  public final String getId()
  {
    return "Kategorien";
  }

  public final String getMenuText()
  {
    return "Kategorien verwalten und ändern";
  }

  public final String getMenuCategory()
  {
    return "aendern";
  }

  public final AbstractModelEditor getEditModel()
  {
    // Created on first request with argument 0 and reused afterwards; commitValue and loadValue
    // use the field directly, so getEditModel must have run before them.
    if (dataSource == null)
    {
      dataSource = new CategoryEditPanel(0);
    }
    return dataSource;
  }

  public final void commitValue(Object value)
  {
    Category category = (Category) value;
    dataSource.fillFrom(category.getIdentity());
  }

  public final void loadValue(Object target)
  {
    Category category = (Category) target;
    // Name and order both come from the editor's part data, and save() persists them immediately.
    Category2 part = dataSource.createPartData();
    category.setName(part.name);
    category.setOrder(part.sequence);
    category.save();
  }

  public final List getViewList()
  {
    return null;
  }

  final List getSingleActions()
  {
    if (categoryDeleteWarnings == null)
    {
      categoryDeleteWarnings = new ArrayList<>(1);
      // The delete task carries the message shown when the category is still assigned to events.
      categoryDeleteWarnings.add(new ConfirmationDialog(
          new DeleteDataTask("Kategorie",
              "Diese Kategorie ist noch Veranstaltungen zugeordnet"),
          "Kategorie $$ wirklich löschen", "Wirklich löschen?"));

    }
    return categoryDeleteWarnings;
  }

  public final List getMultiActions()
  {
    if (categoryGroupWarnings == null)
    {
      categoryGroupWarnings = new ArrayList<>(1);
      ForEachAction action;
      // Wrapping the delete task in ForEachAction applies it to each selected category.
      action = new ForEachAction(new DeleteDataTask(
        "Veranstaltungskategorien",
        "Mindestens einer dieser Veranstaltungskategorien " +
        "sind noch Veranstaltungen zugeordnet."));

      categoryGroupWarnings.add(new ConfirmationDialog(action,
          "Folgende Veranstaltungskategorien unwiderruflich löschen?",
          "Wirklich löschen?"));
    }
    return categoryGroupWarnings;
  }

  public final BaseTableModel getTableModel()
  {
    if (model == null)
    {
      model = new CategoriesTableModel(Category.findByEvaluation(AppContext.getCurrentEvaluation()));
    }
    return model;
  }

  public final void reloadData()
  {
    // Replaces the items of the existing model, so getTableModel must have been called first.
    model.setItems(Category.findByEvaluation(AppContext.getCurrentEvaluation()));
  }
}
