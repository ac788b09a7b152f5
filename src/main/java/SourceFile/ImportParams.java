package SourceFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Data holder at the exam parameter import page.
 */
public final class ImportParams
  implements DataHolder {

  /**
   * Name of the params source.
   */
  String sourceName;

  /**
   * File of the params source.
   */
  File sourceFile;

  /**
   * Selected names. Null means 'all'.
   */
  ArrayList selectedNames;

  /**
   * The loaded entries.
   */
  List entries = new ArrayList();

}
