package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows one table panel per catalog of the designer, as tabs. The subclass makes the panel for a
 * catalog; reloading keeps the panels of catalogs that are still open, adds panels for new ones
 * and drops the others. The panel of the selected tab is the current one.
 */
public abstract class SelectionListPanelBase {

    /** The designer part this content belongs to. */
    protected final ContentPanelBase designer;

    /** The panels, one per catalog, in tab order. */
    protected List panels = new ArrayList();

    /** The panel of the selected tab; null while there is none. */
    protected SelectableItemPanel current;

    /** The tabs with the panels. */
    public final JTabbedPane table = new JTabbedPane();

    private boolean updating;

    protected SelectionListPanelBase(ContentPanelBase designer) {
        this.designer = designer;
        table.addChangeListener(new TabListener());
    }

    /** Makes the table panel for a catalog. */
    protected abstract SelectableItemPanel createPanel(QuestionCatalog catalog);

    /**
     * Builds the tabs for the designer's catalogs again, keeping the panels of catalogs that are
     * still open and the selected catalog.
     */
    public void reload() {
        List catalogs = designer == null ? null : designer.manager.getElements();
        Object selected = current == null ? null : current.getEntity();
        List newPanels = new ArrayList();
        if (catalogs != null) {
            for (Iterator it = catalogs.iterator(); it.hasNext();) {
                Object catalog = it.next();
                if (!(catalog instanceof QuestionCatalog)) {
                    continue;
                }
                SelectableItemPanel panel = findPanel(catalog);
                if (panel == null) {
                    panel = createPanel((QuestionCatalog) catalog);
                } else {
                    panel.refreshTable();
                }
                newPanels.add(panel);
            }
        }
        updating = true;
        try {
            table.removeAll();
            for (Iterator it = newPanels.iterator(); it.hasNext();) {
                SelectableItemPanel panel = (SelectableItemPanel) it.next();
                table.addTab(String.valueOf(panel.getEntity()), panel);
            }
            panels = newPanels;
            current = null;
            for (int i = 0; i < panels.size(); i++) {
                SelectableItemPanel panel = (SelectableItemPanel) panels.get(i);
                if (selected != null && selected.equals(panel.getEntity())) {
                    current = panel;
                    table.setSelectedIndex(i);
                }
            }
            if (current == null && !panels.isEmpty()) {
                current = (SelectableItemPanel) panels.get(0);
                table.setSelectedIndex(0);
            }
        } finally {
            updating = false;
        }
    }

    /** Loads the table of the current panel again. */
    public void refreshCurrent() {
        if (current != null) {
            current.refreshTable();
        }
    }

    private SelectableItemPanel findPanel(Object catalog) {
        for (Iterator it = panels.iterator(); it.hasNext();) {
            SelectableItemPanel panel = (SelectableItemPanel) it.next();
            if (catalog.equals(panel.getEntity())) {
                return panel;
            }
        }
        return null;
    }

    /** Makes the panel of the selected tab the current one, and tells its listener of its selection. */
    private final class TabListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            if (updating) {
                return;
            }
            int index = table.getSelectedIndex();
            current = index >= 0 && index < panels.size() ? (SelectableItemPanel) panels.get(index) : null;
            if (current != null && current.listener != null) {
                current.listener.execute();
            }
        }
    }
}
