package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Display the columns found and let the user assign database columns every element
 * finds in the current file.
 */
public abstract class AbstractAssignColumnsStep extends WizardPage {

  /**
   * Log4J instance.
   */
  static {
    Logger.getLogger(AbstractAssignColumnsStep.class);
  }

  /**
   * Default cell renderer.
   */
  static final ColoredCellRenderer defaultOptions
          = new ColoredCellRenderer(true);

  /**
   * Struct of columns.
   */
  protected List columns;

  /**
   * Struct of combo box select views.
   */
  protected List columnViews;

  /**
   * Panel holding all components of this step.
   */
  private MigPanel panel;

  /**
   * Table model used to display current configuration and possible values.
   */
  private ImportTableModel tableModel;

  /**
   * Get the input parameters.
   */
  protected CsvDelimiterPanel delimiterPanel;

  /**
   * Warning label.
   */
  JLabel warningLabel;

  /**
   * Number of columns initially passed.
   */
  private int columnCount;

  /**
   * Table view to be added to {@link #panel}.
   */
  JTable table;

  /** The scroll pane around {@link #table}; the table takes its viewport size from it. */
  JScrollPane scrollPane;

  /**
   * Choose input encoding.
   */
  SelectionCombo encodingBox;

  /**
   * Hold reference for auto-refreshes.
   */
  CsvImportTask finishedNotifier;

  /**
   * Ignore first line in file.
   */
  protected BoundCheckBox ignoreFirstLineBox;

  /**
   * True while the table may react to changes.
   */
  boolean ready = false;

  /**
   * Maximum number of parsed columns.
   */
  int maxColumns;

  /**
   * Parsed rows. Has values if a valid configuration is set.
   */
  protected List parsedRows = new ArrayList();

  /**
   * Create table and table model. Set up column count.
   * @param aColumns available columns
   */
  protected AbstractAssignColumnsStep(List aColumns) {
    // The caller's list is kept, not copied. parseInput appends to it and removes from it.
    // columnCount stays fixed at the starting size.
    this.columns = aColumns;
    this.columnCount = aColumns.size();
    this.encodingBox = new SelectionCombo();
    this.finishedNotifier = new CsvImportTask();
    // When the notifier finishes, the input is parsed again.
    this.finishedNotifier.setFinishedListener(new ColumnInputParseListener(this));

    // Create delimiter panel
    this.delimiterPanel = new CsvDelimiterPanel();

    this.ignoreFirstLineBox = UiFactory
        .createSelector(Messages.getDefaultMessage("importfile.cb.ignorefirstline"));

    // Assign a table model
    this.tableModel = new ImportTableModel(this, (byte) 0);

    // Columnviews are separate
    this.columnViews = new ArrayList(columnCount);
    for (int i = 0; i < columnCount; i++) {
      // There is one combo cell per starting column, bound to that column's index.
      this.columnViews.add(new ComboCell(this, i, (byte) 0));
    }

    // Cell config
    this.table = new ImportTable(this, this.tableModel);
    // AUTO_RESIZE_OFF keeps the widths set in updateColumns and lets the table scroll sideways.
    this.table.setTableHeader(null);
    this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
  }

  /**
   * Refresh comboboxes.
   */
  final void updateColumns() {

    // Do not allow table manipulation events to be called
    ready = false;

    // Every element of columns is cast to AbstractExportField here, including the UnusedOption
    // entries that parseInput appends. Only visible fields are offered in the combos.
    List localColumns = new ArrayList(columns.size());
    for (AbstractExportField aColumn : (List<AbstractExportField>) columns) {
      if (aColumn.isVisible()) {
        localColumns.add(aColumn);
      }
    }

    int size = columns.size();
    // columnViews must be at least as long as columns. parseInput keeps both lists the same
    // length.
    for (int u = 0; u < size; u++) {
      ComboCell name = (ComboCell) columnViews.get(u);
      name.update(localColumns, new UnusedOption(this));
    }

    // Recalculate view width
    TableColumnModel tcm = this.table.getColumnModel();
    // columns must not be empty here. For example, 4 columns give 225 each, while 12 give 75,
    // which is raised to 100.
    int celSize = Math.max(900 / this.columns.size(), 100);
    for (int i = 0; i < tcm.getColumnCount(); i++) {
      tcm.getColumn(i).setMinWidth(100);
      tcm.getColumn(i).setPreferredWidth(celSize);
    }

    if (!columnViews.isEmpty()) {
      ComboCell name = (ComboCell) columnViews.get(0);
      // Row height follows the combo box height
      this.table.setRowHeight(0, name.combo.getPreferredSize().height);
    }

    this.table.repaint();

    ready = true;
  }

