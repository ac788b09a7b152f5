package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;

import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

/**
 * Editor für Zahlenwertfragen.
 *
 * 
 */
public class NumberQuestionEditor extends TextQuestionEditorBase {

    private final static Logger LOG = Logger.getLogger(NumberQuestionEditor.class);
    /**
     * Obergrenze für Minimal- und Maximalwert.
     */
    private static int maxValue = Stuff.maxValueForDigits(9);
    
    private IntegerTextField minField;
    
    IntegerTextField maxField;
    
    NumberSpinner digitCountSpinner;
    
    private TextField2 formatField;
    
    private AutoSizeComboBox classComboBox;
    
    private TextField2 refusalField;
    
    private JLabel warningLabel;
    
    
    public NumberQuestionEditor(boolean modified, boolean create, boolean lazy, boolean describe) {
        super(modified, create, lazy, describe);
    }


    public void loadQuestion(NumberQuestion item) {
        super.loadQuestion(item);
        disable();
        // integerDigits holds the minimum and decimalDigits the maximum. The local maxValue
        // shadows the static bound.
        int minValue = item.integerDigits;
        int maxValue = item.decimalDigits;
        minField.setIntValue(minValue);
        maxField.setIntValue(maxValue);
        classComboBox.setSelectedItem(item.digitClass);
        // Set directly because DigitCountListener is silenced while the editor is disabled.
        int digits = Stuff.digitCount((long) maxValue);
        digitCountSpinner.setIntValue(digits);

        formatField.setText(item.getLabel(((Block) item).language));
        // A question without a category counts as RECO, and only then can a format be edited.
        boolean reco = item.category == null || item.category == NumberLayout.RECO;
        formatField.setEnabled(modified && reco);
        if (reco == false) {
            formatField.setToolTipText("<html>Für Zahlenwertfragen, für die als Papierlayout etwas anderes als<br>\""
                    + NumberLayout.RECO.label + "\" eingestellt ist, kann kein Format vorgegeben werden." );
        }
        else {
            formatField.setToolTipText(null);
        }
        refusalField.setText(item.getHint(((Block) item).language));
        // With a format present, this overwrites min and max with 0 and the static maxValue,
        // whatever was loaded.
        updateFormatState();
        updateWarning();
        enable();
    }

    
    /**
     * Zeigt den Hinweis an, wenn es mehr als 220 Antwortmöglichkeiten gibt.
     */
    void updateWarning() {
        // Example: min 0 and max 220 give 221 options and show the warning, while min 1 and max
        // 220 give 220 and hide it. The same 220 appears in the label text built in createLabels.
        int min = minField.getIntValue();
        int max = maxField.getIntValue();
        int range2 = max - min;
        // Anzahl der Antwortmöglichkeiten = (max - min) + 1
        int xCats = (range2) + 1;
        warningLabel.setVisible(xCats > 220);
    }


    @Override
    public final String getHeading() {
        // Returns an error text or null, and the base heading check takes precedence.
        String head = super.getHeading();
        if(head != null) {
            return head;
        }
        String s;
        boolean autoChange = false;
        int maxf = -1;
        String printFormat = getFormatText();
        // With a format, only its syntax is checked; min and max are not validated.
        if(printFormat != null) {
            String err = Stuff.checkNumberFormat(printFormat, 40, 9);
            if (err != null) {
                return err;
            }
        }
        else {
            
            maxf = maxField.getIntValue();
            if (maxf > maxValue) {
                // Create mode reports the error. Edit mode instead clamps max to maxValue and
                // refreshes the view at the end.
                if (createMode) {
                    return "Der Maximalwert darf h\u00f6chstens " + maxValue + " sein";
                } else {
                    autoChange = true;
                    // Corrections are made with the editor disabled so that listeners ignore them.
                    disable();
                    maxField.setIntValue(maxValue);
                    maxf = maxValue;
                    enable();
                }
            }
            // Min must stay below max. In edit mode, a max above 0 moves min to max - 1 (min 7 and
            // max 5 give min 4); otherwise max becomes min + 1 (0 and 0 give max 1).
            if (minField.getIntValue() >= maxf) {
                if (createMode) {
                    return "Der Minimal- muss kleiner als der Maximalwert sein.";
                } else {
                    autoChange = true;
                    disable();
                    if (maxf > 0) {
                        minField.setIntValue(maxf - 1);
                    } else {
                        maxField.setIntValue(minField.getIntValue() + 1);
                    }
                    enable();
                }
            }
        }
        
        s = refusalField.getText();
        // A non-blank refusal answer must contain a non-digit after trimming: "99" fails, "n/a"
        // passes.
        if (!Stuff.isEmpty(s, true)) {
            Pattern p = Pattern.compile("[^\\d]");
            if (!p.matcher(s.trim()).find()) {
                return "Die Verweigerungs-Antwort darf nicht ausschlie\u00dflich aus Ziffern bestehen.";
            }
        }
        // The view is refreshed only when edit-mode corrections changed fields.
        if (parent != null && autoChange) {
            parent.refresh();
        }
        return null;
    }

    
    @Override
    protected final ImageIcon getIcon() {
        return BlockType.NUMBER.icon;
    }

    
    @Override
    public final String getTypeName() {
        return BlockType.NUMBER.label;
    }

    
    public NumberQuestion buildQuestion() {
        NumberQuestion q = new NumberQuestion(
                language,
                getEditorText(),
                mandatoryBox.isSelected(),
                tutorialBox.isSelected(),
                minField.getIntValue(),
                maxField.getIntValue(),
                false,
                getRefusalText());
        q.setDigitClass((RecoDigitClass) classComboBox.getSelectedItem());
        q.setLabel(getFormatText());
        return q;
    }
    

