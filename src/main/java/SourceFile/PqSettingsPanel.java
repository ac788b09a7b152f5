package SourceFile;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * The list of the available paper questionnaire settings of one kind, with the toolbar items that
 * act on the selected settings. Selection changes are passed to the callback, which loads the
 * selected setting into the editor.
 */
public final class PqSettingsPanel implements ListSelectionListener {

    private static final Logger LOG = Logger.getLogger(PqSettingsPanel.class);

    /** Marks the setting that is the default of the subject. */
    public static final Icon DEFAULT_ICON = IconLoader.loadIcon("star.png");

    /** Marks the settings that are in use. */
    public static final Icon SELECTED_ICON = IconLoader.loadIcon("green-arrow-right.png");

    /** The kind of settings shown. */
    public QuestionnaireKind2 settingsSet = QuestionnaireKind2.NORMAL;

    /** The toolbar items; null until the owning dialog created them. */
    public FormItem[] panelListeners;

    public PanelHelper helper = new PanelHelper();

    /** While false, selection changes are neither validated nor passed on. */
    public boolean listenersActive = true;

    public final PqListModel listModel = new PqListModel();

    public final JPanel panel;

    private final JList list;

    private final PanelHost editor;

    private final Callback callback;

    public PqSettingsPanel(PanelHost editor, Callback callback) {
        this.editor = editor;
        this.callback = callback;
        list = new JList(listModel);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setCellRenderer(new PqCellRenderer());
        list.addListSelectionListener(this);
        if (callback != null) {
            // removals from the model are reported like selection changes
            listModel.listeners.add(callback);
        }
        panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (!listenersActive || e.getValueIsAdjusting()) {
            return;
        }
        validateToolbar();
        if (callback != null) {
            callback.onChange();
        }
    }

    /**
     * Enables or disables the toolbar items for the current selection.
     */
    public void validateToolbar() {
        if (panelListeners == null) {
            return;
        }
        List selection = getSelectedSettings();
        for (FormItem item : panelListeners) {
            item.validateAlt(selection);
        }
    }

    /**
     * The selected entries, the system default entry included.
     */
    public List getSelectedSettings() {
        return list.getSelectedValuesList();
    }

    /**
     * The selected setting when exactly one real setting is selected, otherwise null.
     */
    public ListItem2 getSingleSelectedSetting() {
        List selection = getSelectedSettings();
        if (selection.size() != 1 || selection.get(0) == ListItem2.DEFAULT_SETTING) {
            return null;
        }
        return (ListItem2) selection.get(0);
    }

    /**
     * Shows the settings of the kind; nothing is selected afterwards.
     */
    public void setSettingsSet(QuestionnaireKind2 kind) {
        settingsSet = kind;
        boolean active = listenersActive;
        listenersActive = false;
        try {
            list.clearSelection();
            listModel.setSettings(kind.listEntries());
        } finally {
            listenersActive = active;
        }
        validateToolbar();
    }

    /**
     * Selects the setting and scrolls it into view.
     */
    public void selectSetting(ListItem2 setting) {
        list.setSelectedValue(setting, true);
    }

    /**
     * Makes the selected setting the default of the subject's settings.
     */
    public FormItem createStandardButton() {
        ToolbarButton button = new ToolbarButton(DEFAULT_ICON, "Ausgewählte Einstellung als Standard festlegen");
        button.addActionListener(e -> makeDefault(getSingleSelectedSetting()));
        button.altValidator = new SingleSelectionValidator(this);
        return button;
    }

    /**
     * Removes the subject's own default, so the system default applies again.
     */
    public FormItem createSystemDefaultButton() {
        ToolbarButton button = new ToolbarButton(IconLoader.loadIcon("flag_small.png"), "Systemstandard verwenden");
        button.addActionListener(e -> makeDefault(null));
        return button;
    }

    private void makeDefault(ListItem2 setting) {
        Evaluation target = settingsSet.selectTarget(null, null);
        if (target == null) {
            LOG.warn("No evaluation holds the settings of " + settingsSet);
            return;
        }
        target.setDefaultPqs(setting);
        target.writeChanges();
        listModel.refresh();
        list.repaint();
    }
}
