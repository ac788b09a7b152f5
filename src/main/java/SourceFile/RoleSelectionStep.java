/*
 * Wizard page that lets the user choose which lecturer roles to import. prepare gathers every role
 * name from the lecturerRoles of the selected records, counts and sorts them, and preselects those
 * saved under the cnimp.selroles property. The table is built from a CourseTableModel given this
 * step. createTask hands the unselected roles to the import data as ids and saves the selected
 * ones back to the property, so the choice carries over to the next run.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.layout.LC;

public final class RoleSelectionStep extends WizardPage {

  ArrayList roleNames;

  Map roleSelected; // Map von rollenName (String) -> selected

  Map roleCounts; // Map von roleName (String) -> Integer

  private JLabel infoLabel = UiFactory.createEmptyLabel();

  @Override
  public final String getTitle() {
    return "Rollen wählen";
  }

  @Override
  public final void prepare() {
    DefaultProperty selectedStr =
        DefaultProperty.get("cnimp.selroles", ((ImportData2) data).root.getSubject());
    // The property holds role names joined by §, the same form createTask writes, so a stored
    // "A§B" preselects roles A and B.
    List selected = Arrays.asList(selectedStr.getValue().split("§"));
    roleNames = new ArrayList();
    roleCounts = new HashMap();
    collectRoles(((ImportData2) data).selected);
    Collections.sort(roleNames);
    roleSelected = new HashMap();
    for (Iterator p = roleNames.iterator(); p.hasNext();) {
      String roleName = (String) p.next();
      roleSelected.put(roleName, selected.contains(roleName));
    }
    // A single role named <Ohne> means the export carried no roles; this case changes only the
    // explanatory text.
    if (roleNames.size() == 1 && ((String) roleNames.get(0)).equals("<Ohne>"))
      infoLabel
          .setText("<html>Im CampusNet-Export waren keine Rollen vorhanden."
                   + "<br>Das ist für CampusNet vor Version 4SP8 normal und kein Problem."
                   + " Wenn Sie hier weiter" + "<br>gehen, werden alle exportierten Lehrenden importiert.</html>");
    else
      infoLabel.setText("<html>Bitte wählen Sie hier die Rollen, für die Lehrende in "
                        + "Zensus übernommen werden sollen.<br>"
                        + "Die Lehrenden mit nicht gewählten Rollen werden <b>nicht</b> importiert.");
  }

  /**
   * Each occurrence of a role among a record's lecturers adds one to its count, so a role held by
   * three lecturers across all records counts 3. roleNames keeps first-seen order until prepare
   * sorts it.
   */
  private void collectRoles(final List records) {
    for (Iterator ii = records.iterator(); ii.hasNext();) {
      EventRecord r = (EventRecord) ii.next();
      List roleList = new ArrayList(r.lecturerRoles.values());
      for (Iterator ii2 = roleList.iterator(); ii2.hasNext();) {
        String roleName = (String) ii2.next();
        if (!roleNames.contains(roleName)) {
          roleNames.add(roleName);
          roleCounts.put(roleName, 1);
        } else {
          int count = ((Integer) roleCounts.get(roleName)).intValue();
          roleCounts.put(roleName, count + 1);
        }
      }
    }
  }

  @Override
  public final Component getComponent() {
    JTable t = new JTable(new CourseTableModel(this));
    t.getColumnModel().getColumn(0).setPreferredWidth(70);
    t.getColumnModel().getColumn(0).setMaxWidth(70);
    t.getColumnModel().getColumn(1).setPreferredWidth(300);
    t.getColumnModel().getColumn(2).setPreferredWidth(70);
    t.getColumnModel().getColumn(2).setMaxWidth(70);
    MigPanel panel = new MigPanel(new LC().wrapAfter(1));
    panel.add(infoLabel);
    JScrollPane sp = UiFactory.createScrollPane(t, 20, 31);
    sp.setPreferredSize(new Dimension(550, 400));
    panel.add(sp);
    return panel;
  }

  @Override
  public final String getErrorMessage() {
    boolean oneSelected = false;
    // One true value is enough; with no roles at all, the page reports the error.
    for (Iterator iterator = roleSelected.values().iterator(); iterator.hasNext();) {
      Boolean b = (Boolean) iterator.next();
      oneSelected |= b.booleanValue();
    }

    if (!oneSelected)
      return "Bitte wählen Sie mindestens eine Rolle, die importiert werden soll.";
    else
      return null;
  }

  @Override
  public final BackgroundTask createTask() {
    // Rejected roles collect into the set stored as data.ids, and accepted ones are saved.
    // Example: roles A and B with only A ticked gives ids {B} and stores "A".
    Set set = new HashSet();
    List selected = new ArrayList();
    for (Iterator iterator = roleNames.iterator(); iterator.hasNext();) {
      String roleName = (String) iterator.next();
      if (((Boolean) roleSelected.get(roleName)).booleanValue())
        selected.add(roleName);
      else
        set.add(roleName);
    }

    ((ImportData2) data).ids = set;
    DefaultProperty selectedConfig =
        DefaultProperty.get("cnimp.selroles", ((ImportData2) data).root.getSubject());
    selectedConfig.setValue(Stuff.join((Collection) selected, "§"));
    selectedConfig.writeChanges();
    // Returns no task; this page's effect is the updated ids and the written property.
    return null;
  }

}
