package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

class ScaledQuestion extends ExportColumn
{
	/**
	 * Holds the export column for one scaled question. The description text, the SPSS syntax and
	 * the per-participation values use the same codes: 1 to steps for scale points, -99 for the
	 * refusal text and -42 for an unanswered question.
	 */
	private static final Logger logger = Logger.getLogger(ScaledQuestion.class);

	// The question this column represents.
	private SurveyElement question;

	// Whether to put coded values in the description.
	private boolean showCodes;

	// Whether to include the scale number in the description and the column name.
	private boolean showScale;

	// Whether to use the label text as the variable name.
	private boolean useLabelText;

	// Whether unanswered questions should be coded.
	private boolean showNotAnswered;

	// Creates a column that represents a scaled question.  If "showScale" is true, the scale number is
	// included.  If "useLabelText" is true, the label text is given as the column name, rather than the
	// usual generic key.
	public ScaledQuestion(SafeTextBase writer, SurveyElement question, String prefix,
						String suffix, boolean showCodes, boolean showScale, boolean useLabelText,
						boolean showNotAnswered) {
		super(writer, prefix, suffix);
		this.question = question;
		this.showCodes = showCodes;
		this.showScale = showScale;
		this.useLabelText = useLabelText;
		this.showNotAnswered = showNotAnswered;
	}

	@Override
	public String describe() {
		Question3 q3 = question.getQuestion();
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		sb.append(getName());
		sb.append(" -- ");
		sb.append(quoteWith(question.getText(), true));
		sb.append(": \n");
		sb.append("Typ: Skalierte Frage");
		// Include the scale number--i.e., "1" or "2"--if that is wanted and the question has one.
		if (showScale && q3.getAnswerRangeMarker() != null) {
			sb.append(" (");
			sb.append(q3.getAnswerRangeMarker() == NumberedLabel.FIRST ? 1 : 2);
			sb.append(". Skala)");
		}
		sb.append("\n");
		// A scale either has a label for each step, or only labels for its two ends.
		AnswerRange2 range = q3.getScale();
		// A null min means every step has its own label. Otherwise only the two ends are labelled,
		// and the step lines follow the optimum line further down.
		if (range.getMin(language) == null) {
			// Describe each of the scale steps.
			Map map = range.getAnswerMap(language);
			for (int i = 0; i < range.getSteps(); i++) {
				sb.append(i + 1);
				sb.append(" -- ");
				// The label for the answer option is given in the answer map, but if it's missing,
				// this means we just use the number as the value label.
				String label = (String) map.get(AnswerCode.scaleFromIndex(i));
				if (label != null) {
					sb.append(quoteWith(label, true));
				} else {
					// Padding with spaces marks the number as a fallback rather than a quoted
					// label.
					sb.append(" ");
					sb.append(i + 1);
					sb.append(" ");
				}
				// Include the value code, if that is so requested.  The value code always is
				// the same as the scale index, from 1 through steps, inclusive.
				if (showCodes) {
					sb.append(" -- ");
					sb.append(i + 1);
				}
				sb.append("\n");
			}
		}
		// This case is a numerical scale but includes min/max values, rather than labels for
		// each point on the scale.
		else {
			sb.append("Linker Skalenwert: 1 = ");
			sb.append(quote(range.getMin(language)));
			sb.append("\nRechter Skalenwert: ");
			sb.append(range.getSteps());
			sb.append(" = ");
			sb.append(quote(range.getMax(language)));
			sb.append("\n");
		}
		// Insert the optimum side of the scale.
		OptimumSide optimum = range.getOptimum();
		if (optimum == OptimumSide.LEFT) {
			sb.append("Optimalwert: Links");
		} else if (optimum == OptimumSide.MIDDLE) {
			sb.append("Optimalwert: Mitte");
		} else if (optimum == OptimumSide.RIGHT) {
			sb.append("Optimalwert: Rechts");
		} else {
			logger.error("unknown optimum type " + optimum);
		}
		// Insert scale steps for purely numerical scales.
		if (range.getMin(language) != null) {
			for (int j = 0; j < range.getSteps(); j++) {
				sb.append("\n");
				sb.append(j + 1);
				sb.append(" -- ");
				sb.append(quoteWith(Integer.toString(j + 1), true));
				if (showCodes) {
					sb.append(" -- ");
					sb.append(j + 1);
				}
			}
		}
		// Include a line for the "refused" code, if one exists.
		String refuse = q3.getScale().getRefuseText(language);
		if (refuse != null && !refuse.isEmpty()) {
			sb.append("\n");
			sb.append(-99);
			sb.append(" -- ");
			sb.append(quoteWith(refuse, true));
			if (showCodes) {
				// Special codes show 0 as their code column, unlike scale steps.
				sb.append(" -- 0");
			}
		}
		// If the option is set, include an entry for standardized "not chosen" value.
		if (showNotAnswered) {
			// This must match the "-42" that getValue returns for unanswered questions.
			String NOTCHOSEN = "-42";
			sb.append("\n");
			sb.append(NOTCHOSEN);
			sb.append(" -- \"nicht beantwortet\"");
			if (showCodes) {
				sb.append(" -- 0");
			}
		}
		return sb.toString();
	}

