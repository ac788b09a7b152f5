/*
 * Status panel drawn over a background image, with absolutely placed labels that summarise the
 * current exam: question counts, points, participants, average points, and printed and recognised
 * questionnaires. The constructor builds the layout, and initContent queries the model and fills
 * in the six value labels. A subclass can override showsLabels to leave the points and
 * average-points labels out of the panel; those labels are still created and filled with text but
 * never added.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class KlausStatusPanel extends DeferredPanel
{
	private static final Dimension LABEL_SIZE = new Dimension(130, 20);
	
	private JLabel nameLabel;
	private JLabel pointsLabel;
	private JLabel participantsLabel;
	private JLabel avgPointsLabel;
	private JLabel printedLabel;
	private JLabel recognizedLabel;
	private JComponent panel;

	public KlausStatusPanel()
	{
		final BufferedImage image = IconLoader.loadImage("klaus_main_statuspanel.png");
		panel = new ImagePanel(image);
		panel.setOpaque(false);
		// With a null layout, every label gets its position from placeLabel and the fixed 130x20
		// LABEL_SIZE.
		panel.setLayout(null);		

		nameLabel = new JLabel();
		pointsLabel = new JLabel();
		participantsLabel = new JLabel();
		avgPointsLabel = new JLabel();
		printedLabel = new JLabel();
		recognizedLabel = new JLabel();
		
		final ImageIcon bodyImage = new ImageIcon(image);
		// The panel is sized exactly to the background image.
		panel.setSize(new Dimension(bodyImage.getIconWidth(),
			bodyImage.getIconHeight()));
		
		panel.setPreferredSize(new Dimension(bodyImage.getIconWidth(),
			bodyImage.getIconHeight()));

		// Headings use three columns at x 8, 169 and 330, with the title at y 0 and the column
		// titles at y 21; the value labels follow at y 43 and 60.
		addLabel(Messages.getDefaultMessage("klausmainstatus.ti"),
			UiConstants.HEADING_FONT, 8, 0);
		
		addLabel(Messages.getDefaultMessage("klausstate.ti.exam"),
			UiConstants.BOLD_LARGE_FONT,
			8, 21);
		
		addLabel(Messages.getDefaultMessage("klausstate.ti.participants"),
			UiConstants.BOLD_LARGE_FONT, 169, 21);
		
		addLabel(Messages.getDefaultMessage("klausstate.ti.questionnaires"),
			UiConstants.BOLD_LARGE_FONT, 330, 21);
		
		placeLabel(nameLabel, 8, 43);
		
		// showsLabels runs inside this constructor, before any subclass fields are initialised, so
		// an override must not depend on instance state.
		if (showsLabels())
			placeLabel(pointsLabel, 8, 60);
		
		placeLabel(participantsLabel, 169, 43);

		if (showsLabels())
			placeLabel(avgPointsLabel, 169, 60);
		
		placeLabel(printedLabel, 330, 43);
		
		placeLabel(recognizedLabel, 330, 60);

		ensureInitialized();
	}
	
	protected boolean showsLabels()
	{
		return true;
	}

	private void addLabel(final String labelName, final Font font,
		final int x, final int y)
	{
		final JLabel plainLabel = new JLabel(labelName);
		plainLabel.setFont(font);
		placeLabel(plainLabel, x, y);
	}

	private void placeLabel(final JLabel label, final int x, final int y)
	{
		label.setSize(LABEL_SIZE);
		label.setLocation(x, y);
		label.setOpaque(false);
		label.setForeground(Color.BLACK);
		panel.add(label);
	}

	public final JComponent createComponent()
	{
		return panel;
	}

	public final void initContent()
	{
		final int questionCount = ExamPerspective.getAvailableQuestions().size();
		final int metaQuestionCount = ExamPerspective.getMetaQuestions().size();
		
		// In generic question mode only participants that remain after
		// removeParticipantsWithoutAnswers are counted; otherwise every course of the current
		// evaluation counts.
		final int participants =
			!Application.isGenericQuestionMode() ?
			Course2.findAll(AppContext.getCurrentEvaluation()).size() :
			Application.removeParticipantsWithoutAnswers().size();
				
		final int printedQuestionnaires = Questionnaire.countNonCalibration();

		final double points = ResultCalculator.getCoursePoints((QuestionCatalog) null);
		
		// When ILIAS import is available, the recognised count uses the same
		// participants-with-answers list instead of the evaluated-course count.
		final int recognizedQuestionnaires = Application.isIliasImportAvailable() ?
			Application.removeParticipantsWithoutAnswers().size() :
			AnswerStatistics.countEvaluatedCourses();

		// With no recognised questionnaires the average shows as "-"; otherwise the average points
		// are divided by 1000 before formatting, so a stored 12500 is formatted from 12.5.
		final String fmtAvgPoints = recognizedQuestionnaires == 0 ? "-" :
			Stuff.formatDecimal(ResultCalculator.getAveragePoints().doubleValue() / 1000.0);

		final String summary;

		// The meta-question count appears only when the KLAUS_META_QUESTIONS feature is enabled.
		if (Initializer.isFeatureEnabled(Feature.KLAUS_META_QUESTIONS))
			summary = Messages.getDefaultMessage("klausstate.questions.and.meta",
				questionCount, metaQuestionCount);
		else
			summary = Messages.getDefaultMessage("klausstate.questions", questionCount);

		nameLabel.setText(summary);		
		pointsLabel.setText(Messages.getDefaultMessage("klausstate.points", points));
		participantsLabel.setText(Messages.getDefaultMessage("klausstate.participants",
			participants));		
		avgPointsLabel.setText(Messages.getDefaultMessage("klausstate.avgpoints",
			fmtAvgPoints));		
		printedLabel.setText(Messages.getDefaultMessage("klausstate.printed",
			printedQuestionnaires));		
		recognizedLabel.setText(Messages.getDefaultMessage("klausstate.recognized",
			recognizedQuestionnaires));		
	}
}
