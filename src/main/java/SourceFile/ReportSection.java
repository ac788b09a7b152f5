/*
 * Report section that writes a heading, an optional QR code, a placeholder-filled visualisation
 * text and an optional language text into PDF or DOCX. It also sets up, for each PDF page, a
 * watermark and wrapped header lines, and adds a DOCX header. prepare must run before rendering
 * when the title uses ranking or lecturer-mean placeholders, because it stores the caches that
 * buildText reads. renderPdf wraps the alt text into lines, widens the margins to fit them and
 * registers a WatermarkPageEvent that draws them. Most survey-element hooks are empty, and
 * getFilter returns options whose checks all return false.
 */
package SourceFile;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;

public abstract class ReportSection extends AbstractReportBase
{

    static final Logger LOG = Logger.getLogger( ReportSection.class );

    /**
     * Template with $$...$$ placeholders for the visualisation text; an empty value means no such
     * text is written. prepare calls contains on it, so setParameters must have set it first.
     */
    private String title;

    /**
     * QR code size; zero or less means no QR code.
     */
    private int imageSize;

    /**
     * Replaces both legend placeholders in buildText.
     */
    private String legend;

    private ChoiceQuestionRenderer visualisation;

    /**
     * Set by prepare only when ranking placeholders are found; while null, buildText treats the
     * course as unranked and leaves rankscore and rankmean untouched.
     */
    private ComparisonCache rankingSource;

    /**
     * Set by prepare only when the title contains dozBereichsMittelwert; while null that
     * placeholder stays unreplaced.
     */
    private GroupingCalculator comparisonMean;

    /**
     * Supplies the comparisonscope label; null gives a fixed fallback text.
     */
    EvalMode comparisonGroup;

    /**
     * HTML list items describing the course placeholders, followed by AddressFormatter's general
     * help.
     */
    protected static final String PLACEHOLDER_HELP = "<li>$$veranstaltung$$ wird ersetzt durch den Namen der Veranstaltung.</li>"
            + "<li>$$nummer$$ wird ersetzt durch die Nummer der Veranstaltung.</li>"
            + "<li>$$dozenten$$ wird ersetzt durch den Namen der Person oder die Namen der Personen, auf die sich die Auswertung bezieht.</li>"
            + "<li>$$kategorie$$ wird ersetzt durch den Namen der Kategorie der Veranstaltung</li>"
            + "<li>$$typ$$ wird ersetzt durch den Namen des Typs der Veranstaltung</li>"
            + "<li>$$evaluation$$ wird ersetzt durch den Kurznamen der Evaluation.</li>"
            + "<li>$$enddatum$$ wird ersetzt durch das Enddatum der Evaluation, falls gesetzt.</li>"
            + AddressFormatter.getAllHelpHtml();

    /**
     * Built from the names held in PlaceholderList, followed by AddressFormatter's course help.
     */
    protected static final String PLACEHOLDER_NAMES = AddressFormatter
            .buildLiList( new PlaceholderList(), new String[0] )
            + AddressFormatter.getCourseHelpHtml();

    /**
     * Static, so the RANKING feature is checked once, at class initialization; if it is off then,
     * the ranking items stay empty for the life of the class.
     */
    private static final String RANKING_HELP = Initializer
            .isFeatureEnabled( Feature.RANKING )
            ? "<li>$$rankscore$$ wird durch den Rankingwert für diese Veranstaltung ersetzt. "
                    + "Allerdings nur dann, wenn die Veranstaltung im Ranking berücksichtigt wird."
                    + " Dies sollte durch die Bedingung "
                    + "<code>{inranking}{"
                    + "Text wenn berücksichtigt"
                    + "}{sonst}</code> sichergestellt werden.</li>"
                    + "<li>$$rankmean$$ wird durch den mittleren Rankingwert aller Veranstaltungen in der Vergleichsgruppe ersetzt.</li>"
            : "";

