package SourceFile;

import de.talvano.common.Language;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Lets the user pick one language. With several items to serve, an optional first entry stands
 * for "each item's own language"; with no language at all, an optional placeholder is shown.
 */
public class LanguageChooser extends JPanel
{
    /** Shown next to a chooser that has no common language to offer. */
    public static final String commonLanguageHint =
        "Die ausgewählten Elemente haben keine gemeinsame Sprache.";

    private final JComboBox combo = new JComboBox();
    private final DefaultComboBoxModel model = new DefaultComboBoxModel();

    /** Entry standing for each item's own language, offered with several items; may be null. */
    private final String multipleText;
    /** Entry shown when there is no language; may be null. */
    private final String emptyText;

    /**
     * @param listener told when the selection changes, or null
     * @param multipleText entry for "each item's own language" with several items, or null
     * @param emptyText placeholder when no language is offered, or null
     */
    public LanguageChooser(ActionListener listener, String multipleText, String emptyText)
    {
        super(new MigLayout("insets 0"));
        this.multipleText = multipleText;
        this.emptyText = emptyText;
        this.combo.setModel(this.model);
        if (listener != null)
        {
            this.combo.addActionListener(listener);
        }
        add(this.combo);
    }

    /** Offers the languages of the given list. */
    public final void setLanguageList(LanguageList2 list)
    {
        setLanguages(list.getLanguages(), false);
    }

    public final void setLanguages(List languages, boolean multiple)
    {
        setLanguages(languages, multiple, 0);
    }

    /**
     * Offers the languages. With several items the "own language" entry comes first and is
     * selected; otherwise the language at selectedIndex (if there is one) is selected.
     */
    public final void setLanguages(List languages, boolean multiple, int selectedIndex)
    {
        this.model.removeAllElements();
        final boolean withMultiple = multiple && this.multipleText != null;
        if (withMultiple)
        {
            this.model.addElement(this.multipleText);
        }
        for (Iterator it = languages.iterator(); it.hasNext();)
        {
            this.model.addElement(it.next());
        }
        final boolean empty = languages.isEmpty();
        if (empty && this.emptyText != null)
        {
            this.model.addElement(this.emptyText);
        }
        this.combo.setEnabled(!empty);
        if (withMultiple || empty)
        {
            this.combo.setSelectedIndex(this.model.getSize() > 0 ? 0 : -1);
        }
        else if (selectedIndex >= 0 && selectedIndex < this.model.getSize())
        {
            this.combo.setSelectedIndex(selectedIndex);
        }
    }

    /** The chosen language, or null when a placeholder entry is selected. */
    public final Object getSelectedLanguage()
    {
        final Object selected = this.combo.getSelectedItem();
        return selected instanceof Language ? selected : null;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        this.combo.setEnabled(enabled && !(this.model.getSize() == 1 && this.model.getElementAt(0) == this.emptyText));
    }
}
