/*
 * Exports raw exam data as delimited text: a two-line header, then one line per filtered
 * participant. Each participant line holds personal data, one 0/1 cell per option of each choice
 * question, a seconds value per free-text question, scan time and scan files, meta-question points
 * and scanned IDs. Header and data cells are collected in reused Vectors whose layouts must match
 * cell for cell, and the header's second line is aligned through per-question column offsets
 * computed while the first line is built. Overridable hooks switch images, scan info and blank
 * cells, and here all of them return false. When includeImages is true, setOutputFile sends the
 * CSV to a sibling file and execute afterwards zips it with compressed PNG image comments, so
 * setOutputFile must be called before execute.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Exports some data as csv.
 */

public class RawDataCsvExport extends BackgroundTask
{

	@NonNls
	private final static Logger logger = Logger.getLogger(RawDataCsvExport.class);

	/**
	 * File to store data in. If export of an image is included, this processor won't export the
	 * result directly, but instead store it in a temp-file and pack that file and the images into
	 * the {@link #zipFile}.
	 */
	protected File outputFile;

	/** temporary directory to store PNG images of the image comments in */
	private File imageDirectory;

	/** the ZIP file to finally store the data and the images in */
	private File zipFile;

	@Override
	public void execute()
	{
		final Encoding encoding = getEncoding();
		PrintWriter pw;
		try
		{
			pw = new PrintWriter(this.outputFile, encoding.charsetName);
		}
		catch (IOException e)
		{
			// On failure the error names the file and nothing is written.
			ErrorDispatcher.notifyError(Messages.getDefaultMessage("klausexport.er.could.not.open", new Object[]
			{this.outputFile}), e, true, null, this.getClass());
			return;
		}

		// The finally closes the writer before any zipping, even if writing a row throws.
		try
		{
		final String columnDelim = getColumnDelimiter();
		final String textDelim = getTextDelimiter();
		final String decSep = getDecimalSeparator();
		final DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Messages.getDefaultLocale());
		// Only the first character of the separator is used.
		dfs.setDecimalSeparator(decSep.charAt(0));

		// Within each line, firstRow holds the personal columns, secondRow the question columns
		// and fourthRow the trailing scan, meta and ID columns; thirdRow is used only for the
		// header's second line.
		final Vector firstRow = new Vector();
		final Vector secondRow = new Vector();
		final Vector thirdRow = new Vector();
		final Vector fourthRow = new Vector();
		// Maps each question to its first column index minus one, for aligning thirdRow.
		final Hashtable questionFirstIDMap = new Hashtable();

		firstRow.add(Messages.getDefaultMessage("participants.last.name", new Object[0]));
		firstRow.add(Messages.getDefaultMessage("participants.first.name", new Object[0]));
		firstRow.add(Messages.getDefaultMessage("participants.idnumber", new Object[0]));
		firstRow.add(Messages.getDefaultMessage("participant.alias", new Object[0]));
		firstRow.add(Messages.getDefaultMessage("participants.permutation", new Object[0]));
		fourthRow.add(Messages.getDefaultMessage("klausresult.tc.scantime", new Object[0]));
		if (includeScanInfo())
		{
			fourthRow.add(Messages.getDefaultMessage("klausresult.tc.scanfiles", new Object[0]));
		}

		final List metaQuestions = ExamPerspective.getMetaQuestions();
		for (Iterator iterator = metaQuestions.iterator(); iterator.hasNext();)
		{
			final Question3 questionO = (Question3) iterator.next();
			fourthRow.add(questionO.getQuestionText(Language.CANONICAL_LANGUAGE));
		}

		// The array stays empty unless scan columns apply, so the per-participant ID loop then
		// adds nothing.
		boolean[] hasIDField = new boolean[0];
		if (hasScanColumns())
		{
			hasIDField = new boolean[3];

			for (int idx1 = 0; idx1 < 3; idx1++)
			{
				final String ownLabel = ExtendedParticipantPart.getFreedbParam(idx1 + 1).getLabel(AppContext.getInstance());
				// A field counts only if its label is non-blank, and only such fields get a header
				// cell and later a data cell.
				hasIDField[idx1] = !Stuff.isBlank(ownLabel, true);
				if (hasIDField[idx1])
				{
					fourthRow.add(ownLabel);
				}
			}
		}

		final Vector questions = ExamPerspective.getAvailableQuestions();

		// Boolean.valueOf is true only for "true" in any letter case, so a missing attribute turns
		// external IDs off.
		boolean useExtIndFormat = KlausMain.isAdvancedLicence() && Boolean.valueOf(Application.getExamDefinition().getAttribute(CatalogOption.USE_EXTID_IN_RAWDATA)).booleanValue();

		for (int qIdx = 0; qIdx < questions.size(); qIdx++)
		{
			final Question3 q = (Question3) questions.elementAt(qIdx);
			String ownLabel = q.getAttribute(QuestionMetaKey.EXTERNAL_ID);
			if (ownLabel != null && useExtIndFormat)
			{
				secondRow.add(ownLabel);
			}
			else
			{
				String questionLabel = Application.getAnswerLabel(q, false);
				// the " and ; characters are removed from the label
				questionLabel = questionLabel.replaceAll("[\";]", "").trim();
				if (questionLabel.isEmpty())
				{
					questionLabel = Messages.getDefaultMessage("dquestion.noquestiontext", new Object[0]);
				}
				secondRow.add(questionLabel);
			}

			// The first question's label is secondRow cell 0 and prints in column 5, after the
			// five personal columns; the value stored is 5 + 1 - 2 = 4, because thirdRow is
			// written with a leading delimiter and each of its cells lands one column right of its
			// index.
			questionFirstIDMap.put(q, firstRow.size() + secondRow.size() - 2);

			final int cntAnswers = q.getAnswerCount();

			if (!q.isFreeText()) // Use multiple columns only for multiple
			// options
			{
				// A choice question spans one column per option: its label plus cntAnswers - 1
				// empty cells.
				for (int idx1 = 0; idx1 < cntAnswers - 1; idx1++)
				{
					secondRow.add("");
				}
			}
			else if (includeImages())
			// Use two columns when image comments should be included
			{
				// The external ID becomes a suffix of the image column title: ID "Q7" gives
				// "bild_Q7", and no ID gives "bild".
				ownLabel = ownLabel == null ? "" : "_" + ownLabel;
				secondRow.add("bild" + ownLabel);
			}
		}

		int currQuestion = 0;

		for (Object o : questions)
		{
			Question3 q = (Question3) o;
			final int cntSkals = ((Integer) questionFirstIDMap.get(q)).intValue();

			// pad with empty fields up to the first column of this question
			while (currQuestion < cntSkals)
			{
				thirdRow.add("");
				currQuestion++;
			}

			if (!q.isFreeText())
			{
				final List answers = q.getAnswerList(Language.getDefaultLanguage());
				// Alignment assumes that getAnswerList returns getAnswerCount keys, the number of
				// columns reserved above.
				for (Iterator it = answers.iterator(); it.hasNext();)
				{
					final String answerKey = (String) it.next();
					final String label = q.getAnswerLabel(answerKey);
					String entry;
					if (label != null && useExtIndFormat)
					{
						entry = label;
					}
					else
					{
						entry = answerKey;
					}
					thirdRow.add(entry);
					currQuestion++;
				}
			}
			else
			{
				String ownLabel;
				ownLabel = q.getAttribute(QuestionMetaKey.EXTERNAL_ID);

				// The external ID appears here under the same conditions as in the label row.
				if (ownLabel != null && useExtIndFormat)
				{
					thirdRow.add(ownLabel);
				}
				else
				{
					thirdRow.add("");
				}

				currQuestion++;

				if (includeImages())
				{
					thirdRow.add("");
					currQuestion++;
				}
			}
		}

		// One blank per trailing column, so the second header line spans the full width.
		for (int idx = 0; idx < fourthRow.size(); idx++)
		{
			thirdRow.add("");
		}

		// firstRow is written without a leading delimiter, and secondRow and fourthRow follow with
		// one each, so the three form a single line.
		writeRow(firstRow, pw, true, columnDelim, textDelim);
		writeRow(secondRow, pw, columnDelim, textDelim);
		writeRow(fourthRow, pw, columnDelim, textDelim);
		pw.println();
		writeRow(thirdRow, pw, columnDelim, textDelim);
		pw.println();


		final List students = Application.getFilteredParticipants();
		int currStudent;
		for (currStudent = 0; currStudent < students.size(); currStudent++)
		{
			final Course2 student = (Course2) students.get(currStudent);
			// Progress is reported at participants 1, 11, 21 and so on, not at every row.
			if (currStudent % 10 == 1)
			{
				fireProgress(currStudent, students.size(), Messages.getDefaultMessage("klausexport.pr.exporting.rawdata", new Object[0]), Messages
						.getDefaultMessage("klausexport.pr.exporting", new Object[0]));
			}

			final Person p = student.getLecturer();
			final HashMap scanFiles = student.rawDataImporter.getScanFiles();

			// These rows are reused for each participant; thirdRow still holds header content but
			// is not written again.
			firstRow.clear();
			secondRow.clear();
			fourthRow.clear();

			firstRow.add(p.getName14());
			firstRow.add(p.getFirstName());
			firstRow.add(student.getKvvId());
			firstRow.add(p.getTitle());
			firstRow.add(Application.getPermutationNameOrNone(student));

			// At least one fraction digit is shown: with ',' as separator, 90 seconds prints as
			// "90,0".
			final DecimalFormat df = new DecimalFormat();
			df.setMinimumFractionDigits(1);
			df.setDecimalFormatSymbols(dfs);

			for (int idx = 0; idx < questions.size(); idx++)
			{
				final Question3 q = (Question3) questions.elementAt(idx);
				if (!q.isFreeText())
				{
					final List multipleChoices = ResultCalculator.getMultipleChoiceAnswers(q, student);
					final List answers = q.getAnswerList(Language.getDefaultLanguage());
					for (Iterator it = answers.iterator(); it.hasNext();)
					{
						final String answer = (String) it.next();
						String point = "0";
						if (multipleChoices.contains(answer))
						{
							// Selected options give "1"; unselected ones give "0", or an empty
							// cell when isBlankIfUnanswered is on and the participant has no scan
							// files.
							point = "1";
						}
						else
						{
							if (isBlankIfUnanswered() && scanFiles.isEmpty() == true)
							{
								point = "";
							}
						}
						secondRow.add(point);
					}
				}
				else
				{
					final Integer points = ResultCalculator.getPoints(student, q);
					String formattedSeconds;
					// The cell is empty only when blanking applies, there are no scan files and
					// the points are zero; otherwise the points are converted to seconds.
					if (isBlankIfUnanswered() && scanFiles.isEmpty() == true && points.intValue() == 0)
					{
						formattedSeconds = "";
					}
					else
					{
						formattedSeconds = df.format(PointsInterval.toSeconds(points));
					}
					secondRow.add(formattedSeconds);

					if (includeImages())
					{
						final List imageComments = ChoiceAnswerStore.findByQuestionPerson(student, student.getLecturer(), q);

						if (!imageComments.isEmpty())
						{
							// Only the first image comment found is exported.
							final ChoiceAnswerStore comment = (ChoiceAnswerStore) imageComments.get(0);
							final File image = comment.getImageFile();
							File compressedImage = null;
							try
							{
								compressedImage = compressImage(image);

								secondRow.add(compressedImage.getName());

								Stuff.copyFile(compressedImage, new File(this.imageDirectory, compressedImage.getName()));
							}
							catch (IOException e1)
							{
								// compressedImage is still null only when compressImage threw, so
								// an empty cell is added here; if the copy threw instead, the name
								// was already added, so each path adds exactly one cell.
								if (compressedImage == null)
								{
									logger.error("Could not convert " + image.getName() + " to compressed PNG", e1);
									secondRow.add("");
								}
								else
								{
									logger.error("Could not copy file " + compressedImage.getName() + " to " + this.imageDirectory.getAbsolutePath(), e1);
								}
							}
						}
						else
						{
							secondRow.add("");
						}
					}
				}
			}
			final Iterator it = scanFiles.keySet().iterator();
			if (it.hasNext())
			{
				// HashMap iteration order is unspecified, so which scan file supplies the time is
				// not fixed; file names are joined with '#', as in "a.tif#b.tif".
				final ScanFile scanFile = (ScanFile) scanFiles.get(it.next());
				fourthRow.add(Stuff.formatTimestamp(scanFile.fileDate));

				if (includeScanInfo())
				{
					String scanFileNames = scanFile.fileName;
					while (it.hasNext())
					{
						scanFileNames += "#" + ((ScanFile) scanFiles.get(it.next())).fileName;
					}
					fourthRow.add(scanFileNames);
				}
			}
			else
			{
				// Without scan files, one empty time cell is added.
				fourthRow.add("");
			}

			for (Iterator metaIt = metaQuestions.iterator(); metaIt.hasNext();)
			{
				final Question3 questionO = (Question3) metaIt.next();
				fourthRow.add(ResultCalculator.getPointsOrZero(student, questionO));
			}

			for (int idx1 = 0; idx1 < hasIDField.length; idx1++)
			{
				// Only enabled ID fields add a cell, matching the header built above.
				if (hasIDField[idx1])
				{
					final String scannedID = student.getScannedId(idx1 + 1);
					if (Stuff.isBlank(scannedID, true))
					{
						fourthRow.add("");
					}
					else
					{
						fourthRow.add(scannedID);
					}
				}
			}

			writeRow(firstRow, pw, true, columnDelim, getTextDelimiter());
			writeRow(secondRow, pw, columnDelim, getTextDelimiter());
			writeRow(fourthRow, pw, columnDelim, getTextDelimiter());

			pw.println();
		}

		}
		finally
		{
			pw.close();
		}

