/*
 * Admin view that chooses which fixed participant columns are shown and names up to COLUMN_COUNT
 * free columns. createContent builds one FieldCheckBox per fixed column and, for each free column,
 * an active checkbox with name and description fields wired to a ColumnToggleListener. reset loads
 * the stored state with updating cleared, refresh writes it back and persists the evaluation, and
 * getSubtitle reports duplicate free column names. The fixed boxes are shown, loaded and saved
 * only when the participant type is a known subtype, and createContent must run before the other
 * methods.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Panel für die optionalen Spalten der Befragten Tabelle
 */
public class RespondentColumnPanel extends AbstractView {

	/**
	 * Number of free columns; their stored labels and descriptions use one-based indices, so i = 0
	 * addresses column 1.
	 */
	private static final int COLUMN_COUNT = 5;

	private static final Logger LOG = Logger.getLogger(RespondentColumnPanel.class);

	private FieldCheckBox	salutationBox;
	private FieldCheckBox	titleBox;
	private FieldCheckBox	lastNameBox;
	private FieldCheckBox	firstNameBox;
	private FieldCheckBox	coBox;
	private FieldCheckBox	streetBox;
	private FieldCheckBox	zipCodeBox;
	private FieldCheckBox	cityBox;
	private FieldCheckBox	countryBox;
	private FieldCheckBox	emailBox;
	private FieldCheckBox	phone1Box;
	private FieldCheckBox	phone2Box;

	private BoundCheckBox[]						activeBoxes;
	private TextField2[]	nameFields;
	private TextField2[]	descriptionFields;
	/**
	 * False only while reset fills the controls; ColumnToggleListener ignores checkbox actions
	 * during that time.
	 */
	boolean								updating			= true;

	private ScrollableMigPanel respondentPanel;

	
	@Override
	protected final String getTitle() {
		return "Auswahl der erhobenen Befragtendaten";
	}

	
	@Override
	protected final JComponent createContent() {
		ScrollableMigPanel mainPanel = new ScrollableMigPanel(new LC().hideMode(3));
		respondentPanel = new ScrollableMigPanel(new LC().hideMode(3).insets("0", "0", "0", "0"));
		DialogUtils.addLabel(respondentPanel, "Auswahl der erhobenen Befragtendaten");
		JLabel hintLabel = UiFactory.createLabel(
				Stuff.wrapText("Hier k\u00f6nnen Sie die Spalten der Befragtentabelle verwalten.\nNur aktivierte Spalten werden in der Tabelle und im Editor angezeigt.\nAchtung: Wenn Sie eine Spalte deaktivieren, bleiben die Werte der Spalte f\u00fcr die einzelnen Befragten in der Datenbank erhalten.", 100, true));
		respondentPanel.add(hintLabel, new CC().spanX().wrap());
		salutationBox = new FieldCheckBox(ParticipantColumn.SALUTATION);
		titleBox = new FieldCheckBox(ParticipantColumn.TITLE);
		lastNameBox = new FieldCheckBox(ParticipantColumn.LASTNAME);
		firstNameBox = new FieldCheckBox(ParticipantColumn.FIRSTNAME);
		coBox = new FieldCheckBox(ParticipantColumn.CO);
		streetBox = new FieldCheckBox(ParticipantColumn.STREET);
		zipCodeBox = new FieldCheckBox(ParticipantColumn.ZIPCODE);
		cityBox = new FieldCheckBox(ParticipantColumn.CITY);
		countryBox = new FieldCheckBox(ParticipantColumn.COUNTRY);
		emailBox = new FieldCheckBox(ParticipantColumn.EMAIL_ADDRESS);
		phone1Box = new FieldCheckBox(ParticipantColumn.TELEPHONE1);
		phone2Box = new FieldCheckBox(ParticipantColumn.TELEPHONE2);
		// defaultCC ends the row after its component and skipCC does not; both share one width
		// group, so all boxes get equal width.
		CC defaultCC = new CC().sizeGroupX("checkbox").wrap();
		CC skipCC = new CC().sizeGroupX("checkbox");
		// Rows thus hold four, five and three boxes: salutation to first name, c/o to country,
		// then e-mail to the second phone.
		respondentPanel.add(salutationBox, skipCC);
		respondentPanel.add(titleBox, skipCC);
		respondentPanel.add(lastNameBox, skipCC);
		respondentPanel.add(firstNameBox, defaultCC);
		respondentPanel.add(coBox, skipCC);
		respondentPanel.add(streetBox, skipCC);
		respondentPanel.add(zipCodeBox, skipCC);
		respondentPanel.add(cityBox, skipCC);
		respondentPanel.add(countryBox, defaultCC);
		respondentPanel.add(emailBox, skipCC);
		respondentPanel.add(phone1Box, skipCC);
		respondentPanel.add(phone2Box, defaultCC);
		mainPanel.add(respondentPanel, new CC().gap("0", "0", "0", "0").pad(0, 0, 0, 0).spanX());
		DialogUtils.addLabel(mainPanel, "Frei benennbare Spalten verwalten");
		JLabel freeColumnsHintLabel = UiFactory.createLabel(Stuff.wrapText("Hier k\u00f6nnen Sie die frei benennbaren Spalten der Befragtentabelle verwalten.\nNur aktivierte Spalten werden in der Tabelle angezeigt.\nAchtung: Wenn Sie eine Spalte deaktivieren, bleiben die Werte der Spalte f\u00fcr die einzelnen Befragten in der Datenbank erhalten.\nDie Spalten m\u00fcssen unterschiedliche Namen haben.", 100, true));
		mainPanel.add(freeColumnsHintLabel, new CC().spanX().wrap());
		activeBoxes = new BoundCheckBox[COLUMN_COUNT];
		nameFields = new TextField2[COLUMN_COUNT];
		descriptionFields = new TextField2[COLUMN_COUNT];
		// The header skips the first cell, so Aktiv, Name and Beschreibung line up above the
		// checkbox and fields of each row.
		mainPanel.add(UiFactory.createLabel("Aktiv"), new CC().skip(1));
		mainPanel.add(UiFactory.createLabel("Name"));
		mainPanel.add(UiFactory.createLabel("Beschreibung"), defaultCC);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			// Each row is a label numbered from 1, the active box and the two text fields; the
			// description cell ends the row.
			mainPanel.add(UiFactory.createLabel("Spalte " + String.valueOf(i + 1)));
			nameFields[i] = new TextField2(30, 20, null);
			descriptionFields[i] = new TextField2(70, 100, null);
			activeBoxes[i] = new BoundCheckBox(null);
			final TextField2 textField = nameFields[i];
			final TextField2 descriptionField = descriptionFields[i];
			// Each listener gets only its row's fields, so toggling one box changes the
			// editability of that row alone.
			ColumnToggleListener toggleListener = new ColumnToggleListener(this, textField, activeBoxes[i], descriptionField);
			activeBoxes[i].addActionListener(toggleListener);
			mainPanel.add(activeBoxes[i]);
			mainPanel.add(textField);
			mainPanel.add(descriptionField, defaultCC);
		}

