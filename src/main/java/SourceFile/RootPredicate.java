/*
 * Accepts a Subject only when it equals the root, which compares ids.
 */
package SourceFile;

final class RootPredicate
   extends FormatHelper {
   @Override
   public final boolean accept(Object element) {
      final Subject subj = (Subject) element;
      return subj.equals(Subject.getRoot());
   }

}
