/*
 * Keeps one TranslationEntry per Language in translations, with currentLanguage naming the
 * language the two visible fields belong to. resetEditor and loadData refill the map and the
 * language box with enabled cleared, then make the first language current. getTranslations saves
 * the visible texts before handing out the map, and updateHelp swaps the help button in place when
 * the page key changes.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.swing.MigLayout;

/**
 * Editor for a BoxFactory heading and content, kept per language. Switching the language stores the
 * visible texts and then shows the texts of the chosen language.
 */
public class WebBoxPanel extends AbstractModelEditor
{
    public TextField2 headingField;
    private CommentTextArea contentField;
    LanguageComboBox languageBox;
    /**
     * Values may be null for a language whose texts were blank; showTranslation treats that like a
     * missing entry and clears the fields.
     */
    private HashMap translations;
    private JButton helpButton;
    Language currentLanguage;
    public List languages;
    /**
     * Built through the overridable createCallback and handed to the language box each time its
     * languages are set.
     */
    private Executable callback = createCallback();
    
    @Override
    public final void resetEditor()
    {
        // enabled stays false while fields and combo box are refilled, so
        // WebBoxLanguageListener does not save the cleared fields as a translation.
        enabled = false;
        translations.clear();
        headingField.setText("");
        contentField.setText("");
        List list;
        if (languages == null || languages.isEmpty())
        {
            list = Collections.singletonList(Language.getDefaultLanguage());
        }
        else
        {
            list = languages;
        }
        languageBox.setLanguages(list, callback::execute);
        // The first language becomes current and selected; the help text falls back to the one for
        // a null key.
        currentLanguage = (Language)list.get(0);
        languageBox.setSelectedItem(currentLanguage);
        updateHelp(null);
        enabled = true;
    }
    
    @Override
    protected final void layoutComponents(JPanel panel)
    {
        // The language row only appears with the QUESTIONNAIRE_I18N feature; a null selection text
        // drops its help button.
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N))
        {
            panel.add(UiFactory.createLabel("Sprache"));
            String selection;
            if ((selection = getLanguageSelectionText()) != null)
            {
                panel.add(languageBox, new CC().split(2));
                panel.add(UiFactory.createNamedButton("Sprachwahl", selection));
            }
            else
            {
                panel.add(languageBox);
            }
        }
        panel.add(UiFactory.createLabel("Überschrift"));
        panel.add(headingField);
        UiFactory.addRow(panel, "Inhalt", helpButton);
        JScrollPane pane;
        (pane = UiFactory.createScrollPane((Component)contentField)).setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The content area grows with the panel, scrolls only vertically and is at least 100 high.
        panel.add(pane, new CC().grow().push().minHeight("100"));
    }
    
    /**
     * Subclasses may return null to leave out the language help button; this version fills the
     * default language's name into the message.
     */
    protected String getLanguageSelectionText()
    {
        return Messages.getDefaultMessage("webbox.he.language.selection", new Object[] { Language.getDefaultLanguage().toString() });
    }
    
    @Override
    public final void setEditable2(boolean editable)
    {
        super.setEditable2(editable);
        headingField.setEditable(editable);
        contentField.setEditable(editable);
    }
    
    @Override
    public final void initComponents()
    {
        translations = new HashMap();
        headingField = UiFactory.createField(30, 50, this);
        contentField = UiFactory.createTextEditor(5, 40, this);
        languageBox = new LanguageComboBox();
        languageBox.addActionListener(new WebBoxLanguageListener(this));
        // With helpButton still null, updateHelp only creates the button, which layoutComponents
        // then places.
        updateHelp(null);
    }
    
    final void showTranslation()
    {
        if (currentLanguage == null)
        {
            return;
        }
        TranslationEntry entry;
        if ((entry = (TranslationEntry)translations.get(currentLanguage)) != null)
        {
            headingField.setText(entry.heading);
            contentField.setText(entry.content);
        }
        else
        {
            headingField.setText(null);
            contentField.setText(null);
        }
    }
    
    /**
     * Does nothing without a current language. The default language always gets an entry, even
     * when both fields are blank, while another language with blank fields gets a null value; so
     * blank texts under the default language are kept as an entry of blank texts.
     */
    final void saveTranslation()
    {
        if (currentLanguage == null)
        {
            return;
        }
        String heading = headingField.getText();
        String content = contentField.getText();
        // an empty translation of a non-default language is stored as null
        if (Stuff.isBlank(heading) && Stuff.isBlank(content) && !currentLanguage.equals(Language.getDefaultLanguage()))
        {
            translations.put(currentLanguage, null);
            return;
        }
        translations.put(currentLanguage, new TranslationEntry(heading, content));
    }
    
    @Override
    public final String getLabel()
    {
        return "Web-Box";
    }
    
    /**
     * Returns the panel's own map after saving the visible texts, so the latest edits are
     * included.
     */
    public final HashMap getTranslations()
    {
        saveTranslation();
        return translations;
    }
    
    public final void loadData(BoxFactory webBox)
    {
        enabled = false;
        translations.clear();
        translations.putAll(webBox.texts.getTextMap());
        List list;
        // Language order: the configured list, else the languages of the box's texts, else just
        // the default language.
        if (languages == null || languages.isEmpty())
        {
            if ((list = new ArrayList(webBox.texts.getLanguages())).isEmpty())
            {
                list = Collections.singletonList(Language.getDefaultLanguage());
            }
        }
        else
        {
            list = languages;
        }
        languageBox.setLanguages(list, callback::execute);
        if (list.isEmpty())
        {
            currentLanguage = null;
        }
        else
        {
            currentLanguage = (Language)list.get(0);
            languageBox.setSelectedItem(currentLanguage);
        }
        showTranslation();
        updateHelp(webBox.getPage());
        enabled = true;
    }
    
    /**
     * A missing help text becomes empty and disables the button. When the old button already sits
     * in a MigLayout parent, the new one takes its place with the same constraints and z-order and
     * the parent is laid out again; otherwise it is only stored for layoutComponents.
     */
    private void updateHelp(String key)
    {
        String text;
        if ((text = PortalHelpTexts.getHelpText(key)) == null)
        {
            text = "";
        }
        JButton old = helpButton;
        helpButton = UiFactory.createNamedButton("Hilfe zu diesem Feld", text);
        helpButton.setEnabled(!text.trim().isEmpty());
        Container parent;
        if (old != null && (parent = old.getParent()) != null && parent.getLayout() instanceof MigLayout)
        {
            Object constraints = ((MigLayout)parent.getLayout()).getComponentConstraints(old);
            int index = parent.getComponentZOrder(old);
            parent.remove(old);
            parent.add(helpButton, constraints, index);
            parent.revalidate();
            parent.repaint();
        }
    }
    
    @Override
    public final String getHint()
    {
        return null;
    }
    
    @Override
    public final JComponent getSelectorComponent()
    {
        return headingField;
    }
    
    /**
     * Called once per panel while its fields are initialized; subclasses can return another
     * callback.
     */
    protected Executable createCallback()
    {
        return new EmptyCallback(this);
    }
    
    @Override
    public final void setItemObject(Object o)
    {
        loadData((BoxFactory)o);
    }
}
