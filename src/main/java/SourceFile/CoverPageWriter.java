/*
 * Builds cover pages and course-list pages, each as either a PDF (OpenPDF/iText `com.lowagie` API)
 * or a Word file (docx4j). Every method builds its document from scratch and writes it to the
 * given file. The PDF methods shift text paragraphs right by a fixed indentation and close the
 * document in a `finally` block. The DOCX methods append `STANDARD` paragraphs to a new package
 * and save it once at the end. The only shared state is the static logger, indentation and font,
 * so calls do not depend on each other.
 */
package SourceFile;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;

public class CoverPageWriter {
    private static final Logger logger = Logger.getLogger(CoverPageWriter.class);
    /**
     * Left indentation given to every PDF text paragraph except the top spacer in the cover page,
     * converted from 2.2 cm once when the class loads.
     */
    private static final float indentation = PdfUtils.cmToPoints(2.2f);
    /**
     * Font shared by every PDF paragraph, obtained once at class load instead of per call.
     */
    private static final FontFamily font = PdfFormatter.normalFont();


    @SneakyThrows
    public static void createCoverPdf(final Person person, final Vector lines1, final Vector lines2, final File file, Language language) {
        final Document document = new Document();

        try {
            // The writer must be attached before `open()`. The `FileOutputStream` creates or
            // truncates the file, and a failure to open it arrives as an `IOException` in the
            // catch below.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            final String header = person.getHeader();

            // An empty line whose 4 cm spacing-after pushes the header down the page.
            Paragraph headerP = new Paragraph();
            PdfFormatter.addTextLine("", font, headerP);
            headerP.setSpacingAfter(PdfUtils.cmToPoints(4.0f));
            document.add(headerP);

            headerP = new Paragraph();
            PdfFormatter.addTextLine(header, font, headerP);
            headerP.setIndentationLeft(indentation);
            document.add(headerP);

            // The subject line is written only in the Unizensus distribution.
            if (Initializer.isUnizensusDistribution()) {
                headerP = new Paragraph();
                PdfFormatter.addTextLine(person.getSubject().getName(), font, headerP);
                headerP.setIndentationLeft(indentation);
                document.add(headerP);
            }

            // The additional field is nested inside this block, so it is printed only when both
            // the device feature and `PERSON_ZUSATZ_FIELD` are enabled.
            if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) {
                Secretariat sec;

                sec = person.getSecretariat();
                // `Secretariat.none` marks a person without a secretariat, which then gets no
                // location line.
                if (sec != Secretariat.none) {
                    headerP = new Paragraph();
                    PdfFormatter.addTextLine(sec.getLocation(), font, headerP);
                    headerP.setIndentationLeft(indentation);
                    document.add(headerP);
                }

                if (Initializer.isFeatureEnabled(Feature.PERSON_ZUSATZ_FIELD)) {
                    headerP = new Paragraph();

                    PdfFormatter.addTextLine(person.getAdditional(), font, headerP);
                    headerP.setIndentationLeft(indentation);
                    document.add(headerP);
                }

            }

            // The title gets 3 cm before it and 0.3 cm after, separating it from the address block
            // and its own lines.
            if (lines1 != null && !lines1.isEmpty()) {

                final String text = GeneralResultSettings.courseListTitle.getText(
                    AppContext.getInstance(), language);

                headerP = new Paragraph();
                PdfFormatter.addTextLine(text, font, headerP);
                headerP.setIndentationLeft(indentation);
                headerP.setSpacingBefore(PdfUtils.cmToPoints(3.0f));
                headerP.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
                document.add(headerP);
                for (final String s : (Vector<String>) lines1) {
                    headerP = new Paragraph();
                    PdfFormatter.addTextLine(s, font, headerP);
                    headerP.setIndentationLeft(indentation);
                    document.add(headerP);
                }
            }

            // Same layout as the course section, but with 2 cm before the title.
            if (lines2 != null && !lines2.isEmpty()) {
                final String text2 = GeneralResultSettings.freeTextListTitle.getText(
                    AppContext.getInstance(), language);

                headerP = new Paragraph();
                PdfFormatter.addTextLine(text2, font, headerP);
                headerP.setIndentationLeft(indentation);
                headerP.setSpacingBefore(PdfUtils.cmToPoints(2.0f));
                headerP.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
                document.add(headerP);
                for (final String s : (Vector<String>) lines2) {
                    headerP = new Paragraph();
                    PdfFormatter.addTextLine(s, font, headerP);
                    headerP.setIndentationLeft(indentation);
                    document.add(headerP);
                }
            }

        } catch (DocumentException e) {
            // Both failures are logged with the original exception and rethrown as
            // `CatalogException` carrying only a message, so the cause survives only in the log.
            logger.error("doc ex", e);
            throw new CatalogException("Fehler bei der Deckblatterzeugung.");
        } catch (IOException e) {
            logger.error("io ex", e);
            throw new CatalogException("Fehler beim Öffnen der Datei");
        } finally {
            // `close()` flushes and finishes the PDF. The `isOpen()` guard covers failures before
            // `open()`, such as an unopenable file, when there is nothing to close.
            if (document.isOpen()) {
                document.close();
            }
        }

    }


    /**
     * The category name is the header, with 4 cm above it. Then comes one line per course and
     * tutor, formatted as name plus tutor in brackets. For example, course "Stats" with tutors A
     * and B gives "Stats (A)" and "Stats (B)". The same pass collects courses with free-text
     * persons for a second section. If no courses are found, only the header is written.
     */
    @SneakyThrows
    public static void createCourseListPdf(final Category cat, final File file, Language language) {
        final Document document = new Document();

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            final String header = cat.getName7();
            document.open();
            Paragraph headerP = new Paragraph();
            PdfFormatter.addTextLine(header, font, headerP);
            // now 4 cm
            headerP.setSpacingBefore(PdfUtils.cmToPoints(4.0f));
            headerP.setIndentationLeft(indentation);
            document.add(headerP);

            // A null result is handled like an empty list: only the header appears.
            final List<Course2> courses = Course2.findByCategory(AppContext.getInstance(), cat);
            if (courses != null && !courses.isEmpty()) {
                List<Course2> coursesWithFreeText = new ArrayList<Course2>();


                String text = GeneralResultSettings.courseListTitle.getText(
                    AppContext.getInstance(), language);

                headerP = new Paragraph();
                PdfFormatter.addTextLine(text, font, headerP);
                headerP.setIndentationLeft(indentation);
                headerP.setSpacingBefore(PdfUtils.cmToPoints(3.0f));
                headerP.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
                document.add(headerP);

                for (Course2 c : courses) {

                    // Collected here so the free-text section can be written after all tutor lines
                    // without querying the courses again.
                    if (c.getFreeTextPersons() != null && !c.getFreeTextPersons().isEmpty()) {
                        coursesWithFreeText.add(c);
                    }
                    List<Person> tuts = c.getTutors();
                    for (Person p : tuts) {
                        String s = c.getName() + " (" + p.getFormattedName() + ")";

                        headerP = new Paragraph();
                        PdfFormatter.addTextLine(s, font, headerP);
                        headerP.setIndentationLeft(indentation);
                        document.add(headerP);
                    }
                }

                // The title appears when any course has free-text persons, even if none of them
                // passes the count check below, in which case the section has no lines.
                if (!coursesWithFreeText.isEmpty()) {
                    text = GeneralResultSettings.freeTextListTitle.getText(
                        AppContext.getInstance(), language);

                    headerP = new Paragraph();
                    PdfFormatter.addTextLine(text, font, headerP);
                    headerP.setIndentationLeft(indentation);
                    headerP.setSpacingBefore(PdfUtils.cmToPoints(3.0f));
                    headerP.setSpacingAfter(PdfUtils.cmToPoints(0.3f));
                    document.add(headerP);
                    for (Course2 c : coursesWithFreeText) {
                        final List<Person> free = c.getFreeTextPersons();
                        for (Person p : free) {

                            // A person is listed only when this count is positive, so being among
                            // the free-text persons is not enough.
                            if (c.countFreeTexts(p, false) > 0) {
                                String s = c.getName() + " (" + p.getFormattedName() + ")";

                                headerP = new Paragraph();
                                PdfFormatter.addTextLine(s, font, headerP);
                                headerP.setIndentationLeft(indentation);
                                document.add(headerP);
                            }
                        }
                    }
                }
            }

        } catch (DocumentException e) {
            logger.error("doc ex", e);
            throw new CatalogException("Fehler bei der Deckblatterzeugung.");
        } catch (IOException e) {
            logger.error("io ex", e);
            throw new CatalogException("Fehler beim Öffnen der Datei");
        } finally {
            if (document.isOpen()) {
                document.close();
            }
        }

    }

    /**
     * Same content and order as `createCourseListPdf`, but as DOCX paragraphs without spacing or
     * indentation. A `Docx4JException` is only logged, so the caller gets no signal that the file
     * was not written.
     */
    public static void createCourseListDocx(final Category cat, final File file, Language language) {
        try {

            WordprocessingMLPackage docx = DocxUtils.createPackage();
            final MainDocumentPart mainDocumentPart = docx.getMainDocumentPart();

            DocxUtils.addParagraph(mainDocumentPart, cat.getName7(), EvaluationSection2.STANDARD);

            final List<Course2> courses = Course2.findByCategory(AppContext.getInstance(), cat);
            if (courses != null && !courses.isEmpty()) {
                List<Course2> coursesWithFreeText = new ArrayList<Course2>();


                DocxUtils.addParagraph(mainDocumentPart, GeneralResultSettings.courseListTitle.getText(
                    AppContext.getInstance(), language), EvaluationSection2.STANDARD);

                for (Course2 c : courses) {

                    if (c.getFreeTextPersons() != null && !c.getFreeTextPersons().isEmpty()) {
                        coursesWithFreeText.add(c);
                    }

                    List<Person> tuts = c.getTutors();
                    for (Person p : tuts) {
                        String s = c.getName() + " (" + p.getFormattedName() + ")";

                        DocxUtils.addParagraph(mainDocumentPart, s, EvaluationSection2.STANDARD);

                    }
                }

                if (!coursesWithFreeText.isEmpty()) {
                    // An empty paragraph separates the free-text section from the tutor lines, as
                    // spacing does in the PDF.
                    DocxUtils.addParagraph(mainDocumentPart, "\n", EvaluationSection2.STANDARD);
                    DocxUtils.addParagraph(mainDocumentPart,
                        GeneralResultSettings.freeTextListTitle.getText(AppContext.getInstance(), language),
                        EvaluationSection2.STANDARD);

                    for (Course2 c : coursesWithFreeText) {
                        final List<Person> free = c.getFreeTextPersons();
                        for (Person p : free) {

                            if (c.countFreeTexts(p, false) > 0) {
                                String s = c.getName() + " (" + p.getFormattedName() + ")";

                                DocxUtils.addParagraph(mainDocumentPart, s, EvaluationSection2.STANDARD);
                            }
                        }
                    }
                }
            }

            // Nothing reaches the file before this single save.
            docx.save(file);

        } catch (Docx4JException e) {
            logger.error("Could not create cover page", e);
        }
    }

    /**
     * Same sections and conditions as `createCoverPdf`, except that the header is
     * `getFormattedName()` rather than `getHeader()` and there is no top spacer. A
     * `Docx4JException` is logged and not rethrown.
     */
    public static void createCoverDocx(final Person person, final Vector lines1, final Vector lines2, final File file, Language language) {

        try {

            WordprocessingMLPackage docx = DocxUtils.createPackage();

            final String header = person.getFormattedName();

            DocxUtils.addParagraph(docx.getMainDocumentPart(), header, EvaluationSection2.STANDARD);

            if (Initializer.isUnizensusDistribution()) {
                DocxUtils.addParagraph(docx.getMainDocumentPart(), person.getSubject().getName(),
                    EvaluationSection2.STANDARD);
            }

            if (Initializer.isFeatureEnabledOnDevice(Feature.SEKRETARIATE)) {
                Secretariat sec;

                sec = person.getSecretariat();
                if (sec != Secretariat.none) {
                    DocxUtils.addParagraph(docx.getMainDocumentPart(), sec.getLocation(),
                        EvaluationSection2.STANDARD);
                }

                if (Initializer.isFeatureEnabled(Feature.PERSON_ZUSATZ_FIELD)) {

                    DocxUtils.addParagraph(docx.getMainDocumentPart(), person.getAdditional(),
                        EvaluationSection2.STANDARD);
                }

            }

            if (lines1 != null && !lines1.isEmpty()) {

                // This blank paragraph puts the vertical gap before the section title.
                DocxUtils.addParagraph(docx.getMainDocumentPart(), "\n", EvaluationSection2.STANDARD);

                final String text = GeneralResultSettings.courseListTitle.getText(
                    AppContext.getInstance(), language);

                DocxUtils.addParagraph(docx.getMainDocumentPart(), text, EvaluationSection2.STANDARD);

                for (int i = 0; i < lines1.size(); i++) {
                    // The explicit cast fails with `ClassCastException` for any non-`String`
                    // element.
                    String line = (String) lines1.elementAt(i);

                    DocxUtils.addParagraph(docx.getMainDocumentPart(), line, EvaluationSection2.STANDARD);
                }
            }

            if (lines2 != null && !lines2.isEmpty()) {

                DocxUtils.addParagraph(docx.getMainDocumentPart(), "\n", EvaluationSection2.STANDARD);

                final String text2 = GeneralResultSettings.freeTextListTitle.getText(
                    AppContext.getInstance(), language);

                DocxUtils.addParagraph(docx.getMainDocumentPart(), text2, EvaluationSection2.STANDARD);

                for (int i = 0; i < lines2.size(); i++) {
                    String line = (String) lines2.elementAt(i);
                    DocxUtils.addParagraph(docx.getMainDocumentPart(), line, EvaluationSection2.STANDARD);
                }
            }

            docx.save(file);

        } catch (Docx4JException e) {
            logger.error("Could not create cover page", e);
        }

    }
}
