/*
 * Supplies a CSV export with four columns (title, first name, name, e-mail) and one row per entry
 * of persons, read by index.
 */
package SourceFile;

import java.util.Vector;

/** Implements exporting person data into a csv-file. */
public final class PersonExportTask extends CsvExportAction {

    /** The persons to export. */
    public Vector persons;

    @Override
    public final String getName() {
      return "Personen exportieren";
    }

    @Override
    public final String[] getHeaders() {
      return new String[] {"Titel", "Vorname", "Name", "E-Mail"};
    }

    @Override
    public final int getRowCount() {
      return this.persons.size();
    }

    @Override
    public final String[] getRow(int row) {
      // row must lie in 0..getRowCount()-1, and each element of persons must be a Person.
      Person curItem = (Person) this.persons.elementAt(row);
      String[] result = new String[] {curItem.getTitle(),
                                      curItem.getFirstName(),
                                      curItem.getName14(),
                                      curItem.getEmail()};
      return result;
    }
}