    private String getRefusalText() {
        // The text is trimmed, but unlike in getFormatText, blank input stays an empty string
        // instead of becoming null.
        String s = refusalField.getText();
        if(s != null) {
            s = s.trim();
        }
        return s;
    }
    
    
    private String getFormatText() {
        String s = formatField.getText();
        if(s != null) {
            // A blank format counts as no format.
            s = s.trim();
            if (s.isEmpty()) {
                s = null;
            }
        }
        return s;
    }
    

    /**
     * Setzt alle Felder auf ihre Anfangswerte zurück.
     */
    @Override
    public final void reset() {
        // Disabled first so that field listeners ignore the resets.
        disable();
        super.reset();
        minField.setIntValue(0);
        maxField.setIntValue(0);
        // One digit is the spinner's minimum.
        digitCountSpinner.setIntValue(1);
        classComboBox.setSelectedItem(RecoDigitClass.NOT_CLASSIFIED);
        formatField.setText(null);
        refusalField.setText(null);
        updateFormatState();
        updateWarning();
        enable();
    }

    
    public void saveQuestion(NumberQuestion q) {
        super.saveToQuestion(q);
        // Min goes to integerDigits and max to decimalDigits, matching loadQuestion.
        q.setIntegerDigits(minField.getIntValue());
        q.setDecimalDigits(maxField.getIntValue());
        q.setDigitClass((RecoDigitClass) classComboBox.getSelectedItem());
        q.setLabel(getFormatText());
        String s = getRefusalText();
        // The refusal text is stored for the question's own language.
        q.setHint(((Block) q).language, s);
        applyChanges(q, q.parent, false);
    }

    
    @Override
    public void createLabels() {
        super.createLabels();
        minField = new IntegerTextField(20, 0, maxValue, parent);
        maxField = new IntegerTextField(20, 0, maxValue, parent);
        // The warning is refreshed on focus loss only in create mode; loadQuestion and reset call
        // updateWarning directly.
        if (createMode) {
            MinMaxFocusListener fl = new MinMaxFocusListener(this);
            minField.addFocusListener(fl);
            maxField.addFocusListener(fl);
        }
        // Typing in the max field keeps the digit spinner in step.
        maxField.getDocument().addDocumentListener(new DigitCountListener(this));
        // The range of 1 to 9 matches the clamp in syncDigitCount.
        digitCountSpinner = new NumberSpinner(1, 9, 1, parent);
        digitCountSpinner.addChangeListener(new CountSyncListener(this));
        classComboBox = UiFactory.createComboBox(parent);
        classComboBox.setItems(RecoDigitClass.comboBoxValues());
        classComboBox.setTextFormatter(new DigitClassLabelProvider(this));
        refusalField = UiFactory.createField(20, 100, parent);
        formatField = UiFactory.createFieldWithBinding(20, parent);
        formatField.getDocument().addDocumentListener(
                new EditorDocumentListener(this));
        // The 220 here must match the threshold in updateWarning.
        String html = FormatHelper.wrapHtml(FormatHelper.wrapItalic("Da es mehr als " + 220 + " Antwortmöglichkeiten gibt, kann diese Frage nicht in Standardauswertungen visualisiert werden."));
        warningLabel = UiFactory.createLabel(html);
    }

    
    /**
     * Diese Methode stellt die Bedienbarkeit der Felder für minimale und
     * maximale Zahl sowie der Spinner-Auswahl für die Anzahl der Stellen
     * entsprechend der formatField-Werte ein.
     *
     */
    final void updateFormatState() {
        // With a format, min and max are pinned to 0 and maxValue and locked. The digit count is
        // synced by hand because listeners are silenced while the editor is disabled.
        disable();
        String format = getFormatText();
        boolean withFormat = format != null;
        String prompt = null;
        if (withFormat) {
            maxField.setIntValue(maxValue);
            minField.setIntValue(0);
            this.syncDigitCount();
            prompt = "Wenn ein Format angegeben ist, wird dieses Feld nicht benutzt.";
            String err = Stuff.checkNumberFormat(format, 40, 9);
            if (err != null) {
                // The status tooltip is cleared first so that a stale format error does not
                // remain.
                MessageBus.dispatchMessage(StatusMessage.OFF);
                MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, err));
            }
            else {
                MessageBus.dispatchMessage(StatusMessage.OFF);
            }
        }
        // Editable only in create or edit mode, and only when no format is set.
        maxField.setEditable((createMode || modified) && !withFormat);
        minField.setEditable((createMode || modified) && !withFormat);
        digitCountSpinner.setEnabled((createMode || modified) && !withFormat);
        maxField.setToolTipText(prompt);
        minField.setToolTipText(prompt);
        digitCountSpinner.spinner.setToolTipText(prompt);
        enable();
    }
    
    
    /**
     * Diese Methode synchronisiert die Anzahl der Stellen mit dem Maximum.
     */
    final void syncDigitCount() {
        disable();
        int wants2Have = Stuff.digitCount((long) maxField.getIntValue());
        // Clamped to the spinner's range of 1 to 9.
        wants2Have = Math.max(1, wants2Have);
        wants2Have = Math.min(9, wants2Have);
        // Writes only on a real change.
        if (wants2Have != digitCountSpinner.getIntValue()) {
            digitCountSpinner.setIntValue(wants2Have);
        }
        enable();
    }
    

    @Override
    protected void addFields(ScrollableMigPanel panel) {
        super.addFields(panel);
        // Lazy editors omit min, max, digit count and format, but the refusal answer is always
        // shown.
        if (!lazy) {
            UiFactory.addSection(panel, "Minimalwert");
            panel.add(minField, GROW_X);
            UiFactory.addSection(panel, "Maximalwert");
            panel.add(maxField, GROW_X);
            panel.add(warningLabel,new CC().growX().hideMode(3).skip(1));
            if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
                UiFactory.addSection(panel, "Anzahl der Stellen");
                panel.add(digitCountSpinner.spinner, GROW_X);
            }
        }
        JButton button = UiFactory.createNamedButton("Verweigerungsantwort",
                "<html>Mit dem Ankreuzen dieser Antwort signalisiert die ausfüllende Person, dass sie diese Frage nicht beantworten möchte."
                + "<p>Die Verweigerungsantwort taucht nicht als Balken in den Auswertungshistogrammen auf, in den Rohdaten wird sie als Spezialwert -99 kodiert."
                + "<p>Die Verweigerungsantwort darf nicht ausschließlich aus Ziffern bestehen.</html>");
        
        UiFactory.addSection(panel, "Verweigerungs-Antwort");
        panel.add(refusalField, new CC().growX().split(2));
        panel.add(button);
        if (!lazy) {
            if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION)) {
                UiFactory.addSection(panel, "Format");
                panel.add(formatField, new CC().growX().split(2));
                button = UiFactory.createNamedButton("Hilfe zum Format",
                        "<html>Wenn Sie wollen, dass die einzutragende Zahl ein besonders Format hat,<br>"
                        + "können Sie dieses hier angeben.<br>"
                        + "Dabei steht das Zeichen &quot;#&quot; für eine Ziffer.<br>"
                        + "Alle anderen Zeichen werden in Papierfragebögen in den Bogen gedruckt und in<br>"
                        + "Onlinefragebögen vor bzw. hinter das Eingabefeld geschrieben.<br>"
                        + "Wenn das Zeichen &quot;#&quot; kein Platzhalter sein soll, müssen Sie diesem das<br>"
                        + "Zeichen &quot;\\&quot; voranstellen.<br>"
                        + "<b>Beispiele:</b><ul><li>##,##</li><li>##h##m</li></ul></html>");
                panel.add(button);
            }
        }
        // The digit class selector appears only when training is enabled.
        if (AppContext.isTrainingEnabled()) {
            UiFactory.addSection(panel, "Trainingsfrage für");
            panel.add(classComboBox, GROW_X);
        }
    }
    
    
    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        minField.setEditable(modified);
        maxField.setEditable(modified);
        digitCountSpinner.setEnabled(modified);
        classComboBox.setEnabled(modified);
        formatField.setEditable(modified);
        refusalField.setEditable(modified);
    }
    
    
    @Override
    public void save() {
        super.save();
        // Each field commits its pending change.
        minField.checkChanged();
        maxField.checkChanged();
        digitCountSpinner.commitIfChanged();
        formatField.checkChanged();
        refusalField.checkChanged();
    }
    
    
    @Override
    public void saveToQuestion(Question2 q) {
        saveQuestion((NumberQuestion) q);
    }
    
    
    @Override
    public void loadQuestion(Question2 q) {
        loadQuestion((NumberQuestion) q);
    }
    
    
    /**
     * saveToItem writes the editor state into the element, and setItem loads from it.
     */
    @Override
    public void saveToItem(Block element) {
        saveQuestion((NumberQuestion) element);
    }
    
    
    @Override
    public void setItem(Block element) {
        loadQuestion((NumberQuestion) element);
    }
    
    
    @Override
    public Block getItem() {
        // Unlike the multiple-choice editors, this one can build a new question.
        return buildQuestion();
    }
}
