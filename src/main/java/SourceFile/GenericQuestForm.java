package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Eingabeformular fuer den generischen Fragebogen.
 */
public class GenericQuestForm extends AbstractModelEditor {
    
    /**
     * These are shared, lazily created records for every generic questionnaire. After the first
     * lookup the cached value is returned, so a different subject passed in later has no effect.
     */
    private static Category dummyQuestType;
    private static Person dummyQuestRecord;
    private static CourseType dummyQuestLookup;
    
    
    private TextField2 nameField;  

    static {
        Logger.getLogger(GenericQuestForm.class);
    }

    /**
     * Erzeugt neue Daten auf der Basis der aktuellen Felder.
     * @return neue Kursdaten
     */
	public final CourseData createPartData() {
        // The shared placeholder person, category and course type are always looked up from the
        // root subject.
        Subject subj = Subject.getRoot();
        return new CourseData(AppContext.getCurrentEvaluation(), "", nameField.getText(), getDummyQuestRecord(subj), 
        			getDummyQuestType(subj), getDummyQuestLookup(subj), EvaluationPhase.GET_FROM_EVAL, 0, Boolean.FALSE, 
                null, null, null, null, null, null, null, null, null, null, null, null);
    }
    
    /**
     * Liefert den gemeinsamen Nachschlagewert fuer Generische Fragebogen tief von der Root aus.
     * @param subj die Wurzel
     * @return der gemeinsame Nachschlagewert
     */
    public static synchronized CourseType getDummyQuestLookup(Subject subj) {
        // Find or create: a record named "GenericQuestDummy" is reused when it already exists, so
        // repeated starts do not create duplicates. The method is synchronized so that concurrent
        // callers cannot both create one.
        if (dummyQuestLookup == null) {
            dummyQuestLookup = CourseType.findByName("GenericQuestDummy", subj.getUnpublishedSpecial());
            if (dummyQuestLookup == null)
            	dummyQuestLookup = CourseType.create("GenericQuestDummy", subj.getUnpublishedSpecial());
        }
        return dummyQuestLookup;
    }
    
    /**
     * Liefert den gemeinsamen Fragebogentyp fuer Generische Fragebogen tief von der Root aus.
     * @param subj die Wurzel
     * @return der gemeinsame Fragebogentyp
     */
    public static synchronized Category getDummyQuestType(Subject subj) {
    	// Same find-or-create pattern as getDummyQuestLookup, keyed by the same name.
    	if (dummyQuestType == null) {
    		dummyQuestType = Category.findByName("GenericQuestDummy", subj.getUnpublishedSpecial());
        	if (dummyQuestType == null)
        		dummyQuestType = Category.create(new Category2("GenericQuestDummy", subj.getUnpublishedSpecial()));
    	}
    	return dummyQuestType;
    }

    /**
     * Liefert die gemeinsame Dummy-Person fuer Generische Fragebogen tief von der Root aus.
     * @param subj die Wurzel
     * @return die gemeinsame Dummy-Person
     */
    public static synchronized Person getDummyQuestRecord(Subject subj) {
    	// Looked up by first and last name "GenericQuestDummy" directly under the given subject.
    	// It is created only if that lookup finds nothing.
    	if (dummyQuestRecord == null) {
    		dummyQuestRecord = Person.findByFullName("GenericQuestDummy", "GenericQuestDummy", subj);
        	if (dummyQuestRecord == null) {
        		dummyQuestRecord = Person.createFromFields("GenericQuestDummy", "GenericQuestDummy", "", "", 
        				Secretariat.none, "", false, false, subj, Language.getDefaultLanguage(), null, null);
        	}
    	}
    	return dummyQuestRecord;
    }
    
    /** The lecturer of generic questionnaires: the shared dummy person. */
    public static Person nameFor(Subject subj) {
        return getDummyQuestRecord(subj);
    }

    /** The category of generic questionnaires: the shared dummy type. */
    public static Category formFor(Subject subj) {
        return getDummyQuestType(subj);
    }

    /** The course type of generic questionnaires: the shared dummy lookup value. */
    public static CourseType layoutFor(Subject subj) {
        return getDummyQuestLookup(subj);
    }

    /**
     * Ruecksetzen des Editors ohne dabei Daten in einem Objekt zu aendern.
     */
    @Override
	public final void resetEditor() {
        nameField.setText("");
    }
    
    /**
     * Anzeigen von Daten aus einem Kurs.
     * @param quest der Kurs
     */
    public final void loadQuest(Course2 quest) {
        enabled = false;
        nameField.setText(quest.getName());
        enabled = true;
    }
    
    
    /**
     * Hauptmethode, um das Formular ein- oder auszuschalten. Im deaktivierten Zustand ist es nicht
     * editierbar.
     * @param enabled neuer Zustand
     */
    @Override
	public final void setEditable2(boolean enabled) {
        super.setEditable2(enabled);
        nameField.setEditable(enabled);
    }

    
    /**
     * Hilfsmethode, um die Bedienelemente des Formulars in einem Panel zu platzieren.
     * @param lm vorbereitetes Panel
     */
    @Override
	protected final void layoutComponents(JPanel lm) {
        lm.add(UiFactory.createLabel("Name:"));
        lm.add(nameField);
    }

    /**
     * Initialisiert die Bedienelemente des Formulars.
     */
    @Override
	public final void initComponents() {
        nameField = UiFactory.createField(40, 100, this);
    }
    
/**
 * Liefert den Beschriftungstext des Editors.
 * @return Beschriftungstext
 */
	@Override
	public final String getLabel() {
		return "Generischer Fragebogen";
	}
	
	
/**
     * Liefert einen Hinweistext, wenn die Eingaben gemaess Pflichtfeldern nicht vollstaendig sind.
     * @return Hinweistext oder null
     */
    @Override
	public final String getHint() {
        String msg;
        // Returns the message from checkRequired, or null when the name is filled in.
        return (msg = Stuff.checkRequired(nameField.getText(), "Name")) == null ? null : msg;
    }
    
    @Override
	public final JComponent getSelectorComponent() {
        return nameField;
    }

    @Override
	public final void setItemObject(Object object) {
        // The object must be a Course; any other type throws ClassCastException.
        loadQuest((Course2) object);
    }    

}