  /**
   * @return get page title
   */
  @Override
  public final String getTitle() {
    return Messages.getDefaultMessage("importfile.it.assign.columns");
  }

  /**
   * @return set up JPanel contents.
   */
  @Override
  public final Component getComponent() {

    // The panel is built once, so the listeners below are attached only once.
    if (panel == null) {

      // Create layout
      panel = new MigPanel(new LC().fill());

      // Information text at top
      String description = Messages.getDefaultMessage("importfile.he.text");

      // Append hint text if available
      String hint = getHintText();
      // The hint goes on a new line unless Stuff.isEmpty(hint) is true.
      if (!Stuff.isEmpty(hint)) {
        description += "\n" + hint;
      }

      panel.add(UiFactory.createLabel(Stuff.wrapText(description,
              100, true)), new CC().spanX().wrap());
      panel.add(UiFactory.createEmptyLabel(), new CC().spanX().gapY("unrel", "rel").wrap());

      // Add ignore first line selector
      panel.add(ignoreFirstLineBox, new CC().spanX().gapY("unrel", "rel"));
      ignoreFirstLineBox.addItemListener(new ColumnInputItemListener(this));

      this.delimiterPanel.addToPanel(panel);

      // Attach event listeners
      DocumentChangeListener changeListener = new DocumentChangeListener(
              delimiterPanel,
              new TextChangeListener(this));
      // One listener is shared by all three delimiter fields.
      delimiterPanel.columnDelimiterField.getDocument().addDocumentListener(changeListener);
      delimiterPanel.textDelimiterField.getDocument().addDocumentListener(changeListener);
      delimiterPanel.decimalSeparatorField.getDocument().addDocumentListener(changeListener);

      warningLabel = UiFactory.createEmptyLabel();
      warningLabel.setForeground(Color.RED);
      panel.add(warningLabel, new CC().growX().spanX().gapY("rel", "unrel"));

      //SELECT ENCODING
      panel.add(UiFactory.createLabel(
              Messages.getDefaultMessage("importfile.text.encoding")), new CC().spanX().gapY("unrel", "unrel").split(2));
      panel.add(encodingBox, new CC().gapY("unrel", "unrel"));
      encodingBox.addActionListener(new RunImportListener(this));

      JScrollPane jScrollpane = UiFactory
          .createScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      jScrollpane.setViewportView(table);
      scrollPane = jScrollpane;
      // The table takes its viewport size from this scroll pane, so the pane's own size is set
      // here rather than asked of the table.
      scrollPane.setPreferredSize(new java.awt.Dimension(500, 200));
      // The table height has a minimum of 100, a preferred value of 200 and a maximum of 500.
      panel.add(jScrollpane, new CC().grow().spanX().height("100:200:500"));
    }

    return panel;
  }

  /**
   * Get text to append to the first text in order to show additional short
   * descriptions.
   *
   * @return user-friendly text to display, or null if nothing to show
   */
  protected String getHintText() {
    return null;
  }

  /**
   * Check if the user has selected any parameters to split the CSV file.
   *
   * @return error message or null if checks are ok.
   */
  @Override
  public final String getErrorMessage() {
    return delimiterPanel.validate();
  }

  /**
   * Load default settings and parse to show sample input.
   */
  @Override
  public void prepare() {
    // The stored delimiters and the header flag are loaded before parsing, so the first preview
    // uses them.
    this.delimiterPanel.load();
    this.ignoreFirstLineBox.setSelected(AppPreferences
            .getBoolean("user.ign1.csvline"));
    this.parseInput();
  }

