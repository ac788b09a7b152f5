/*
 * Read-only string column listing the file names of each evaluation's scans, sorted and joined
 * with ", ", or showing a "none" message when there are no scans. The name "manually created
 * result" is shown with a localized label instead.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public final class ScanFilesColumn extends TableColumn2
{
  protected ScanFilesColumn(EvalTableModel model)
  {
    this.model = model;
  }
  
  @Override
  public final String getTitle()
  {
    return Messages.getDefaultMessage("klausresult.tc.scan.files", new Object[0]);
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final int getDefaultWidth()
  {
    return 120;
  }
  
  @Override
  public final Object getValue(int row)
  {
    Course2 evaluation = model.getRow(row);
    HashMap scans = evaluation.scanFiles.getEntries();
    if (scans.isEmpty()) {
      // An empty map gives this message instead of an empty string.
      return Messages.getDefaultMessage("klaus.de.permu.name.none", new Object[0]);
    }
    ArrayList names = new ArrayList();
    // Only the values are used; each key just looks up its scan file.
    Iterator keyIterator = scans.keySet().iterator();
    while (keyIterator.hasNext())
    {
      ScanKey key = (ScanKey)keyIterator.next();
      ScanFile scan = (ScanFile)scans.get(key);
      names.add(scan.fileName);
    }
    // Names are sorted before the label is replaced, so the label keeps the original name's
    // position, e.g. "b.tif" and "manually created result" list b.tif first.
    Collections.sort(names);
    
    StringBuilder buf = new StringBuilder();
    // first prevents a separator before the first name.
    boolean first = true;
    Iterator nameIterator = names.iterator();
    while (nameIterator.hasNext())
    {
      String name = (String)nameIterator.next();
      if (first)
      {
        first = false;
      }
      else
      {
        buf.append(", ");
      }
      if (Messages.equalsCollated(name, "manually created result")) {
        name = Messages.getDefaultMessage("klausresult.tc.scan.manually.inserted", new Object[0]);
      }
      buf.append(name);
    }
    return buf.toString();
  }
  
  @Override
  public final boolean isSortable()
  {
    return false;
  }
  
  private EvalTableModel model;
}
