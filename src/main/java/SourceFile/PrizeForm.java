package SourceFile;

import de.talvano.common.Stuff;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Eingabeformular fuer einen Gewinn.
 */
public final class PrizeForm extends AbstractModelEditor {
    
    private TextField2 prizeNameField;
    
    private TextField2 codeField;
    
    private TextField2 descriptionField;
    
    private TextField2 reservedUntilField;
    
    private BoundCheckBox pickedUpBox;

	/**
	 * When true, the reservation date and picked-up fields are left out of the layout. See the
	 * constructor docs.
	 */
	private boolean showDates;

	private JButton generateButton;
    
    /**
	 * Formular erstellen
	 * 
	 * @param showDates
	 *            wenn true, werden Reservierungsdatum und Abholstatus
	 *            nicht angezeigt
	 */
    public PrizeForm(boolean showDates) {
    	// showDates must be set and the fields created before rebuildUi, because layoutComponents
    	// reads showDates and adds these fields.
    	super(false);
    	this.showDates = showDates;
    	initComponents();
   		rebuildUi();
    }
    
	public final PrizeData createPartData() {
    	PrizeData data = new PrizeData(prizeNameField.getText(), AppContext.getCurrentEvaluation(),
        		descriptionField.getText(), codeField.getText(), 
        		Boolean.valueOf(pickedUpBox.isSelected()), parseReservedDate());
    	return data;
    }
    
    /**
     * Datumseingabe im Feld interpretieren.
     */
    private Long parseReservedDate() {
    	// Returns null both for blank input and for text that Stuff.parseDateTime cannot read.
    	// getHint tells the two cases apart by checking for blank text first.
    	String s = reservedUntilField.getText().trim();
    	if (s.isEmpty())
    		return null;
    	Date d = Stuff.parseDateTime(s);
    	return d != null ? Long.valueOf(d.getTime()) : null;
    }
    
    /**
     * Ruecksetzen des Editors ohne dabei Daten in einem Objekt zu aendern.
     */
    @Override
	public final void resetEditor() {
        prizeNameField.setText("");
        codeField.setText("");
        descriptionField.setText("");
        reservedUntilField.setText("");
        pickedUpBox.setSelected(false);
        // A reset form always starts with a freshly generated code rather than an empty one.
        generateCode();
    }
    
    /**
     * Lade einen vorhandenen Gewinn ins Formular.
     */
    public final void loadPrize(Prize prize) {
        enabled = false;
        prizeNameField.setText(prize.getName());
        codeField.setText(prize.getCode());
        descriptionField.setText(prize.getDescription());
        Long lockedUntil = prize.getLockedUntil();
        // lockedUntil holds epoch milliseconds. Null is shown as an empty field.
        reservedUntilField.setText(lockedUntil == null ? "" : Stuff.formatDateTime(new Date(lockedUntil.longValue())));
        pickedUpBox.setSelected(prize.isEnded());
        enabled = true;
    }
    
    
    /**
     * Hilfsmethode, um die Bedienelemente des Formulars in einem Panel zu platzieren.
     * @param lm vorbereitetes Panel
     */
    @Override
	protected final void layoutComponents(JPanel lm)  {
        lm.add(UiFactory.createLabel("Name des Gewinns:"));
        lm.add(prizeNameField);
        lm.add(UiFactory.createLabel("Beschreibung:"));
        lm.add(descriptionField);
        lm.add(UiFactory.createLabel("Code:"));
        // split(2) puts the code field and the generate button into one cell.
        lm.add(codeField, new CC().split(2));
        lm.add(generateButton);
        
        if (!showDates) {
        	lm.add(UiFactory.createLabel("Reserviert bis:"));
        	lm.add(reservedUntilField);
        	lm.add(UiFactory.createLabel("Abgeholt:"));
        	lm.add(pickedUpBox);
        }
    }
    
    /**
     * Hauptmethode, um das Formular ein- oder auszuschalten. Im deaktivierten Zustand ist es nicht
     * editierbar.
     * @param enabled neuer Zustand
     */
    @Override
	public final void setEditable2(boolean enabled) {
        super.setEditable2(enabled);
        prizeNameField.setEditable(enabled);
        descriptionField.setEditable(enabled);
        codeField.setEditable(enabled);
        reservedUntilField.setEditable(enabled);
        generateButton.setEnabled(enabled);
        pickedUpBox.setEnabled(enabled);
    }
    
    /**
     * Neuen Code im Feld einsetzen.
     */
   final void generateCode() {
    	codeField.setText(RandomIds.newCode());
    }
    
    
    /**
     * Initialisiert die Bedienelemente des Formulars.
     */
    @Override
	public final void initComponents() {
    	generateButton = UiFactory.createButton("Code erzeugen");
    	generateButton.addActionListener(new GenerateCodeListener(this));
        prizeNameField = UiFactory.createField(60, 200, this);
        codeField = UiFactory.createField(60, 200, this);
        descriptionField = UiFactory.createField(60, 4000, this);
        reservedUntilField = UiFactory.createField(16, 16, this);
        pickedUpBox = UiFactory.createSelector(this);
        pickedUpBox.setSelected(false);
    }
/**
 * Liefert den Beschriftungstext des Editors.
 * @return Beschriftungstext
 */
	@Override
	public final String getLabel() {
		return "Gewinn";
	}
	
    /**
     * Liefert einen Hinweistext, wenn die Eingaben gemaess Pflichtfeldern nicht vollstaendig sind.
     * @return Hinweistext oder null
     */
    @Override
	public final String getHint() {
        String msg;
        if ((msg = Stuff.checkRequired(prizeNameField.getText(), "Name")) != null)
        	return msg;
        // Blank is allowed and means no reservation. Non-blank text that does not parse blocks
        // saving with a hint that shows the expected format.
        if (!reservedUntilField.getText().trim().isEmpty()) {
        	Long pu = parseReservedDate();
        	if (pu == null) {
        		return "Die Eingabe " + reservedUntilField.getText() + " ist ungültig." +
        				" Beispiel für eine gültige Eingabe: 12.09.12 19:23";
        	}
        }
        return null;
    }
    
    @Override
	public final JComponent getSelectorComponent() {
        return prizeNameField;
    }
    
    @Override
	public final void setItemObject(Object object) {
        loadPrize((Prize) object);
    }    

}
