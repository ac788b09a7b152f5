/*
 * Lists the three modes a generation run can take: choice, preview and real.
 */
package SourceFile;

public enum GenerationMode {
  CHOICE, PREVIEW, REAL;

}
