/*
 * Predicate accepting a Subject only when it has a parent that is not the root.
 */
package SourceFile;

final class HasNonRootParent
   extends FormatHelper {
   @Override
   public final boolean accept(final Object element) {
      Subject subj = (Subject) element;
      Subject parent = subj.getParent();
      if (parent == null || parent.equals(Subject.getRoot())) {
         return false;
      } else {
         return true;
      }
   }

}
