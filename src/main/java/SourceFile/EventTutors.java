/*
 * Keeps the tutors of a course as a TermList of Person. loadData loads them from isttutor joined
 * with person, ordered by name. doSave writes them back by deleting the course's isttutor rows and
 * inserting one row per tutor. The add, remove and set methods call ensureLoaded, change the list
 * and call markModified. The short forms at the end only forward to them. onSave, given a
 * Connection, only deletes the course's isttutor rows. All database work here goes through the
 * static database handle rather than LOG_CONFIG.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class EventTutors extends LazyLoadable {

    /**
     * Static, so it is fetched once when the class initializes and is shared by every instance.
     */
    private static Database database = Initializer.getDbmsHolder();

    private TermList tutors = new TermList();
   public EventTutors(Course2 event) {
      super(event);
   }

   public final TermList getTutors() {
      ensureLoaded();
      return this.tutors;
   }

    @Override
    protected final boolean loadData() {
      // A missing course or course id still counts as loaded: true is returned and the list is
      // left as it is, empty for a new instance.
      if (this.syncRoot != null && ((Course2) this.syncRoot).getId() != null) {
         ResultSetWrapper result;
         PreparedStatementWrapper statement = null;

         try {
            // ORDER BY name sorts the loaded list by person name. doSave stores no order, so after
            // a reload the order comes from this query again.
            statement = database.prepare("SELECT id FROM person, isttutor WHERE isttutor.veranstaltungid=? AND isttutor.tutorid=person.id ORDER BY name");
            statement.setInt(1, ((Course2) this.syncRoot).getId().intValue());
            result = statement.executeQuery();
            // On a reported failure the old tutors are kept, because clear comes after this check.
            if (statement.hasException()) {
               return false;
            }

            this.tutors.clear();
            while (result.next()) {
               Person tutor = Person.findById(result.getInt(1));
               this.tutors.add(tutor);
            }
         } finally {
            database.close(statement);
         }

         return true;
      } else {
         return true;
      }
   }

   public final void addTutor(Person tutor) {
      ensureLoaded();
      this.tutors.add(tutor);
      markModified();
   }

   public final void addTutors(Collection newTutors) {
      ensureLoaded();
      Iterator iterator = newTutors.iterator();

      while(iterator.hasNext()) {
         Person p = (Person)iterator.next();
         this.tutors.add(p);
      }

      markModified();
   }

    @Override
    protected final boolean doSave() {
      PreparedStatementWrapper statement = null;

      try {
         statement = database.prepare("DELETE FROM isttutor WHERE veranstaltungid=?");
         statement.setInt(1, ((Course2) this.syncRoot).getId().intValue());
         statement.executeUpdate();
         if (statement.hasException()) {
            return false;
         }

         database.close(statement);
         statement = database.prepare("INSERT INTO isttutor (veranstaltungid,tutorid) VALUES (?,?)");
         // The course id is bound once; only the tutor id changes for each insert.
         statement.setInt(1, ((Course2) this.syncRoot).getId().intValue());
         Iterator iterator = this.tutors.iterator();

         while(iterator.hasNext()) {
            Person tutor = (Person)iterator.next();
            // A tutor whose getId() is null throws NullPointerException here.
            statement.setInt(2, tutor.getId().intValue());
            statement.executeUpdate();
            if (statement.hasException()) {
               return false;
            }
         }

         return true;
      } finally {
         database.close(statement);
      }
   }

   public final void removeTutor(Person tutor) {
      ensureLoaded();
      this.tutors.remove(tutor);
      markModified();
   }

    @Override
    protected final void onSave(Connection connection) {
      try (PreparedStatement statement = connection.prepareStatement("DELETE from isttutor WHERE veranstaltungid=?")) {
         // Matches on data.id, and try-with-resources closes the statement even when the update
         // throws.
         statement.setInt(1, ((Course2) this.syncRoot).data.id);
         statement.executeUpdate();
      } catch (Throwable e) {
         // Lets a checked SQLException escape, since onSave declares no exceptions.
         throw sneakyThrow(e);
      }

   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   //--------------- Other call forms of the methods above

   public final TermList getPersons() {
      return getTutors();
   }

   public final List getList() {
      // Goes through getTutors, so the data is loaded before the copy is made.
      return getTutors().copyItems();
   }

   public final void add(Person tutor) {
      addTutor(tutor);
   }

   public final void addAll(Collection newTutors) {
      addTutors(newTutors);
   }

   public final void remove(Person tutor) {
      removeTutor(tutor);
   }

   /**
    * Replaces the tutors with the given persons, in their order.
    */
   public final void setTutors(List newTutors) {
      ensureLoaded();
      this.tutors.clear();
      for (Iterator iterator = newTutors.iterator(); iterator.hasNext();) {
         // Each element is cast to Person. A non-Person element throws ClassCastException after
         // clear, leaving only the elements that came before it.
         this.tutors.add((Person) iterator.next());
      }
      markModified();
   }
}
