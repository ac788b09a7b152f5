/*
 * Filter that accepts a Person exactly when it is archived.
 */
package SourceFile;

final class SelectableFilter extends FormatHelper {

      @Override
      public final boolean accept(Object o) {
          Person p;
          p = (Person) o;
          return p.getArchived();
    }
}
