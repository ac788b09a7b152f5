/*
 * Config view for one course type, made of a two-sided list of questionnaire catalogs and a choice
 * of paper questionnaire settings with an edit button. refresh6 loads the page's current type into
 * both controls. A change in either control fires the save listeners, which call saveSettings to
 * write the values back and save the type. The updating flag keeps loadSettings from setting off
 * such a save.
 */
package SourceFile;

import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class QuestionnaireAssignPanel2 extends ConfigPanel {
	private ScrollableMigPanel panel;
	private LanguageList questionnaireList = LanguageListFactory.createTopicPanel();
	private ResultList paperBox;
	/**
	 * False while loadSettings fills the paper box, and also false until the first load;
	 * PaperActionListener ignores events during those times.
	 */
	boolean updating;
	final EventTypeAdminPage page;

	public QuestionnaireAssignPanel2(EventTypeAdminPage page) {
		super();
		this.page = page;
		questionnaireList.setPreferredSize(UiConstants.WIDE_PANEL_SIZE);
		// The list starts disabled while the page has sorting enabled; refresh6 recomputes this.
		questionnaireList.setEnabled(!page.isSortingEnabled());
		questionnaireList.addChangeListener(new PaperCheckListener(this, page));

		paperBox = new ResultList();
		paperBox.addActionListener(new PaperActionListener(this, page));

		PqSettingsDialog settingsDialog = new PqSettingsDialog(QuestionnaireKind2.NORMAL);
		settingsDialog.changeListener = new QuestionnaireChangeListener(this, page);
		panel = new ScrollableMigPanel((new LC()).wrapAfter(1).fill().insetsAll("0"));
		panel.add(questionnaireList, (new CC()).grow().push());
		DialogUtils.addLabel(panel, "Papierfragebogeneinstellung");
		panel.add(paperBox, (new CC()).growX().split(2));
		panel.add(UiFactory.createEditButton(settingsDialog));
	}

	final void loadSettings(CourseType courseType) {
		// Cleared before the box is filled, so the action events that filling causes are not taken
		// as user edits.
		updating = false;
		paperBox.setItemsWithDefault(QuestionnaireKind2.NORMAL.listEntries(), courseType.getEvaluation().getSetting(QuestionnaireKind2.NORMAL), courseType.getPqs());
		updating = true;
	}

	@Override
	public final JComponent getComponent() {
		return panel;
	}

	@Override
	public final String getTitle() {
		return "Fragenkataloge";
	}

	@Override
	public final void refresh6() {
		CourseType courseType = (CourseType) page.getValue();
		loadSettings(courseType);
		List items = courseType.getEvaluation().getCatalogs(false);
		questionnaireList.setLeftItems(items);
		questionnaireList.setRightItems(new LinkedList());
		questionnaireList.setSelectedItems(courseType.getSubItems());
		boolean enabled;
		// Catalogs can be edited only when subTypeB.getTableName() is false and subTypeA has no
		// questionnaire, and never while sorting is enabled.
		if (!courseType.subTypeB.getTableName()) {
			enabled = !courseType.subTypeA.hasQuestionnaire();
		} else {
			enabled = false;
		}
		questionnaireList.setEnabled(enabled && !page.isSortingEnabled());
		LanguageListFactory.updateSelectionRenderer(items, questionnaireList);
	}

	@Override
	public final String getDescription() {
		return "Fragenkataloge zuweisen";
	}

	@Override
	public final void bind(Object value) {
		saveSettings((CourseType) value);
	}

	public final void saveSettings(CourseType courseType) {
		courseType.setSubItems(questionnaireList.getRightItems());
		courseType.setPqs((ListItem2) paperBox.getRealSelection());
		courseType.save();
		page.repaint();
	}
}
