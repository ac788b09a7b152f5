package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Basic class that shows a list edit panel and fills the list with data
 * provided by the subclass.
 *
 */
public abstract class AbstractListEditStep extends WizardPage {

  /**
   * Log4J instance.
   */
  static {
    Logger.getLogger(AbstractListEditStep.class);
  }

  /**
   * Component to show in the center of the screen.
   */
  protected LanguageList listEditor;

  /**
   * Clear the selection and fill the list with the subclass items.
   */
  @Override
  public final void onShown() {
    super.onShown();
    // The selection is cleared before the left items are filled, so entering the step again starts
    // from scratch. listEditor must already exist, which means getComponent has run.
    this.listEditor.setSelectedItems(new ArrayList());
    this.listEditor.setLeftItems(this.getItems());
  }

  /**
   * Get subclass-defined items to fill the list.
   * @return List of values that will be put in the list.
   */
  protected abstract List getItems();

  /**
   * @return the list editor
   */
  @Override
  public final Component getComponent() {
    if (listEditor == null) {
      // The editor is created on first use and then reused.
      listEditor = LanguageListFactory.createGroupPanel();
    }
    return listEditor;
  }
}
