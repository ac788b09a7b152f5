/*
 * Plain holder for one subject row: id, name, archived flag, parent, place and note. Equality and
 * hashing use only the id, and compareOrder defines the tree order used by Subject.compareTo and
 * the descendant TreeSets.
 */
package SourceFile;

import java.io.Serializable;

public final class SubjectData
   implements Serializable, Comparable {
   /**
    * Package-private; set by SubjectInserter.create and nulled by Subject.clearId.
    */
   Integer id;

   public String name;
   public Boolean archived;
   public Subject parent;
   public Integer place;
   public String note;

   SubjectData() {
   }

   public SubjectData(final String _name,
                      final Boolean _archived,
                      final Subject _parent,
                      final Integer _place, final String _note) {
      this.name = _name;
      this.archived = _archived;
      this.parent = _parent;
      this.place = _place;
      this.note = _note;
   }

   @Override
   public final boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof SubjectData)) {
         return false;
      }
      // Without an id, an object equals only itself.
      if (id == null) {
         return false;
      }
      final SubjectData other = (SubjectData) obj;
      if (!id.equals(other.id)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      return id != null ? id.hashCode() : 0;
   }

   /**
    * Data without an id sorts first, and the root sorts before every other saved subject. Data
    * with different parents is ordered by its parents, which keeps siblings together. Otherwise
    * place decides, then the lowercased name, then the id. Example: ids 7 and 3 tie on place and
    * name, giving signum(4), so 7 sorts after 3.
    */
   public final int compareOrder(final SubjectData other) {
      if (id == null) {
         return -1;
      }
      if (other.id == null) {
         return 1;
      }
      //compareTo with root is false. treat separately.
      if (id.equals(Subject.ROOT_ID) && id.equals(other.id)) {
         return 0;
      }
      if (id.equals(Subject.ROOT_ID)) {
         return -1;
      }
      if (other.id.equals(Subject.ROOT_ID)) {
         return 1;
      }
      if (parent != null && other.parent != null && !parent.equals(other.parent)) {
         return parent.compareToSubject(other.parent);
      }
      int result = place.compareTo(other.place);
      if (result != 0) {
         return result;
      }
      result = Messages.compareLowercased(name, other.name);
      if (result != 0) {
         return result;
      }
      final long difference = id.intValue() - other.id.intValue();
      return (int) Math.signum(difference);
   }

   @Override
   public final int compareTo(final Object o) {
      return this.compareOrder((SubjectData) o);
   }
}
