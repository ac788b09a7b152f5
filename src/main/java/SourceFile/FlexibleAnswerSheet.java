package SourceFile;

import java.util.Map;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

/**
 * This class presents a form that the user can use to configure the creation of an IMPP-style
 * answer sheet for exams with flexible questions.
 */
public final class FlexibleAnswerSheet extends PrintSheetPanel {


	private ExamRoomPanel roomPanel;
	/**
	 * If true, the room panel is not added to the form.
	 */
	private boolean hidePanel;

	private final FlexibleSheetGenerator sheetGenerator;

	protected FlexibleAnswerSheet(PrintCondition condition, PrintCondition checker,
		PreviewMode sheetKind, boolean compact) {
		super(false, condition, checker, sheetKind);
		hidePanel = compact;
		init();
		// Created after init(), so the generator field is null while init() runs.
		sheetGenerator = new FlexibleSheetGenerator(sheetKind == PreviewMode.SAMPLE_SOLUTION);
	}

	/**
	 * Returns the reason for a disabled button.
	 */
	@Override
	final String getReason() {
		return getDisabledReason();
	}

	@Override
	public final String getDisabledReason() {
		final QuestionCatalog2 selected = Application.getExamDefinition();
		// Only the variant count is checked. Unlike the 160-question sheet, there is no limit on
		// the number of questions.
		if (selected.permutations.getVariantCount() > 1) {
			return "IMPP-Klausur kann nur eine Variante haben.";
		}
		return null;
	}

	@Override
	final ExamExporter createSolution() {
		// The ready-to-fill answer sheet is enhanced with the current settings.
		// It can then execute the printing job.
		fillSettings(sheetGenerator);
		// This is set after fillSettings so that the merged mode always wins.
		sheetGenerator.setMergeMode(PdfCompositionType.ONE_MERGED);
		return sheetGenerator;
	}

	/**
	 * Draws a form filling explanation and, unless hidden, the room panel.
	 */
	@Override
	public final JComponent createContent() {
		super.createContent();

		final MigPanel panel = new MigPanel();
		panel.setBackground(AppContext.getTheme().getBackground());
		panel.add(
			UiFactory.createLabel("IMPP-Antwortbögen für Prüfungen mit flexiblen Aufgaben",
				UiConstants.LARGE_TITLE_FONT), new CC().spanX().gapBottom("unrel"));
		panel.add(UiFactory.createLabel(
			"Diese Bogenart ist für die variablen Prüfungen, zum Beispiel in der Psychotherapie, gedacht."),
			new CC().wrap());
		panel.add(UiFactory.createLabel(
			"Der Antwortbogen kann verschiedene Aufgabentypen aufnehmen und kann bis zu sieben Seiten lang sein."),
			new CC().wrap());
		// The panel is created even when hidden, so updateState and getGroupedItems can still use
		// it.
		roomPanel = new ExamRoomPanel();
		if (!hidePanel) {
			panel.add(roomPanel);
		}

		return panel;
	}

	/**
	 * Reloads the room panel.
	 */
	@Override
	public final void updateState() {
		super.updateState();

		// This also runs when the panel was never added to the form.
		roomPanel.reload();

	}

	/**
	 * Returns the groups entered in the room panel.
	 */
	@Override
	public final Map getParameters() {
		// The groups are returned even if the panel is hidden.
		return roomPanel.groupedItems();
	}

	@Override
	public final String getEmptyLabel() {
		return "";
	}

	@Override
	public final AnswerSheetType getFormType() {
		return AnswerSheetType.IMPP_FLEXI;
	}



}
