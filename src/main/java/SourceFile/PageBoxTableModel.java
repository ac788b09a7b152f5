/*
 * Table model whose rows are boxes, one for each page name, each found or created in setPageBoxes
 * in the same order as pageNames, so columns can index both by row. Evaluation-scoped pages are
 * handled against the evaluation context and other pages against its subject. Columns are built
 * once on the first request, and the scope column is included only when isScopeColumnVisible
 * allows it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * One BoxFactory row per page name.
 */
public class PageBoxTableModel
  extends ItemTableModel
{
  /**
   * rows stays null until setPageBoxes is called, so this must happen before getRowCount or
   * getItem are used.
   */
  public PageBoxTableModel() {}
  
  @Override
  protected final List getRows()
  {
    return rows;
  }
  
  public PageBoxTableModel(String[] pageNames, Evaluation context)
  {
    setPageBoxes(pageNames, context);
  }
  
  @Override
  public final String getModelName()
  {
    return "de.talvano.zensus.gui.views.TableModelPageBoxes";
  }
  
  @Override
  public final TableColumn2[] getColumnDefinitions()
  {
    if (columns == null)
    {
      List cols = new ArrayList(10);
      
      cols.add(new ActiveColumn2(this, (byte) 0));
      cols.add(new PagePortalColumn(this));
      cols.add(new HeadingColumn(this));
      cols.add(new ContentColumn(this));
      // The languages column is added only when QUESTIONNAIRE_I18N is enabled; because the array
      // is cached, a later change of the feature does not change the columns.
      if (de.talvano.zensus.Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
        cols.add(new PageBoxLanguagesColumn(this));
      }
      if (isScopeColumnVisible()) {
        cols.add(new ScopeColumn(this));
      }
      columns = ((TableColumn2[])cols.toArray(new TableColumn2[cols.size()]));
    }
    return columns;
  }
  
  @Override
  public int getRowCount()
  {
    return rows.size();
  }
  
  @Override
  protected final BoxFactory getItem(int row)
  {
    return (BoxFactory)rows.get(row);
  }
  
  public final void setPageBoxes(String[] pageNames, Evaluation context)
  {
    this.pageNames = pageNames;
    this.context = context;
    // Each call replaces the old rows with a new list sized for one row per page name.
    rows = new ArrayList(pageNames.length);
    for (String pageName : pageNames) {
      if (PortalHelpTexts.isEvaluationScope(pageName))
      {
        // A box that does not exist yet is created and registered for the page, so each page name
        // adds exactly one row.
        if (!BoxFactory.existsForEval(pageName, context))
        {
          BoxFactory row = BoxFactory.create(new IdName());
          BoxFactory.addEvalPage(pageName, context, row, false);
          rows.add(row);
        }
        else
        {
          rows.add(BoxFactory.findByEvalAndPage(pageName, context));
        }
      }
      else if (!BoxFactory.existsForFach(pageName, context.getSubject()))
      {
        BoxFactory row = BoxFactory.create(new IdName());
        BoxFactory.addPage(pageName, context.getSubject(), row, false);
        rows.add(row);
      }
      else
      {
        rows.add(BoxFactory.findByFachAndPage(pageName, context.getSubject()));
      }
    }
  }
  
  /**
   * Package-private hook, read only when the columns are first built; ScopelessPageBoxTableModel
   * returns false here.
   */
  boolean isScopeColumnVisible()
  {
    return true;
  }
  
  private List rows;
  /**
   * Package-visible so the columns can map a row index to its page name and context.
   */
  String[] pageNames;
  Evaluation context;
  private TableColumn2[] columns;
}
