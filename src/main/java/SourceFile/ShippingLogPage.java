/*
 * Read-only dialog that shows the email sending log for one selected person. The page and its
 * ShippingLogTable share the model field, and whichever needs it first creates the
 * EmailLogTableModel. execute takes the first person in the target list, sets the header label and
 * fires a data change. format2 refuses targets with more than one person. Cancelling is not
 * allowed, no task is returned, and validate3 accepts every time.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ShippingLogPage extends BaseActionDialog2 {
    /**
     * Package-visible and created lazily, either by execute or by ShippingLogTable.getTableModel,
     * whichever runs first.
     */
    EmailLogTableModel model;
    ShippingLogTable table;
    private JLabel infoLabel;
    /**
     * Returned by getName; the no-argument constructor supplies a title for a per-person log.
     */
    private String title;

    public ShippingLogPage(String title) {
        super("Versandprotokoll");
        this.title = title;
        initDialog();
    }

    public ShippingLogPage() {
        this("Versandprotokoll für die gewählte Person");
    }

    @Override
    public final String getErrorTitle() {
        return "Versandprotokoll";
    }

    @Override
    public final boolean isCancelAllowed() {
        return false;
    }

    @Override
    public final boolean validate3() {
        return true;
    }

    @Override
    public final boolean hasCancelButton() {
        return false;
    }

    @Override
    public final String getTitle() {
        return "Versandprotokoll";
    }

    @Override
    public final JComponent createContent() {
        // The listener is registered on the model by the table, either now or once getTableModel
        // creates the model.
        table = new ShippingLogTable(this, new ShippingLogModelListener(this), (byte) 0);
        infoLabel = UiFactory.createStyledLabel("", UiConstants.BOLD_LARGE_FONT);

        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill().minWidth("500").minHeight("300").hideMode(3));

        panel.add(infoLabel, new CC().wrap());
        panel.add(table, new CC().grow().pushX());

        return panel;
    }

    /**
     * Returns the first element when target is a non-empty list, otherwise null. The cast requires
     * that element to be a Person.
     */
    final Person getSelectedEntry() {
        if (target != null && !((List)target).isEmpty()) {
            return (Person) ((List)target).get(0);
        }
        return null;
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public final BackgroundTask getPanel() {
        return null;
    }

    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final void execute() {
        Person person = getSelectedEntry();

        // Later showings reuse the model and only change its person.
        if (model == null) {
            model = new EmailLogTableModel(person);
        } else {
            model.setLecture(person);
        }

        if (person != null) {
            // The previous header text remains when the person is null, but the label is hidden.
            infoLabel.setText(person.getHeader());
        }

        infoLabel.setVisible(person != null);
        // Fired on every showing. The registered listener then runs reloadData, which sets the
        // same person on the model again.
        model.fireTableDataChanged();

    }

    @Override
    public final String format2(Object target) {
        // An empty or single-person list passes; more than one yields the message. The cast
        // requires target to be a List.
        List list = ((List)target);
        if (list.size() > 1) {
            return "Mehr als eine Person gewählt.";
        }

        return null;
    }
}
