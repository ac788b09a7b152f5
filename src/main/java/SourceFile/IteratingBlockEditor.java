/*
 * Edits a question block's heading, its display on the form, the exercise flag, the repeat mode,
 * where lecturer names appear, and a heading without variables. createLabels builds the widgets,
 * and addFields lays them out based on expert mode, the lazy flag and enabled features. loadFrom
 * and saveTo move values between block and widgets. TargetLayerListener reruns updateEnabledState
 * when the repeat mode or name location changes. getHeading reports a validation message for
 * repeating blocks, or null when the settings fit, and getItem builds a new block from the
 * widgets.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Edits a FilteredQuestionBlock that can repeat per target layer. block.filter holds the RepeatMode,
 * block.invert is true when names follow the question text, block.title holds the heading without
 * variables, and block.filtered holds the exercise flag.
 */
public class IteratingBlockEditor extends AbstractEditor {
	private static final Logger logger = Logger.getLogger(IteratingBlockEditor.class);

	private CommentTextArea headingField;
	private  CommentTextArea suffixField;

	private BoundCheckBox showHeadingBox;
	private BoundCheckBox exerciseBox;
	private AutoSizeComboBox targetLayerBox;
	private AutoSizeComboBox nameLocationBox;

	private @NonNls JLabel idLabel3;
	private JScrollPane headingScroll;
	private JScrollPane suffixScroll;

	/**
	 * The replacement variables a lecturer-specific heading may use; they are listed in the
	 * target-layer help text and checked by getHeading and isPersonKey.
	 */
	public static final List personKeys = new ArrayList();

	static {
		personKeys.add("displayname");
		personKeys.add("vorname");
		personKeys.add("nachname");
	}

	public IteratingBlockEditor(boolean editable, boolean enabled, boolean lazy, boolean createMode) {
		super(editable, enabled, lazy, createMode);
	}

	@Override
	protected void addFields(ScrollableMigPanel panel) {
		super.addFields(panel);

		// idLabel3 exists only in expert mode, created in createLabels under the same check, which
		// is why loadFrom tests it for null.
		if(AppContext.isExpertMode()) {
			UiFactory.addSection(panel, "Heading-DB-Id");
			panel.add(idLabel3);
		}

		UiFactory.addSection(panel, Messages.getDefaultMessage("qbeditor.heading"));
		panel.add(headingScroll, new CC().grow().push());

		// The listener is registered only in this branch with the feature on. In lazy mode or
		// without the feature, a selection change reruns nothing, though setModified and refresh3
		// still call updateEnabledState.
		if(!lazy) {
			UiFactory.addSection(panel, Messages.getDefaultMessage("qbeditor.showheadingonquestionnaire"));
			panel.add(showHeadingBox);

			if(Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
				UiFactory.addSection(panel, "Übung");
				panel.add(exerciseBox);
			}

			if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
				UiFactory.addSection(panel, Messages.getDefaultMessage("qbeditor.targetlayer"));
				panel.add(targetLayerBox, new CC().split(2).growX().sizeGroupX("iterbox"));
				panel.add(UiFactory.createNamedButton(
					Messages.getDefaultMessage("qbeditor.targetlayer"),
					"<html>Wenn Sie hier wählen, dass der Block wiederholend pro DozentIn angezeigt wird, so erscheint " +
						"der Block auf dem Fragebogen für jede Dozentin und jeden Dozentender Veranstaltung einmal. " +
						"In der Überschrift des Blocks muss dann mindestens eine der folgenden Ersetzungsvariablen " +
						"stehen, damit die Ausfüllenden die Blöcke richtig zuordnen können: <ul>" + AddressFormatter.buildLiList(personKeys) + "</ul></html>"));

				TargetLayerListener listener = new TargetLayerListener(this);
				targetLayerBox.addActionListener(listener);
				nameLocationBox.addActionListener(listener);
			}
		}

