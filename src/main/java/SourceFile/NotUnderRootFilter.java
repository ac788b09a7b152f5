/*
 * Accepts a Subject only when it is not a descendant of AppContext.getBaseSubject().
 */
package SourceFile;

final class NotUnderRootFilter
   extends FormatHelper {
   @Override
   public final boolean accept(Object element) {
      final Subject subj = (Subject) element;
      return !subj.isDescendantOf(AppContext.getBaseSubject());
   }

}
