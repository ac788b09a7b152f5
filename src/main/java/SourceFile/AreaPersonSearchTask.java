/*
 * Produces up to two PDF reports for an area and date range: a table of scored entries and a
 * ranking graphic. configure stores the data source and flags, and reads the column count, member
 * inclusion and labelling from the source's published Evaluation; execute must run after it.
 * execute gathers course–person pairs, lets a GroupingCalculator score and sort them, then writes
 * the table through writeResultsDocument and the graphic inline. Each output path comes from
 * resolveOutputFile and is recorded in generatedFiles, which getGeneratedFiles hands back.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implements FileOutputProvider so callers can read back the PDF paths written by the last execute
 * run.
 */
public class AreaPersonSearchTask extends BackgroundTask
		implements FileOutputProvider {
	private static final Logger logger = Logger
			.getLogger(AreaPersonSearchTask.class);

	/* Parameter */
	private Subject dataSource;

	/**
	 * Published settings taken from the data source in initialize; every GroupingResultSettings
	 * lookup in this class reads from it.
	 */
	private Evaluation config;

	/**
	 * Null when the caller passed a blank name; otherwise it fills the "bereich" placeholder and
	 * is passed to getResults and the exporters.
	 */
	private String areaName;

	private Date startDate;

	private Date endDate;

	/**
	 * Number of per-course value columns; it sets how many top values each entry collects and,
	 * above 7, rotates the table page.
	 */
	private int columnCount;

	/**
	 * When true, each course's members join the pool alongside its persons.
	 */
	private boolean includeAllMembers;

	/**
	 * When true, entry labels are replaced by the lecturer column title plus a 1-based rank.
	 */
	private boolean showRanks;

	private boolean withSummary;

	private boolean withRanking;

	/* intern */
	private List results = new ArrayList();

	/**
	 * Non-null averages of the sorted results, in result order; this feeds the ranking graphic and
	 * can be shorter than results.
	 */
	private List values;

	/**
	 * Names the summary table file; consulted only when outputFile is set.
	 */
	private ResultExporter firstFileNamer;

	/**
	 * Names the ranking graphic file; same rule as firstFileNamer.
	 */
	private ResultExporter secondFileNamer;

	/**
	 * Base file for the exporters; null means each report goes to a newly created temp file.
	 */
	private File outputFile;

	/**
	 * Rebuilt by buildColumns before the table is written.
	 */
	private List columns = new ArrayList();

	/**
	 * Paths recorded by resolveOutputFile in the last execute; cleared before the reports are
	 * written and pruned when a PDF write fails.
	 */
	public ArrayList generatedFiles = new ArrayList();

	private ShortTitled titleProvider = new AreaEvaluationTitle(this);

	private NamedItem textProvider = new BlankTextProvider(this);

	/**
	 * Set to the default language on execute when still null; every configured text is fetched in
	 * this language.
	 */
	private Language language;

	/**
	 * Passes null for the three boxed options, so column count, member inclusion and rank labels
	 * come only from the published Evaluation.
	 */
	public final void configure(Subject dataSource, String areaName,
			Date startDate, Date endDate, boolean withSummary,
			boolean withRanking,
			// (Optional) Basisdateiname für die Ausgabe. Bei null wird eine
			// temporäre Datei erzeugt.
			String outputFile, ResultExporter firstFileNamer,
			ResultExporter secondFileNamer) {

		this.initialize(dataSource, areaName, startDate, endDate, null, null,
				null, withSummary, withRanking, outputFile, firstFileNamer,
				secondFileNamer);
	}

	private void initialize(Subject dataSource, String areaName,
			Date startDate, Date endDate, Integer maxColumns,
			Boolean includeOwnCourses, Boolean showRanks,
			boolean withSummary, boolean withRanking, String outputFile,
			ResultExporter firstFileNamer, ResultExporter secondFileNamer) {

		// Must come first: the settings reads below all take config.
		this.config = dataSource.getPublishedSpecial();

		this.dataSource = dataSource;
		// areaName must be non-null; an all-blank name such as "  " is stored as null.
		if (areaName.trim().length() == 0) {
			this.areaName = null;
		} else {
			this.areaName = areaName;
		}
		this.startDate = startDate;
		this.endDate = endDate;
		this.includeAllMembers = GroupingResultSettings.INCLUDE_TUTORS
				.getValue(config);
		this.showRanks = GroupingResultSettings.ANONYMIZE.getValue(config);
		this.withSummary = withSummary;
		this.withRanking = withRanking;

		// Without a path, resolveOutputFile creates temp files instead of asking the exporters for
		// names.
		if (outputFile != null) {
			this.outputFile = new File(outputFile);
		}
		this.firstFileNamer = firstFileNamer;
		this.secondFileNamer = secondFileNamer;

		this.columnCount = GroupingResultSettings.MAX_COURSES.getValue(config);
	}

	/**
	 * Columns are lecturer label, mean, then columnCount value columns indexed 0 to columnCount-1;
	 * with columnCount 3 the table has 5 columns. Clearing first keeps repeated calls from
	 * stacking columns.
	 */
	private void buildColumns() {
		this.columns.clear();
		this.columns.add(new StringColumn(
				GroupingResultSettings.LECTURER_COLUMN_TITLE.getText(config,
						this.language)));
		this.columns.add(new DoubleColumn(
				GroupingResultSettings.MEAN_COLUMN_TITLE.getText(config,
						this.language)));

		for (int j = 0; j < this.columnCount; j++) {
			this.columns
					.add(new NthBestValueColumn(
							GroupingResultSettings.COURSE_COLUMN_PREFIX
									.getText(config, this.language), j));
		}
	}

	@Override
	public void execute() {
		if (this.language == null) {
			this.language = Language.getDefaultLanguage();
		}

		this.results.clear();
		List courses = this.dataSource.getResults(this.areaName,
				this.startDate, this.endDate);
		// Collecting into a HashSet drops pairs that compare equal, so a pair added in both loops
		// is scored once.
		HashSet allPeople = new HashSet();
		for (Iterator i = courses.iterator(); i.hasNext();) {
			Course2 ci = (Course2) i.next();
			for (Iterator j = ci.getAllPersons().iterator(); j.hasNext();) {
				Person p = (Person) j.next();
				allPeople.add(new CourseLecturerPair(ci, p, true));
			}

			if (this.includeAllMembers) {
				for (Iterator j = ci.getAllMembers().iterator(); j
						.hasNext();) {
					Person p = (Person) j.next();
					allPeople.add(new CourseLecturerPair(ci, p, true));
				}
			}
		}
		List allPeopleAsList = new ArrayList(allPeople);
		// Pairs are sorted by their natural order; an empty pool stops the task before any file is
		// created.
		Collections.sort(allPeopleAsList);
		if (allPeopleAsList.isEmpty()) {
			throw new DetailedException2(
					"Es wurden keine Personen gefunden, die den "
							+ "Kriterien der Bereichsauswertung entsprechen.");
		}

		GroupingCalculator calculator = new GroupingCalculator();
		calculator.calculate(allPeopleAsList, this, 0, 50,
				GroupingResultSettings.MIN_RATINGS.getValue(this.config),
				GroupingResultSettings.MIN_RESPONSE_PERCENT
						.getValue(this.config), Integer
						.valueOf(GroupingResultSettings.SCALE_MIN
								.getIntValue(this.config)), Integer
						.valueOf(GroupingResultSettings.SCALE_MAX
								.getIntValue(this.config)));
		// sort the calculated results if they changed since the last sort
		if (calculator.resultsDirty) {
			// resultMap values carry no order, so they are re-sorted whenever the calculator marks
			// them dirty; otherwise the existing sortedResults is used.
			calculator.sortedResults = new ArrayList(
					calculator.resultMap.values());
			Collections.sort(calculator.sortedResults);
			calculator.resultsDirty = false;
		}

		// Copied so later changes to the calculator's list do not reach results.
		this.results = new ArrayList(calculator.sortedResults);
		this.values = new ArrayList(this.results.size());
		for (int i = 0; i < this.results.size(); i++) {
			ScoreEntry ld = (ScoreEntry) this.results.get(i);
			if (this.showRanks) {
				// Example: if the title text is "Dozent", the third sorted entry is labelled
				// "Dozent 3".
				String objectname = GroupingResultSettings.LECTURER_COLUMN_TITLE
						.getText(this.config, this.language)
						+ " " + (i + 1);
				ld.label = objectname;
			}
			// Collects columnCount top values per entry, matching the NthBestValueColumns that
			// buildColumns creates with the same count.
			ld.collectTopValues(this.columnCount);
			Double da = ld.getAverage();
			// Entries without an average add nothing, so the graphic can show fewer values than
			// the table has rows.
			if (da != null) {
				this.values.add(da);
			}
		}
		// Cleared before either report, so the list holds only this run's files.
		this.generatedFiles.clear();

		if (this.withSummary) {
			this.writeResultsDocument();
		}

		if (this.withRanking) {
			// The path is registered before writing; the catch below removes it again if the PDF
			// fails.
			String fileName = this.resolveOutputFile(this.secondFileNamer);
			PdfContentByte cb;
			Document document = null;
			String headline = Stuff.replacePlaceholder(
					GroupingResultSettings.GRAPHIC_HEADER.getText(this.config,
							this.language), "bereich", this.areaName);
			headline = Stuff.prepareText(headline);
			String title = Stuff.replacePlaceholder(
					GroupingResultSettings.GRAPHIC_TITLE.getText(this.config,
							this.language), "bereich", this.areaName);

			title = Stuff.prepareText(title);
			String introduction;
			// Placeholders: bereich becomes the area name, minBew and minBewPerc the integer parts
			// of the minimum ratings and response percent, schlechtesterWert and besterWert the
			// scale minimum and maximum.
			introduction = Stuff.replacePlaceholder(
					GroupingResultSettings.GRAPHIC_INTRO.getText(this.config,
							this.language), "bereich", this.areaName);
			introduction = Stuff.replacePlaceholder(introduction, "minBew",
					String.valueOf(GroupingResultSettings.MIN_RATINGS
							.getValue(this.config).intValue()));
			introduction = Stuff.replacePlaceholder(introduction,
					"minBewPerc",
					String.valueOf(GroupingResultSettings.MIN_RESPONSE_PERCENT
							.getValue(this.config).intValue()));
			introduction = Stuff.replacePlaceholder(introduction,
					"schlechtesterWert",
					GroupingResultSettings.SCALE_MIN.getIntValue(this.config)
							+ "");
			introduction = Stuff.replacePlaceholder(introduction,
					"besterWert",
					GroupingResultSettings.SCALE_MAX.getIntValue(this.config)
							+ "");

			introduction = Stuff.prepareText(introduction);

			// the image size grows with the number of values; wide images
			// get a landscape page
			float totalWidth;
			float totalHeight;
			// Width is 1.5 cm per value, capped at 26 cm. 10 values give 15 cm, under 17 cm, so
			// portrait A4 with height 15 cm × 0.3846154 × 1.5. 12 values give 18 cm, so rotated A4
			// with height 18 cm × 0.3846154.
			float width = PdfUtils.cmToPoints(Math.min(26,
					this.values.size() * 1.5F));

			if (width < PdfUtils.cmToPoints(17)) {
				totalHeight = width * 0.3846154F * 1.5F;
				totalWidth = width;
				document = new Document(PageSize.A4);
			} else {
				totalWidth = width;
				totalHeight = width * 0.3846154F;
				document = new Document(PageSize.A4.rotate());
			}
			try {
				PdfWriter writer = PdfWriter.getInstance(document, Stuff
						.openOutputStream(fileName));
				// Keeps the image in sequence with the paragraphs around it instead of letting
				// iText move it to where it fits.
				writer.setStrictImageSequence(true);

				Paragraph wmParagraph = new Paragraph();
				PdfFormatter.addTextLine(headline,
						PdfFormatter.getSmallFont(), wmParagraph);
				// false means the header carries no page number.
				HeaderFooter header = new HeaderFooter(wmParagraph, false);
				header.setAlignment(Element.ALIGN_CENTER);
				header.setBorder(Rectangle.NO_BORDER);
				document.setHeader(header);

				PageHeaderFooter footer = new PageHeaderFooter("– ", " –",
						PdfFormatter.getSmallFont());
				footer.setBorder(Rectangle.NO_BORDER);
				footer.setAlignment(Element.ALIGN_CENTER);
				document.setFooter(footer);
				PdfEncryptor encryptor = new PdfEncryptor(EncryptionLevel.NONE);
				// Applied before open, since iText writer settings such as encryption must be in
				// place before the document opens.
				encryptor.apply(writer, document);
				// Header and footer are set before open so they appear from the first page.
				document.open();
				// The direct content is taken after open; GraphicRenderer draws onto it.
				cb = writer.getDirectContent();

				Paragraph header1 = new Paragraph();
				PdfFormatter.addTextLine(title, PdfFormatter.getLargeFont(),
						header1);
				header1.setAlignment(Element.ALIGN_CENTER);
				header1.setSpacingAfter(20);
				document.add(header1);

				PdfFormatter.addTextToDocument(document, introduction,
						PdfFormatter.getSmallFont(), null,
						PdfFormatter.LINE_SPACING);

				Paragraph p = new Paragraph("");
				p.setSpacingAfter(PdfUtils.cmToPoints(2));
				document.add(p);

				// draw the graphic
				Image im = GraphicRenderer
						.renderImage(
								this.values,
								GroupingResultSettings.THRESHOLD
										.getValue(this.config),
								GroupingResultSettings.THRESHOLD_COLOR
										.getValue(this.config), cb,
								totalWidth, totalHeight, 2.0);
				im.setAlignment(Element.ALIGN_CENTER);
				im.setSpacingBefore(PdfUtils.cmToPoints(2));
				document.add(im);

				Paragraph header2 = new Paragraph("Platzierung");
				header2.setAlignment(Element.ALIGN_CENTER);
				document.add(header2);
			} catch (DocumentException e) {
				logger.error("", e);
				this.generatedFiles.remove(fileName);
				throw new CatalogException(
						"Konnte PDF-Datei nicht schreiben", e);
			} finally {
				// Closing in finally also runs after the catch rethrows, so the document is closed
				// whether or not the write failed.
				if (document != null) {
					document.close();
					document = null;
				}
			}
		}
	}

	/**
	 * Writes the summary PDF: title, introduction with placeholders filled, one table row per
	 * sorted result, then the legend. It relies on execute having set language and filled results.
	 */
	private void writeResultsDocument() {
		String fileName = this.resolveOutputFile(this.firstFileNamer);

		String headline = Stuff.replacePlaceholder(
				GroupingResultSettings.HEADER.getText(this.config,
						this.language), "bereich", this.areaName);

		String title = Stuff.replacePlaceholder(
				GroupingResultSettings.TITLE.getText(this.config,
						this.language), "bereich", this.areaName);

		String legend = GroupingResultSettings.LEGEND.getText(this.config,
				this.language);

		String introduction = GroupingResultSettings.INTRO.getText(this.config,
				this.language);
		introduction = Stuff.replacePlaceholder(introduction, "bereich",
				this.areaName);
		introduction = Stuff.replacePlaceholder(introduction, "minBew",
				String.valueOf(GroupingResultSettings.MIN_RATINGS.getValue(
						this.config).intValue()));
		introduction = Stuff.replacePlaceholder(introduction, "minBewPerc",
				String.valueOf(GroupingResultSettings.MIN_RESPONSE_PERCENT
						.getValue(this.config).intValue()));
		introduction = Stuff.replacePlaceholder(introduction,
				"schlechtesterWert",
				"" + GroupingResultSettings.SCALE_MIN.getIntValue(this.config));
		introduction = Stuff.replacePlaceholder(introduction, "besterWert",
				"" + GroupingResultSettings.SCALE_MAX.getIntValue(this.config));

		Document document = null;
		try {
			// More than 7 course columns, for example columnCount 8 giving 10 table columns,
			// switch to landscape.
			if (this.columnCount > 7) {
				document = new Document(PageSize.A4.rotate());
			} else {
				document = new Document(PageSize.A4);
			}

			PdfWriter writer = PdfWriter.getInstance(document, Stuff
					.openOutputStream(fileName));
			writer.setStrictImageSequence(true);

			Paragraph wmParagraph = new Paragraph();
			PdfFormatter.addTextLine(headline, PdfFormatter.getSmallFont(),
					wmParagraph);
			HeaderFooter header = new HeaderFooter(wmParagraph, false);
			header.setAlignment(Element.ALIGN_CENTER);
			header.setBorder(Rectangle.NO_BORDER);
			document.setHeader(header);

			PageHeaderFooter footer = new PageHeaderFooter("– ", " –",
					PdfFormatter.getSmallFont());
			footer.setBorder(Rectangle.NO_BORDER);
			footer.setAlignment(Element.ALIGN_CENTER);
			document.setFooter(footer);

			PdfEncryptor encryptor = new PdfEncryptor(EncryptionLevel.NONE);
			encryptor.apply(writer, document);
			document.open();
			PdfContentByte cb = writer.getDirectContent();

			Paragraph header1 = new Paragraph();
			PdfFormatter
					.addTextLine(title, PdfFormatter.getLargeFont(), header1);
			header1.setAlignment(Element.ALIGN_CENTER);
			header1.setSpacingAfter(10);
			document.add(header1);

			PdfFormatter.addTextToDocument(document, introduction,
					PdfFormatter.getSmallFont(), null,
					PdfFormatter.LINE_SPACING);

			// Columns are built here, once language is set, because their titles are localized.
			buildColumns();
			TableBuilder table = new TableBuilder(this.columns, document, cb);
			table.buildHeader(false, 4.0F, 4.0F, false);
			// Row numbers start at 1 and follow the sorted results.
			int j = 1;
			for (Iterator i = this.results.iterator(); i.hasNext();) {
				ScoreEntry ld = (ScoreEntry) i.next();
				table.addDataRow(ld, j++, 4.0F, 4.0F, false);
			}
			table.addTableToDocument();

			PdfFormatter.addTextToDocument(document, legend,
					PdfFormatter.getSmallFont(), null,
					PdfFormatter.LINE_SPACING);
		} catch (DocumentException e) {
			logger.error("", e);
			this.generatedFiles.remove(fileName);
			throw new CatalogException(
					"Konnte PDF-Datei nicht schreiben", e);
		} finally {
			if (document != null) {
				document.close();
				document = null;
			}
		}
	}

	/**
	 * With outputFile set, the exporter names the file from the title, blank text and areaName.
	 * ".pdf" is appended unless the name already ends in "pdf", so "a.pdf" stays and "a" becomes
	 * "a.pdf". Without outputFile, a temp file prefixed "cer" is created; if that fails, a
	 * CatalogException is thrown.
	 */
	private String resolveOutputFile(ResultExporter exporter) {
		String fileName;
		if (this.outputFile != null) {
			fileName = exporter.export(this.outputFile, this.titleProvider,
					this.textProvider, this.areaName);
			if (!fileName.endsWith("pdf")) {
				fileName = fileName + ".pdf";
			}
		} else {
			try {
				fileName = Initializer.createTempFile("cer", "pdf", true)
						.getAbsolutePath();
			} catch (IOException e) {
				logger.error("tmpfile not creatable", e);
				throw new CatalogException(
						"Konnte Temp-Datei nicht schreiben", e);
			}
		}
		// Recorded before the PDF is written, so callers remove it again on DocumentException.
		this.generatedFiles.add(fileName);
		return fileName;
	}

	@Override
	public String getName() {
		return "Personen finden";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

	/**
	 * Returns the live list, not a copy, so a later run changes what earlier callers hold.
	 */
	@Override
	public final List getGeneratedFiles() {
		return this.generatedFiles;
	}
}
