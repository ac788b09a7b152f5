/*
 * Three archive-state filters, each with flags saying whether non-archived and archived subjects
 * pass.
 */
package SourceFile;

public enum ArchiveFilter {NON_ARCHIVED(true, false), ARCHIVED(false, true), ARCHIVED_AND_NON_ARCHIVED(
   true, true);

   boolean includesNonArchived;
   boolean includesArchived;

   ArchiveFilter(boolean _nonArchived, boolean _archived) {
      this.includesNonArchived = _nonArchived;
      this.includesArchived = _archived;
   }

}
