package SourceFile;

import java.util.Collection;

public abstract class AbstractOptionalComboBox extends AutoSizeComboBox implements DataChangeListener {

    private String customEntry;
    private boolean placeholderShown;

    /**
     * Create the box with the dummy text "mmmmmm..m" and initialize the selection. If there are no items,
     * the entry "<Kein Eintrag vorhanden>" is shown instead.
     */
    protected AbstractOptionalComboBox(Refreshable infoManager) {
        // This constructor fills the items right away. The other one leaves that to the subclass,
        // which must call initSelection itself.
        this(true, infoManager, "mmmmmmmmmmmmmmmmmmmmmmm");
    }

    /**
     * Create the box without initializing the selection
     *
     * @param showFiller not used
     */
    protected AbstractOptionalComboBox(boolean showFiller, Refreshable infoManager) {
        this(false, infoManager, "mmmmmmmmmmmmmmmmmmmmmmm");
    }

    /**
     * Create the container
     *
     * @param init <code>true</code> to initialize the selection
     */
    private AbstractOptionalComboBox(boolean init, Refreshable infoManager, String dummyText) {
        super(infoManager, dummyText);
        if (init) {
            initSelection(true);
        }
    }

    /**
     * Set the value of box. The method is simply an alias for {@link #setSelectedItem(Object)} to show the notice that setting
     * an object to a combobox is slightly different to other listener components
     *
     * @param value the selected item
     */
    public final void setValue(Object value) {
        super.setSelectedItem(value);
    }

    /**
     * Init the combo box selection.
     *
     * @param align not used
     */
    protected final void initSelection(boolean align) {
        // Registers the box for data change callbacks. The custom text is read once here and
        // reused by every reloadItems.
        DataChangeDispatcher.register(this);
        // Get the additional item, depending on the selection mode
        if (hasCustomEntry()) {
            customEntry = getCustomText();
        }
        reloadItems(true);

    }

    /**
     * Select the value, or the custom entry if the value is the custom value
     */
    public final void setSelectedValue(Object value) {
        Object customValue;
        // The custom entry is chosen when value equals getCustomValue, or when both are null.
        if (hasCustomEntry() && ((customValue = getCustomValue()) != null && customValue.equals(value) || customValue == null && value == null)) {
            // Select the custom entry
            super.setSelectedItem(customEntry);
        } else {
            super.setSelectedItem(value);
        }
    }

    /**
     * If true, an additional Entry is added. The value added to the component is returned with
     * {@link #getCustomValue()} and the label to show in the component is returned with {@link #getCustomText()}
     */
    protected boolean hasCustomEntry() {
        return false;
    }

    protected Object getCustomValue() {
        return null;
    }

    protected String getCustomText() {
        return null;
    }

    /**
     * A delegate method to ensure consistent access to the combobox
     */
    protected void refreshItems() {
        reloadItems(true);
    }

    /** Fills the list again from the current data, keeping the choice. */
    public void refresh() {
        refreshItems();
    }

    /** Loads the items again; see refresh. */
    public void reload() {
        refresh();
    }

    /** Reacts to a change of the data the items come from. */
    public void onChange() {
        refresh();
    }

    /**
     * Update the available items
     *
     * @param keepChoice
     */
    protected final void reloadItems(boolean keepChoice) {
        // The selection is read before removeAll, which clears it, so it can be put back once the
        // items are re-added.
        updatesEnabled = false;
        Object selectedItem = getSelectedItem();
        removeAllItems();
        Collection items = updateWidth();
        placeholderShown = false;
        // The custom entry always comes first. The placeholder is added only when there is no
        // custom entry and no items, and it disables the box.
        if (hasCustomEntry())
            addItem(customEntry);
        else if (items.isEmpty()) {
            addItem("<Kein Eintrag vorhanden>");
            placeholderShown = true;
        }
        setEnabled(!placeholderShown);
        addItemsAll(items, keepChoice);
        // The old selection is not put back while the placeholder is shown.
        if (selectedItem != null && !placeholderShown)
            super.setSelectedItem(selectedItem);

        updatesEnabled = true;
    }

    /**
     * @return the items to show in the box
     */
    protected abstract Collection updateWidth();

    /**
     * The selected item
     */
    public Object getSelectedValue() {
        Object value = getSelectedItem();
        //Get the user-set custom value if the selected item is the custom value item or null if this is the fake entrypoint
        if (hasCustomEntry() && value == customEntry) {
            return getCustomValue();
        } else if (value == "<Kein Eintrag vorhanden>") {
            return null;
        } else {
            return value;
        }
    }

    /**
     * The data callbacks do nothing. The final ones cannot be overridden to react.
     */
    @Override
    public final void onDataChanged() {
    }

    @Override
    public void onDataAdded() {
    }

    @Override
    public void onDataRemoved() {
    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onDataMoved() {
    }

    @Override
    public void onDataSorted() {
    }

    @Override
    public void onDataCleared() {
    }

    @Override
    public void onDataImported() {
    }

    @Override
    public final void onDataReloaded() {
    }

    @Override
    public void onDataSaved() {
    }

    @Override
    public final void onDataRestored() {
    }

    @Override
    public final String getIdentity() {
        // Unique per instance because it includes the identity hash.
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
}
