/*
 * A row filter driven by one text field: the trimmed, lower-cased field text is the search term,
 * and a row passes when any of its column values contains it. Every edit to the field's document
 * calls the change listener's refresh, and pressing Enter calls the apply listener's refresh.
 * Either listener may be null, and each call checks for that. The field is the filter's only
 * state, so isApplied, include and clear all read or reset the same text.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * Lets those rows pass that contain the entered text in any column, ignoring case. Typing tells
 * the change listener; Enter tells the apply listener.
 */
public class FullTextTableFilter extends EditableRowFilter {

    private final Refreshable changeListener;
    private final Refreshable applyListener;
    private final JTextField searchField = new JTextField(20);

    public FullTextTableFilter(Refreshable changeListener, Refreshable applyListener) {
        this.changeListener = changeListener;
        this.applyListener = applyListener;
        // All three document callbacks go to notifyChanged, so each keystroke, paste or deletion
        // refreshes the change listener, and so does clear(), because setText("") edits the
        // document.
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                notifyChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                notifyChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                notifyChanged();
            }
        });
        searchField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (FullTextTableFilter.this.applyListener != null) {
                    FullTextTableFilter.this.applyListener.refresh();
                }
            }
        });
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.refresh();
        }
    }

    private String getSearchText() {
        String text = searchField.getText();
        // Example: "  Foo " becomes "foo". Text made only of spaces becomes "", so isApplied is
        // false and include lets every row pass. Locale.ROOT keeps the case mapping the same
        // whatever the default locale is.
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getLabel() {
        return "Volltextsuche";
    }

    @Override
    public JComponent createEditorPanel() {
        JPanel panel = new JPanel(new MigLayout(new LC().fill().insetsAll("0")));
        // The search field must stay the first child: ComponentRowHolder lays it out.
        panel.add(searchField, new CC().growX().pushX());
        return panel;
    }

    @Override
    public boolean isValid() {
        // Any text is an acceptable search term, so the editor never reports an invalid state.
        return true;
    }

    @Override
    public boolean isApplied() {
        return getSearchText().length() > 0;
    }

    @Override
    public void clear() {
        searchField.setText("");
    }

    @Override
    public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
        String text = getSearchText();
        if (text.length() == 0) {
            return true;
        }
        // The loop stops at the first matching column and skips null values. For example, "ab"
        // matches a column holding "XAbc". A row with no columns fails whenever the term is
        // non-empty.
        for (int i = 0, n = entry.getValueCount(); i < n; i++) {
            String value = entry.getStringValue(i);
            if (value != null && value.toLowerCase(Locale.ROOT).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
