/*
 * Accepts AbstractReloadable objects whose id, getData(), is null.
 */
package SourceFile;

final class NullIdPredicate extends FormatHelper {

  @Override
  public final boolean accept(final Object o) {
    final AbstractReloadable reloadable = (AbstractReloadable) o;
    return reloadable.getData() == null;
  }

}
