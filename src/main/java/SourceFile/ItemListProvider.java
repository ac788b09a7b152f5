package SourceFile;

import java.util.Collection;

/**
 * A combo box providing the items of the current database.
 */
public final class ItemListProvider extends
        AbstractOptionalComboBox {
  /**
   * Creates a new ItemListProvider.
   *
   * @param projectListener
   *            determines when to refresh the items contained in this component.
   */
  public ItemListProvider(final Refreshable projectListener) {
    super(projectListener);
  }

  /**
   * Despite its name, this supplies the combo box content: every item of the current database.
   */
  @Override
  public final Collection updateWidth() {
    return
            AppContext.getCurrentEvaluation().degreeIds.getAll();
  }

  @Override
  public final void refreshItems() {
    reloadItems(true);
  }
}
