/*
 * Writes an item-quality report as delimited text in three sections. The first gives each
 * question's difficulty (its average) and discrimination (its correlation), the second Cronbach's
 * alpha, and the third a distractor table with each answer's count, share and correctness.
 * Questions come from the first permutation when permutations are active, otherwise from all
 * available questions, and that one list drives both the first and the third section. Cells are
 * collected in reused Vectors and printed by writeRow, which only separates cells, so the caller
 * must end each row with a println. Numbers use a two-decimal format built from the user's decimal
 * separator.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Vector;

public final class QualityCsvExport extends BackgroundTask
{

	/**
	 * Target path; it must be set before execute, which opens it directly.
	 */
	public String filePath;

	/**
	 * Null until execute sets it from the preference; writeRow and the label cleaning both read
	 * it.
	 */
	private String columnDelimiter;

	@Override
	public final void execute()
	{
		final Encoding encoding = Encoding.fromName(AppPreferences.getProperty ("klaus.export_csv_encoding"));
		PrintWriter pw;
		try
		{
			pw = new PrintWriter(this.filePath, encoding.charsetName);
		}
		catch (IOException e)
		{
			// Opening can fail with an IOException, for example on a missing directory or an
			// unsupported charset name; the error names the path and the export ends without
			// writing anything.
			ErrorDispatcher.notifyError(Messages.getDefaultMessage("klausexport.er.could.not.open", new Object[]
			{filePath}), e, true, null, this.getClass());
			return;
		}

		this.columnDelimiter = AppPreferences.getProperty ("user.column_delim");
		if (Stuff.isEmpty(this.columnDelimiter))
		{
			// An empty preference falls back to a semicolon.
			this.columnDelimiter = Character.toString (';');
		}

		String decSep = AppPreferences.getProperty ("user.dec_sep");
		if (Stuff.isEmpty(decSep))
		{
			decSep = String.valueOf (CsvDelimiterPanel.DECIMAL_SEPARATOR);
		}

		final DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance (Messages.getDefaultLocale());
		// Only the first character of the preference is used as the decimal separator.
		dfs.setDecimalSeparator (decSep.charAt (0));
		final DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols (dfs);
		// Two fraction digits are always shown: with ',' as separator an average of 0.5 prints as
		// "0,50".
		df.setDecimalSeparatorAlwaysShown (true);
		df.setMinimumFractionDigits (2);
		df.setMaximumFractionDigits (2);

		// header line
		final Vector questionAndAnswerRow = new Vector();
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.question", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.quality.difficulty", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.quality.discrimination", new Object[0]));
		writeRow (questionAndAnswerRow, pw);
		pw.println();

		final Vector headerRow = new Vector();
		String[] moduleIds = null;
		Vector questions;

		// With permutations active, question order and labels follow permutation 0; otherwise
		// moduleIds stays null and is passed to the label lookup as it is.
		if (Application.getExamDefinition().permutations.isActive())
		{
			moduleIds = Application.getExamDefinition().getPermutation(0);
			questions = ExamPerspective.getQuestionsByIds(moduleIds);
		}
		else
		{
			questions = ExamPerspective.getAvailableQuestions();
		}

		for (int i = 0; i < questions.size(); i++)
		{
			final Question3 q = (Question3) questions.elementAt(i);
			// The delimiter is stripped from the question text so it cannot split the cell, since
			// values are not quoted.
			headerRow.add(Stuff.replace(formatQuestion (q, moduleIds), this.columnDelimiter, ""));

			final double average = ResultCalculator.getAverageForQuestion(q);
			headerRow.add(df.format (average));
			final double correlation = ResultCalculator.getCorrelation(q);
			// A NaN correlation is written as "/" instead of a number.
			if (Double.isNaN(correlation))
			{
				headerRow.add ("/");
			}
			else
			{
				headerRow.add(df.format (correlation));
			}

			writeRow (headerRow, pw);
			pw.println();

			// Clearing the Vector after each write lets it be reused for the next question's row.
			headerRow.clear();
		}

		pw.println();
		headerRow.clear();

		// Cronbach Alpha
		final double totalVariance = ResultCalculator.getTotalVariance();
		final double[] itemVariances = ResultCalculator.getItemVariances();
		headerRow.add (Messages.getDefaultMessage("klausexport.cronbachs.alpha", new Object[0]));
		// Alpha is derived from the total variance and the per-item variances; NaN is written as
		// "/".
		final double reliability = ResultCalculator.getReliability(totalVariance, itemVariances);
		if (Double.isNaN(reliability))
		{
			headerRow.add ("/");
		}
		else
		{
			headerRow.add(df.format(reliability));
		}
		// This row is left open; the first of the two printlns below ends it and the second leaves
		// a blank line.
		writeRow (headerRow, pw);
		headerRow.clear();

		// Distraktoren

		questionAndAnswerRow.clear();

		pw.println();
		pw.println();

		headerRow.add (Messages.getDefaultMessage("klausexport.distractor.analysis", new Object[0]));
		writeRow (headerRow, pw);

		headerRow.clear();
		pw.println();

		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.question", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausresult.tc.editor.answer", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.quality.frequency", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.quality.percent", new Object[0]));
		questionAndAnswerRow.add (Messages.getDefaultMessage("klausexport.quality.correctness", new Object[0]));

		writeRow (questionAndAnswerRow, pw);
		pw.println();

		for (Object o : questions)
		{
			final Question3 q = (Question3) o;
			// Free-text questions are left out of the distractor table.
			if (q.isFreeText()) continue;

			headerRow.add (formatQuestion (q, moduleIds));
			writeRow (headerRow, pw);
			pw.println();

			headerRow.clear();

			// Total number of answers to the question; it is the denominator of every percentage
			// below.
			final int n = ResultCalculator.countAllAnswers(q);

			final List labels = q.getAnswerLabels(Language.getDefaultLanguage());
			final List answers = q.getAnswerList(Language.getDefaultLanguage());
			for (int idx = 0; idx < answers.size(); idx++)
			{
				final String answerKey = (String) answers.get(idx);
				// Labels and answer keys are read at the same index, so the label list must be at
				// least as long as the answer list.
				final String label = (String) labels.get(idx);
				// The leading empty cell shifts answer data one column right, under the answer
				// heading rather than the question heading.
				headerRow.add ("");
				headerRow.add(Stuff.replace(label, this.columnDelimiter, ""));

				final int answerCount = ResultCalculator.countAnswers(q, answerKey);
				headerRow.add(answerCount + "");

				// Zero answers give 0% rather than a division by zero; otherwise 3 of 12 answers
				// gives 25.0, printed as "25.00%" with '.' as the separator.
				double perc = n == 0 ? 0. : (double) answerCount / (double) n * 100.;
				headerRow.add(df.format (perc) + "%");
				if (q.isFreeText())
				{
					headerRow.add("");
				}
				else
				{
					// TRUE and FALSE get the localized true and false texts; any other TriState
					// gets the neutral text.
					final TriState correct = TriState.fromValue (q.getAnswerValue (answerKey));
					if (correct == TriState.TRUE)
					{
						headerRow.add(Messages.getDefaultMessage("generic.true", new Object[0]));
					}
					else if (correct == TriState.FALSE)
					{
						headerRow.add(Messages.getDefaultMessage("generic.false", new Object[0]));
					}
					else
					{
						headerRow.add(Messages.getDefaultMessage("generic.neutral", new Object[0]));
					}
				}

				writeRow (headerRow, pw);
				pw.println();

				headerRow.clear();
			}

			pw.println();
		}

		// The writer is closed only here, after all three sections.
		pw.close();
	}

	/**
	 * Builds one cell's text: the question label, a space, then the question as plain text.
	 */
	private static String formatQuestion (Question3 q, String[] moduleIds)
	{
		// Newlines become spaces so a question cannot break the row.
		String questionText = q.getQuestionText(Language.getDefaultLanguage()).replaceAll("\n", " ");
		if (Stuff.isBlank(questionText, true))
		{
			// Blank text is replaced by the localized placeholder and skips the MathML and
			// plain-text conversion.
			questionText = Messages.getDefaultMessage("dquestion.noquestiontext", new Object[0]);
		}
		else
		{
			questionText = MathMLQuestionEditor.replaceMathML(questionText, false);
			questionText = TextFormat.toPlainText(questionText);
		}

		String ret = ExamPerspective.getQuestionLabelFor(q, moduleIds);
		// The space is added only when a label exists, so an unlabeled question starts directly
		// with its text.
		if (!Stuff.isEmpty(ret))
		{
			ret += " ";
		}
		ret += questionText;
		return ret;
	}

	/**
	 * Prints cells separated by the delimiter, with no quoting and no line end; callers print the
	 * line break.
	 */
	private void writeRow (Vector v, PrintWriter pw)
	{
		for (int i = 0; i < v.size(); i++)
		{
			if (i != 0) pw.print (this.columnDelimiter);
			pw.print ((String) v.elementAt(i));
		}
	}

	@Override
	public final String getName()
	{
		return Messages.getDefaultMessage("klausexport.ti.quality", new Object[0]);
	}

	@Override
	public final int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}
}
