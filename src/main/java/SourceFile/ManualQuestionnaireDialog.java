/*
 * Lets a user pick a course and then enter one questionnaire for it by hand, using two cards in
 * cardPanel switched by cardLayout. The inQuestionnaireView flag records which card is shown and
 * decides what validate3 and closeDialog do: from the course card, confirming builds and shows a
 * new QuestionPanel for the selected course; from the questionnaire card, confirming saves the
 * answers and closing goes back to the course card. submit simply runs validate3.
 */
package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Dialog, um Fragebögen von Hand einzugeben
 *
 *
 */
public class ManualQuestionnaireDialog extends ZensusDialog {

    // log4j Logger einrichten
    private static Logger logger = Logger.getLogger(ManualQuestionnaireDialog.class);

    /** Panel enthält alle Ansichten, per Cardlayout getauscht */
    private javax.swing.JPanel cardPanel = new javax.swing.JPanel();

    /** Veranstaltungen */
    private EventListPanel courseBox;

    /** Ansicht Fragebogen?*/
    private boolean inQuestionnaireView = false;

    /** CardLayout Instanz für Ansichten*/
    private CardLayout cardLayout = new CardLayout();

    /** Aktuelle Panel mit Fragebogen anzeigen*/
    private QuestionPanel questionnairePanel;

    /** Aktuelle Karte mit Fragebogen im cardPanel*/
    private Box questionnaireCard;

    /* ------------------------------------------------------------------------ */
    /** Erzeugt den Dialog.
     */
    /* ------------------------------------------------------------------------ */
    public ManualQuestionnaireDialog(JFrame owner) {
        super("Fragebögen von Hand eingeben", owner);
        // cardPanel gets its CardLayout here, so the cards added later are managed by the same
        // cardLayout instance that show is called on.
        cardPanel.setLayout(cardLayout);
        buildLayout();
        pack();
    }

    /**
     * Schließt den Dialog.
     */
    @Override
    public final void closeDialog() {
        // In the questionnaire view closing only returns to the course chooser; the dialog itself
        // closes only from the course view.
        if (inQuestionnaireView) {
            showCourseChooser();
        } else {
            super.closeDialog();
        }
    }

    /**
     * Erzeugt den Inhalt des Fensters
     */
    @Override
    public final JComponent createContent() {
        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        // The course card is registered under the name that showCourseChooser shows.
        cardPanel.add(createTop2(), "veranstaltung wahl");

        JPanel topBar = new JPanel();
        topBar.add(UiFactory.createHeadingLabel("Fragebögen von Hand eingeben", UiConstants.BOLD_HEADING_FONT));
        contentPanel.add(topBar, BorderLayout.NORTH);
        contentPanel.add(cardPanel, BorderLayout.CENTER);
        return contentPanel;
    }

    /**
     * Hilfsmethode, um den Inhalt des initialen Panels aufzubauen
     *
     * @return das gefüllte Panel
     */
    private Box createTop2() {
        Box result = Box.createVerticalBox();
        JPanel tempPanel = UiFactory.createTitledPanel("Veranstaltung wählen");
        courseBox = new EventListPanel();
        tempPanel.add(courseBox);

        result.add(tempPanel);

        return result;
    }

    /**
     * Trägt den Fragebogen ein oder zeigt den Fragebogen der gewählten Veranstaltung an.
     */
    @Override
    public final boolean validate3() {
        if (inQuestionnaireView) {
            // Eingaben am Fragebogen verwerten
            boolean saved = false;
            // The person chosen in the questionnaire's combo box is the one the answers are
            // collected for.
            Person target = (Person) this.questionnairePanel.itemCombo.getSelectedItem();
            try {
                // Any exception while collecting answers is logged and leaves saved false, so it
                // is handled like an unsuccessful save.
                saved = QuestionAnswerCollector.collectAnswers((Course2) courseBox.getSelectedItem(), target,
                    this.questionnairePanel.answerFields);
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
            // On success the dialog returns to course choice and reports true; on failure it shows
            // an error, stays on the questionnaire and returns false.
            if (saved) {
                showCourseChooser();
            } else {
                UiFactory.showErrorMessage("Eintragen fehlgeschlagen!");
                return false;
            }

            return saved;
        } else {
            // Fragebogen anzeigen
            Course2 course = (Course2) this.courseBox.getSelectedItem();

            // A course must be selected at this point, because its name is read directly for the
            // heading and it is passed to QuestionPanel.
            Box vbox = Box.createVerticalBox();
            vbox.add(UiFactory.createHeadingLabel("Fragebogen für " + course.getName(), UiConstants.BOLD_HEADING_FONT));
            this.questionnairePanel = new QuestionPanel(course);
            JScrollPane scroller = UiFactory.createScrollPane(questionnairePanel);
            this.questionnairePanel.scrollPane = scroller;
            vbox.add(scroller);
            // The previous questionnaire card is removed before the new one is added under the
            // same name, so cardPanel holds at most one questionnaire card.
            if (questionnaireCard != null) {
                cardPanel.remove(questionnaireCard);
            }
            questionnaireCard = vbox;
            cardPanel.add(vbox, "fragebogen");
            this.cardLayout.show(cardPanel, "fragebogen");
            // Buttons and size are switched for the questionnaire view; showCourseChooser sets
            // them back.
            this.okButton.setText("Bewertung absenden");
            this.cancelButton.setText("zurück zur Veranstaltungswahl");
            this.setSize(UiConstants.SQUARE_DIALOG_SIZE);
            DialogUtils.centerOnOwner(this);
            this.repaint();
            // The flag is set last, after the card is shown, and routes the next validate3 and
            // closeDialog to the questionnaire branch.
            this.inQuestionnaireView = true;
            return true;
        }
    }

    /* ------------------------------------------------------------------------ */
    /**
     * Zurück zum Veranstaltungswähler stellen.
     */
    /* ------------------------------------------------------------------------ */
    private void showCourseChooser() {
        // The dialog is hidden while labels, size and card change and shown again at the end.
        this.setVisible(false);
        this.okButton.setText("weiter");
        this.setSize(UiConstants.COMPACT_DIALOG_SIZE);
        this.cancelButton.setText("Abbruch");
        DialogUtils.centerOnOwner(this);
        inQuestionnaireView = false;
        this.repaint();
        this.cardLayout.show(cardPanel, "veranstaltung wahl");
        this.setVisible(true);
    }

    @Override
    public final String getDialogTitle() {
        return "Fragebögen von Hand eingeben";
    }

    @Override
    public final void beforeShow() {
    }

    @Override
    public final void submit() {
        // The result of validate3 is not used, so a failed save only shows its error message.
        validate3();
    }

}
