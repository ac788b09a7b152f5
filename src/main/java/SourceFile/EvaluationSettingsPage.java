package SourceFile;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;

import org.apache.log4j.Logger;

/**
 * Wizard page that embeds a QuestionnaireDialog for the options of the person history.
 */
public class EvaluationSettingsPage extends WizardPage {

    private static final Logger LOG = Logger.getLogger(EvaluationSettingsPage.class);

    private Dialog owner;

    /**
     * Konstruktor.
     *
     * @param owner übergeordneter Dialog
     */
    public EvaluationSettingsPage(Dialog owner) {
        this.owner = owner;
    }

    /**
     * Gibt den Titel der aktuellen Seite zurück.
     *
     * @return Titel der Seite
     */
    @Override
    public final String getTitle() {
        return "Einstellungen zur Auswertung";
    }


    /**
     * Gesamtkomponente für die Seite, die nur einmal aufgerufen wird.
     *
     * @return eine SWING-Komponente
     */
    @Override
    public final Component getComponent() {
        // A new dialog for the current semester is created on each call, unlike the other pages,
        // which cache their view.
        final QuestionnaireDialog dialog = new QuestionnaireDialog(PersonHistoryOptions.getInstance(), owner, AppContext.getCurrentEvaluation());
        // Preferred and minimum size are both 750x300, so the page cannot shrink below that.
        dialog.setPreferredSize(new Dimension(750, 300));
        dialog.setMinimumSize(new Dimension(750, 300));
        // reload runs before getPanel so that the panel is built with loaded options.
        dialog.reload();
        dialog.init();
        return dialog;
    }

    /**
     * Überprüft based auf den Inhalt der View die Parametrisierung des Dataobjects und liefert eine informative Fehlermeldung. null bedeutet, dass alles ok ist.
     *
     * @return Fehlermeldung oder null
     */
    @Override
    public final String getErrorMessage() {
        // Nothing is validated or copied into PersonHistorySettings here. The dialog keeps its own
        // options.
        return null;
    }

    /**
     * Erzeugt die zur Wizardpage gehörige Backgroundtask.
     *
     * @return Backgroundtask
     */
    @Override
    public final BackgroundTask createTask() {
        return null;
    }
}
