/*
 * Edits one setting's value, kept as one string per language, in a widget chosen by the setting's
 * value type code. setItem fills the language box and cachedValues, then shows the selected
 * language's string through setDisplayValue; LanguageItemListener swaps the shown string on each
 * language change, saving the old one first. createPartData and saveValues read the widget back
 * with getCurrentText and hand the whole per-language map to the setting. The inherited enabled
 * flag is held false during loads, so listener notification and the language listener ignore
 * programmatic changes.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.NumberFormatter;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

/**
 * GUI element for editing a value that can have a text per language
 *
 */
public abstract class LocalizedValueEditor extends AbstractModelEditor {

    private JFormattedTextField decimalField;
    private TextField2 textField;
    private ExpandableTextView textArea;
    private JCheckBox checkBox;
    private AutoSizeComboBox choiceBox;
    private NumberSpinner negativeSpinner;
    private NumberSpinner spinner;
    private NumberSpinner positiveSpinner;
    private JLabel titleLabel;
    private JButton helpButton;
    /**
     * When true the editor is shown as its bare widget: getComponent returns it directly,
     * layoutComponents adds nothing and createLayout drops the panel insets.
     */
    protected boolean compact;
    private ColorChooserButton colorPicker;
    private JButton colorButton;
    protected LanguageComboBox languageBox;
    /**
     * False when a shared language box is supplied; then setItem leaves the box's languages alone
     * and layoutComponents never places the box.
     */
    private boolean multiLanguage = true;
    private boolean multiLine;
    /**
     * The setting being edited; null until setItem, and createEditorComponent, getCurrentText and
     * setDisplayValue dereference it without a check.
     */
    Setting item;
    /**
     * Text per Language for the current setting, filled by setItem, updated by
     * LanguageItemListener and createPartData, emptied by resetEditor.
     */
    Map cachedValues = new HashMap();
    private Callback2 changeListener = new EmptyRefreshListener(this);

    /**
     * The implicit super() call runs initComponents and rebuildUi before this class's own field
     * initializers have run.
     */
    protected LocalizedValueEditor() {
    }

    /**
     * Create an editor that uses the given language box and shows no language selection of its own
     */
    protected LocalizedValueEditor(LanguageComboBox languageBox, boolean compact, boolean multiLine) {
        // super(false) skips building the UI so the shared box, multiLine and compact are assigned
        // before initComponents and rebuildUi run here.
        super(false);
        this.languageBox = languageBox;
        this.multiLine = multiLine;
        multiLanguage = false;
        this.compact = compact;
        initComponents();
        rebuildUi();
    }

    @Override
    protected final MigLayout createLayout() {
        LC lc = new LC().wrapAfter(2).hideMode(3);
        // Compact editors use zero insets so the widget sits flush in the caller's layout.
        if (compact)
            lc.insetsAll("0");
        return new MigLayout(lc,
                new AC().grow(0).align("right").gap().grow(100).align("left")
        );
    }

    @Override
    public final void resetEditor() {
        if (item == null)
            return;
        // Held false so the widget changes below reach neither refresh7's listener notification
        // nor the language listener.
        enabled = false;
        switch (item.getValueType().getType()) {
            case 0:
                textField.setText("");
                break;
            case 1:
                textArea.setText("");
                break;
            case 4:
                spinner.setValue(0);
                break;
            case 5:
                colorPicker.setColor(Color.BLACK);
                break;
            case 6:
                negativeSpinner.setValue(0);
                break;
            case 7:
                decimalField.setText("0.00");
                break;
            case 8:
                positiveSpinner.setValue(1);
                break;
        }
        // The cache is cleared after this, so later language switches reload text from the
        // setting.
        languageBox.setSelectedIndex(0);
        cachedValues.clear();
        enabled = true;
    }

    /**
     * Get the GUI component to place
     */
    @Override
    public final JComponent getComponent() {
        // Compact mode returns the type's widget itself, without label, help button or edit
        // button; item must already be set.
        if (compact) {
            return createEditorComponent();
        } else {
            return super.getComponent();
        }
    }

