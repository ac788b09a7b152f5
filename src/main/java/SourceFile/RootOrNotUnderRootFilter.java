/*
 * Accepts a Subject that is the root or lies outside the base subject's subtree.
 */
package SourceFile;

final class RootOrNotUnderRootFilter
   extends FormatHelper {
   @Override
   public final boolean accept(final Object element) {
      final Subject subj = (Subject) element;
      return Subject.isRoot.accept(subj) || Subject.notUnderRoot.accept(subj);
   }

}
