package SourceFile;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the extra tabs of the course management table (lecturers, tutorial groups, degree
 * programmes). Above the subclass's fields a red line tells why the selected course cannot be
 * changed, if it is locked.
 */
abstract class AbstractDetailRow extends ConfigPanel {

    /** The table the tab belongs to. */
    protected final EvaluationManagementPanel table;

    /** The subclass adds its fields here. */
    protected final JPanel fieldPanel = new JPanel(new BorderLayout());

    private final JPanel panel = new JPanel(new BorderLayout());

    private final JLabel lockLabel;

    protected AbstractDetailRow(EvaluationManagementPanel table) {
        this.table = table;
        // A single space keeps the line one row high while there is no message.
        lockLabel = UiFactory.createLabel(" ");
        lockLabel.setForeground(Color.RED.darker());
        panel.add(lockLabel, BorderLayout.NORTH);
        panel.add(fieldPanel, BorderLayout.CENTER);
        fieldPanel.setOpaque(false);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /** Shows the lock reason of the selected course; subclasses then load their fields. */
    public void refresh() {
        Object value = table.getValue();
        String reason = value instanceof Course2 ? EvaluationManagementPanel.getLockReason((Course2) value) : null;
        lockLabel.setText(reason == null ? " " : reason);
    }

    @Override
    public void refresh6() {
        refresh();
    }
}
