/*
 * Renders result reports into Word documents in one of two modes. Without `open()`, each
 * `generate` call builds its own package, renders a cover page from the first report element, runs
 * every element, saves to its output file and deletes the file when nothing was written. After
 * `open()`, all calls append to one package built from a template, with `leadingCreator` placed in
 * front of each call's elements, and `close()` saves it to `outputPath`. Each call's output flag
 * is OR-ed into the `hasOutput` field, which `close()` uses to decide whether to delete the file.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.jetbrains.annotations.NonNls;

public class DocxGenerator extends AbstractResultDocumentGenerator {
    private static final Logger logger = Logger.getLogger(DocxGenerator.class);
    /**
     * Shared package created by `open()`. While it is null, `generate` creates and saves a package
     * per call; otherwise only `close()` saves.
     */
    private WordprocessingMLPackage docxPackage;
    /**
     * OR of every `generate` call's result; `close()` deletes the file when it stays false.
     */
    private boolean hasOutput;
    /** True once open() has prepared a shared package for all generate calls. */
    private boolean started;
    private String outputPath;
    /**
     * Created in `open()` and prepended to each call's report elements while the shared package is
     * in use.
     */
    private EvaluationSection leadingCreator;


    /**
     * The local `hasOutput` shadows the field and holds this call's result only, which is merged
     * into the field at the end. A save failure throws only after the `finally` block has cleaned
     * up.
     */
    @Override
    @SneakyThrows
    protected final void generate(final PdfRenderer factory, final Person target,
                            final String outputFile, @NonNls Language language) {
        boolean hasOutput;
        boolean saved = true;
        // In per-call mode the target file is truncated first; after `open()` this was already
        // done once.
        if (!started) {
            createEmptyFile(outputFile);
        }

        hasOutput = false;

        WordprocessingMLPackage docx = null;

        try {

            AbstractReportBase[] reportElements = factory.createElements(currentEvaluation(), language);

            fireProgress(0, "Generiere Ergebnis", "Öffne Datei");

            // no package was prepared in start(), so a new one with its own cover page is built
            if (this.docxPackage == null) {
                docx = DocxUtils.createPackage();

                String trailer = null;
                final EvaluationType state = currentEvaluation().getEvaluationType();

                // The trailer is added only for evaluations that are neither finished nor being
                // analyzed and have at least one online source.
                if (state != EvaluationType.FINISHED && state != EvaluationType.ANALYZE && currentEvaluation().countByType(
                    EvaluationSource.ONLINE) > 0) {
                    trailer = GeneralResultSettings.onlineTrailer.getText(
                        currentEvaluation(), language);

                    //remove html tags
                    trailer = Stuff.removeHtml(trailer, true);
                }

                reportElements[0].renderDocx(docx, course, target,
                    trailer);

            } else {
                // the package prepared in start() is reused, with the leading creator in front
                docx = this.docxPackage;

                if (leadingCreator != null) {
                    // Shifts the elements right by one slot, so [A, B] becomes [leadingCreator, A,
                    // B].
                    AbstractReportBase[] tmpElements = new AbstractReportBase[reportElements.length + 1];
                    System.arraycopy(reportElements, 0, tmpElements, 1, reportElements.length);
                    tmpElements[0] = leadingCreator;

                    reportElements = tmpElements;
                }
            }

            for (int i = 0; i < reportElements.length; i++) {
                final AbstractReportBase elem = reportElements[i];
                // Each element gets an equal share of 0–100, truncated. For example, with 3
                // elements: 0→33, 33→66, 66→100.
                final int min = (int) (i / ((double) reportElements.length) * 100);
                final int max = (int) ((i + 1) / ((double) reportElements.length) * 100);
                if (logger.isDebugEnabled()) {
                    logger.debug("starting creator #"
                        + i + ": " + elem.getClass().getName() + " " + min + "->" + max);
                }

                // A keep-together element addressed to a lecturer runs once per tutor and splits
                // its range. For example, 0→50 with 2 tutors gives 0→25 and 25→50. With no tutors
                // the loop is skipped.
                if (addressee == InstructorRole.DOZENT && elem.isKeepTogether()) {

                    final List<Person> tuts = course.getTutors();
                    final int num = tuts.size();
                    if (logger.isDebugEnabled()) {
                        logger.debug("special case. tutausw for Doz. "
                            + num + " Tuts: " + tuts);
                    }
                    for (int j = 0; j < num; j++) {
                        hasOutput |= runCreator(elem, docx, tuts.get(j), min + j * (max - min) / num,
                            min + (j + 1) * (max - min) / num, factory, language);
                    }
                } else if (addressee == InstructorRole.DOZENT) {
                    final Person creatorTarget;
                    // Parallel courses use the addressee passed in; otherwise the course lecturer
                    // is used.
                    if (ParallelCourseConfig.isParallel(course)) {
                        creatorTarget = target;
                        if (logger.isDebugEnabled()) {
                            logger.debug(
                                "targettype dozent, parallelva, using addressee "
                                    + target);
                        }

                    } else {
                        creatorTarget = course.getLecturer();
                        if (logger.isDebugEnabled()) {
                            logger.debug("targettype dozent, not parallel, using dozent "
                                + creatorTarget);
                        }

                    }

                    hasOutput |= runCreator(elem, docx, creatorTarget, min, max, factory, language);

                } else {
                    hasOutput |= runCreator(elem, docx, target, min, max, factory, language);
                }

            }

        } catch (Docx4JException e) {
            logger.error("while generating", e);
            throw new CatalogException("Fehler in der Worddatei-Generierung");
        } catch (ReportException ex) {
            throw new CatalogException(ex.getMessage());
        } finally {
            // Runs only in per-call mode, and also after an exception, so a partly written
            // document is still saved. A failed save becomes an error only if there was output,
            // since a file without output is deleted anyway.
            if (this.docxPackage == null && docx != null) {

                final File as = new File(outputFile);
                try {
                    docx.save(as);
                } catch (Docx4JException e) {
                    logger.error("While saving docx", e);
                    saved = !hasOutput;
                }

                if (!hasOutput) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("no output done! killing " + (outputFile));
                    }
                    as.delete();
                }
            }
        }

        if (!saved) {
            throw new CatalogException("Fehler in der Worddatei-Generierung");
        }
        if (!hasOutput) {
            // Called when this call wrote nothing, whether the package is shared or not.
            addPending(factory, target);
        }

        this.hasOutput |= hasOutput;
    }

    /**
     * Opening and closing a stream leaves an empty file. An `IOException` is swallowed, so a later
     * save is where such a failure surfaces.
     */
    private static void createEmptyFile(final String outputFile) {
        // truncate an existing file to avoid appended content
        try {
            final FileOutputStream dws = Stuff.createOutputStream(
                outputFile);
            dws.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Renders the element's own part, then writes each question from the course spec that passes
     * the element's filter. It returns true if any `writeItem` returned `TRUE`; null results count
     * as no output. `beginDocx` is called only after all items have been written.
     */
    @SneakyThrows
    private boolean runCreator(final AbstractReportBase reportElement,
                               final WordprocessingMLPackage docx,
                               final Person target, final int min, final int max,
                               final PdfRenderer factory, final Language language) throws ReportException {

        boolean hasOutput = false;

        reportElement.renderDocxWithOptions(docx, course, target, addressee, language);

        //add elements
        final PageBuilder pageBuilder = new PageBuilder(
             course.getCourseSpec(), reportElement.getFilter(), language);

        final List<SurveyElement> items = pageBuilder.firstStepQuestions();
        if (logger.isDebugEnabled()) {
            logger.debug("Number of rows:" + items.size());
        }
        final int maxCount = items.size();
        int counter = 0;
        String subHeader = null;
        for (SurveyElement item : items) {
            counter++;
            // The latest sub-heading stays in effect for the progress text of the items that
            // follow it, until the next sub-heading.
            if (item.type == ElementType.SUB_HEADING) {
                subHeader = item.getText();
            }

            reportProgress(counter, maxCount, min, max, subHeader, item.getText(), factory);

            if (logger.isDebugEnabled()) {
                logger.debug("calling handleQ: " + item);
            }

            final Boolean boolRes = reportElement.writeItem(docx, item);

            if (boolRes != null) {
                hasOutput |= boolRes;
            }
        }

        reportElement.beginDocx(docx);

        return hasOutput;
    }


    @Override
    public final String getFileExtension() {
        return "docx";
    }

    @Override
    @SneakyThrows
    public final void open(final String outputFile, final String templatePath, final FontFamily prototypeFont,
                            final String bigWarning) {
        createEmptyFile(outputFile);
        outputPath = outputFile;
        hasOutput = false;
        started = true;

        leadingCreator = new EvaluationSection();

        try {
            // the cover page is added in generate
            docxPackage = DocxUtils.createPackage();
            DocxUtils.applyTemplate(docxPackage, templatePath, EvaluationSection2.HEADER, null);

        } catch (Docx4JException e) {
            logger.error("while generating", e);
            throw new CatalogException("Fehler in der Worddatei-Generierung");
        } catch (ReportException ex) {
            logger.error("while generating", ex);
            throw new CatalogException("Fehler in der Worddatei-Generierung");
        }

    }

    @Override
    public final boolean close() {
        if (docxPackage != null) {
            final File as = new File(outputPath);
            try {
                docxPackage.save(as);
            } catch (Docx4JException e) {
                logger.error("While saving docx", e);
            }

            if (!hasOutput) {
                if (logger.isDebugEnabled()) {
                    logger.debug("no output done! killing " + (outputPath));
                }
                as.delete();
            }
        }
        return hasOutput;
    }

}
