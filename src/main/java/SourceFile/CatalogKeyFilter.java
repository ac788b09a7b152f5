/*
 * Accepts a Subject exactly when its isArchived() returns true.
 */
package SourceFile;

final class CatalogKeyFilter extends FormatHelper {
   @Override
   public final boolean accept(Object obj) {
      Subject subject = (Subject)obj;
      return subject.isArchived();
   }
}
