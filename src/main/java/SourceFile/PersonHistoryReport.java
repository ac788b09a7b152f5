/*
 * Produces one PDF per person showing how that person's courses ranked across evaluations within a
 * date range. configure or configureFromSource must run first to set the persons, period, area
 * filter and output location. execute groups each person's courses by evaluation and builds one
 * ComparisonCache ranking per evaluation over the courses of all selected persons. It then calls
 * writePdf for each person, which renders a header, title, intro and a fever chart. Each written
 * file's path is collected in tempFiles and returned by getGeneratedFiles; progress runs 0–60 for
 * the rankings and 60–100 for the PDFs.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class PersonHistoryReport
	extends BackgroundTask
	implements FileOutputProvider
{
	private static final Logger log = Logger.getLogger(PersonHistoryReport.class);

	private Date startDate;
	private Date endDate;
	private List persons;
	private File outputDir;
	private FileNameGenerator fileNamer;
	/**
	 * A path is added when a file name is reserved and removed again when no PDF is produced for
	 * it.
	 */
	public ArrayList tempFiles = new ArrayList();
	private String areaFilter;
	private Language language;

	public void execute()
	{
		if (language == null)
		{
			language = Language.getDefaultLanguage();
		}
		// Used both as map capacity and as the progress total for the PDF phase.
		int ps = persons.size();
		// map from persons to their courses per evaluation
		HashMap perPersonScores = new HashMap(ps);
		
		// Maps each evaluation to the ComparisonCache holding rankings over all selected courses
		// of that evaluation.
		HashMap globalComparisonScores = new HashMap();
		
		// this inverse map retrieves which courses correspond to which Evaluation
		HashMap userToChangeList = new HashMap();
		
		for (Iterator it = persons.iterator(); it.hasNext();)
		{
			Person p = (Person)it.next();
			List courses = Course2.findByLecturerInPeriod(p, startDate, endDate);
			// Per-person counterpart of userToChangeList: maps each evaluation to this person's
			// courses in it.
			HashMap personalizedUserToChangeList = new HashMap(courses.size());
			
			for (Iterator courseIt = courses.iterator(); courseIt.hasNext();)
			{
				Course2 course = (Course2)courseIt.next();
				Evaluation eval = course.getEvaluation();
				// A null area filter keeps every course; otherwise only courses whose evaluation
				// grouping equals the filter are kept.
				if ((areaFilter != null) && !areaFilter.equals(eval.getGrouping())) continue;
				// add the current course to the global list for computing scores
				List globalList;
				if (userToChangeList.containsKey(eval))
				{
					globalList = (List)userToChangeList.get(eval);
				}
				else
				{
					globalList = new ArrayList();
				}
				// A course taught by several selected persons is added once per person, so it can
				// occur more than once in this list.
				globalList.add(course);
				userToChangeList.put(eval, globalList);

				// add course to personalized list
				List partList;
				if (personalizedUserToChangeList.containsKey(eval))
				{
					partList = (List)personalizedUserToChangeList.get(eval);
				}
				else
				{
					partList = new ArrayList();
				}
				partList.add(course);
				personalizedUserToChangeList.put(eval, partList);

			}
			// A person without matching courses gets an empty map, which writePdf skips.
			perPersonScores.put(p, personalizedUserToChangeList);
		}
		
		// Counts distinct evaluations, not courses; zero means no person had any matching course.
		int selectedCourseCount = userToChangeList.keySet().size();
		if (selectedCourseCount == 0)
			throw new DetailedException2("Keine Daten gefunden.", "Für die gewählte(n) Person(en) wurden keine Daten für den angegebenen Zeitraum gefunden.");
		
		// from the collected data, create rank data per evaluation
		
		Evaluation defaultEval = AppContext.getCurrentEvaluation();
		
		// Thresholds and scale ends come from the current evaluation and are applied to every
		// evaluation's ranking.
		int minBew = PersonHistoryOptions.minVotes.getValue(defaultEval);
		
		int minBewPerc = PersonHistoryOptions.minParticipationPercent.getValue(defaultEval);

		int worst = PersonHistoryOptions.worstValue.getIntValue(defaultEval);
		int best = PersonHistoryOptions.bestValue.getIntValue(defaultEval);
		int stepSize = 0;
		// Example: 3 evaluations give part = 20, so the rankings report progress over 0–20, 20–40
		// and 40–60. The int casts truncate the bounds.
		double part = 60 / (double) selectedCourseCount; // the first 60% of the progress are spread over the evaluations
		for (Iterator it = userToChangeList.keySet().iterator(); it.hasNext();)
		{
			Evaluation eval = (Evaluation)it.next();
			List perEvalCourses = (List)userToChangeList.get(eval);
			ComparisonCache cr = new ComparisonCache();
			int minVal = (int) (stepSize * part);
			stepSize += 1;
			int maxVal = (int) (stepSize * part);

			// This task is passed in together with the progress slice from minVal to maxVal.
			cr.computeRankings(EvalMode.EVAL,
					perEvalCourses, 
					this, 
					minVal, 
					maxVal, 
					null, 
					null,
					minBew, // minVotes
					minBewPerc, // minParticipationPercent
					worst, // worstValue
					best);

			globalComparisonScores.put(eval, cr);
		}


		int stepSize2 = 0;
		for (Iterator it = persons.iterator(); it.hasNext();)
		{
			Person p = (Person)it.next();
			// Second phase: progress advances per person from 60 to 100 of the total.
			fireProgress(stepSize2++, ps, 60, 100, "Personenhistorie erstellen", "Erstelle Historie für " + p.getFormattedName());

			// Every person is passed on, including those with an empty map; writePdf decides
			// whether a file is produced.
			writePdf(p, (HashMap)perPersonScores.get(p), globalComparisonScores, defaultEval, minBew, minBewPerc, worst, best);
		}

	}

	private void writePdf(Person p, HashMap perPersonScores, HashMap comparisonScores, Evaluation defaultEval, int minBew, int minBewPerc, int worst, int best)
	{
		// Returns before a file name is reserved, so nothing is added to tempFiles.
		if (perPersonScores.isEmpty())
		{
			if (log.isDebugEnabled()) log.debug("Not processing " + p.getFormattedName() + " as there are no ranking scores available.");
			return;
		}
		// The path is added to tempFiles here and removed again when no PDF is written.
		String fileName = getTempFilePath(p);
		Document document = null;
		FileOutputStream out = null;
		try 
		{
			// Evaluations are ordered by Evaluation.comparator, which fixes the order of the
			// chart's categories.
			List usedEvaluations = new ArrayList(perPersonScores.keySet());
			Collections.sort(usedEvaluations, Evaluation.comparator);
			
			// ranks, scores, groupSizes and catNames are parallel lists: the same index describes
			// one course of one evaluation.
			List ranks = new ArrayList(perPersonScores.values().size());
			List scores = new ArrayList(perPersonScores.values().size());
			List groupSizes = new ArrayList(perPersonScores.values().size());
	
			boolean onlyPlacement = PersonHistoryOptions.onlyPlacement.isEnabled(defaultEval);
			boolean showPlacement = PersonHistoryOptions.showPlacement.isEnabled(defaultEval);
			String positionPrefix = PersonHistoryOptions.positionPrefix.getText(defaultEval, language);
			
			List catNames = new ArrayList(perPersonScores.values().size());
			for (Iterator it = usedEvaluations.iterator(); it.hasNext();)
			{
				Evaluation eval = (Evaluation)it.next();
				List results = (List)perPersonScores.get(eval);
				ComparisonCache cr = (ComparisonCache)comparisonScores.get(eval);
				
				Date evalDate = eval.getFinishDate();
				
				// the category is labelled with the evaluation's date
				String name;
				if (evalDate != null)
				{
					name = Stuff.formatDate(evalDate);
				}
				else
				{
					name = "n/a";
				}
				
				// Every course of an evaluation shares that evaluation's comparison group size.
				int compGroupSize = cr.compGroupSize;

				for (Iterator eit = results.iterator(); eit.hasNext();)
				{
					Course2 course = (Course2)eit.next();
					Double value = cr.lookupValue(course, p);
					Integer rankNum = cr.lookupRankNum(course, p);
					// A course is dropped only when both are null, so either list may still hold a
					// null entry.
					if ((value == null) && (rankNum == null)) continue;
					if (log.isDebugEnabled())
					{
						log.debug("Score for " + Stuff.truncate(course.toString(), 20) + ": " + value);
						// With debug logging on, labels also carry the course id, so the chart
						// text depends on the log level.
						catNames.add(name + " (Id: " + course.getId() + ")");
					}
					else
					{
						catNames.add(name);
					}
					scores.add(value);
					ranks.add(rankNum);
					groupSizes.add(new Integer(compGroupSize));
				}
			}
			// No file has been opened yet, so only the reserved path has to be withdrawn.
			if (((scores.isEmpty() && ranks.isEmpty())) || catNames.isEmpty())
			{
				if (log.isDebugEnabled()) log.debug("Not processing " + p.getFormattedName() + " as there are no ranking scores available.");
				tempFiles.remove(fileName);
				return;
			}
			
			String headerStr;
			if (onlyPlacement)
			{
				headerStr = PersonHistoryOptions.headerOnlyPlacement.getText(defaultEval, language);
			}
			else
			{
				headerStr = PersonHistoryOptions.header.getText(defaultEval, language);
			}
			// Header, title and intro all receive the same person and bereich placeholder
			// replacement; bereich gets the area filter, which may be null.
			headerStr = AddressFormatter.replacePersonPlaceholders(p, headerStr);
			headerStr = Stuff.replacePlaceholder(headerStr, "bereich", areaFilter);
			headerStr = Stuff.finalizeText(headerStr);
	
			String titleStr;
			if (onlyPlacement)
			{
				titleStr = PersonHistoryOptions.titleOnlyPlacement.getText(defaultEval, language);
			}
			else
			{
				titleStr = PersonHistoryOptions.title.getText(defaultEval, language);
			}
			titleStr = AddressFormatter.replacePersonPlaceholders(p, titleStr);
			titleStr = Stuff.replacePlaceholder(titleStr, "bereich", areaFilter);
			titleStr = Stuff.finalizeText(titleStr);
	
			String introStr;
			if (onlyPlacement)
			{
				introStr = PersonHistoryOptions.introOnlyPlacement.getText(defaultEval, language);
			}
			else
			{
				introStr = PersonHistoryOptions.intro.getText(defaultEval, language);
			}
			// Only the intro also receives the vote thresholds and the worst and best scale
			// values.
			introStr = Stuff.replacePlaceholder(introStr, "minBew", String.valueOf(minBew));
			introStr = Stuff.replacePlaceholder(introStr, "minBewPerc", String.valueOf(minBewPerc));
			introStr = Stuff.replacePlaceholder(introStr, "schlechtesterWert", String.valueOf(worst));
			introStr = Stuff.replacePlaceholder(introStr, "besterWert", String.valueOf(best));
			introStr = AddressFormatter.replacePersonPlaceholders(p, introStr);
			introStr = Stuff.replacePlaceholder(introStr, "bereich", areaFilter);
			introStr = Stuff.finalizeText(introStr);
			
			// Chart width is 1.5 cm per category, capped at 26 cm.
			float pWidth = PdfUtils.cmToPoints(Math.min(26, 1.5F * catNames.size()));
			
			// see whether we can fit everything on a portrait page
			
			float width, height;
			// Example: 10 categories give 15 cm, below 17 cm, so the chart is 17 × 17 cm on
			// portrait A4. 12 categories give 18 cm, so the chart is 18 × 13 cm on landscape A4.
			float minFitWidth = PdfUtils.cmToPoints(17);
			if (pWidth < minFitWidth)
			{
				width = height = minFitWidth;
				document = new Document(PageSize.A4);
			}
			else
			{
				width = pWidth;
				height = PdfUtils.cmToPoints(13);
				document = new Document(PageSize.A4.rotate());
			}
	
			out = new FileOutputStream(fileName);
			PdfWriter writer = PdfWriter.getInstance(document, out);
			// Keeps images in the order they are added relative to the text.
			writer.setStrictImageSequence(true);
	
			Paragraph para = new Paragraph();
			PdfFormatter.addTextLine(headerStr, PdfFormatter.smallFont(), para);
			// false turns off page numbering in the header.
			HeaderFooter header = new HeaderFooter(para, false); 
			header.setAlignment(HeaderFooter.ALIGN_CENTER);
			header.setBorder(Rectangle.NO_BORDER);
			// Header and footer are set before document.open() so they appear from the first page
			// on.
			document.setHeader(header); 
	
			PageHeaderFooter footer = new PageHeaderFooter("– ", " –", PdfFormatter.smallFont());
			footer.setBorder(Rectangle.NO_BORDER);
			footer.setAlignment(HeaderFooter.ALIGN_CENTER);
			document.setFooter(footer);           	
	
	
			PdfEncryptor encryption = new PdfEncryptor(EncryptionLevel.NONE);
			// Applied before document.open(), after which iText no longer accepts encryption
			// settings.
			encryption.apply(writer, document);
	
			document.open();

			PdfContentByte cb = writer.getDirectContent();

			Paragraph titleParagraph = new Paragraph();
			PdfFormatter.addTextLine(titleStr, PdfFormatter.largeFont(), titleParagraph);
	
			titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
			titleParagraph.setSpacingAfter(20f);
			document.add(titleParagraph);

			PdfFormatter.addTextToDocument(document, introStr, PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);

			Paragraph emptyParagraph = new Paragraph("");
			emptyParagraph.setSpacingAfter(PdfUtils.cmToPoints(2f));
			document.add(emptyParagraph);
			
			Image chart;
			boolean autoScaling = PersonHistoryOptions.autoScale.isEnabled(defaultEval);
			boolean showNumbers = PersonHistoryOptions.showValues.isEnabled(defaultEval);
			boolean grid = PersonHistoryOptions.showGrid.isEnabled(defaultEval);
			// The placement-only chart takes ranks and group sizes; the other chart takes scores
			// and ranks together with the placement flag and prefix.
			if (onlyPlacement)
			{
				chart = HorizontalFeverChart.buildFeverChart(catNames, ranks, groupSizes, cb, width, height, 2, showNumbers, grid, autoScaling);
			}
			else
			{
				chart = HorizontalFeverChartWithLegend.buildFeverChartWithLegend(catNames, scores, ranks, showPlacement, positionPrefix, cb, width, height, 2, showNumbers, grid, autoScaling);
			}
			chart.setAlignment(Image.ALIGN_CENTER);
			chart.setSpacingBefore(PdfUtils.cmToPoints(2f));
			document.add(chart);
		}
		catch (DocumentException e)
		{
			log.error("", e);
			tempFiles.remove(fileName);
			document = null;
		}
		catch (FileNotFoundException e)
		{
			log.error("", e);
			tempFiles.remove(fileName);
			document = null;
		}
		finally
		{
			if (document != null)
			{
				document.close();
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					log.error("", e);
				}
			}
		}
	}
	
	/**
	 * Reserves the output path and records it in tempFiles before anything is written.
	 */
	private String getTempFilePath(Person p)
	{
		String fileName;
		if (outputDir != null)
		{
			// With an output directory, the name comes from fileNamer, so configure must have run;
			// otherwise a temporary file is created.
			fileName = new File(outputDir, fileNamer.nameForPerson(p) + ".pdf").getAbsolutePath();
		}
		else
		{
			try
			{
				fileName = Initializer.createTempFile("cer", "pdf", true).getAbsolutePath();
			}
			catch (IOException e)
			{
				log.error("tmpfile not creatable", e);
				// This exception is not caught in writePdf, so it ends the whole report, not just
				// this person.
				throw new CatalogException("Konnte Temp-Datei nicht schreiben", e);
			}
		}
		tempFiles.add(fileName);
		return fileName;
	}
	
	/**
	 * Must be called before execute; the persons list is kept as given and iterated in its order.
	 */
	public final void configure(List persons, String areaFilter, Date startD, Date endD, File outputDir, String baseName)
	{
		this.areaFilter = areaFilter;
		this.persons = persons;
		this.startDate = startD;
		this.endDate = endD;
		this.outputDir = outputDir;
		fileNamer = new FileNameGenerator(baseName, EvaluationScope.PERSON);
	}
	
	public final void configureFromSource(Subject subject, String areaFilter, Date startD, Date endD, boolean includeDb, File outputDir, String baseName)
	{
		// Gathers every person of each result course, plus tutors when includeDb is set. The
		// HashSet removes duplicates, and the sort uses the persons' natural order.
		List results = subject.getResults(areaFilter, startD, endD);
		HashSet courseDozents = new HashSet();
		for (Iterator it = results.iterator(); it.hasNext();)
		{
			Course2 course = (Course2)it.next();
			// Add the course's instructors
			courseDozents.addAll(course.getAllPersons());
			if (includeDb)
			{
				courseDozents.addAll(course.getTutors());
			}
		}
		// Now we have a list of possible people, sort by Person.compareTo
		List personsSorted = new ArrayList(courseDozents);
		Collections.sort(personsSorted);
		
		configure(personsSorted, areaFilter, startD, endD, outputDir, baseName);
	}
	
	public String getName()
	{
		return "Personenhistorie erstellen";
	}

	public int progressDialogLevel()
	{
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Returns the field itself, so callers see and can change the live list.
	 */
	public final List getGeneratedFiles()
	{
		return tempFiles;
	}
	
}
