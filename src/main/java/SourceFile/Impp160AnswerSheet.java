package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import net.miginfocom.layout.CC;

import org.jetbrains.annotations.NotNull;

/**
 * Presents a form that the user can use to configure the creation of an IMPP-style answer sheet for
 * up to 160 questions.
 */
public final class Impp160AnswerSheet extends MatrixTab {

	private ExamRoomPanel roomPanel;

	/**
	 * If true, the room panel is hidden.
	 */
	private boolean hidePanel;

	private final Impp160Generator generator;

	protected Impp160AnswerSheet(PrintCondition type, PrintCondition category, PreviewMode kind, boolean plain) {
		super(false, type, category, kind);
		generator = new Impp160Generator(kind == PreviewMode.SAMPLE_SOLUTION);
		hidePanel = plain;
	}

	/**
	 * Fills the generator with the current settings and merges the output into one file.
	 */
	@Override
	final ExamExporter createSolution() {
		fillSettings(generator);
		// This is set after fillSettings so that it overrides any merge mode fillSettings chose.
		// This sheet is always written as one merged PDF.
		generator.setMergeMode(PdfCompositionType.ONE_MERGED);
		return generator;
	}

	/**
	 * Draws a form filling explanation and the room panel.
	 */
	@Override
	public final JComponent createContent() {
		// Called for its side effects only; the component it returns is not used.
		super.createContent();

		final MigPanel result = new MigPanel();
		result.setBackground(AppContext.getTheme().getBackground());
		result.add(
			UiFactory.createLabel("IMPP-Antwortbögen für maximal 160 Aufgaben",
				UiConstants.LARGE_TITLE_FONT),
			new CC().spanX().gapBottom("unrel").wrap());
		result.add(UiFactory.createLabel(
			"Diese Bogenart ist für die typischen Medizin- und Pharmazieprüfungen gedacht."), new CC().wrap());
		result.add(UiFactory
			.createLabel("Bis zu 160 Aufgaben finden auf dem doppelseitigen Antwortbogen Platz."),
			new CC().wrap());
		// The room panel exists only after createContent. updateState and getGroupedItems must not
		// run before it, or they throw NullPointerException.
		roomPanel = new ExamRoomPanel();
		result.add(roomPanel);

		return result;
	}

	/**
	 * Shows or hides the room panel and reloads it.
	 */
	@Override
	public final void updateState() {
		super.updateState();
		// Unlike the flexible sheet, the panel is always added to the form and only hidden here.
		roomPanel.setVisible(!hidePanel);
		roomPanel.reload();
	}

	/**
	 * Retrieves the target file structure for a printing job.
	 *
	 *
	 * @return The single PDF file name, mapped to {@link SheetOutputMode#ALL_IN_ONE}.
	 */
	@NotNull
	public static Map getOutputFiles() {
		final Map result;
		result = new HashMap<>();
		// The exam text in the default language gives the base name. If it is blank, the fixed
		// name "Pruefung" is used instead.
		String name = Application.getExamDefinition().getTextIn(Language.getDefaultLanguage());
		if (Stuff.isEmpty(name, true)) {
			name = "Pruefung";
		}
		final String shortName = Application.getExamDefinition().getName10();
		// For example, text "Anatomie" with short name "A1" gives toFileName("Anatomie_A1") +
		// ".pdf". A blank short name adds nothing.
		if (!Stuff.isEmpty(shortName, true)) {
			name = name + "_" + shortName;
		}
		// The map has exactly one entry, keyed ALL_IN_ONE, holding a mutable one-element list.
		result.put(SheetOutputMode.ALL_IN_ONE, new ArrayList<>(Collections.singleton(
			Stuff.toFileName(name) + ".pdf")));
		return result;
	}

	/**
	 * Returns the groups entered in the room panel.
	 */
	@Override
	public final Map getParameters() {
		return roomPanel.groupedItems();
	}

	/**
	 * Returns the reason for a disabled button.
	 */
	@Override
	public final String getDisabledReason() {
		// A reason from the superclass takes precedence over the checks below.
		final String old = super.getDisabledReason();
		if (old != null) {
			return old;
		}

		final QuestionCatalog2 pointer = Application.getExamDefinition();
		if (pointer.permutations.getVariantCount() > 1) {
			return "Eine IMPP-Prüfung kann nur eine Variante haben.";
		}
		final int count = ExamPerspective.getAvailableQuestions().size();
		// Exactly 160 questions are allowed; 161 are rejected.
		if (count > 160) {
			return "Eine Prüfung mit diesem Antwortbogen kann maximal 160 Aufgaben haben.";
		}
		return null;
	}

	@Override
	final AnswerSheetType getFormType() {
		return AnswerSheetType.IMPP_160;
	}
}
