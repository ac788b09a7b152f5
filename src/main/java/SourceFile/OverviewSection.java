package SourceFile;

import lombok.SneakyThrows;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;

/**
 * A report section that renders all given report sections into one overview.
 */
public final class OverviewSection extends AbstractPrintableSection {

    private AbstractReportBase[] sections;
    private List groups;

    private String title;
    private String subtitle;

    /**
     * Title and subtitle pass through Stuff.nullToEmpty before being stored. The empty collector array means
     * the section starts with no children, and addChild keeps it that way.
     */
    public OverviewSection(AbstractReportBase[] sections, List groups, String title, String subtitle) {
        super(new ScoreCollector[0]);
        this.sections = sections;
        this.groups = groups;
        this.title = Stuff.nullToEmpty(title);
        this.subtitle = Stuff.nullToEmpty(subtitle);
    }

    /**
     * This section does not contain any other sections.
     *
     * @param child
     *            Will be ignored.
     */
    @Override
    public final void addScores(ScoreCollector child) {
        // We do not want any children.
    }

    @Override
    @SneakyThrows
    public final void beginPdf(Document doc, PdfWriter writer) {
        // With no sections nothing is rendered. Only the first section supplies the header, and
        // only when it is a ReportSection.
        if (sections.length == 0) {
            // Hey, there's no evaluation to render.
            return;
        } else {
            if (sections[0] instanceof ReportSection) {
                // The header is rendered without a course, period or role.
                sections[0].renderPdf(doc, writer, null, null, null);
            }
        }
    }

    @Override
    @SneakyThrows
    public final void beginDocx(WordprocessingMLPackage wmlp) {
        if (sections.length == 0) {
            // Hey, there's no evaluation to render.
            return;
        } else {
            // Same rule as the PDF header: the first section only, and only if it is a
            // ReportSection.
            if (sections[0] instanceof ReportSection) {
                sections[0].renderDocx(wmlp, null, null, null);
            }
        }
    }

    @Override
    @SneakyThrows
    public final void renderPdfSection(Document doc, PdfWriter writer, PdfContentByte cb, Language locale) {
        // Each section runs in a fixed order: options first, then the items picked by that
        // section's own filter over the shared groups, then beginPdf. The options call resets
        // per-render state such as caches, so it must come before any item is drawn.
        for (AbstractReportBase section : sections) {
            // With Options
            section.renderPdfWithOptions(doc, writer, null, null, null, locale);
            // With Filter
            PageBuilder builder = new PageBuilder(groups, section.getFilter(), locale);
            List items = builder.firstStepQuestions();
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                SurveyElement item = (SurveyElement) iter.next();
                section.drawItem(doc, cb, writer, item);
            }
            section.beginPdf(doc, writer);
        }
    }

    @Override
    @SneakyThrows
    public final void renderDocxSection(WordprocessingMLPackage wmlp, Language locale) {
        // Same order as the PDF body: options reset state, then the filtered items are written,
        // then beginDocx.
        for (AbstractReportBase section : sections) {
            // With Options
            section.renderDocxWithOptions(wmlp, null, null, null, locale);
            // With Filter
            PageBuilder builder = new PageBuilder(groups, section.getFilter(), locale);
            List items = builder.firstStepQuestions();
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                SurveyElement item = (SurveyElement) iter.next();
                section.writeItem(wmlp, item);
            }
            section.beginDocx(wmlp);
        }
    }

    @Override
    public final String getShortTitle() {
        // SectionTitles.prepare() runs on every call, before the fixed title is returned.
        SectionTitles.prepare();
        return "Gesamtdetails";
    }

    @Override
    public final String getShortName() {
        return title;
    }

    @Override
    public final String getLongName() {
        return subtitle;
    }

    /**
     * A new empty list is returned on each call, so callers that add to it never change this
     * section.
     */
    @Override
    public final Collection collectItems() {
        // We do not want any children.
        return new ArrayList(1);
    }

}