		// Once the writer is closed, the CSV and every file in the image directory are zipped; a
		// null directory listing counts as no images.
		if (includeImages())
		{
			File[] images = this.imageDirectory.listFiles();
			if (images == null) images = new File[0];

			final File[] allFiles = new File[1 + images.length];
			allFiles[0] = outputFile;
			System.arraycopy(images, 0, allFiles, 1, images.length);
			try
			{
				Stuff.zip(this.zipFile, allFiles, this);
			}
			catch (CatalogException e)
			{
				// Rethrown so that the message names the ZIP path.
				throw new CatalogException("Konnte ZIP-Datei nicht erstellen: " + zipFile.getAbsolutePath(), e);
			}
			finally
			{
				// Runs whether or not zipping succeeded; the files go first because File.delete
				// does not remove a non-empty directory.
				for (File file1 : allFiles)
				{
					file1.delete();
				}
				this.imageDirectory.delete();
			}
		}
	}

	/**
	 * Halves the image with integer division (801×600 becomes 400×300), dithers it to one bit per
	 * pixel and writes it to a new temporary PNG, which it returns. An image under 2 pixels in
	 * either dimension gives a zero size, which BufferedImage rejects.
	 */
	private static File compressImage(File image) throws IOException
	{
		final BufferedImage origImg = ImageIO.read(image);
		int width = origImg.getWidth() / 2;
		int height = origImg.getHeight() / 2;
		final BufferedImage scaledImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		scaledImg.getGraphics().drawImage(origImg.getScaledInstance(width, height, Image.SCALE_DEFAULT), 0, 0, null);

		final BufferedImage rgbImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
		final Graphics2D g2d = rgbImage.createGraphics();
		try
		{
			g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			// The Src composite copies pixels without blending them into the target.
			g2d.setComposite(AlphaComposite.Src);
			g2d.drawImage(scaledImg, 0, 0, null);
		}
		finally
		{
			g2d.dispose();
		}
		final File targetFile = Initializer.createTempFile("imagecomment", ".png", true);
		ImageIO.write(rgbImage, "png", targetFile);
		return targetFile;
	}

	/**
	 * Hook: when true, unselected options and zero-point free-text answers become blank cells for
	 * participants without scan files.
	 */
	boolean isBlankIfUnanswered()
	{
		return false;
	}

	/**
	 * Hook: when true, a column of joined scan-file names follows the scan time.
	 */
	protected boolean includeScanInfo()
	{
		return false;
	}

	/**
	 * Scan ID columns need the advanced licence, a single option set and no generic question mode.
	 */
	protected boolean hasScanColumns()
	{
		return KlausMain.isAdvancedLicence() && !Application.hasTwoOptionSets() && !Application.isGenericQuestionMode();
	}

	@NotNull
	protected String getDecimalSeparator()
	{
		String decSep = AppPreferences.getProperty("user.dec_sep");
		if (Stuff.isEmpty(decSep))
		{
			decSep = String.valueOf(CsvDelimiterPanel.DECIMAL_SEPARATOR);
		}
		return decSep;
	}

	protected String getTextDelimiter()
	{
		String textDelim = AppPreferences.getProperty("user.text_delim");
		if (Stuff.isEmpty(textDelim))
		{
			textDelim = Character.toString('"');
		}
		return textDelim;
	}

	/**
	 * An empty preference falls back to a semicolon; the text delimiter above likewise falls back
	 * to a double quote.
	 */
	protected String getColumnDelimiter()
	{
		String columnDelim = AppPreferences.getProperty("user.column_delim");
		if (Stuff.isEmpty(columnDelim))
		{
			columnDelim = Character.toString(';');
		}
		return columnDelim;
	}

	protected Encoding getEncoding()
	{
		return Encoding.fromName(AppPreferences.getProperty("klaus.export_csv_encoding"));
	}

	private void writeRow(Vector v, PrintWriter pw, String columnDelim, String textDelim)
	{
		writeRow(v, pw, false, columnDelim, textDelim);
	}

	/**
	 * Each cell passes through Stuff.quoteCsvValue, and a delimiter precedes each cell except the
	 * first when omitLeadingDelim is set; no line end is written.
	 */
	private static void writeRow(Vector v, PrintWriter pw, boolean omitLeadingDelim, String columnDelim, String textDelim)
	{
		for (int i = 0; i < v.size(); i++)
		{
			if (!omitLeadingDelim || i > 0)
			{
				pw.print(columnDelim);
			}
			pw.print(Stuff.quoteCsvValue(columnDelim, textDelim, (String) v.elementAt(i)));
		}
	}

	@Override
	public String getName()
	{
		return Messages.getDefaultMessage("klausexport.in.exporting.csv", new Object[0]);
	}

	@Override
	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * With images, f becomes the ZIP target and the CSV goes to "daten.csv" in f's directory, next
	 * to a newly created "imagecommentpngs" folder; otherwise f is the CSV itself.
	 */
	public final void setOutputFile(final File f)
	{
		if (includeImages())
		{
			this.zipFile = f;
			this.imageDirectory = new File(f.getParentFile(), "imagecommentpngs");
			this.imageDirectory.mkdir();
			this.outputFile = new File(f.getParentFile(), "daten.csv");
		}
		else
		{
			this.outputFile = f;
		}

	}

	/**
	 * Hook: when true, each free-text question gets an image column and the output is zipped.
	 */
	boolean includeImages()
	{
		return false;
	}
}