    /**
     * Combines the placeholder help with the legend, vote, ranking, comparison-scope and
     * incomplete-questionnaire placeholders that buildText handles.
     */
    public final static String FULL_HELP = PLACEHOLDER_HELP
            + "<li>$$grafiklegende"
            + "$$ wird ersetzt durch eine grafische Legende.</li>"
            + "<li>$$"
            + "textlegende$$ wird ersetzt durch die "
            + "passende textuelle Erläuterung (Balken oder Kreise) der gewählten Visualisierung. Der Text der Erläuterungen ist unter \"Allgemein\" einstellbar.</li>"
            + "<li>$$votes"
            + "$$ wird durch die Anzahl der abgegebenen Bögen für diese Veranstaltung (und ggf. dieser Person) ersetzt.</li>"
            + "<li>$$votesva"
            + "$$ wird durch die Anzahl der abgegebenen Bögen für diese Veranstaltung (für alle Personen) ersetzt.</li>"
            + "<li>$$tn"
            + "$$ wird durch die Anzahl der für diese Veranstaltung eingetragenen TeilnehmerInnen ersetzt.</li>"
            + "<li>$$votespercent"
            + "$$ wird durch die Rücklaufquote (in Prozent) für diese Veranstaltung ersetzt.</li>"
            + RANKING_HELP
            + "<li>$$"
            + Messages.getVariableDisplayName( "comparisonscope" )
            + "$$ "
            + "wird durch die Bezeichnung des Vergleichsmittelwertes der Ergebnisse ersetzt.</li>"
            + "<li>$$"
            + AddressFormatter.incompleteQuestionnaires
            + "$$ wird ersetzt durch die Anzahl an nicht vollständig bearbeiteten Onlinefragebögen";

    /**
     * Must be called before prepare and rendering, since both read title.
     */
    public final void setParameters( String titleText, int img, String legend,
            ChoiceQuestionRenderer visual )
    {
        title = titleText;
        imageSize = img;
        this.legend = legend;
        visualisation = visual;
    }

    /**
     * Text sections produce no page breaks in either format.
     */
    @Override
    final void drawPageBreak( Document doc, PdfContentByte cb )
    {
    }

    @Override
    final void writePageBreak( WordprocessingMLPackage wordMLPackage )
    {
    }

    @Override
    final void renderPdfWithOptions( Document doc, PdfWriter pdfWriter,
            Course2 course, Person person, InstructorRole role,
            Language language )
    {
        // QR code is attempted only for a positive size.
        if( imageSize > 0 )
        {
            // This local shadows the field only inside this block; the check further down reads
            // the field title again.
            String title = null;
            String lissyId;

            // Needs a course, the LISSY feature and a non-empty LISSY_ID attribute; the assignment
            // inside the condition captures the id. The payload is the id, then "-2-", then
            // today's medium-format date, e.g. an id of A1 gives "A1-2-" plus the date.
            if( course != null
                    && Initializer.isFeatureEnabled( Feature.LISSY )
                    && !Stuff.isEmpty( lissyId = course.getAttribute( AttributeKey.LISSY_ID ) ) )
            {
                title = lissyId
                        + "-2-"
                        + Messages.getMediumDateFormat().format(
                                new Date( System.currentTimeMillis() ) );
            }

            if( !Stuff.isBlank( title, true ) )
            {
                Image img = PdfFormatter.createQrCodeImageFromWriter( pdfWriter,
                        title, imageSize );
                // With no image from the formatter, the QR code is skipped silently.
                if( img != null )
                {
                    img.setAlignment( 6 );
                    try
                    {

                        // A failure is logged and rendering goes on without the code.
                        doc.add( img );
                    }
                    catch( DocumentException e )
                    {
                        LOG.error( "Fehler beim hinzufuegen des Fragencodes", e );
                    }
                }
            }
        }
        // Heading: the text is split into styled chunks in the title style, centered, then
        // followed by a blank paragraph as spacing.
        String text = resolveText( course, person );
        if( text != null )
        {
            try
            {
                Paragraph para = new Paragraph();
                for( Chunk ch : (Vector<Chunk>) PdfUtils.toStyledChunks( text, getTitleStyle() ) )
                {
                    para.add( ch );
                }
                para.setAlignment( Paragraph.ALIGN_CENTER );
                doc.add( para );
                doc.add( new Paragraph( " " ) );
            }
            catch( com.lowagie.text.DocumentException ex )
            {
                LOG.error( "Fehler beim erzeugen des Textes" );
            }
        }
        // Uses the field title; buildText fills its placeholders, and the result is added together
        // with the visualisation.
        if( !Stuff.isEmpty( title ) )
        {
            String altText = buildText( course, person, role, title, legend,
                    comparisonGroup, rankingSource, comparisonMean );

            PdfFormatter.addTextWithLegend( doc, pdfWriter, visualisation,
                    altText, getFooterStyle(), getHeadingStyle(), getLayout() );
        }

        // The base method returns null, so only an overriding subclass adds text here.
        text = resolveLanguageText( course, language );
        if( !Stuff.isEmpty( text ) )
            PdfFormatter.addTextToDocument( doc, text, getFooterStyle(),
                    getHeadingStyle(), getLayout() );

    }