	@Override
	protected void writeDeclaration(@NonNls LineWriter writer) {
		// This is an SPSS numeric format: width 8 with 2 decimals.
		writer.writeLine(getName() + " f8.2" + " ");
	}

	// Returns the code number for the given question's answer, as indicated on the question's answer
	// list.  If the choice is a "refused" option, -99 is returned; otherwise, the value is blank.
	private static String answerCode(Question3 q, String value, Language language) {
		// Get the answer list for the question.
		List list = q.getAnswerList(language);
		// Codes are 1-based list positions. indexOf gives -1 when the value is absent, so the
		// check below only passes for index 0 or above. With duplicates, the first position wins.
		int index = list.indexOf(value);
		// Is this an ordinary answer?  If so, convert it to a number.
		if (index + 1 > 0)
			return Integer.toString(index + 1);
		// If this is a "refused" code, return -99 as the answer code.
		if (isNoAnswer(q, value, language))
			return "-99";
		// This is reached when the value is neither listed nor a refusal.
		return "";
	}

	// Returns "true" if the given answer indicates one of the "not answered" or "refused" options.  It
	// does this by comparing the value of the answer to the default "refused" text and to an empty
	// string.
	private static boolean isNoAnswer(Question3 q, String answer, Language language) {
		String refuse = q.getScale().getRefuseText(language);
		// A null answer is never treated as no answer.
		if (answer != null && answer.isEmpty())
			return true;
		if (answer != null && Messages.equalsCollated(answer, refuse))
			return true;
		return false;
	}

	// Given the number "n" of points in a scale, returns for each point its rank counted from the
	// middle of the scale, where the middle points get rank 1.  These ranks are used in SPSS
	// expressions like this one:
	//    recode fr_5 (1=3) (2=2) (3=1) (4=2) (5=3)
	// Hence, the first value in the array is the output of this operation when applied to the first
	// number on the input scale.
	private static int[] middleRecodeRanks(int n)
	{
		// Worked numbers: n = 5 gives mid {3} and ranks [3,2,1,2,3]; n = 4 gives mid {2,3} and
		// ranks [2,1,1,2]. nn is the next free slot in ranks.
		int nn = 0;
		// Create an array that is as many as the points on the input, but that is for the output.
		int ranks[] = new int[n];
		// Compute the middle points of the scale.
		int mid[] = null;
		// Even scale?
		if (n % 2 == 0) {
			mid = new int[2];
			mid[0] = n / 2;
			mid[1] = mid[0] + 1;
		}
		// Odd scale.
		else {
			mid = new int[1];
			mid[0] = n / 2 + 1;
		}
		// Loop across the input points to the left of the middle; their rank grows with their
		// distance from the middle.
		int i;
		for (i = 1; i < mid[0]; i++)
			ranks[nn++] = mid[0] - i + 1;
		// Loop across and set the rank for the middle points of the output.
		for (int j : mid)
			ranks[nn++] = 1;
		// Loop across the set of input points to the right.
		for (i = mid[mid.length - 1] + 1; i <= n; i++)
			ranks[nn++] = i - mid[mid.length - 1] + 1;
		return ranks;
	}

