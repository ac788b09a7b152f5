package SourceFile;

/**
 * Module of the results role: the generation of the evaluation reports and the codeplan of the
 * questionnaires, without the management of the evaluation.
 */
public final class ResultsPage extends GroupedPage {

    @Override
    protected final AbstractView[][] mainPages() {
        // Built on every call, like the other modules, so each page shows current data.
        return new AbstractView[][] {
            {new EvaluationPanel()},
            {new CodeplanPanel()}
        };
    }

    @Override
    public final String getTitle() {
        return "Ergebnisse";
    }

    @Override
    public final String getTooltip() {
        return "Ergebnisse";
    }

    @Override
    public final String getDescription() {
        return "Auswertungen erzeugen und den Codeplan einsehen";
    }
}