    @Override
    final void renderDocxWithOptions( WordprocessingMLPackage wordMLPackage,
            Course2 course, Person person, InstructorRole role,
            Language language )
    {
        // Same order as the PDF output, but without a QR code.
        MainDocumentPart mdp = wordMLPackage.getMainDocumentPart();
        String text = resolveText( course, person );
        if( text != null )
            DocxUtils.addHeading( mdp, text, EvaluationSection2.HEADING );

        if( !Stuff.isEmpty( title ) )
        {
            String notes = buildText( course, person, role, title, legend,
                    comparisonGroup, rankingSource, comparisonMean );

            DocxUtils.addVisualisation( wordMLPackage, visualisation, notes,
                    EvaluationSection2.STANDARD, false );
        }
        text = resolveLanguageText( course, language );
        if( !Stuff.isEmpty( text ) )
            DocxUtils.addParagraph( mdp, text, EvaluationSection2.STANDARD );
    }

    /**
     * Fills the placeholders in title in a fixed order: course placeholders, vote counts, ranking
     * (only with the RANKING feature), lecturer mean, bereich, compscope, person, comparisonscope
     * and the incomplete count, then postProcess. When course is null only the two legend
     * placeholders are replaced. role must be non-null whenever course is.
     */
    public static String buildText( Course2 course, Person person,
            InstructorRole role, String title, String legend,
            EvalMode compGroup, ComparisonCache rankCache,
            GroupingCalculator meanCalculator )
    {
        if( course != null )
        {
            String sub = AddressFormatter.replaceAllPlaceholders( course,
                    person, title );
            // The flag passed is true only for the DOZENT role.
            sub = AddressFormatter.replaceVoteCounts( course, person, sub,
                    role.equals( InstructorRole.DOZENT ) );
            if( Initializer.isFeatureEnabled( Feature.RANKING ) )
            {
                // -1 means not ranked: no cache, or the tier returned as -1. The inranking
                // condition is true only for any other value, which is also passed to the
                // three-way rankthirds choice.
                int rank = -1;
                if( rankCache != null )
                    rank = rankCache.getTier( course, person );

                sub = Stuff.replaceChoicePlaceholder( sub, "rankthirds", 3, rank );
                sub = Stuff.replaceCondition( sub, "inranking", rank != -1 );
                if( rankCache != null )
                {
                    sub = Stuff.replacePlaceholder( sub, "rankscore",
                            rankCache.formatValue( course, person ) );
                    sub = Stuff.replacePlaceholder( sub, "rankmean", rankCache.formatMean() );
                }
            }

            if( meanCalculator != null )
            {
                sub = Stuff.replacePlaceholder( sub, "dozBereichsMittelwert",
                        Stuff.formatDecimal( meanCalculator.getAverage( person )
                                .doubleValue() ) );
            }

            sub = Stuff.replacePlaceholder( sub, "bereich", course.getEvaluation().getSubject() );
            sub = Stuff.replacePlaceholder(
                    sub,
                    "compscope",
                    GeneralResultSettings.getCompScopeValue(
                            course.getEvaluation() ).getLabel() );

            sub = Stuff.replacePlaceholder(
                    sub,
                    "person",
                    personName( course, person, role ) );

            // Without a comparison group a fixed German notice is inserted.
            String compLabel = compGroup != null ? compGroup.getLabel()
                    : "Keine Vergleichsgruppe angegeben";
            sub = Stuff.replacePlaceholder( sub,
                    "comparisonscope", compLabel );

            sub = Stuff.replacePlaceholder(
                    sub,
                    AddressFormatter.incompleteQuestionnaires,
                    Integer.toString( course
                            .countFor( EvaluationSource.PENDING ) ) );

            // postProcess runs only on the course path, after every course placeholder is
            // replaced.
            title = Stuff.postProcess( sub );
        }

        // Both legend placeholders receive the same legend text.
        title = Stuff.replacePlaceholder( title, "visualisierungserkl\u00e4rung", legend );
        title = Stuff.replacePlaceholder( title, "textlegende", legend );

        return title;
    }

    /**
     * Picks the single person's name in DOZ_SELECT result mode or for tutors; otherwise the
     * course's lecturer names as given for this person.
     */
    private static String personName( Course2 course, Person person,
            InstructorRole role )
    {
        if( ParallelCourseConfig.getResultMode( course ) == ResultMode.DOZ_SELECT

                || role == InstructorRole.TUTOR )
        {
            return person.getFormattedName();
        }
        else
            return course.getLecturerNames( person );
    }