		// Unlike the target-layer box, the name location and the variable-free heading also appear
		// in lazy mode whenever the feature is on.
		if(Initializer.isFeatureEnabled(Feature.PARALLELE_VERANSTALTUNGEN)) {
			UiFactory.addSection(panel, "Anzeigeort für Doz.-Namen");
			panel.add(nameLocationBox, new CC().split(2).growX().sizeGroupX("iterbox"));

			panel.add(UiFactory.createNamedButton("Anzeigeort für die Namen der Lehrenden",
																 "<html>Wenn der Frageblock wiederholend pro DozentIn angezeigt wird, muss der Name der betreffenden Person in der Nähe der Frage erscheinen. " +
																	 "Dafür gibt es zwei Möglichkeiten:" +
																	 "<ul>" +
																	 "<li><b>In der Überschrift:</b> In der Überschrift des Blocks. In diesem Fall wird die oben angegebene Überschrift benutzt, die dann eine Variable für den Namen enthalten muss.</li>" +
																	 "<li><b>Nach dem Fragetext:</b> In diesem Fall wird das Fragensuffix verwendet, dass für den Fragenkatalog definiert wurde. Um dieses Suffix zu ändern, wählen Sie bitte im Baum das oberste Element.</li>" +
																	 "</ul></html>"));

			UiFactory.addRow(panel, "Überschrift ohne Variablen",
									"<html>Dieser Text wird bei iterierenden Blöcken überall dort als Überschrift verwendet, wo die Variablen der iterierenden Überschrift nicht sinnvoll belegt werden können." +
										"<br>Dies ist z.B. in aggregierten Auswertungen der Fall oder, wenn der Frageblock im Fragebogen einer Veranstaltung benutzt wird, die keine iterierenden Frageblöcke verwendet.</html>");

			panel.add(suffixScroll, new CC().grow().push());
		}


	}

	/**
	 * The suffix field is editable only when the editor is editable, the mode is not VERANSTALTUNG
	 * and names go in the heading. For example, DOZENT with "In der Überschrift" gives an editable
	 * field and no tooltip, while VERANSTALTUNG gives a read-only field with the tooltip. The
	 * name-location box is disabled for VERANSTALTUNG or a non-editable editor.
	 */
	final void updateEnabledState() {
		final boolean isNotPerEvent = !RepeatMode.VERANSTALTUNG.equals(targetLayerBox.getSelectedItem());
		// The two location texts from createLabels are compared by exact string here and in
		// getHeading, loadFrom, buildBlock, saveTo and refresh3, so a changed text must change in
		// all of them.
		final boolean isSuffix = nameLocationBox.getSelectedItem().equals("Nach dem Fragetext");
		suffixField.setEditable(editable && isNotPerEvent && !isSuffix);

		if(isNotPerEvent && !isSuffix) {
			suffixField.setToolTipText(null);
		}
		else {
			suffixField.setToolTipText("Diese Überschrift kann nur gesetzt werden, wenn der Block als wiederholend markiert ist.");
		}

		nameLocationBox.setEnabled(editable && (isNotPerEvent));
	}


	@Override
	public void createLabels() {
		super.createLabels();
		exerciseBox = UiFactory.createSelector(parent, false);
		showHeadingBox = UiFactory.createSelector(parent, false);
		headingField = UiFactory.createTextEditor(3, 20, 30000, parent);
		headingScroll = UiFactory.createScrollPane((Component) headingField);
		suffixField = UiFactory.createTextEditor(3, 20, 30000, parent);
		suffixScroll = UiFactory.createScrollPane((Component) suffixField);

		if(AppContext.isExpertMode())
			idLabel3 = UiFactory.createPlainLabel("");

		targetLayerBox = new AutoSizeComboBox(parent, "m");
		// Offers every RepeatMode value; loadFrom selects the block's stored mode.
		targetLayerBox.setArrayItems(RepeatMode.values());

		nameLocationBox = new AutoSizeComboBox(parent, "m");
		nameLocationBox.addItem("In der Überschrift");
		nameLocationBox.addItem("Nach dem Fragetext");
	}

	public void loadFrom(FilteredQuestionBlock block) {
		super.setItem(block);
		disable();
		headingField.setText(block.getHeadingText());
		showHeadingBox.setSelected(block.isPageStart());
		exerciseBox.setSelected(block.filtered);
		targetLayerBox.setSelectedItem(block.filter);
		// saveTo and buildBlock map the selection back to invert by the same text.
		nameLocationBox.setSelectedItem(block.invert ? "Nach dem Fragetext" : "In der Überschrift");
		suffixField.setText(block.getTitle());

		if(idLabel3 != null) {
			// String.valueOf turns a null number into the text "null".
			Integer id = block.number;
			idLabel3.setText(String.valueOf(id));
		}
		enable();
	}

    @Override
    public String getHeading() {
		// Messages arise only for DOZENT with names in the heading. An unchecked show-heading box
		// gives the first message whatever the text. Otherwise the second comes when
		// containsAnyIgnoreCase finds no personKeys entry in the heading, and any other
		// combination returns null.
		if (targetLayerBox.getSelectedItem() == RepeatMode.DOZENT && nameLocationBox.getSelectedItem().equals("In der Überschrift")) {
			if (!showHeadingBox.isSelected()) {
				return "Bei wiederholenden Blöcken muss der Name der Dozentin/des Dozenten entweder in der Überschrift oder als Fragensuffix angezeigt werden .\nBitte aktivieren Sie das Fragensuffix, die Anzeige der Überschrift im Bogen, oder schalten Sie eine andere Art der Wiederholung an.";
			}
			else if (!AddressFormatter.containsAnyIgnoreCase(headingField.getText(), personKeys)) {
                return "Bei wiederholenden Blöcken muss der Name der Dozentin/des Dozenten in der Überschrift stehen.\n" +
                                   "Setzen Sie z.B. $$nachname$$ für den Nachnamen ein.\n" +
                                   "Alternativ können Sie das Fragensuffix aktivieren, dann wird der Name der Dozentin/des Dozenten dort angezeigt.";
            }
        }
		return null;
	}

	/**
	 * Runs the same personKeys check that getHeading uses, on a single key.
	 */
	static boolean isPersonKey(String key) {
		return AddressFormatter.containsAnyIgnoreCase(key, personKeys);
	}

	@Override
	public final JComponent getComponent() {
		return headingField;
	}

	@Override
	protected final ImageIcon getIcon() {
		return BlockType.QUESTION_BLOCK.icon;
	}

	@Override
	public final String getTypeName() {
		return BlockType.QUESTION_BLOCK.label;
	}

	public FilteredQuestionBlock buildBlock() {
		String text = headingField.getText();
		// The third constructor argument is always false, and the variable-free heading and
		// exercise flag are set afterwards. Unlike saveTo, applyChanges and removeInvalidElements
		// are not called.
		FilteredQuestionBlock result = new FilteredQuestionBlock(language, text, false, (RepeatMode) targetLayerBox.getSelectedItem(), nameLocationBox.getSelectedItem().equals("Nach dem Fragetext"), showHeadingBox.isSelected());
		result.setTitle(suffixField.getText(), true);
		result.filtered = exerciseBox.isSelected();
		return result;
	}

	@Override
	public final void refresh3() {
		// Clears the inputs for a new block but keeps the current repeat mode, then recomputes the
		// suffix and name-location states.
		disable();
		headingField.setText(null);
		suffixField.setText(null);
		nameLocationBox.setSelectedItem("In der Überschrift");
		showHeadingBox.setSelected(false);
		exerciseBox.setSelected(false);

		updateEnabledState();
		enable();
	}

	public void saveTo(FilteredQuestionBlock block) {
		String text = headingField.getText();
		block.setHeadingText(text, true);

		// The form heading is set only for non-empty text with the box checked. For example,
		// "Lehre" with the box unchecked stores the heading text but sets the form heading to
		// null.
		boolean showHeading = !Stuff.isEmpty(text, true) && showHeadingBox.isSelected();
		if (showHeading) {
			block.setHeading(language, text);
		}
		else {
			block.setHeading(language, null);
		}

		block.filtered = exerciseBox.isSelected();
		block.setFilter((RepeatMode) targetLayerBox.getSelectedItem());
		block.setTitle(suffixField.getText(), true);
		block.invert = nameLocationBox.getSelectedItem().equals("Nach dem Fragetext");
		applyChanges(block, block.parent, false);
		block.removeInvalidElements();
	}

	@Override
	public void setModified(boolean changed) {
		super.setModified(changed);
		headingField.setEditable(changed);
		showHeadingBox.setEnabled(changed);
		exerciseBox.setEnabled(changed);
		targetLayerBox.setEnabled(changed);
		// updateEnabledState reads the editor's editable flag and the current selections, not
		// changed, so the suffix field and name-location box do not follow the argument directly.
		updateEnabledState();
	}

	@Override
	public void save() {
		// Only the two text areas are asked to fire; the check boxes and combo boxes have no step
		// here.
		headingField.fireIfChanged();
		suffixField.fireIfChanged();
    }

	@Override
	public void saveToItem(Block item) {
		saveTo((FilteredQuestionBlock) item);
	}

	@Override
	public void setItem(Block item) {
		loadFrom((FilteredQuestionBlock) item);
	}

	@Override
	public Block getItem() {
		// Each call builds a new block from the current widget values.
		return buildBlock();
	}
}
