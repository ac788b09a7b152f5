/*
 * Puts a choice-question section behind the enabled flag: each overridden render hook returns at
 * once when it is false, and the two question hooks then answer false without calling the parent.
 * When enabled, each full render first writes a heading built from the eventName template, with
 * the course name, the person's formatted name and course.getKvvId() put in for the placeholders
 * "veranstaltung", "tutor" and "nummer". Optional footerText follows, and then the parent renderer
 * takes over for the rest. isKeepTogether answers true whether or not the section is enabled.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

public final class CourseHeaderSection extends ChoiceQuestionRenderer
{
	boolean enabled;
	String eventName;
	String footerText;

	@Override
	final void beginPdf(Document document, PdfWriter writer)
	{
		if (!enabled)
			return;
		super.beginPdf(document, writer);
	}

	@Override
	final void beginDocx(WordprocessingMLPackage wmlp)
	{
		if (!enabled)
			return;
		super.beginDocx(wmlp);
	}

	@Override
	@SneakyThrows
	final void renderPdfWithOptions(Document document, PdfWriter writer, Course2 course, Person person, InstructorRole role, Language language)
	{
		if (!enabled)
			return;
		// In PDF the heading starts on a fresh page; the DOCX path adds no page break.
		document.newPage();
		// fill the placeholders of the heading template
		String title = Stuff.replacePlaceholder(eventName, "veranstaltung", course.getName());
		title = Stuff.replacePlaceholder(title, "tutor", person.getFormattedName());
		title = Stuff.replacePlaceholder(title, "nummer", course.getKvvId());
		Paragraph paragraph = new Paragraph();
		PdfFormatter.addTextLine(title, getTitleStyle(), paragraph);
		paragraph.setAlignment(Paragraph.ALIGN_CENTER);
		document.add(paragraph);
		// A paragraph holding a single space leaves a blank line between the centred title and the
		// footer text.
		document.add(new Paragraph(" "));
		// The footer is skipped when Stuff.isEmpty(footerText, true) holds, so the heading is then
		// followed directly by the parent's content.
		if (!Stuff.isEmpty(footerText, true))
			PdfFormatter.addTextToDocument(document, footerText, getTextStyle(), getHeadingStyle(), getLayout());
		// The parent writes into the same document after the heading, so this call must stay last
		// to keep the heading on top.
		super.renderPdfWithOptions(document, writer, course, person, role, language);
	}

	@Override
	@SneakyThrows
	final void renderDocxWithOptions(WordprocessingMLPackage wmlp, Course2 course, Person person, InstructorRole role, Language language)
	{
		if (!enabled)
			return;
		// fill the placeholders of the heading template
		String title = Stuff.replacePlaceholder(eventName, "veranstaltung", course.getName());
		title = Stuff.replacePlaceholder(title, "tutor", person.getFormattedName());
		title = Stuff.replacePlaceholder(title, "nummer", course.getKvvId());
		// DOCX uses the HEADING style for the title and STANDARD for the footer, in place of the
		// title, text and heading styles and layout that the PDF path takes from the renderer.
		DocxUtils.addParagraph(wmlp.getMainDocumentPart(), title, EvaluationSection2.HEADING, null, true);
		if (!Stuff.isEmpty(footerText, true))
			DocxUtils.addParagraph(wmlp.getMainDocumentPart(), footerText, EvaluationSection2.STANDARD);
		super.renderDocxWithOptions(wmlp, course, person, role, language);
	}

	@Override
	final void flushTable(Document document, PdfContentByte cb)
	{
		if (!enabled)
			return;
		super.flushTable(document, cb);
	}

	@Override
	final void drawSubHeading(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement element)
	{
		if (!enabled)
			return;
		super.drawSubHeading(document, cb, writer, element);
	}

	@Override
	final void writeSubHeading(WordprocessingMLPackage wmlp, SurveyElement element)
	{
		if (!enabled)
			return;
		super.writeSubHeading(wmlp, element);
	}

	@Override
	final boolean drawQuestion(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement element)
	{
		if (!enabled)
			return false;
		return super.drawQuestion(document, cb, writer, element);
	}

	@Override
	final boolean writeQuestion(WordprocessingMLPackage wmlp, SurveyElement element)
	{
		if (!enabled)
			return false;
		return super.writeQuestion(wmlp, element);
	}

	@Override
	final void drawTitle(Document document, PdfContentByte cb, PdfWriter writer, SurveyElement element)
	{
		if (!enabled)
			return;
		super.drawTitle(document, cb, writer, element);
	}

	@Override
	final void writeTitle(WordprocessingMLPackage wmlp, SurveyElement element)
	{
		if (!enabled)
			return;
		super.writeTitle(wmlp, element);
	}

	@Override
	public final boolean isKeepTogether()
	{
		return true;
	}
}