    /**
     * Default: no language text. Subclasses override this to supply one.
     */
    protected String resolveLanguageText( Course2 course, Language language )
    {
        return null;
    }

    protected abstract String resolveText( Course2 course, Person person );

    protected abstract String resolveAltText( Course2 course, Person person );

    /**
     * Word-wraps the alt text into phrases that fit the text width, then widens the margins for
     * them. The top margin grows by fontSize per line (at least one), and the bottom margin grows
     * by one fontSize for the page number. Example: 3 lines at fontSize 10 add 30 at the top and
     * 10 at the bottom. The margin change and the registered event affect pages that end after
     * this call.
     */
    @Override
    final void renderPdf( Document doc, PdfWriter writer, Course2 course,
            Person person, String lissyId )
    {
        List<Phrase> lines = new LinkedList<Phrase>();
        String sub = resolveAltText( course, person );

        // Falls back to the medium font when no base style is set.
        FontFamily ff = baseStyle != null ? baseStyle : PdfFormatter
                .mediumFont();
        if( !Stuff.isBlank( sub, true ) )
        {

            // A leading newline token is dropped so the first line is not empty, and the trailing
            // space of the last token is cut off.
            List<String> tokens = PdfUtils.splitIntoTokens( sub );
            if( !tokens.isEmpty() && tokens.get( 0 ).equals( "\n" ) )
                tokens.remove( 0 );
            // remove last space
            tokens.add( tokens.remove( tokens.size() - 1 ).replaceFirst(
                    " $", "" ) );
            // The first line exists even before any text is added, so the margin formula always
            // counts at least this one.
            Phrase currentPhrase = new Phrase();
            lines.add( currentPhrase );

            // Once a single chunk is wider than the page, every later chunk is appended to the
            // current line without measuring.
            boolean firstPhraseTooLong = false;

            for( String word : tokens )
            {
                // A newline token always starts a new line.
                if( word.equals( "\n" ) )
                {
                    currentPhrase = new Phrase();
                    lines.add( currentPhrase );
                    continue;
                }

                // split into italic etc, before appending

                for( Chunk ch : (Vector<Chunk>) PdfUtils.toStyledChunks( word, ff ) )
                {

                    // Empty chunks are added without measuring, since they cannot force a wrap.
                    if( firstPhraseTooLong || ch.isEmpty() )
                    {
                        currentPhrase.add( ch );
                        continue;
                    }

                    Phrase tmp = new Phrase( ch );
                    float lineWidth = ColumnText.getWidth( currentPhrase );
                    float wordWidth = ColumnText.getWidth( tmp );

                    if( lineWidth + wordWidth > doc.right() - doc.left() )
                    {
                        currentPhrase = tmp;
                        lines.add( currentPhrase );
                        // limit reached...
                        if( ColumnText.getWidth( currentPhrase ) > doc.right()
                                - doc.left() )
                        {
                            firstPhraseTooLong = true;
                        }
                    }
                    else
                        currentPhrase.add( ch );
                }
            }

        }

        // now, the headline is defined...
        // Adjust the document.
        doc.setMargins( doc.leftMargin(), doc.rightMargin(), doc.topMargin()
                + ff.fontSize * Math.max( 1, lines.size() ),
                doc.bottomMargin() + ff.fontSize );

        // The page-number font is the base font of a sample string styled with ff, so it matches
        // the header lines.
        BaseFont f = ((Chunk) PdfUtils.toStyledChunks( "foo", ff ).get( 0 )).getFont()
                .getBaseFont();

        // lissyId becomes the diagonal watermark text, and the wrapped lines are drawn above the
        // body on each page.
        writer.setPageEvent( new WatermarkPageEvent( this, lissyId, lines, ff,
                f ) );
    }

    @Override
    final void renderDocx( WordprocessingMLPackage wordMLPackage,
            Course2 course,
            Person person, String lissyId )
    {
        // DOCX gets the alt text and lissyId as a page header rather than a drawn watermark.
        String watermark = resolveAltText( course, person );
        DocxUtils.addHeader( wordMLPackage, watermark,
                EvaluationSection2.HEADER, lissyId );
    }

    /**
     * Title, subheading, question, scale, image and explanation hooks do nothing for this section;
     * the question hooks just return true.
     */
    @Override
    final void drawTitle( Document doc, PdfContentByte cb, PdfWriter writer,
            SurveyElement parent )
    {
    }

    @Override
    final void writeTitle( WordprocessingMLPackage wordMLPackage,
            SurveyElement parent )
    {
    }