    /**
     * Layout the label and the components
     */
    @Override
    protected void layoutComponents(JPanel panel) {
        // Compact editors are placed through getComponent instead, so nothing is added here.
        if (compact) {
            return;
        }

        // Add the label
        panel.add(titleLabel);

        CC edit = new CC();
        JComponent button = helpButton;

        // Adapt layout manager
        if(item != null){
            // The box appears only when this editor owns it, the feature is enabled and the
            // setting is internationalized; vertical flow with split 2 stacks the box above the
            // editor widget in the second column.
            if(multiLanguage && Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N) && item.isInternationalized()){
                edit.setFlowX(false);
                edit.setSplit(2);
                panel.add(languageBox, edit);
            }

            // Grows horizontally and aligns to the top so tall widgets and the help button line up
            // at their upper edge.
            CC conV = new CC().growX().alignY("top");
            JComponent component = createEditorComponent();
            panel.add(component, conV);

            // The help button exists only when setItem found a source value for the setting.
            if (button != null) {
                conV.setSplit(2);
                panel.add(button, new CC().alignY("top"));
            }
        }
    }

    /**
     * create and return the editor
     */
    private JComponent createEditorComponent() {
        // the type of the value selects the editor component
        switch (item.getValueType().getType()) {
            // Each widget is made on first request and kept in its field, so calls from
            // layoutComponents, getComponent and setDisplayValue share one widget and its value;
            // setEditable2 and getCurrentText rely on that widget already existing.
            case 0:
                if (textField == null) {
                    textField = UiFactory.createField(30, 1000, this);
                }
                return textField;
            case 1:
                if (textArea == null) {
                    textArea = new ExpandableTextView(multiLine ? 10 : 5, 40, true, this);
                }
                return textArea.getComponent();
            case 2:
                if (choiceBox == null) {
                    choiceBox = UiFactory.createComboBox(this, null);
                    choiceBox.truncateLong = false;
                }
                return choiceBox;
            case 3:
                if (checkBox == null) {
                    checkBox = UiFactory.createSelector(this);
                }
                return checkBox;
            case 6:
                if (negativeSpinner == null) {
                    negativeSpinner = UiFactory.createNumberField(0, -10000, 10000, this);
                }
                return negativeSpinner.getSpinner();
            case 7:
                if (decimalField == null) {
                    // Overwrite mode with invalid edits allowed lets the user type freely; the
                    // pattern keeps two decimals, e.g. 3.5 is formatted as 3.50.
                    DecimalFormat floatFormat = new DecimalFormat("0.00");
                    NumberFormatter formatter = new NumberFormatter(floatFormat);
                    formatter.setOverwriteMode(true);
                    formatter.setAllowsInvalid(true);
                    decimalField = new JFormattedTextField(formatter);
                }
                return decimalField;
            case 5:
                if (colorPicker == null) {
                    colorPicker = new ColorChooserButton(new EditorActionListener(this));
                    colorButton = colorPicker.getChooseButton();
                }
                // A new wrapper panel is built on every call around the same picker and choose
                // button.
                JPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2).insetsAll("0"));
                panel.add(colorPicker);
                panel.add(colorButton);
                return panel;
            case 4:
                if (spinner == null) {
                    spinner = UiFactory.createNumberField(0, 0, 100000, this);
                }
                return spinner.getSpinner();
            case 8:
                if (positiveSpinner == null) {
                    positiveSpinner = UiFactory.createNumberField(1, 1, 100000, this);
                }
                return positiveSpinner.getSpinner();
            default:
                throw new IllegalStateException("unknown type " + item.getValueType());           
        }
    }

    @Override
    public void setEditable2(boolean et) {
        super.setEditable2(et);
        if (item == null)
            return;

        switch (item.getValueType().getType()) {
            case 0:
                // Text widgets become read-only through setEditable, the others are enabled or
                // disabled; each case expects the widget for the current type to exist.
                textField.setEditable(et);
                break;
            case 1:
                textArea.setEditable(et);
                break;
            case 7:
                decimalField.setEditable(et);
                break;
            case 2:
                choiceBox.setEnabled(et);
                break;
            case 6:
                negativeSpinner.setEnabled(et);
                break;
            // For colors only the choose button is toggled; the picker itself is left as it is.
            case 5:
                colorButton.setEnabled(et);
                break;
            case 4:
                spinner.setEnabled(et);
                break;
            case 8:
                positiveSpinner.setEnabled(et);
                break;
            case 3:
                checkBox.setEnabled(et);
                break;
            default:
                break;

        }
    }

    /**
     * Init some components like the combo-box or the label
     */
    @Override
    public void initComponents() {
        // A box is created here only when the constructor received none.
        if (languageBox == null) {
            languageBox = new LanguageComboBox(new LinkedList(), changeListener);

        }
        // Each call registers one more LanguageItemListener on the box.
        languageBox.addItemListener(new LanguageItemListener(this));

        titleLabel = UiFactory.createLabel("");
    }

    @Override
    public final String getHint() {
        // No validation, so stopEditing(false) is never held up by this editor.
        return null;
    }

    public final Map createPartData() {
        // Returns null when the selected item is not a Language, e.g. in an empty box.
        Object item = languageBox.getSelectedItem();
        if (!(item instanceof Language))
            return null;
        // The widget's current text goes into the cache first, because otherwise the selected
        // language's edits are stored only on a language switch.
        cachedValues.put((Language) item, getCurrentText());
        // A read-only view of the whole cache, every language included.
        return Collections.unmodifiableMap(cachedValues);
    }

    /**
     * Reads the widget for the current type as a string; item must be set and its widget created.
     */
    final String getCurrentText() {

        switch (item.getValueType().getType()) {
            case 0:
                return textField.getText();
            case 1:
                return textArea.getText();
            case 2:
                Object data = choiceBox.getSelectedItem();
                // Labelled choice entries yield their stored value, not the shown label.
                if (data instanceof ChoiceOption)
                    return ((ChoiceOption) data).getValue();
                return data.toString();
            case 3:
                // setDisplayValue matches these two strings, where only ja selects the box.
                return checkBox.isSelected() ? "ja" : "nein";

            case 6:
                return negativeSpinner.commit().toString();
            case 7:
                return decimalField.getText();
            case 5:
                return Stuff.colorToString(colorPicker.getColor(), false);
            case 4:
                return spinner.commit().toString();
            case 8:
                return positiveSpinner.commit().toString();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Get the cache for the language, should be something like
     * Map<Language,String>
     */
    protected abstract Map collectValues(Evaluation evaluation);

    /**
     * Set the item for editing
     */
    public void setItem(Setting item) {
        Evaluation evaluation = AppContext.getEvaluation();
        // Held false for the whole load so pending commits, language box changes and widget
        // updates below neither notify listeners nor touch the cache through LanguageItemListener.
        enabled = false;
        // Flush pending edits in the existing widgets before item switches to the new setting.
        if (textField != null)
            textField.checkChanged();
        if (textArea != null)
            textArea.checkChanged();
        if (spinner != null)
            spinner.commitIfChanged();
        if (positiveSpinner != null)
            positiveSpinner.commitIfChanged();
        if (negativeSpinner != null)
            negativeSpinner.commitIfChanged();

        this.item = item;

        titleLabel.setText(this.item.getLabel());

        // Set the languages (if available)
        if (multiLanguage) {
            // Order: evaluation languages, then the setting's extra languages, then the default
            // language if missing; e.g. de, en plus en, fr with default de gives de, en, fr.
            List languages = new ArrayList(evaluation.getLanguages());
            for (Iterator iter = this.item.getLanguages(evaluation).iterator(); iter.hasNext(); ) {
                Language language = (Language) iter.next();
                if (!languages.contains(language))
                    languages.add(language);
            }
            if (!languages.contains(Language.getDefaultLanguage())) {
                languages.add(Language.getDefaultLanguage());
            }
            languageBox.setLanguages(languages, changeListener);
            Language lang;
            // Internationalized settings start on the first listed language; others edit the
            // default language.
            if (this.item.isInternationalized()) {
                languageBox.setSelectedIndex(0);
                lang = (Language) languageBox.getSelectedItem();
            } else {
                lang = Language.getDefaultLanguage();
            }
            languageBox.setSelectedItem(lang);
        }
        // Update the cache
        cachedValues.clear();
        // Values from collectValues win; setting texts only fill languages they leave out.
        cachedValues.putAll(collectValues(evaluation));

        // Fill the cache, if some entries missing
        Iterator langIt = languageBox.unmodifiableInfos().iterator();
        while (langIt.hasNext()) {
            Language next = (Language) langIt.next();
            String val = (String) cachedValues.get(next);
            if (val == null) {
                cachedValues.put(next, this.item.getLocalizedText(evaluation, next));
            }
        }

        // Set content
        String aktStr = (String) cachedValues.get(languageBox.getSelectedLanguage());
        // A language without text shows as an empty string, which the spinner cases turn into
        // their fallback number.
        if (aktStr == null)
            aktStr = "";
        setDisplayValue(aktStr, languageBox.getSelectedLanguage());

        // Layout updated components
        String help = this.item.getSourceValue();
        // The help button is rebuilt for each setting and dropped when it has no source value;
        // rebuildUi then places it.
        if (help != null)
            helpButton = UiFactory.createNamedButton(Messages.getDefaultMessage("generic.help"), help);
        else
            helpButton = null;
        rebuildUi();
        enabled = true;
    }

    /**
     * Show the value in the editor component
     */
    protected void setDisplayValue(String value, Language language) {
        // Set the value to the box
        createEditorComponent();
        // createEditorComponent above ensures the widget for this type exists before it is filled.
        switch (item.getValueType().getType()) {
            case 0:
                textField.setText(value);
                break;
            case 1:
                textArea.setText(value);
                break;
            case 2:
                // Options are rebuilt from the type's ids on each call, with labels when the type
                // has them; the last id equal to value under collation is selected, else the
                // first, e.g. ids a, b, c with value b selects index 1.
                int selOpt = 0;
                ChoiceParamType inType = (ChoiceParamType) item.getValueType();
                List options = new ArrayList(inType.getDbIds().length);
                String[] optNames = inType.getLabels();
                for (int i = 0; i < inType.getDbIds().length; i++) {
                    String option = (inType.getDbIds())[i];
                    if (optNames == null)
                        options.add(option);
                    else
                        options.add(new ChoiceOption(option, optNames[i]));
                    if (Messages.equalsCollated(option, value))
                        selOpt = i;
                }
                choiceBox.replaceItems(options, true);
                choiceBox.setSelectedIndex(selOpt);
                break;
            case 3:
                // Only the exact string ja checks the box; any other text clears it.
                checkBox.setSelected((value.equals("ja")));
                break;
            case 4:
                // Non-numeric text such as an empty string falls back to 0; the positive spinner
                // below falls back to 1 instead.
                try {
                    spinner.setValue(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    spinner.setValue(Integer.valueOf(0));
                }
                break;
            case 6:
                try {
                    negativeSpinner.setValue(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    negativeSpinner.setValue(Integer.valueOf(0));
                }
                break;
            case 7:
                decimalField.setText(value);
                break;
            case 5:
                colorPicker.setColor(Stuff.parseColor(value));
                colorPicker.repaint();
                break;
            case 8:
                try {
                    positiveSpinner.setValue(Integer.valueOf(value));
                } catch (NumberFormatException e) {
                    positiveSpinner.setValue(Integer.valueOf(1));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown type");
        }


    }

    /**
     * Get the combo box of the choice values
     */
    @Override
    public final JComponent getSelectorComponent() {
        // Null unless a choice setting has been shown; startEditing checks for null before moving
        // focus here.
        return choiceBox;
    }

    /**
     * Store the current values for the evaluation.
     */
    public final void saveValues(Evaluation eva) {
        Map data = createPartData();
        // Nothing is saved when no language is selected.
        if (data != null)
            item.setValuesForEvaluation(eva, 0, data);
    }

    @Override
    public void setItemObject(Object item) {
        setItem((Setting) item);
    }
}