	@Override
	protected void writeSyntax(@NonNls LineWriter writer, List transformations) {
		Question3 question = this.question.getQuestion();
		writer.newLine();
		String name = getName();
		writer.writeLine("var lab " + name + "  " + quoteValue(question.getQuestionText(language)) + " .");
		writer.newLine();
		writer.writeLine("format " + name + "(f8.2) .");
		writer.newLine();
		// Slider questions get only the variable label and format, with no value labels or
		// recoding.
		if (!question.usesSlider()) {
			// Retrieve the scale and determine the number of steps.
			AnswerRange2 range = question.getScale();
			String steps = String.valueOf(range.getSteps());
			// Get the refusal text, if any.
			StringBuilder refused = new StringBuilder();
			String refuse = question.getScale().getRefuseText(language);
			if (!Stuff.isEmpty(refuse, true)) {
				// This produces the pair "-99 'text'" for the SPSS val lab list, and only when a
				// non-blank refusal text exists.
				refused.append("-99 ");
				refused.append(quoteValue(refuse));
			}
			// This is a numeric scale with labels for each scale step.
			if (range.getMin(language) == null) {
				// Retrieve the answer map from the scale.
				StringBuilder values = new StringBuilder();
				values.append("val lab ");
				values.append(name);
				Map answers = range.getAnswerMap(language);
				String value;
				for (int i = 0; i < range.getSteps(); i++) {
					values.append(" ");
					values.append(i + 1);
					values.append(" ");
					// Is there a specific label?  If not, make one up.
					value = (String) answers.get(AnswerCode.scaleFromIndex(i));
					if (value == null) value = Integer.toString(i + 1);
					values.append(quoteValue(value));
				}
				values.append(" ");
				values.append(refused.toString());
				values.append(" .");
				writer.writeLine(values.toString());
			}
			// This case is a numerical scale without labels for each step.  The left and right
			// values are in "min" and "max", respectively.
			else
				writer.writeLine("val lab " + name + " 1 " + quoteValue(range.getMin(language))
								+ " " + steps + " " + quoteValue(range.getMax(language))
								+ " " + refused.toString() + " .");
			writer.newLine();
			// Add recoding instructions so that the optimum of a right- or mid-optimum scale
			// is coded as 1.
			if (range.getOptimum() == OptimumSide.RIGHT) {
				int points = range.getSteps();
				StringBuilder recode = new StringBuilder("recode " + name + " ");
				for (int i = 1; i <= points; i++) {
					recode.append("(");
					recode.append(i);
					recode.append("=");
					recode.append(points - i + 1);
					recode.append(") ");
				}
				transformations.add(recode.toString());
			} else if (range.getOptimum() == OptimumSide.MIDDLE) {
				int ranks[] = middleRecodeRanks(range.getSteps());
				StringBuilder recode = new StringBuilder("recode " + name + " ");
				for (int i = 0; i < ranks.length; i++) {
					recode.append("(");
					recode.append(i + 1);
					recode.append("=");
					recode.append(ranks[i]);
					recode.append(")");
					recode.append(" ");
				}
				transformations.add(recode.toString());
			}
		}
	}

	@Override
	protected String getName() {
		// If the "use label text as variable name" flag is on, the name of the variable in the
		// output is the label for the question.
		if (useLabelText)
			return quoteWith(question.getText(), true);
		// Otherwise the variable name is the question's column key.
		return buildColumnKey(question, showScale, true);
	}

	@Override
	protected String getNameFor(boolean dataExport)
	{
		return getName();
	}

