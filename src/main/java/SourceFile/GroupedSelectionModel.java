package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Provides a GUI to split a List of Objects into groups and lets the
 * user select a subset of these items.<br/>
 * The Objects must implement toString().<br/>
 * The groups are given as a Map from group key to the List of its items.<br/>
 * Additional tooltips can be shown using getTooltip.
 */
public class GroupedSelectionModel {
  /**
   * Rows the user has deselected. Every entry of rows that is not in this set counts as selected.
   */
  Set excludedRows = new HashSet();

  /**
   * Keys of groups whose checkbox is cleared. GroupTableModel shows a group as checked only when
   * its key is absent here.
   */
  Set selectedKeys = new HashSet();

  /**
   * Row indexes of the group table index keys, and row indexes of the row table index rows. Both
   * lists follow the map's iteration order, and rows holds each group's items one group after
   * another.
   */
  protected List keys, rows;

  /**
   * Maps each key to the List of its rows. Listeners cast the values to Collection and List.
   */
  Map groups;

  String keyTitle, valueTitle;

  private ScrollableMigPanel panel;

  SelectionTableModel tableModel;

  /**
   * Creates a new GroupedSelectionModel which splits the data into a number
   * of groups separated by the keys of the given Map.
   *
   * @param keyTitle
   *          the title used to describe the Map keys.
   * @param valueTitle
   *          the title used to describe the collection items.
   * @param groups
   *          the groups to split the data into.
   */
  public GroupedSelectionModel(final String keyTitle, final String valueTitle, final Map groups) {
    this.keyTitle = keyTitle;
    this.valueTitle = valueTitle;

    keys = new ArrayList();
    rows = new ArrayList();

    // A null map gives no keys and no rows, so createComponent shows only the "no data" label.
    if (groups == null) {
      this.groups = new HashMap();
    }
    else {
      this.groups = groups;

      keys.addAll(this.groups.keySet());

      for (final Iterator iter = (this.groups.values()).iterator(); iter.hasNext();) {
        rows.addAll((List)iter.next());
      }
    }
  }

  /**
   * Replaces the currently visible groups with the given groups.
   *
   * @param groups
   *          a Map of groups.
   */
  public final void setGroups(final Map groups) {
    // Unlike the constructor, a null map throws NullPointerException here. excludedRows and
    // selectedKeys keep only entries found in the new groups.
    this.groups = groups;

    keys = new ArrayList();
    keys.addAll(this.groups.keySet());

    rows = new ArrayList();

    for (final Iterator it = (this.groups.values()).iterator(); it.hasNext();) {
      rows.addAll((List)it.next());
    }

    excludedRows.retainAll(rows);
    selectedKeys.retainAll(keys);
  }

  /**
   * Returns the number of rows currently selected.
   *
   * @return see above.
   */
  public final int countSelectable() {
    // For example, 10 rows with 3 excluded gives 7. A row listed twice in rows but excluded once
    // is subtracted only once.
    return rows.size() - excludedRows.size();
  }

