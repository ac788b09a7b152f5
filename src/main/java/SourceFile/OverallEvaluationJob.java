/*
 * Writes one PDF with a profile page for each qualifying category, followed by an overview page
 * that draws every profile together. execute first keeps, for each category, the first course of
 * that category if any of its courses uses a catalog in selectedItems. It then gives each kept
 * course its own hue and renders the question rows for it through the shared QuestionGridSection.
 * For the overview it installs a CategoryRowBuilder as the override, so each row gets one series
 * per course. Progress runs 0–30 for catalog checks, 30–85 for course pages and 85–99 for the
 * overview.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OverallEvaluationJob extends BackgroundTask {
	private static final Logger logger = Logger.getLogger(OverallEvaluationJob.class);
	public Evaluation evaluation;
	public ArrayList selectedItems;
	private QuestionGridSection rowWriter;
	public String outputPath;
	private Language language;
	@Override
	public void execute() {
		// Without a set language, texts are resolved in the canonical language.
		if (language == null)
			language = Language.CANONICAL_LANGUAGE;

		Vector cats = Category.findByEvaluation(evaluation);

		PageBuilder itCol = new PageBuilder(selectedItems, ExportFilter.defaultPolicy, language);
		List<SurveyElement> questions = itCol.firstStepQuestions();

		// An already assigned row writer is reused; a fresh one is created only when none exists.
		if(rowWriter == null){
			rowWriter = new QuestionGridSection();
		}
		CategoryProfile.getInstance();
		TypedProperties cps;
		cps = CategoryProfile.buildProfileConfig(rowWriter, evaluation);
		cps.put(RenderConfigKey.PROFILE_TEXT_SIZE_FACTOR, Double.valueOf(2.0));
		OutputStream out = null;
		try {
			Document document = new Document();
			out = Stuff.createFileOutputStream(this.outputPath);
			PdfWriter writer = PdfWriter.getInstance(document, out);
			writer.setStrictImageSequence(true);
			PdfEncryptor pec = new PdfEncryptor(EncryptionLevel.NONE);
			pec.apply(writer, document);
			document.open();
			PdfContentByte cb = writer.getDirectContent();
			// The per-course pages render with no override; the CategoryRowBuilder override is
			// installed only for the overview.
			rowWriter.setOverride(null);

			ArrayList selectedCourses = new ArrayList();

			for (int i = 0; i < cats.size(); i++) {
				Category o = (Category) cats.elementAt(i);
				// Each category gets an equal share of 0–30, for example with 3 categories the
				// second reports 10..20. checkCatalogs returns true only from inside its loop over
				// a findByCategory result, and the course kept is the first listed one, not
				// necessarily the one whose catalog matched.
				if (checkCatalogs(o, (i * 30) / cats.size(), ((i + 1) * 30) / cats.size())) {
					Course2 course = (Course2) Course2.findByCategory(evaluation, o).get(0);
					selectedCourses.add(course);
				}
			}

			ArrayList profileColors = new ArrayList();

			for (int i = 0; i < selectedCourses.size(); i++) {
				// Hues are evenly spaced around the color wheel, for example 4 courses get hues 0,
				// 0.25, 0.5 and 0.75, all at saturation 0.8 and brightness 0.5.
				float offset = ((float) i) / selectedCourses.size();
				profileColors.add(Color.getHSBColor(offset, 0.8f, 0.5f));
			}

			for (int coursenum = 0; coursenum < selectedCourses.size(); coursenum++) {
				Course2 course = (Course2) selectedCourses.get(coursenum);
				Category o = course.getCategory();
				// Each course page draws its profile line in that course's own hue, the same color
				// its legend entry uses later.
				cps.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, profileColors.get(coursenum));
				// Splits 30–85 evenly, for example with 2 courses the first reports 30..57 and the
				// second 57..85.
				int startProgress = 30 + (coursenum * 55) / selectedCourses.size();
				int endProgress = 30 + ((coursenum + 1) * 55) / selectedCourses.size();

				// A page break goes between course pages only, so the first course starts on the
				// page the document opened with.
				if (coursenum > 0) {
					document.newPage();
				}
				PdfFormatter.addTextToDocument(document, CategoryProfile.getCategoryTitle(o, evaluation,
						language), PdfFormatter.mediumFont(), null, PdfFormatter.lineSpacing);
				PdfFormatter.addTextToDocument(document, CategoryProfile.getCategoryLetter(o, evaluation,
						language), PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);
				rowWriter.renderPdfWithOptions(document, writer, course, null,
						null,
						Language.CANONICAL_LANGUAGE);

				for (int rowID = 0; rowID < questions.size(); rowID++) {
					fireProgress(rowID, questions.size(), startProgress, endProgress, "Daten schreiben",
							"Daten schreiben");
					SurveyElement question = questions.get(rowID);

					rowWriter.drawItem(document, cb, writer, question);
				}
				// Called after the row loop, as in the renderPdfWithOptions, drawItem per row,
				// beginPdf sequence used for every page.
				rowWriter.beginPdf(document, writer);
			}

			// With no qualifying category the PDF holds no pages from this job and no overview is
			// drawn.
			if (!selectedCourses.isEmpty()) {

				// With exactly two courses, both are drawn as plain lines in primary and secondary
				// color, with values and forks hidden; any other count passes the whole color list
				// instead.
				if (profileColors.size() == 2) {
					cps.put(RenderConfigKey.PROFILE_PRIMARY_LINE_COLOR, profileColors.get(0));
					cps.put(RenderConfigKey.PROFILE_SECONDARY_LINE_COLOR, profileColors.get(1));
					cps.put(RenderConfigKey.PROFILE_PRIMARY_STYLE, ChartType.LINE);
					cps.put(RenderConfigKey.PROFILE_SECONDARY_STYLE, ChartType.LINE);
					cps.put(RenderConfigKey.PROFILE_DRAW_PRIMARY_VALUE, Boolean.FALSE);
					cps.put(RenderConfigKey.PROFILE_DRAW_SECONDARY_VALUE, Boolean.FALSE);
					cps.put(RenderConfigKey.DRAW_PRIMARY_FORK, Boolean.FALSE);
					cps.put(RenderConfigKey.DRAW_SECONDARY_FORK, Boolean.FALSE);
				} else {
					cps.put(RenderConfigKey.CATEGORY_PROFILE_COLORS, profileColors);
				}
				rowWriter.setOverride(new CategoryRowBuilder(this, selectedCourses));
				document.newPage();
				PdfFormatter.addTextToDocument(document, CategoryProfile.OVERVIEW_TITLE_SETTING
						.getText(evaluation, language), PdfFormatter.mediumFont(), null, PdfFormatter.lineSpacing);
				PdfFormatter.addTextToDocument(document, CategoryProfile.OVERVIEW_LETTER_SETTING
						.getText(evaluation, language), PdfFormatter.smallFont(), null, PdfFormatter.lineSpacing);

				// No course is passed here; the rows take their data from the CategoryRowBuilder
				// override.
				rowWriter.renderPdfWithOptions(document, writer, null, null,
						null,
						Language.CANONICAL_LANGUAGE);

				for (int rowID = 0; rowID < questions.size(); rowID++) {
					fireProgress(rowID, questions.size(), 85, 99, "Gesamt\u00fcberblick erstellen",
							"Gesamt\u00fcberblick erstellen");
					SurveyElement question = questions.get(rowID);

					rowWriter.drawItem(document, cb, writer, question);
				}
				rowWriter.beginPdf(document, writer);
				// The legend lists each course's category name in bold 9-point type, colored with
				// the hue of the same index.
				if (CategoryProfile.LEGEND_SETTING.isEnabled(evaluation)) {
					PdfFormatter.addTextToDocument(document, CategoryProfile.LEGEND_HEADING_SETTING
							.getText(evaluation, language), PdfFormatter.mediumFont(), null, PdfFormatter.lineSpacing);
					for (int i = 0; i < selectedCourses.size(); i++) {
						Course2 course = (Course2) selectedCourses.get(i);
						Category o = course.getCategory();
						Phrase ph;
						FontFamily ff = FontFamily.getOrCreate(
								PdfFormatter.getFontList(), 9, Font.BOLD, (Color)profileColors.get(i));
						ph = ff.getFontSelector().process(o.getName7());
						document.add(new Paragraph(ph));
					}
				}
			}
			document.close();
		} catch (DocumentException e) {
			logger.error("Fehler beim Schreiben", e);
			throw new CatalogException("Fehler beim Schreiben");
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error("Fehler beim Schlie\u00dfen", e);
				}
			}
		}

	}

	/**
	 * Returns true as soon as any course of the category has a catalog contained in selectedItems,
	 * so later courses are neither checked nor reported in progress; a category without courses
	 * yields false.
	 */
	private boolean checkCatalogs(Category o, int offset, int end) {
		List local2 = Course2.findByCategory(evaluation, o);
		for (int i = 0; i < local2.size(); i++) {
			Course2 course = (Course2) local2.get(i);
			String statusMsg = "Pr\u00fcfe Kataloge (" + o.getName7() + ")";
			fireProgress(i, local2.size(), offset, end, statusMsg, statusMsg);
			
			Vector questions = course.getAllQuestionCatalogs();

			for (int j = 0; j < questions.size(); j++) {
				QuestionCatalog2 q = (QuestionCatalog2) questions.elementAt(j);
				if (this.selectedItems.contains(q))
					return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return "Gesamtauswertung (Kategorien) erzeugen";
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_SINGLE;
	}

}
