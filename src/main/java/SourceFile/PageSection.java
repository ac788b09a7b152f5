/*
 * One block of a SectionPanel: layout, validation returning an error message or null, loading and
 * saving.
 */
package SourceFile;

import javax.swing.JPanel;

public interface PageSection {
   void addTo(JPanel panel);

   String validate2();

   void load();

   void save();
}
