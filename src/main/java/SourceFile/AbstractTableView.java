package SourceFile;

import de.talvano.common.gui.AbstractDialog;
import de.talvano.common.gui.dialogs.ActionDialog;
import de.talvano.zensus.Initializer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.SystemColor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public abstract class AbstractTableView extends AbstractView implements TypedValue {

    static final Logger logger = Logger.getLogger(AbstractTableView.class);

    /**
     Binds the table model and the current filter; may be null.
     */
    TableSortHandler selectionBinder;

    JTabbedPane tabbedPane;

    private JPanel cardPanel;

    /**
     The table which lists the items.
     */
    protected JTable table;

    private JScrollPane scrollPane;

    /**
     All tab pages shown below the table.
     */
    List views;

    /**
     The selected value which is committed to the active view.
     */
    Object pendingValue;

    /**
     The active edit view.
     */
    ConfigPanel activeView;

    /**
     The CardLayout instance which is used to switch between the single
     entry view and the panel which is shown when a set of entries are
     selected by the user.
     */
    private CardLayout cardLayout;

    /**
     The instance which implements the multi actions. It works like
     the edit view.
     */
    private ConfigPanel multiActionView;

    /**
     The instance that may be used for listening to data changes.
     */
    private DataChangeListener cache;

    /**
     * Guards getValue against stopping the cell editor again while it is already being stopped.
     */
    private boolean stoppingEdit = true;

    /**
     The table menu with standard menus.
     */
    protected TableSettingsFactory tableMenuHandler;

    /**
     An optional callback that is triggered when the selection changes
     in the table.
     */
    public ActionCallback listener;

    /**
     Allows for the switching between views.
     */
    ConverterComboBox viewSelector;

    /**
     The currently selected table filter.
     */
    protected EditableRowFilter currentEntry;

    /**
     * When false, refreshTable only sets reloadPending instead of reloading.
     */
    boolean refreshEnabled = true;

    TooltipButton undoButton;

    /**
     * True once a data change handle has been registered in init.
     */
    private boolean cacheActive;

    boolean reloadPending;

    /**
     The panel with the auxiliary items above the table.
     */
    private FieldPanel detailPanel;

    protected AbstractTableView() {
    }

    protected AbstractTableView(boolean ignore) {
        // The parameter is not used; this always passes false to the superclass.
        super(false);
    }

    @Override
    protected void init() {
        super.init();
        if (logger.isDebugEnabled())
            logger.debug(MessageFormat.format("Created {0}@{1}",
                    getClass().getName(), Integer.toHexString(hashCode())));
        // create the data handle
        cache = createSessionHandle();
        // A non-null handle is registered for data changes. cacheActive then makes refreshView and
        // refreshMulti repaint instead of reloading, unless a reload is pending.
        if (cache != null) {
            DataChangeDispatcher.register(cache);
            cacheActive = true;
        }

        // select the first entry if the table is not empty
        selectFirstRow();

        // configure the columns
        configureColumns();
    }

    @Override
    public void setBackground(Color c) {
        super.setBackground(c);
        // Fields are checked for null because this can be called before createContent has built
        // them.
        if (table != null)
            table.setBackground(c);
        if (cardPanel != null)
            cardPanel.setBackground(c);
        if (tabbedPane != null)
            tabbedPane.setBackground(c);
        if (scrollPane != null) {
            scrollPane.setBackground(c);
            JViewport viewport = scrollPane.getViewport();
            if (viewport != null)
                viewport.setBackground(c);
        }
    }

    /**
     Selects the first entry if the table is not empty.
     */
    final void selectFirstRow() {
        BaseTableModel model = getTableModel();
        int count = model.getRowCount();
        // Selects row 0 whenever the model has at least one row.
        if (count > 1 || count == 1)
            table.getSelectionModel().setSelectionInterval(0,0);
    }

    /**
     Gets whether this view may be sorted by the user (by clicking
     on the column header).

     The default implementation returns false.
     */
    protected boolean isSortingEnabled() {
        return false;
    }

    /**
     Lays out the GUI.
     */
    @Override
    protected final JComponent createContent() {
        JPanel panel = new ScrollableMigPanel(
                new LC().insetsAll("0").fill());

        // add a toolbar
        JPanel toolbar = createToolbar();
        if (toolbar != null)
            panel.add(toolbar, new CC().dockNorth());

        // initialize the table model
        BaseTableModel model = getTableModel();
        // When user sorting is enabled, the model is made non-editable.
        if (isSortingEnabled())
            model.editable = false;
        model.addTableModelListener(new ModelChangeListener(this));
        table = new QuestionnaireTable(this, model);
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this));
        // The binder is created after the table, because createSelectionBinder passes the table to
        // it.
        selectionBinder = createSelectionBinder();
        if (selectionBinder != null)
            selectionBinder.setModel(model);
        // Multiple selection is allowed only when multi actions or auxiliary buttons exist to act
        // on several rows.
        if (getMultiActions() != null || getAuxiliaryButtons() != null)
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        else
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(getAutoResizeMode());

        if (AppContext.isTestMode())
            installPopupMenu();

        configureColumns();

        // add table context menu
        if (hasTableMenu()) {
            scrollPane = UiFactory.createScrollPane(table);
            JButton tableMenuButton = UiFactory.createButton("...");
            tableMenuHandler = new TableSettingsFactory(table,
                    getViewId(), getTableModel(), table.getColumnModel(),
                    isSortable(), getAdditionalItems());
            tableMenuHandler.listeners.add(new TableMenuListener(this));
            tableMenuButton.addActionListener(tableMenuHandler);
            tableMenuButton.setToolTipText(Messages.getDefaultMessage(
                    "tableview.tt.table.menu"));
            if (!isTableMenuVisible()) {
                tableMenuButton.setEnabled(false);
                tableMenuButton.setVisible(false);
            }
            scrollPane.setCorner(JScrollPane.UPPER_RIGHT_CORNER,
                    tableMenuButton);
            scrollPane.setVerticalScrollBarPolicy(
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            scrollPane.setHorizontalScrollBarPolicy(
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            table.getTableHeader().addMouseListener(
                    new TableMenuMouseListener(this));
        }

        if (AppPaths.isMac()) {
            // use the system highlight colors for the selection
            table.getColumnModel().getSelectionModel().addListSelectionListener(
                    new ColumnSelectionListener(this));
            table.setSelectionBackground(SystemColor.textHighlight);
            table.setSelectionForeground(SystemColor.textHighlightText);
        }
        table.doLayout();

        // switchPanel contains:
        // - the view switcher. Contains:
        //    - viewSelector: the combo box with all view names
        //    - object with the cards of views for each view in viewSelector
        //    - undoButton for unselecting the current view
        // - Separator
        // - the footer with buttons for configuring the views, e.g.
        //   configuring sortings and filters.
        // - tablePanel
        JPanel switchPanel = new ScrollableMigPanel(
                new LC().fill().insetsAll("0").wrapAfter(1));
        JComponent viewSwitcherPanel = createViewSwitcher();

        JComponent footerPanel = createFooter();

        // tablePanel contains:
        // - detailPanel and
        // - scrollPane
        JPanel tablePanel = new ScrollableMigPanel(
                new LC().fill().insetsAll("0").wrapAfter(1)
                        .gridGap("0", "0"));

        JComponent details = null;
        FormItem[] items = getAuxiliaryButtons();
        if (items != null || isDetailPanelEnabled()) {
            if (isDetailPanelEnabled()) {
                if (items == null)
                    items = new FormItem[2];
                else {
                    // The detail panel needs two extra trailing slots. With 3 auxiliary buttons,
                    // the array grows to 5: index 3 holds STRETCH and index 4 the row holder. With
                    // no buttons, the array has exactly those two.
                    FormItem[] cpy = new FormItem[items.length + 2];
                    System.arraycopy(items, 0, cpy, 0, items.length);
                    items = cpy;
                }
                items[items.length - 2] = FormItem.STRETCH;
                ComponentRowHolder row = new ComponentRowHolder(
                        createAction(false), createAction(true));
                // viewSelector exists only if createViewSwitcher above built it. The switcher must
                // therefore be created before this block.
                if (viewSelector != null) {
                    viewSelector.addItem(row.panelBuilder);
                    viewSelector.refreshItems();
                    viewSelector.setSelectedItem(row.panelBuilder);
                }
                // The row holder's filter replaces the entry chosen by the view switcher, so
                // applyFilter works on the detail panel's filter from here on.
                currentEntry = row.panelBuilder;
                items[items.length - 1] = row;
            }
            detailPanel = new FieldPanel(isDetailsVisible(),
                    true, items);
            detailPanel.setOpaque(true);
            detailPanel.setBackground(null);
            // A one-pixel line on top, left and right, with none at the bottom.
            detailPanel.setBorder(new MatteBorder(1,1,0,1,
                    AppContext.getTheme().getBorderColor()));
            // Focusing the detail panel does not run the input verifier of the component losing
            // focus.
            detailPanel.setVerifyInputWhenFocusTarget(false);
            JPanel detailWrapper = new ScrollableMigPanel(
                    new LC().insets("0","0","0","1")
                            .fill().hideMode(3));
            detailWrapper.setOpaque(true);
            detailWrapper.setBackground(AppContext.getTheme().getBackgroundColor());
            detailWrapper.add(detailPanel, new CC().grow().push());

            details = detailWrapper;
        }

        if (viewSwitcherPanel != null) {
            CC constraints;
            if (footerPanel == null)
                constraints = new CC().growX();
            else
                constraints = new CC().growX().split(3).gapRight("0");
            switchPanel.add(viewSwitcherPanel, constraints);
        }
        if (footerPanel != null) {
            CC constraints;
            if (viewSwitcherPanel == null) {
                constraints = new CC().tag("right");
            }
            else {
                // Add a separator
                switchPanel.add(new JSeparator(SwingConstants.VERTICAL),
                        new CC().growY().gap("rel","rel"));
                constraints = new CC().gapLeft("0");
            }
            switchPanel.add(footerPanel, constraints);
        }

        if (details != null)
            tablePanel.add(details,
                    new CC().growX().pushX().height("pref!"));
        // Without a scroll pane, JTable does not install its header anywhere, so header and table
        // are added as separate rows.
        if (scrollPane != null)
            tablePanel.add(scrollPane,
                    new CC().grow().push());
        else {
            tablePanel.add(table.getTableHeader(),
                    new CC().growX().pushX().gap("0","0","0","0"));
            tablePanel.add(table,
                    new CC().grow().push().gap("0","0","0","0"));
        }

        // add the entry table
        switchPanel.add(tablePanel, new CC().grow().push().gap("0","0","0","0"));
        // add the view selector
        panel.add(switchPanel, new CC().grow().push());
        // add the view tabs
        JComponent viewTabs = createTabs();
        if (viewTabs != null)
            panel.add(viewTabs, new CC().grow().dockSouth());

        updateVisibility();

        return panel;
    }

    /**
     Creates, if applicable, the toolbar that is used for
     global actions such as adding entries.

     The default implementation returns null.
     */
    protected ScrollableMigPanel createToolbar() {
        return null;
    }

    /**
     Creates the tab panel
     */
    protected JComponent createTabs() {
        this.tabbedPane = new JTabbedPane();

        List views = getViewList();
        if (views == null)
            views = new ArrayList(2);

        Initializer.getCustomerExtensions();

        // Actions
        ActionsCallback actionsCallback = new ActionsCallback(this);
        ActionsTab actionsPanel = null;
        if (isSingleSelectionMode()) {
            List actions = getSingleActions();
            AppContext.isTestMode();
            if (actions != null) {
                actionsPanel = ActionsTab.create(this, actions,
                        null, actionsCallback, this);
            }
        }
        else {
            List actions = getMultiActions();
            if (actions != null) {
                actionsPanel = ActionsTab.create(
                        new SelectedItemsTypedValue(this), actions,
                        actionsCallback, this);
            }
        }
        // Capacity covers the extra pages plus the optional edit and actions pages. The pages are
        // added in a fixed order: actions when isActionsFirst, then edit, then the extra pages,
        // then actions otherwise.
        int viewCount = views.size()
                + (getEditModel() != null ? 1 : 0)
                + (actionsPanel != null ? 1 : 0);
        this.views = new ArrayList(viewCount);
        if (isActionsFirst() && actionsPanel != null) {
            // add the actions page
            this.views.add(actionsPanel);
        }
        if (getEditModel() != null) {
            // add the edit page
            ActionConfigPanel editPanel = new ActionConfigPanel(this,
                    getEditModel().getLabel());
            editPanel.setCallback(new PendingValueSaveListener(this));
            this.views.add(editPanel);
        }
        for (Iterator it = views.iterator(); it.hasNext();)
            this.views.add(it.next());
        if (!isActionsFirst() && actionsPanel != null) {
            // add the actions page
            this.views.add(actionsPanel);
        }
        // Tabs are added in list order, so index i of views matches tab index i for the tooltip
        // and for activeView.
        for (int i = 0; i < this.views.size(); i++) {
            JComponent component = ((ConfigPanel)this.views.get(i))
                    .getComponent();
            component.setBackground(AppContext.getTheme().getPanelColor());
            component.setOpaque(false);
            tabbedPane.add(
                    ((ConfigPanel)this.views.get(i)).getTitle()
                    , component);
            tabbedPane.setToolTipTextAt(i, ((ConfigPanel)this.views.get(i))
                    .getDescription());
        }
        tabbedPane.addChangeListener(new TableViewTabChangeListener(this));

        if (!this.views.isEmpty())
            activeView = (ConfigPanel)this.views.get(0);

        JComponent tab = null;
        // No tab pane is shown for zero or one page. A single page is shown plain or under a title
        // label, and tabbedPane stays created but unused.
        if (this.views.isEmpty())
            tab = null;
        else if (this.views.size() == 1) {
            if (hasPlainSingleView())
                tab = activeView.getComponent();
            else
                // show the single view with its title instead of a tab
                tab = wrapWithTitle(activeView.getTitle(),
                        activeView.getComponent(),
                        new CC().growX());
        }
        else
            tab = tabbedPane;

        List multiActions = getMultiActions();
        AppContext.isTestMode();
        if (multiActions == null || multiActions.isEmpty()) {
            cardPanel = null;
            return tab;
        }
        else {
            TableViewRefreshCallback callback = new TableViewRefreshCallback(this);
            this.multiActionView = ActionsTab.create(
                    new SelectedItemsValue(this), multiActions,
                    null, callback, this);

            // Card "s" holds the per-entry pages and card "m" the multi action page.
            // onSelectionChanged switches between them by selection count.
            this.cardLayout = new CardLayout();
            cardPanel = new JPanel(cardLayout);
            // without pages of its own the single-entry card stays empty
            if (tab == null)
                tab = new JPanel();
            cardPanel.add("s", tab);
            cardPanel.add("m", wrapWithTitle(
                    Messages.getDefaultMessage("generic.ti.actions"),
                    this.multiActionView.getComponent(),
                    new CC().grow().pushY()));
            cardLayout.show(cardPanel, "s");

            return cardPanel;
        }
    }

    /**
     Refreshes the multi action view.
     */
    protected void refreshMulti() {
        // refresh the table
        this.refreshEnabled = true;
        if (reloadPending || !cacheActive)
            refreshTable();
        else
            table.repaint();
        this.multiActionView.refresh6();
        table.requestFocusInWindow();
    }

    /**
     Refreshes the edit page for single entry mode and
     the table on a change.
     */
    protected final void refreshView() {
        // refresh the table
        this.refreshEnabled = true;
        if (reloadPending || !cacheActive)
            refreshTable();
        else
            table.repaint();
        if (activeView != null)
            activeView.refresh6();
        table.requestFocusInWindow();
    }

    /**
     Gets whether the actions for a single entry are used instead of
     the multi actions.

     The default implementation returns true.
     */
    protected boolean isSingleSelectionMode() {
        return true;
    }

    /**
     Stops any active cell editing.
     */
    public final void stopEditing() {
        if (table != null && table.isEditing()) {
            TableCellEditor editor = table.getCellEditor();
            if (editor != null) {
                // If the editor refuses to stop, for example because its value is invalid, editing
                // is cancelled so the table always leaves edit mode.
                if (!editor.stopCellEditing())
                    editor.cancelCellEditing();
            }
        }
    }

    /**
     Gets whether to use no title for the component that
     shows the 'edit' field when only one view is present.

     The default implementation returns false which causes
     a title to be shown automatically.
     */
    boolean hasPlainSingleView() {
        return false;
    }

    /**
     Gets whether the actions view shall be the first on
     the list and therfore shown on startup.

     The default implementation returns false.
     */
    protected boolean isActionsFirst() {
        return false;
    }

    /**
     Wraps the given component with a title label.
     */
    private static JComponent wrapWithTitle(String label, JComponent comp,
                                            CC layout) {
        ScrollableMigPanel titlePanel = new ScrollableMigPanel(
                new LC().insetsAll("0").fill());
        DialogUtils.addLabel(titlePanel, label);
        titlePanel.add(comp, layout == null ? new CC() : layout);

        return titlePanel;
    }

    /**
     Invoked when the selection in the table changes.
     */
    protected final void onSelectionChanged() {
        // update the validation state of the aux buttons
        if (detailPanel != null)
            detailPanel.validateAll(collectSelectedItems(true));

        // Exactly one row selects card "s" and records the value for later binding. More than one
        // row discards that value and shows card "m". Zero rows changes nothing, and pendingValue
        // keeps its old value.
        if (table.getSelectedRowCount() == 1) {
            // switch back to the selection form
            if (cardPanel != null)
                cardLayout.show(cardPanel, "s");

            if (listener != null)
                listener.execute();

            // remember the selected value and refresh the active view
            pendingValue = getValue();
            if (activeView != null)
                activeView.refresh6();
        }
        else if (table.getSelectedRowCount() > 1) {
            // discard the pending value
            pendingValue = null;

            // switch to the mass action panel
            if (multiActionView != null) {
                multiActionView.refresh6();
                cardLayout.show(cardPanel, "m");
            }

            if (listener != null)
                listener.execute();
        }
        else
            logger.debug("nothing selected, should not happen");
    }

    /**
     Writes back the pending value.
     */
    protected final void commitPendingValue() {
        // The pending value is bound only when exactly one row is selected and a view is active.
        // It is cleared in every case, so it is never bound twice.
        if (table.getSelectedRowCount() == 1 && pendingValue != null
                && activeView != null)
            activeView.bind(pendingValue);
        pendingValue = null;
    }

    /**
     Gets additional items for the table menu.

     The default implementation returns null.
     */
    protected List getAdditionalItems() {
        return null;
    }

    /**
     Gets the auto resize mode for the table.

     The default implementation returns AUTO_RESIZE_ALL_COLUMNS.
     */
    protected int getAutoResizeMode() {
        return JTable.AUTO_RESIZE_ALL_COLUMNS;
    }

    /**
     The id of this view for storing configuration.

     The default implementation returns the full class name.
     */
    protected String getViewId() {
        return getClass().getName();
    }

    /**
     Gets the footer for the table.

     The default implementation returns null.
     */
    protected ScrollableMigPanel createFooter() {
        return null;
    }

    /**
     Creates the binder for the table; may return null.
     */
    protected TableSortHandler createSelectionBinder() {
        return new TableSortHandler(table, isBindingEnabled());
    }

    public FormItem[] getAuxiliaryButtons() {
        return null;
    }

    public boolean isDetailsVisible() {
        return false;
    }

    /**
     Creates the panel that switches views.
     */
    private ScrollableMigPanel createViewSwitcher() {
        // With no loaded views and a default view, the list contains only the default view.
        // Without either, no switcher is built and viewSelector stays null.
        List views = loadViews(this);
        if (views == null) {
            if (hasDefaultView()) {
                views = new ArrayList(1);
            }
            else
                return null;
        }
        if (hasDefaultView()) {
            EditableRowFilter defaultPanel = new FullTextTableFilter(
                    createAction(false), createAction(true));
            // The default view is always inserted at index 0, so it becomes the initially selected
            // entry.
            views.add(0, defaultPanel);
        }

        // undo button
        undoButton = UiFactory.createButton("Aufheben");
        undoButton.addActionListener(new ClearActionListener(this));

        final CardLayout cardLayout = new CardLayout();
        final JPanel panel = new JPanel(cardLayout);
        viewSelector = new ConverterComboBox(this);
        for (Iterator it = views.iterator(); it.hasNext();) {
            EditableRowFilter entry = (EditableRowFilter)it.next();
            // Cards are keyed by the entry label, so labels must be unique. A later entry with the
            // same label takes over the name.
            panel.add(entry.createEditorPanel(), entry.getLabel());
            viewSelector.addItem(entry);
        }

        viewSelector.refreshItems();
        currentEntry = (EditableRowFilter)views.get(0);
        viewSelector.setSelectedItem(currentEntry);
        cardLayout.show(panel, currentEntry.getLabel());
        viewSelector.addActionListener(new ViewSwitchListener(this, cardLayout, panel));

        ScrollableMigPanel switchPanel = new ScrollableMigPanel(
                new LC().fill().insetsAll("0"));
        // The combo box is shown only when there is a choice. A single entry gets a plain label
        // instead, and only if it is valid.
        if (views.size() > 1)
            switchPanel.add(viewSelector,
                    new CC().growX().gapAfter("rel"));
        else {
            if (currentEntry.isValid())
                switchPanel.add(UiFactory.createLabel(
                        currentEntry.getLabel() + ":"), new CC().gapAfter("0"));
        }

        switchPanel.add(panel, new CC().growX().pushX().gap("0","0"));
        // hideMode(3) lets the hidden undo button take no space in the layout.
        switchPanel.add(undoButton, new CC().gapBefore("rel").hideMode(3));

        // The undo button is shown only while the current filter is applied.
        undoButton.setVisible(currentEntry.isApplied());

        return switchPanel;
    }

    protected final Refreshable createAction(boolean active) {
        return new SelectionRefreshable(this, active);
    }

    /**
     Gets whether to add a default view which shows all items
     at the top.

     The default implementation return true.
     */
    protected boolean hasDefaultView() {
        return true;
    }

    /**
     Gets whether we are showing a detail panel.

     The default implementation returns false.
     */
    protected boolean isDetailPanelEnabled() {
        return false;
    }

    /**
     Loads the views but does not add the default view.

     The default implementation returns null.
     */
    protected List loadViews(AbstractTableView view) {
        return null;
    }

    /**
     Gets whether to show a table menu at the top right corner.

     The default implementation returns true.
     */
    protected boolean hasTableMenu() {
        return true;
    }

    /**
     Gets the flag that is passed to the selection binder.

     The default implementation returns true.
     */
    protected boolean isBindingEnabled() {
        return true;
    }

    /**
     Configures the columns of the list table.
     */
    final void configureColumns() {
        Enumeration columns = table.getColumnModel().getColumns();
        BaseTableModel model = getTableModel();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn)columns.nextElement();
            int index = model.findColumn(column.getIdentifier().toString());
            // A column whose identifier the model does not know is logged and skipped, keeping its
            // current sizes and editor.
            if (index == -1) {
                logger.error("could not find column for " +
                        column.getIdentifier());
                continue;
            }
            // The column may shrink to half its preferred width and never exceed the model's
            // maximum. A preferred width of 120 gives a minimum of 60.
            int width = model.getPreferredWidth(index);
            // the column may shrink to half of its preferred width
            column.setPreferredWidth(width);
            column.setMinWidth(width / 2);
            // set the max width to the value of the model to avoid
            // overly large widths for auto sizing columns
            if (model.isMaxWidthSet(index))
                column.setMaxWidth(model.getMaxWidth(index));

            if (model.hasCellEditor(index))
                column.setCellEditor(new ColumnCellEditor(model.getColumnEditor(index)));
        }

        table.doLayout();
    }

    /**
     Gets whether the global table menu shall be visible.

     The default implementation returns true.
     */
    protected boolean isTableMenuVisible() {
        return true;
    }

    /**
     Creates and installs the popup menu for the table.
     */
    private void installPopupMenu() {
        List singleActions = isSingleSelectionMode() ? getSingleActions() : null;
        List multiActions = isSingleSelectionMode() ? null : getMultiActions();

        // return if no actions have been set
        if (singleActions == null && multiActions == null)
            return;

        final JPopupMenu popupMenu = new JPopupMenu();
        final List menuItems = new ArrayList();
        if (singleActions != null) {
            // convert actions into the menu items

            for (Iterator it = singleActions.iterator(); it.hasNext();) {
                BaseActionDialog2 action = (BaseActionDialog2)it.next();
                if (action != null) {
                    JMenuItem item = new JMenuItem(action.getShortName());
                    item.addActionListener(new ActionItemListener(this, action));
                    menuItems.add(item);
                    popupMenu.add(item);
                }
            }
        }
        if (multiActions != null) {
            for (Iterator it = multiActions.iterator(); it.hasNext();) {
                BaseActionDialog2 action = (BaseActionDialog2)it.next();
                if (action != null) {
                    JMenuItem item = new JMenuItem(action.getShortName());
                    item.addActionListener(new SecondActionItemListener(this, action));
                    menuItems.add(item);
                    popupMenu.add(item);
                }
            }
        }

        table.addMouseListener(new TableMenuMouseAdapter(this,
                singleActions, menuItems, multiActions, popupMenu));
    }

    /**
     Removes all columns which are not listed in the table model.
     */
    public final void removeUnknownColumns() {
        Enumeration columns = table.getColumnModel().getColumns();
        BaseTableModel model = getTableModel();
        // Unknown columns are collected first and removed in a second pass, so the column model is
        // not changed while its enumeration is being walked.
        Set toRemove = new HashSet();
        while (columns.hasMoreElements()) {
            TableColumn column = (TableColumn)columns.nextElement();
            String name = column.getIdentifier().toString();
            int index = model.findColumn(name);
            if (index == -1) {
                toRemove.add(column);
            }
        }
        TableColumnModel tcm = table.getColumnModel();
        for (Iterator it = toRemove.iterator(); it.hasNext();) {
            TableColumn tableColumn = (TableColumn)it.next();
            tcm.removeColumn(tableColumn);
        }
        // rebuild the table menu
        tableMenuHandler.rebuildMenu();
    }

    /**
     Gets the model of the page which is added as a tab to edit a single
     entry. Returns null if no edit page shall be added.
     */
    protected abstract AbstractModelEditor getEditModel();

    /**
     Gets all actions that handle a single item.

     The default implementation returns null.
     */
    List getSingleActions() {
        return null;
    }

    /**
     Gets all actions that handle multiple items. Returns null if not
     actions shall be added.

     The default implementation return null.
     */
    protected List getMultiActions() {
        return null;
    }

    /**
     Gets the additional tab pages.
     */
    protected abstract List getViewList();

    /**
     Gets the model for the table.
     */
    protected abstract BaseTableModel getTableModel();

    /**
     Loads the value.
     */
    protected abstract void loadValue(Object value);

    /**
     Commits the value as it has been modified.
     */
    protected abstract void commitValue(Object value);

    /**
     Creates the listener which keeps track of data changes.

     The default implementation returns null.
     */
    protected DataChangeListener createSessionHandle() {
        return null;
    }

    /**
     (Re-)loads the data.
     */
    protected abstract void reloadData();

    /**
     Gets whether columns can be sorted.

     The default implementation returns true unless the table model switched sorting off.
     */
    protected boolean isSortable() {
        BaseTableModel model = getTableModel();
        return !(model instanceof AbstractFilteredTableModel) || ((AbstractFilteredTableModel) model).sortable;
    }

    @Override
    public final Object getValue() {
        // stop cell editing (if any) to get the new value
        if (table.isEditing() && stoppingEdit) {
            stoppingEdit = false;
            final TableCellEditor editor;
            if ((editor = table.getCellEditor()) != null)
                editor.stopCellEditing();
            stoppingEdit = true;
        }
        if (table.getRowCount() <= 0)
            // always return null if the table is empty
            return null;
        if (table.getSelectedRow() < 0)
            // no selection has been made
            return null;
        try {
            return getTableModel().getRowAt(
                    table.convertRowIndexToModel(table.getSelectedRow()));
        } catch (ArrayIndexOutOfBoundsException ex) {
            // this may happen if an element has been removed
            // but the selection has not been updated
            table.getSelectionModel().clearSelection();
            return null;
        }
    }

    @Override
    public final int getValueCount() {
        // Always one value: the selected row.
        return 1;
    }

    /**
     Gets all selected items.
     */
    protected final List getSelectedItems() {
        return collectSelectedItems(true);
    }

    /**
     Collects all selected items.
     */
    private List collectSelectedItems(boolean sort) {
        // With the flag set and nothing selected, getValue is called only for its side effects: it
        // stops cell editing and may clear a stale selection. Its result is discarded.
        // refreshTable passes false to avoid this.
        if (sort && table.getSelectedRowCount() <= 0)
            getValue();
        int[] indizes = table.getSelectedRows();
        BaseTableModel model = getTableModel();
        List elements = new Vector();
        // An empty table yields an empty list even if the selection model still holds indices.
        if (table.getRowCount() == 0)
            return elements;
        for (int i = 0; i < indizes.length; i++)
            elements.add(model.getRowAt(table.convertRowIndexToModel(indizes[i])));
        return elements;
    }

    public final void refreshTable() {
        // While refreshing is disabled, the reload is only recorded in reloadPending. refreshView
        // and refreshMulti set refreshEnabled again and reload when this flag is set.
        if (!refreshEnabled) {
            reloadPending = true;
            return;
        }

        Cursor oldCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The pending value belongs to the row selected before the reload, so it is dropped rather
        // than bound after the rows change.
        pendingValue = null;
        // Selection is captured before reloadData, both as view indices and as row objects. The
        // objects are matched again by equals afterwards, and the indices are the fallback when no
        // objects were saved.
        int[] savedIndizes = table.getSelectedRows();
        List savedElements = collectSelectedItems(false);
        reloadData();
        // update the view
        getTableModel().fireTableDataChanged();
        if (selectionBinder != null)
            selectionBinder.setModel(getTableModel());
        // configure the table columns
        configureColumns();
        // restore the selection
        restoreSelection(savedElements, savedIndizes);
        // update the visibility
        updateVisibility();

        setCursor(oldCursor);

        repaint();
    }

    /**
     Selects the given object in the table.
     */
    protected final void selectObject(Object beanToSelect) {
        if (beanToSelect == null)
            return;
        for (int i = 0; i < getTableModel().getRowCount(); i++) {
            // Only the first equal row is selected. Null or an object not in the model leaves the
            // selection unchanged.
            if (beanToSelect.equals(getTableModel().getRowAt(i))) {
                int row = table.convertRowIndexToView(i);
                table.getSelectionModel().setSelectionInterval(row, row);
                break;
            }
        }
    }

    protected final void selectRow(int row) {
        int borderIndex = getTableModel().getRowCount() - 1;
        // A row beyond the end is clamped to the last row: row 10 in a 4-row model selects row 3.
        if (row > borderIndex)
            row = borderIndex;
        table.getSelectionModel().setSelectionInterval(row, row);
    }

    protected final int getSelectedRowIndex() {
        // Returns -1 when nothing is selected.
        return table.getSelectionModel().getMinSelectionIndex();
    }

    /**
     Restores the most probable selection in the table.
     */
    protected final void restoreSelection(Collection savedElements,
                                          int[] savedIndizes) {
        if (savedElements == null)
            return;
        getTableModel().setSelectedRows(savedElements);
        // Nothing was saved, so the first previously selected view index is reused. It is clamped
        // to the last row: a saved index 7 with 5 rows selects row 4. With no saved index, the
        // selection is cleared.
        if (savedElements.isEmpty()) {
            // restore the old selection if possible
            if (savedIndizes.length > 0 && savedIndizes[0] >= 0) {
                int index = savedIndizes[0];
                int tableRowCount = table.getRowCount();
                if (index >= tableRowCount)
                    index = tableRowCount - 1;
                table.getSelectionModel().addSelectionInterval(index, index);
            }
            else
                // ensure that nothing is selected
                table.clearSelection();
            return;
        }
        // find all elements in the table
        List translatedIndizes = new ArrayList();
        // Each saved object selects the first row that equals it. Objects no longer in the model
        // are dropped, so the restored selection can be smaller than before.
        for (Iterator it = savedElements.iterator(); it.hasNext();) {
            Object bean = it.next();
            for (int i = 0; i < getTableModel().getRowCount(); i++) {
                if (bean.equals(getTableModel().getRowAt(i))) {
                    translatedIndizes.add(
                            table.convertRowIndexToView(i));
                    break;
                }
            }
        }
        // The old selection is cleared only after all indices have been found, then rebuilt one
        // row at a time.
        table.clearSelection();
        for (Iterator it = translatedIndizes.iterator(); it.hasNext();) {
            Integer index = (Integer)it.next();
            table.getSelectionModel().addSelectionInterval(index, index);
        }
    }

    private void updateVisibility() {
        // The pages below the table are hidden while the model has no rows. cardPanel takes
        // precedence over tabbedPane.
        if (getTableModel().getRowCount() > 0) {
            if (cardPanel != null)
                cardPanel.setVisible(true);
            else if (tabbedPane != null)
                tabbedPane.setVisible(true);
        }
        else {
            if (cardPanel != null)
                cardPanel.setVisible(false);
            else if (tabbedPane != null)
                tabbedPane.setVisible(false);
        }
    }

    /** Entering the view shows the rows as they are now, e.g. those added on the create page. */
    @Override
    public void onEnter() {
        super.onEnter();
        // Not yet built, the view reads its rows when it is built.
        if (table != null)
            reset();
    }

    @Override
    public void reset() {
        this.refreshEnabled = true;

        // refresh completely on a reset
        Object item = null;
        // Without an active data listener, a reset reloads the table and then reselects the
        // previously selected object by equals. With the listener, the table is left as is.
        if (!cacheActive) {
            item = getValue();
            refreshTable();
        }

        // ensure that the view is properly updated
        onSelectionChanged();

        repaint();

        if (!cacheActive) {
            // select the previously select object
            selectObject(item);
            if (activeView != null)
                activeView.refresh6();
        }
    }

    @Override
    public void refresh() {
        // end the edit mode to enable refreshing
        stopEditing();
        // set the new value
        if (activeView != null && pendingValue != null) {
            if (logger.isDebugEnabled())
                logger.debug("deactivating view, commiting for " + pendingValue);
            activeView.bind(pendingValue);
        }
        pendingValue = null;

        // update the column model if there is a persistent model
        getTableModel().applyColumnModel(table.getColumnModel());
    }

    /**
     Reloads the table: with reloadData the rows are read again, which is postponed while
     refreshing is switched off, otherwise the table is only repainted. With force refreshing is
     switched on again first.
     */
    public final void reload(boolean reloadData, boolean force) {
        if (force)
            refreshEnabled = true;
        if (reloadData)
            refreshTable();
        else
            table.repaint();
    }

    /**
     Enables or disables the table and its view tabs, e.g. while an action runs.
     */
    public final void setControlsEnabled(boolean enabled) {
        setTableEnabled(enabled);
    }

    /**
     Sets the table enabled state.
     */
    public final void setTableEnabled(boolean enabled) {
        table.setEnabled(enabled);
        if (tabbedPane != null)
            tabbedPane.setEnabled(enabled);
    }

    @Override
    public String getActionVerb() {
        return "verwalten";
    }

    /** Captions of the add, edit and delete actions of views that offer them; null for none. */
    public String getAddLabel() {
        return null;
    }

    public String getEditLabel() {
        return null;
    }

    public String getDeleteLabel() {
        return null;
    }

    /**
     Gets the number of rows in the table model.
     */
    public final int getRowCount2() {
        return getTableModel().getRowCount();
    }

    /**
     Gets a list with all items in the table.
     */
    protected final List getAllItems() {
        // Rows are returned in view order, after sorting and filtering, converted to model rows.
        int count = table.getRowCount();
        List list = new ArrayList(count);
        for (int i = 0; i < count; i++)
            list.add(getTableModel().getRowAt(
                    table.convertRowIndexToModel(i)));
        return list;
    }

    /**
     Creates the button which opens the dialog.
     */
    protected final ToolbarButton createDialogButton(AbstractDialog action,
                                               Icon icon) {
        ToolbarButton button = new ToolbarButton(icon, action.getTitle());
        button.setHandler(new DialogButtonListener(this, action));
        return button;
    }

    /**
     Creates a button that performs an action.
     */
    protected final ToolbarButton createActionButton(ActionDialog action,
                                                     Icon icon) {
        ToolbarButton button = new ToolbarButton(icon, action.getHelpText());
        button.setHandler(new ActionDialogButtonListener(this, action));
        return button;
    }

    /**
     Creates a button for the given action.
     */
    protected final ToolbarButton createItemButton(BaseActionDialog2 action, Icon icon) {
        ToolbarButton button = new ToolbarButton(icon, action.getHelpText());
        button.setHandler(new QuestionButtonListener(this, action));
        return button;
    }

    protected boolean hasValue(Object obj) {
        if (obj != null)
            return true;
        else
            return false;
    }

    /**
     Applies or clears the current filter and refreshes the table.
     */
    void applyFilter(boolean force, boolean clear) {
        // Does nothing unless both a current filter and a binder exist. Clearing resets the filter
        // and removes it from the binder.
        if (currentEntry != null && selectionBinder != null) {
            if (clear) {
                currentEntry.clear();
                selectionBinder.setFilter((EditableRowFilter) null);
            }
            else {
                // only apply unchanged filters if forced
                if (!force && !selectionBinder.filterModel.isModified())
                    return;
                selectionBinder.setFilter(currentEntry);
            }
            refreshTable();
        }
    }
}