		return mainPanel;
	}

	@Override
	public final String getId() {
		return "Spaltenauswahl";
	}

	@Override
	public final String getRequiredPermission() {
		return "verwalten";
	}

	@Override
	public final String getFullTitle() {
		return "Spaltenauswahl";
	}

	@Override
	public final void reset() {
		updating = false;
		ParticipantType participantType = AppContext.getCurrentEvaluation().getParticipantType();
		boolean isRespondentView = participantType.isKnownSubtype();
		// When the type is not a known subtype, the section is hidden and its boxes are neither
		// loaded here nor saved in refresh.
		respondentPanel.setVisible(isRespondentView);
		if (isRespondentView) {
			salutationBox.load();
			titleBox.load();
			lastNameBox.load();
			firstNameBox.load();
			coBox.load();
			streetBox.load();
			zipCodeBox.load();
			cityBox.load();
			countryBox.load();
			emailBox.load();
			phone1Box.load();
			phone2Box.load();
		}
		// Revalidates so the layout follows the visibility change above.
		revalidate();
		int i = 0;
		for (; i < COLUMN_COUNT; i++) {
			// A null stored label marks an unused column: empty name, unticked box, both fields
			// read-only and the description cleared.
			String fieldName = ParticipantRecord.getFreeFieldLabel(i + 1);
			nameFields[i].setText(fieldName);
			nameFields[i].setEditable(fieldName != null);
			activeBoxes[i].setSelected(fieldName != null);
			descriptionFields[i].setEditable(fieldName != null);
			String description = ParticipantRecord.getFreeFieldDescription(i + 1);
			descriptionFields[i].setText((fieldName != null) ? description : null);
		}
		// Set only after every control is filled, so checkbox actions take effect again from here
		// on.
		updating = true;
	}

	@Override
	public final void refresh() {
		boolean isRespondentView;
		ParticipantType participantType = AppContext.getCurrentEvaluation().getParticipantType();
		// As in reset, the fixed boxes are saved only for a known subtype.
		if ((isRespondentView = participantType.isKnownSubtype())) {
			salutationBox.save();
			titleBox.save();
			lastNameBox.save();
			firstNameBox.save();
			coBox.save();
			streetBox.save();
			zipCodeBox.save();
			cityBox.save();
			countryBox.save();
			emailBox.save();
			phone1Box.save();
			phone2Box.save();
		}
		for (int i = 0; i < COLUMN_COUNT; i++) {
			String label = nameFields[i].getText().trim();
			String description = descriptionFields[i].getText().trim();
			// A column that is inactive, or whose trimmed name is empty, is stored with a null
			// label and description; an active " Abteilung " is stored as "Abteilung".
			if (!activeBoxes[i].isSelected() || label.isEmpty()) {
				label = null;
				description = null;
			}
			ParticipantRecord.setFreeFieldLabel(i + 1, label);
			ParticipantRecord.setFreeFieldDescription(i + 1, description);
		}
		// The evaluation is written once after all columns are set, and only then is the
		// FilterType cache reset.
		AppContext.getCurrentEvaluation().writeChanges();
		FilterType.resetCache();
	}

	@Override
	public final String getSubtitle() {
		// Serves as a check on the form: only active columns with non-blank names are compared,
		// after localized lower-casing, and the first repeat yields a message, otherwise null.
		int i = 0;
		ArrayList namesList = new ArrayList(COLUMN_COUNT);
		for (; i < COLUMN_COUNT; i++) {
			String trim = nameFields[i].getText().trim();
			if (activeBoxes[i].isSelected()) {
				if (!trim.isEmpty()) {
					String lowerCaseLocalized = Messages.toLowerCaseLocalized(trim);
					// For example, "Ort" in column 1 and "ort " in column 3 both become "ort", so
					// the message quotes the trimmed name "ort".
					if (namesList.contains(lowerCaseLocalized)) {
						return "Der Spaltenname \"" + trim + "\" wird mehrfach verwendet.";
					}
					namesList.add(lowerCaseLocalized);
				}
			}
			
		}
		return null;
	}
	
}
