/*
 * Holds one parsed course row; two records are equal exactly when their externalId strings are
 * equal, and the hash follows that ID.
 */
package SourceFile;

import java.util.List;

final class CourseImportRecord
{
  String externalId;
  String name;
  String description;
  String category;
  String type;
  int participants;
  List lecturerIds;
  List tagIds;
  String note;
  
  @Override
  public final boolean equals(Object obj)
  {
    // externalId must be non-null here, or both equals and hashCode throw NullPointerException.
    if ((obj instanceof CourseImportRecord) && 
      (externalId.equals(((CourseImportRecord)obj).externalId)))
    {
      return true;
    }
    return false;
  }
  
  @Override
  public final int hashCode() {
    return externalId.hashCode();
  }
}
