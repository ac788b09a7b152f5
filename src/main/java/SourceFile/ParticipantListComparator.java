/*
 * Orders Course2 entries by the Person from getLecturer, comparing last name, then first name,
 * then title, each through Messages.compareLocalized. The comparator never reads any state of its
 * own, so one shared instance can serve every sorted set.
 */
package SourceFile;

import java.util.Comparator;

/**
 * Comparator zum Sortieren der {@link Course2}-Objekte nach Name-Vorname
 */
final class ParticipantListComparator implements Comparator
{
   @Override
   public final int compare(Object o1, Object o2)
   {
      Course2 c1 = (Course2)o1,
                 c2 = (Course2)o2;

      Person p1 = c1.getLecturer();
      Person p2 = c2.getLecturer();

      int e;

      e = Messages.compareLocalized(p1.getLastName(), p2.getLastName());

      if (e == 0)
      {
         e = Messages.compareLocalized(p1.getFirstName(), p2.getFirstName());
      }

      if (e == 0)
      {
         e = Messages.compareLocalized(p1.getTitle(), p2.getTitle());
      }
      
      // This is only reached when all three person fields tie. It uses plain String.compareTo, so
      // code point order and case decide, not the localized rules.
      if (e == 0)
      {
         // Sortierung nach sortKey
         e = c1.getName().compareTo(c2.getName());
      }

      return e;
   }
}
