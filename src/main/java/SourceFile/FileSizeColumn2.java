/*
 * Column of the document table showing each EvalImage's length as text produced by
 * Stuff.formatFileSize.
 */
package SourceFile;

import de.talvano.common.Stuff;

public final class FileSizeColumn2 extends TableColumn2
{
  private EvalDocumentTableModel model;
  
  protected FileSizeColumn2(EvalDocumentTableModel argModel)
  {
    super();
    model = argModel;
  }
  
  @Override
  public final String getTitle()
  {
    return "Dateigröße";
  }
  
  @Override
  public final Class getType()
  {
    return String.class;
  }
  
  @Override
  public final Object getValue(int idx)
  {
    EvalImage image = (EvalImage) model.rows.get(idx);
    // The length is widened to long for formatFileSize; the cell holds the formatted String, which
    // matches getType.
    return Stuff.formatFileSize((long) image.length);
  }
}
