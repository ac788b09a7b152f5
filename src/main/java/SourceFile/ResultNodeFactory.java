/*
 * Factory that builds a DefaultResultNode for each given parameter group.
 */
package SourceFile;

public final class ResultNodeFactory extends DefaultValues {

  @Override
  protected final AbstractView createEntry(DbParamGroup key) {
    return new DefaultResultNode(key);
  }
}