  /**
   * Returns a Component allowing the user to select a subset of the groups and
   * their items. The component is created once and reused on later calls.
   *
   * @return the created Component.
   */
  public Component createComponent() {
    // With no rows, a new label is returned on every call, and neither the panel nor tableModel is
    // built.
    if (rows.isEmpty()) {
      return UiFactory.createLabel("Keine Daten gefunden");
    }

    // The panel is built once, and later calls return the same panel, even after setGroups.
    if (panel == null) {
      final JTable groupTable;

      final JScrollPane groupTableContainer = UiFactory.createScrollPane(groupTable = new JTable(new GroupTableModel(this)));

      // /////// ROWS
      tableModel = new SelectionTableModel(this, (byte) 0);

      final GroupedTable rowTable;

      final JScrollPane rowTableContainer = UiFactory.createScrollPane(rowTable = new GroupedTable(this, tableModel));

      final TooltipButton upButton, downButton;

      upButton = UiFactory.createButton("", IconLoader.load("up.png"));
      upButton.addActionListener(new MoveUpListener(this, rowTable));

      downButton = UiFactory.createButton("", IconLoader.load("down.png"));
      downButton.addActionListener(new MoveDownListener(this, rowTable));

      final TooltipButton selectAllRowsButton, deselectAllRowsButton, selectRowsButton, deselectRowsButton, selectAllGroupsButton, deselectAllGroupsButton, selectGroupsButton, deselectGroupsButton;

      selectAllRowsButton = UiFactory.createButton("Alle wählen");
      selectAllRowsButton.addActionListener(new SelectAllRowsListener(this, rowTable));

      deselectAllRowsButton = UiFactory.createButton("Alle abwählen");
      deselectAllRowsButton.addActionListener(new DeselectAllRowsListener(this, rowTable));

      selectRowsButton = UiFactory.createButton("Markierte wählen");
      selectRowsButton.addActionListener(new SelectRowsListener(this, rowTable));

      deselectRowsButton = UiFactory.createButton("Markierte abwählen");
      deselectRowsButton.addActionListener(new DeselectRowsListener(this, rowTable));

      selectAllGroupsButton = UiFactory.createButton("Alle wählen");
      selectAllGroupsButton.addActionListener(new SelectAllGroupsListener(this, groupTable, rowTable));

      deselectAllGroupsButton = UiFactory.createButton("Alle abwählen");
      deselectAllGroupsButton.addActionListener(new DeselectAllGroupsListener(this, groupTable, rowTable));

      selectGroupsButton = UiFactory.createButton("Markierte wählen");
      selectGroupsButton.addActionListener(new SelectGroupsListener(this, groupTable, rowTable));

      deselectGroupsButton = UiFactory.createButton("Markierte abwählen");
      deselectGroupsButton.addActionListener(new DeselectGroupsListener(this, groupTable, rowTable));

      panel = new ScrollableMigPanel(new LC().fill());

      panel.setBorder(UiFactory.createEmptyBorder());

      // Header row: group column title on the left, row column title on the right.
      panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Nach " + keyTitle)), new CC().gapRight("unrel").alignX("center"));
      panel.add(UiFactory.createPlainLabel(FormatHelper.wrapBold("Nach " + valueTitle)), new CC().alignX("center").wrap());

      // Each split(4) cell holds a growing empty label, two buttons and another growing empty
      // label, which centers the button pair. Group buttons are on the left, row buttons on the
      // right.
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().split(4));
      panel.add(selectAllGroupsButton);
      panel.add(deselectAllGroupsButton);
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX());

      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().split(4));
      panel.add(selectAllRowsButton);
      panel.add(deselectAllRowsButton);
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().wrap());

      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().split(4));
      panel.add(selectGroupsButton);
      panel.add(deselectGroupsButton);
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX());

      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().split(4));
      panel.add(selectRowsButton);
      panel.add(deselectRowsButton);
      panel.add(UiFactory.createEmptyLabel(), new CC().growX().pushX().wrap());

      // Both tables span two rows. Growth weights of 0.5 and 2 give the row table four times as
      // much extra width.
      panel.add(groupTableContainer, new CC().spanY(2).gapRight("unrel").growX(0.5f).growY().pushY());
      panel.add(rowTableContainer, new CC().spanY(2).growX(2f).growY().pushY());
      // Up is aligned to the bottom of its cell and down to the top of its cell, so the pair meets
      // in the middle beside the tables.
      panel.add(upButton, new CC().alignY("bottom").pushY().wrap());
      panel.add(downButton, new CC().alignY("top").pushY());
    }

    return panel;
  }

  /**
   * Returns the Objects currently selected by the user.
   *
   * @return a list of Objects.
   */
  public final List getSelectableRows() {
    // Returns a new list in rows order. removeAll drops every occurrence of an excluded row.
    final List rows = new LinkedList();
    rows.addAll(this.rows);
    rows.removeAll(excludedRows);

    return rows;
  }

  /**
   * May be implemented by subclasses to return a tooltip for the given row.
   *
   * @param rowIdx
   *          the index in the collection's List representing the row whose
   *          tooltip is requested.
   * @return a tooltip text.
   */
  protected String getTooltip(final int rowIdx) {
    // rowIdx is the row index as passed by GroupedTable. The default gives every row an empty
    // tooltip.
    return "";
  }
}
