/*
 * Renders a cover sheet for a course through the shared questionnaire renderer. prepare must be
 * called first: it stores the course and the cover-sheet flag and sets single-copy, non-duplex
 * settings. In NORMAL mode, execute registers the course's catalogs with the evaluation, rebuilds
 * the questionnaire and signals busy. It then runs the base rendering, and afterwards disposes the
 * course and signals idle even if rendering fails. The other overrides shape the page: cover-page
 * font sizes and logo, intro text, no title and no borders. finishDocument writes the XML and
 * resets and rebuilds the questionnaire's caches.
 */
package SourceFile;

import lombok.SneakyThrows;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;

import de.talvano.common.Language;
import de.talvano.common.pdf.PdfUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CoverSheetJob extends QuestionnairePdfRenderer {

    private Course2 sourceData;
    private boolean useCoverSheet;

    static {
        Logger.getLogger(CoverSheetJob.class);
    }

    public final void prepare(Course2 sourceData, boolean useCoverSheet) {
        this.sourceData = sourceData;
        this.useCoverSheet = useCoverSheet;
        // One participant and NO_DUPLEX mean getRowList adds no participant-count processor for
        // these settings.
        setSettings(new RenderSettings(1, false, false, 0, 0, DuplexMode.NO_DUPLEX,
                        null));
    }

    @Override
    public void execute() {
        if (mode == RenderMode.NORMAL) {
            Evaluation evaluation = AppContext.getEvaluation();
            // A copy of the course's flat catalog list is registered with the evaluation and then
            // replaces the questionnaire's catalogs.
            ArrayList selected = new ArrayList(sourceData.getQuestionsFlat());
            for (Iterator it = selected.iterator(); it.hasNext(); ) {
                QuestionCatalog2 q = (QuestionCatalog2)it.next();
                evaluation.addCatalog(q);
            }
            // The question list is reset from the current flat list before the catalogs are
            // swapped and the questionnaire is rebuilt.
            pqs.setQuestionList(pqs.getQuestionsFlat());
            pqs.replaceCatalogs(selected);
            pqs.build();

            DataChangeDispatcher.dispatch(CloseHandler.getInstance());
        }
        // The finally block releases the course and dispatches idle even when rendering throws.
        try {
            super.execute();
        }
        finally {
            if (mode == RenderMode.NORMAL) {
                sourceData.resetCaches();
                sourceData.dispose();
                DataChangeDispatcher.dispatch(IdleHandler.getInstance());
            }
        }
    }

    @Override
    protected final Questionnaire createQuestionnaire() {
        Questionnaire coverSheet;
        // A fresh questionnaire named in the canonical language is used only when the flag is set
        // and printing is set. Otherwise a cover-sheet questionnaire is saved from the current
        // data.
        if (useCoverSheet && pqs.printing.isSet()) {
            coverSheet = Questionnaire.createNew(pqs.getNameIn(Language.CANONICAL_LANGUAGE));
        }
        else {
            QuestionnaireData data = new QuestionnaireData(pqs, language, "",
                        QuestionnaireType.TYPE_COVER_SHEET);
            coverSheet = Questionnaire.save2(data);
        }
        coverSheet.getData();
        // The course is attached as the generic reference, then the questionnaire is marked
        // modified and saved so the link is stored.
        coverSheet.data.genericRef = sourceData;
        coverSheet.setModified2();
        coverSheet.save();
        return coverSheet;
    }

    @Override
    protected final ArrayList getRowList() {
        // There are at most two processors: a field inserter when fields are filled, and a
        // participant-count option when duplex is on.
        ArrayList processors = new ArrayList(2);
        if (settings.fillFields) {
            processors.add(new PdfVariableFieldInserter(pqs.getEvaluation()));
        }
        int participants = settings.participants;
        if (settings.duplex != DuplexMode.NO_DUPLEX) {
            processors.add(new ParticipantCountOption(participants, settings.duplex, paperStamp));
        }
        return processors;
    }

    @Override
    public final boolean writeIntroText(Document d, float topPos) {
        String welcomeTemplate = CoverPageSettings.introText.getValueFor(AppContext.getCurrentEvaluation().getLanguage());
        // Nine leading newlines push the intro down the page. Placeholders for the questionnaire
        // and lecturer are filled first, then those for the course.
        String introText = "\n\n\n\n\n\n\n\n\n"
                + AddressFormatter.replaceAllPlaceholders(pqs, pqs.getLecturer(), welcomeTemplate);
        return renderTextBlock(d, 0, AddressFormatter.replaceQuestionnairePlaceholders(sourceData, introText));
    }

    @Override
    protected final FontFamily getLabelStyle() {
        FontFamily f = FontFamily.create(
                PdfFormatter.getFontList(), footerText(), 0);
        return styles.resolveFooterFont(f);
    }

    private static int footerText() {
        return CoverPageSettings.fontSizeSetting.getFontSizeFor(AppContext.getCurrentEvaluation().getLanguage());
    }

    @Override
    protected final FontFamily getNoteStyle() {
        FontFamily f = FontFamily.create(
                PdfFormatter.getFontList(), footerText(), 1);
        return styles.resolveCaptionFont(f);
    }

    @Override
    @SneakyThrows
    final float writeLogo(Document d, Paragraph p) {
        // Returns 0 when there is no logo file or it fails to load. Otherwise it returns 0.2 cm,
        // which also becomes the paragraph's right indent.
        float insertEmpty = 0;
        File logoFile = CoverPageSettings.logoSetting.getLocalizedFile(AppContext.getCurrentEvaluation(), AppContext.getCurrentEvaluation().getLanguage());
        if (logoFile != null) {
            try {
                Image i = Image.getInstance(logoFile.getAbsolutePath());
                scaleImage(i, CoverPageSettings.logoSetting.getTextOrNull(AppContext.getCurrentEvaluation(), AppContext.getCurrentEvaluation().getLanguage()));
                i.setAlignment(Image.RIGHT | Image.TEXTWRAP);
                // Checked exceptions from adding the image other than IOException propagate
                // unchecked through SneakyThrows.
                d.add(i);
                insertEmpty = PdfUtils.cmToPoints(0.2f);
                p.setIndentationRight(insertEmpty);
                p.setSpacingAfter(PdfUtils.cmToPoints(0.2f));
            }
            catch (IOException ex) {
                // An unreadable logo is reported, and the cover sheet is still produced without
                // it.
                MessageBus.reportError(ex.getMessage());
            }
        }
        return insertEmpty;
    }

    @Override
    public final Paragraph createTitleParagraph() {
        // The cover sheet carries no title text.
        return new Paragraph("");
    }

    @Override
    protected final void addEmptyContent(Document document) {
    }

    @Override
    protected final boolean hasPageBorders() {
          return false;
    }

    @Override
    protected final boolean finishDocument(Document d, List typeChoiceFields, List stateFields, List dateFields) {
        // If writing the XML fails, false is returned before any cache is reset.
        boolean result = writeXml(typeChoiceFields, stateFields, dateFields, d.getPageSize());
        if (!result) return false;
        // The questionnaire caches, each block's printing cache and the course type's sub-type are
        // reset before the rebuild.
        pqs.resetCaches();
        for (Iterator it = pqs.getBlocks().iterator(); it.hasNext(); ) {
            QuestionCatalog2 q = (QuestionCatalog2)it.next();
            QuestionnaireLanguageCache qp = q.printing;
            qp.reset();
        }
        CourseType type = pqs.getCourseType();
        type.subTypeA.reset();
        pqs.build();
        return true;
    }

}
