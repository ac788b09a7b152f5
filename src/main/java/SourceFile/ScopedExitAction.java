package SourceFile;

import de.talvano.zensus.gui.Main;

public final class ScopedExitAction implements Refreshable2 {

    private EvaluationSelectionDialog selection;

    private AreaRole scope;

    private Main main;

    private User user;

    private AppContext exitHandler;

    /**
     * Konstruktor.
     *
     * @param main Hauptprogramm
     * @param user Benutzer
     * @param scope Bereichsrolle
     * @param selection Auswahl der Evaluation
     * @param exitHandler Beendet die Anwendung
     */
    public ScopedExitAction(Main main, User user, AreaRole scope, EvaluationSelectionDialog selection, AppContext exitHandler) {
        this.main = main;
        this.user = user;
        this.scope = scope;
        this.selection = selection;
        this.exitHandler = exitHandler;
    }

    /**
     * Starts the application for the user, scope and chosen evaluation. selectedEval is read when
     * refresh runs, so it reflects the dialog's choice at that time. exitHandler is passed on
     * unchanged.
     */
    @Override public void refresh() {
        Main.startApplicationFor(main, user, scope, selection.selectedEval, exitHandler);
    }
}