  /**
   * Parse the input with the current settings, update the preview and adapt
   * the number of columns.
   */
  protected final void parseInput() {
    ready = false;

    // Only the very first line of the files is skipped.
    boolean firstLine = ignoreFirstLineBox.isSelected();
    // maxColumns starts at the starting column count, so columns never shrink below it. For
    // example, with 3 starting columns, a file with 5 fields adds 2 unused columns, and a later
    // parse with 4 fields removes 1 again.
    maxColumns = columnCount;
    // parsedRows is cleared and refilled in place, so other code holding a reference to this list
    // sees the new rows.
    parsedRows.clear();
    List allParsedRows = parsedRows;
    for (String rowValue : (List<String>) ((FileSelectionModel) this.data).getFiles()) {
      if (firstLine) {
        firstLine = false;
        continue;
      }
      String[] elements = Stuff
              .splitQuoted(rowValue,
                      delimiterPanel.getColumnDelimiter(),
                      delimiterPanel.getTextDelimiter());
      maxColumns = Math.max(maxColumns, elements.length);
      allParsedRows.add(Arrays.asList(elements));
    }

    // Now auto-add new values
    int max = maxColumns - columns.size();
    if (max > 0) {
      for (int u = 0; u < max; u++) {
        columns.add(new UnusedOption(this));
        // New columns get a combo cell with index -1.
        columnViews.add(new ComboCell(this, -1, (byte) 0));
      }
    } else if (max < 0) {
      int count = columns.size() - maxColumns;
      for (int q = count; q > 0; q--) {
        // Only entries from the end are removed. Since the count never drops below the starting
        // size, these are always columns added by parsing.
        columns
            .remove(columns.size() - 1);
        columnViews
            .remove(columnViews.size() - 1);
      }
    }

    this.ready = true;

    // Redraw table
    this.tableModel.fireTableStructureChanged();
    this.updateColumns();
    if (!columnViews.isEmpty()) {
      ComboCell name = (ComboCell) columnViews.get(0);
      // Row height follows the combo box height
      this.table.setRowHeight(0, name.combo.getPreferredSize().height);
      this.table.repaint();
    }
  }

  /**
   * Save the settings and configure the preview task.
   *
   * @return the preview task of the owning wizard
   */
  @Override
  public final BackgroundTask createTask() {

    // Save preferences
    this.delimiterPanel.save();
    // This uses the same key that onShow reads.
    AppPreferences.setBoolean("user.ign1.csvline", this.ignoreFirstLineBox
            .isSelected());

    // Set defaults in the task
    ((FileSelectionModel) this.data).getPreview().hasHeader = this.ignoreFirstLineBox.isSelected();
    ((FileSelectionModel) this.data).getPreview().separator = this.delimiterPanel.getColumnDelimiter();
    ((FileSelectionModel) this.data).getPreview().quoteChar = this.delimiterPanel.getTextDelimiter();
    ((FileSelectionModel) this.data).getPreview().encoding = (Encoding) encodingBox.getSelectedItem();

    // A selection of -1 becomes an unused column. An index at or past columns.size() adds nothing,
    // so later entries shift one position to the left.
    int csize = this.columns.size();

    // Create a column list
    List newCols = new ArrayList(csize);
    for (ComboCell name : (List<ComboCell>) columnViews) {
      ComboCell cv = name;
      if (name.selectedIndex == -1) {
        newCols.add(new UnusedOption(this));
      } else if (cv.selectedIndex < csize) {
        newCols.add(this.columns
                .get(cv.selectedIndex));
      }
    }

    // Pass the column list to the task
    ((FileSelectionModel) this.data).getPreview().columns = (ArrayList) newCols;
    ((FileSelectionModel) this.data).getPreview().imported = new ArrayList();
    ((FileSelectionModel) this.data).getPreview().setQuickRead(true);

    return ((FileSelectionModel) this.data).getPreview();
  }

  /**
   * Set not-skippable.
   *
   * @return false, forcing the user to read the files and perform preview.
   */
  @Override
  public final boolean isSkippable() {
    // Not being skippable forces the preview to run before the user can continue.
    return false;
  }

}
