package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * A dialog that shows a list of entries. When the subclass provides a second list, entries can be
 * moved between the two; with canAdd, new entries can be typed in and added to the first list.
 * The lists are read from the subclass each time the dialog is shown.
 */
public abstract class ListDialog extends ZensusDialog {

    private final boolean canAdd;

    private final DefaultListModel items = new DefaultListModel();

    private final DefaultListModel otherItems = new DefaultListModel();

    private JList itemList;

    private JList otherList;

    private JTextField newEntryField;

    private JComponent moveButtons;

    private JComponent otherScroller;

    /**
     * @param buildNow build the layout right away; otherwise the subclass calls buildLayout
     * @param canAdd   whether the user may add entries
     */
    protected ListDialog(boolean buildNow, boolean canAdd) {
        super("Liste");
        this.canAdd = canAdd;
        if (buildNow) {
            buildLayout();
        }
    }

    /** The entries of the first list. */
    abstract Vector createItems();

    /** The entries of the second list, or null when there is none. */
    abstract Vector createOtherItems();

    /** The entries of the first list as the user left them. */
    public final Vector getItems() {
        return new Vector(java.util.Collections.list(items.elements()));
    }

    /** The entries of the second list as the user left them; empty when there is none. */
    public final Vector getOtherItems() {
        return new Vector(java.util.Collections.list(otherItems.elements()));
    }

    @Override
    public String getDialogTitle() {
        return "Liste";
    }

    @Override
    protected JComponent createContent() {
        MigPanel panel = new MigPanel(new LC().fill().wrapAfter(3));
        itemList = new JList(items);
        itemList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        otherList = new JList(otherItems);
        otherList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        panel.add(new JScrollPane(itemList), new CC().grow().push().width("200:250").height("150:250"));
        MigPanel moveButtons = new MigPanel(new LC().wrapAfter(1).insetsAll("0"));
        this.moveButtons = moveButtons;
        JButton toOther = new JButton(">");
        toOther.addActionListener(new MoveListener(true));
        JButton back = new JButton("<");
        back.addActionListener(new MoveListener(false));
        moveButtons.add(toOther);
        moveButtons.add(back);
        panel.add(moveButtons, new CC().alignY("center").hideMode(3));
        otherScroller = new JScrollPane(otherList);
        panel.add(otherScroller, new CC().grow().push().width("200:250").height("150:250").hideMode(3));

        if (canAdd) {
            newEntryField = new JTextField(20);
            JButton add = new JButton("hinzufügen");
            add.addActionListener(new AddListener());
            newEntryField.addActionListener(new AddListener());
            panel.add(newEntryField, new CC().split(2).spanX().growX());
            panel.add(add);
        }
        return panel;
    }

    @Override
    protected void beforeShow() {
        items.clear();
        otherItems.clear();
        Vector first = createItems();
        if (first != null) {
            for (Object o : first) {
                items.addElement(o);
            }
        }
        Vector second = createOtherItems();
        boolean twoLists = second != null;
        if (twoLists) {
            for (Object o : second) {
                otherItems.addElement(o);
            }
        }
        // The second list and the move buttons are shown only while the subclass has a second list.
        if (otherScroller != null) {
            otherScroller.setVisible(twoLists);
            moveButtons.setVisible(twoLists);
        }
    }

    /** Every entry is accepted. */
    @Override
    protected boolean validate3() {
        return true;
    }

    private final class MoveListener implements ActionListener {
        private final boolean toOther;

        MoveListener(boolean toOther) {
            this.toOther = toOther;
        }

        public void actionPerformed(ActionEvent e) {
            JList source = toOther ? itemList : otherList;
            DefaultListModel from = toOther ? items : otherItems;
            DefaultListModel to = toOther ? otherItems : items;
            for (Object o : source.getSelectedValuesList()) {
                from.removeElement(o);
                to.addElement(o);
            }
        }
    }

    private final class AddListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            String text = newEntryField.getText().trim();
            if (text.length() > 0 && !items.contains(text)) {
                items.addElement(text);
            }
            newEntryField.setText("");
            newEntryField.requestFocusInWindow();
        }
    }
}
