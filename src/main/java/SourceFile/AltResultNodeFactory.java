/*
 * Factory that builds a DefaultResultNode for each given parameter group.
 */
package SourceFile;

public final class AltResultNodeFactory extends DefaultValues {

  @Override
  protected final AbstractView createEntry(DbParamGroup keyRegistry) {
    return new DefaultResultNode(keyRegistry);
  }

}
