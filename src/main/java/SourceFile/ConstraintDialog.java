package SourceFile;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Design-time dialog that edits the MigLayout constraints of a container (layout, row and column
 * constraints) or of a component (component constraints). Every field is checked while typing;
 * OK stays disabled while a field does not parse, and Enter confirms.
 */
final class ConstraintDialog extends JDialog {

    /** Background of a field whose text does not parse. */
    static final Color errorColor = new Color(255, 200, 200);

    final JTextField layoutField = new JTextField(50);

    final JTextField rowField = new JTextField(50);

    final JTextField columnField = new JTextField(50);

    final JTextField componentField = new JTextField(50);

    /** Confirms the dialog; Enter in a field clicks it. */
    final JButton okButton = new JButton("OK");

    /** The button Enter clicks. */
    final JButton button = okButton;

    private boolean confirmed;

    /**
     * With a null component constraint the container's constraints are edited, otherwise only the
     * component's.
     */
    ConstraintDialog(Frame owner, String layoutConstraints, String rowConstraints, String columnConstraints,
            String componentConstraints) {
        super(owner, "Constraints", true);
        JPanel panel = new JPanel(new MigLayout(new LC().wrapAfter(2).fillX(), null, null));
        if (componentConstraints != null) {
            componentField.setText(componentConstraints);
            addRow(panel, "Komponente", componentField);
        } else {
            layoutField.setText(nonNull(layoutConstraints));
            rowField.setText(nonNull(rowConstraints));
            columnField.setText(nonNull(columnConstraints));
            addRow(panel, "Layout", layoutField);
            addRow(panel, "Zeilen", rowField);
            addRow(panel, "Spalten", columnField);
        }
        JButton cancel = new JButton("Abbrechen");
        okButton.addActionListener(new CloseListener(true));
        cancel.addActionListener(new CloseListener(false));
        panel.add(okButton, new CC().spanX().split(2).tag("ok"));
        panel.add(cancel, new CC().tag("cancel"));
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    private void addRow(JPanel panel, String label, JTextField field) {
        panel.add(new JLabel(label));
        panel.add(field, new CC().growX());
        field.addKeyListener(new EnterKeyListener(this, field));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Shows the dialog and tells whether it was closed with OK. */
    boolean showAndConfirm() {
        if (!isVisible()) {
            confirmed = false;
            setVisible(true);
        }
        return confirmed;
    }

    private final class CloseListener implements ActionListener {
        private final boolean ok;

        CloseListener(boolean ok) {
            this.ok = ok;
        }

        public void actionPerformed(ActionEvent e) {
            confirmed = ok;
            setVisible(false);
            dispose();
        }
    }
}
