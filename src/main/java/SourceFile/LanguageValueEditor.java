package SourceFile;

import de.talvano.common.Language;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Bearbeitungsdialog für Werte mit Sprachzusatz.
 *
 */
public class LanguageValueEditor extends LocalizedValueEditor {
    private static final Logger LOG = Logger.getLogger(LanguageValueEditor.class);

    LanguageComboBox languageBox2;

    /**
     * sitExpand and sitListen are ignored; the superclass always receives true for both.
     */
    public LanguageValueEditor(LanguageComboBox comboBox, boolean sitExpand,
                               boolean sitListen) {
        super(comboBox, true, true);
    }

    public LanguageValueEditor(LanguageComboBox comboBox, LanguageComboBox comboBox2, boolean sitExpand,
                               boolean sitListen) {
        super(comboBox, true, true);
        languageBox2 = comboBox2;
        // Without a second box there is no comparison language, and setDisplayValue always leaves
        // the field editable.
        if (comboBox2 != null) {
            comboBox2.addItemListener(new LanguageChangeListener(this));}
    }

    /**
     * Standarddarstellung.
     */
    public LanguageValueEditor() {
        this(false);
    }

    /**
     * Darstellungsweise mit Verkleinerungsoption.
     *
     * @param compact Darstellung verkleinern
     */
    public LanguageValueEditor(final boolean compact) {
        // Only the compact form needs a new layout; the default form keeps the superclass layout.
        if (compact) {
            this.compact = true;
            rebuildUi();
        }
    }

    @Override
    protected final Map collectValues(Evaluation key) {
        return item.getStringValues2(key);
    }

    @Override
    public final String getLabel() {
        return Messages.getDefaultMessage("parameditor.ti", new Object[0]);
    }



    /**
     * Setzt den Wert in der angegebenen Sprache (Default: gew&auml;hlte Sprache).
     * Wenn in der gleichen Sprache auch ein Vergleichswert eingestellt ist,
     * wird das Feld gesperrt.
     *
     * @param value Wert des Textfelds
     * @param lang  Sprache
     */
    @Override
    protected void setDisplayValue(String value, Language lang) {
        // Editability is set after the value. The field is locked exactly when the second box
        // shows the same language as lang; a null selection leaves it editable.
        super.setDisplayValue(value, lang);
        if (languageBox2 != null) {
        	LOG.info(lang + " " + languageBox2.getSelectedLanguage());
        }
        final Language selectedLanguage;
        if (languageBox2 != null &&
                (selectedLanguage = languageBox2.getSelectedLanguage()) != null &&
                selectedLanguage.equals(lang)) {
            this.setEditable2(false);
        } else {
            this.setEditable2(true);
        }
    }
}