	@Override
	protected String getValue(Participation p, ContextHolder ch) {
		// Retrieve the values for the question.
		List values = collectAnswers(p, ch, question);
		// Without values, report the "not answered" code if that is wanted, else an empty string.
		if (values == null || values.isEmpty()) {
			if (showNotAnswered)
				return "-42";
			return "";
		}
		// Retrieve the answer.
		String value = (String) values.get(0);
		Question3 q3 = question.getQuestion();
		// If this is a slider, report the value directly.
		if (q3.usesSlider()) {
			// If this is a "refused" code, use the coded value, -99.
			if (isNoAnswer(q3, value, language)) {
				// With label text as names, the refusal is exported as its quoted text instead of
				// -99.
				if (useLabelText)
					return quoteWith(value, true);
				return "-99";
			} else
				return value;
		}
		// Compare the value to the refusal text.  If it matches, output -99; if
		// not, convert the answer to its code.
		else {
			// If this is a special code, use either -99 or the quoted answer, depending
			// on whether we're using label text for the variable name or not.
			if (isNoAnswer(q3, value, language)) {
				if (useLabelText)
					return quoteWith(value, true);
				return "-99";
			}
			// Otherwise, convert the value to a number by way of the answer list for the
			// question.
			else {
				// This returns an empty string when the value is not in the answer list.
				String coded = answerCode(q3, value, language);
				return coded;
			}
		}
	}

	@Override
	protected SurveyElement getQuestion() {
		return question;
	}

	@Override
	public boolean isEmpty2(String value) {
		// Empty strings always signifies no answer.
		if (value.isEmpty()) return true;
		// Retrieve the question.
		Question3 q3 = question.getQuestion();
		// If the question has a "refused" text, the code -99 stands for it.
		String refuse = q3.getScale().getRefuseText(language);
		// "-99" only counts when the question actually has a refusal text.
		if (!Stuff.isBlank(refuse) && Messages.equalsCollated(value, "-99"))
			return true;
		// RecognizeTask a slider by retrieving a number form it and testing that for validity.  This
		// code presumes that only a valid answer will parse without failing.
		if (q3.usesSlider()) {
			try {
				@SuppressWarnings("unused")
				double x;
				x = Double.parseDouble(value);
				return true;
			}
			catch (NumberFormatException ex) {
				return false;
			}
		}
		// RecognizeTask an "ordinary" question.
		else {
			// Retrieve the answer list from the question.
			List list = q3.getAnswerList(language);
			// If the value is the numeric code for any of the options, then this is a valid answer.
			for (String anAnswerList : (List<String>) list)
				if (Messages.equalsCollated(value, answerCode(q3, anAnswerList, language)))
					return true;
		}
		// The value matches none of the answer codes.
		return false;
	}

	@Override
	public void applyValue(ImportRecord imported, String value, Course2 course, Person lecturer) {
		// Determine whether the value uses a refusal code.
		String refuseCode = null;
		Question3 q3 = question.getQuestion();
		String refuse = q3.getScale().getRefuseText(language);
		// The refusal check runs first, so "-99" is never matched against the labels when a
		// refusal text exists. The variable then holds any resolved code, not only refusals.
		if (!Stuff.isBlank(refuse) && Messages.equalsCollated(value, "-99")) refuseCode = refuse;
		// Look for a value that matches the value and use its position for the coded answer.
		else if (q3.getScale().isLoadedData()) {
			List labels = q3.getScale().getLabels(language);
			for (int i = 0; i < labels.size(); i++) {
				String label = (String) labels.get(i);
				if (Messages.equalsCollated(label, value)) {
					// A matching label is stored as its 1-based position.
					refuseCode = Integer.toString(i + 1);
					break;
				}
			}
		}
		// If the answer's value doesn't match any of the labels or is empty, just put the thing
		// back in as-is.
		if (refuseCode == null)
			refuseCode = value;
		Rating nib = new Rating(course, lecturer, q3, refuseCode);
		imported.addAnswer(nib);
	}
}
