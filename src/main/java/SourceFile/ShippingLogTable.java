/*
 * Unsortable table over the page's EmailLogTableModel, offering no add, edit or delete actions and
 * no editing. It reads and creates the model only through the page's model field. It keeps the
 * listener so that a model created later still gets it registered. reloadData points the model at
 * the page's currently selected person.
 */
package SourceFile;

import java.util.List;

import javax.swing.event.TableModelListener;

final class ShippingLogTable extends AbstractTableView {
    private TableModelListener listener2;
    private ShippingLogPage page;

    private ShippingLogTable(ShippingLogPage page, TableModelListener listener) {
        this.page = page;

        // The model may not exist yet at construction. In that case the stored listener is
        // attached when getTableModel creates the model.
        if (page.model != null) {
            page.model.addTableModelListener(listener);
        }
        this.listener2 = listener;
    }

    @Override
    public final boolean isSortable() {
        return false;
    }

    @Override
    public final BaseTableModel getTableModel() {
        // Creates the model for the page's current selection and attaches the stored listener, so
        // later changes reach the table.
        if (page.model == null) {
            page.model = new EmailLogTableModel(page.getSelectedEntry());
            page.model.addTableModelListener(listener2);
        }
        return page.model;
    }

    @Override
    public final AbstractModelEditor getEditModel() {
        return null;
    }

    @Override
    public final List getViewList() {
        return null;
    }

    @Override
    public final void reloadData() {
        // Makes sure a model exists before setting the person, since execute may not have run yet.
        if (page.model == null) {
            getTableModel();
        }
        page.model.setLecture(page.getSelectedEntry());
    }

    @Override
    public final boolean isSingleSelectionMode() {
        return false;
    }

    @Override
    public final String getAddLabel() {
        return null;
    }

    @Override
    public final String getEditLabel() {
        return null;
    }

    @Override
    public final String getDeleteLabel() {
        return null;
    }

    @Override
    public final void loadValue(Object obj) {}

    @Override
    public final void commitValue(Object obj) {}

    /**
     * The byte argument is ignored; this is the constructor ShippingLogPage calls, and it
     * delegates to the private one.
     */
    ShippingLogTable(ShippingLogPage shippinglogpage, TableModelListener tablemodellistener, byte byte0) {
        this(shippinglogpage, tablemodellistener);
    }
}
