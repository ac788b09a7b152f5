package SourceFile;

import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

//@formatter:off
/** Wrapper-Dialog
 *
 */
public final class AnalysisWrapperPage extends BaseActionDialog2 {

    /**
     * The embedded dialog does the actual work. Content, validation, task and names are delegated
     * to it. Package-visible for WrapperListener.
     */
    ReportGenerationDialog page;

    //------------------------------------------------------------------------
    /**
     * Erzeugt einen leeren Dialog. Die gewählten Informationen können bei
     * Bedarf später noch gesetzt werden.
     */
    //------------------------------------------------------------------------
    public AnalysisWrapperPage() {
        // Without a report builder, and with the default caption.
        this(null, "Auswertungen erzeugen");
    }

    //------------------------------------------------------------------------
    /**
     * Erzeugt einen neuen Dialog, in den alle Einstellungen gleich angegeben
     * werden.
     * 
     * @param builder Auswertungsart
     * @param caption Titel des Dialogs
     */
    //------------------------------------------------------------------------
    public AnalysisWrapperPage(PdfRenderer builder, String caption) {
        super(caption);
        this.page = new ReportGenerationDialog(builder, caption);
        // The embedded dialog always works on a single evaluation here.
        this.page.singleEvaluation = true;
        // Completion of this page is forwarded to the embedded dialog.
        addCompletionListener(new WrapperListener(this));
        buildLayout();

    }

    @Override
    public final String getErrorTitle() {
        return page.getErrorTitle();
    }

    /* ------------------------------------------------------------------------ */
    /** Liefert Ausgabeoptionen.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final JComponent createContent() {
        return page.createContent();
    }

    /* ------------------------------------------------------------------------ */
    /** Das Ergebnis kontrollieren.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final String getActionCommand() {
        return page.getActionCommand();
    }

    /* ------------------------------------------------------------------------ */
    /** Future for results.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final BackgroundTask getPanel() {
        return page.getPanel();
    }

    @Override
    public final String getName() {
        return page.getName();
    }

    /* ------------------------------------------------------------------------ */
    /** Übergibt das Ziel als einelementige Liste an den eingebetteten Dialog.
     */
    /* ------------------------------------------------------------------------ */
    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        // This page's target is a single Course2. The embedded dialog expects a list, so it gets
        // an immutable one-element list.
        List l = Collections.singletonList(target);
        page.setArgument(l);
    }

    /* ------------------------------------------------------------------------ */
    /** Auch wenn page noch kein objekt kennt, die eigene validation braucht das Objekt schon
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final String format2(Object target) {
        // Checked here because the embedded dialog does not have the target yet. The target must
        // be a Course2 with evaluations.
        Course2 waveCache = (Course2) target;
        if (!waveCache.hasAnyAnswers()) {
            return "Es existieren keine Bewertungen.";
        }

        return null;
    }

}
// @formatter:on