    @Override
    final void drawSubHeading( Document doc, PdfContentByte pdf,
            PdfWriter writer, SurveyElement parent )
    {
    }

    @Override
    final void writeSubHeading( WordprocessingMLPackage wordMLPackage,
            SurveyElement parent )
    {
    }

    @Override
    final boolean drawQuestion( Document doc, PdfContentByte pdf,
            PdfWriter writer, SurveyElement parent )
    {
        return true;
    }

    @Override
    final boolean writeQuestion( WordprocessingMLPackage wordMLPackage,
            SurveyElement parent )
    {
        return true;
    }

    /**
     * Rankings are computed when the RANKING feature is on and the title holds a rankthirds
     * placeholder, or when the title contains rankscore or rankmean at all. The cache is then kept
     * for buildText.
     */
    @Override
    public final void prepare( ComparisonCache cache,
            GroupingCalculator meanCalculator, List courses,
            BackgroundTask newTask, int termCount, int question )
    {
        // only initialize RankingCache, if necessary
        if( (Initializer.isFeatureEnabled( Feature.RANKING ) && Stuff.containsPlaceholder( title,
                "rankthirds", 3 ))

                || title.contains( "rankscore" )
                || title.contains( "rankmean" ) )
        {

            EvalMode compValue = GeneralResultSettings
                    .getCompScopeValue( AppContext.getEvaluation() );
            cache.computeRankings( compValue, courses, newTask, 0, 100, null,
                    null,
                    null,
                    null, null, null );
            rankingSource = cache;
        }

        // For each course, each of its persons and each evaluation in the selected evaluation's
        // grouping, every course that person lectures in that evaluation becomes a pair. The
        // lecturer mean is computed over all these pairs.
        if( title.contains( "dozBereichsMittelwert" ) )
        {
            Subject sub = AppContext.getSubject();
            Evaluation selected = AppContext.getEvaluation();
            Evaluation reference = sub.getPublishedSpecial();

            // The initial capacity is only a hint; the list can grow well past the number of
            // courses.
            List<CourseLecturerPair> pairs = new ArrayList<CourseLecturerPair>(
                    courses.size() );
            List<Evaluation> selectedEvals = Evaluation.getForGroupingAndDates( sub,
                    selected.getGrouping(), null, null );

            for( Course2 course : (List<Course2>) courses )
            {
                for( Person person : (Vector<Person>) course.getAllPersons() )
                {
                    for( Evaluation temp : selectedEvals )
                    {
                        List<Course2> compCourse = Course2.findByLecturer( temp,
                                person, false );
                        for( Course2 course2 : compCourse )
                        {
                            pairs.add( new CourseLecturerPair( course2, person,
                                    true ) );

                        }

                    }
                }
            }
            // Minimum ratings, minimum response percent and the scale bounds come from the
            // subject's published special evaluation, not from the selected one.
            meanCalculator
                    .calculate( pairs,
                            newTask,
                            0,
                            question,
                            GroupingResultSettings.MIN_RATINGS.getValue( reference ),
                            GroupingResultSettings.MIN_RESPONSE_PERCENT.getValue( reference ),
                            GroupingResultSettings.SCALE_MIN.getIntValue( reference ),
                            GroupingResultSettings.SCALE_MAX
                                    .getIntValue( reference ) );
            comparisonMean = meanCalculator;
        }
        else
            LOG.debug( "Not necessary to initialize ComparisonCache" );
    }

    @Override
    final void drawScaleFooter( Document doc, PdfContentByte cb )
    {
    }

    @Override
    final void writeScaleFooter( WordprocessingMLPackage wordMLPackage )
    {
    }

    @Override
    final void drawFullWidthImage( SurveyElement pdf )
    {
    }

    @Override
    final void writeFullWidthImage( WordprocessingMLPackage wordMLPackage,
            SurveyElement pdf )
    {
    }

    @Override
    final void drawScaleHeading( SurveyElement pdf )
    {
    }

    @Override
    final void writeScaleHeading( SurveyElement pdf )
    {
    }

    @Override
    final void beginPdf( Document doc, PdfWriter writer )
    {
    }

    @Override
    final void beginDocx( WordprocessingMLPackage wordMLPackage )
    {
    }

    @Override
    final void drawExplanation( Document doc, SurveyElement pdf )
    {
    }

    @Override
    final void writeExplanation( WordprocessingMLPackage wordMLPackage,
            SurveyElement pdf )
    {
    }

    /**
     * A new instance is returned on each call; every check it offers returns false.
     */
    @Override
    public final ItemPolicy getFilter()
    {
        return new DisabledFilterOptions( this );
    }

}
