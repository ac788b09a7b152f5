/*
 * Builds a plain-text summary of what the mail wizard is about to do and shows it in a scrollable
 * text area. getComponent creates the panel once around the shared text area. prepare rewrites
 * that area from the wizard's MailWizardData each time the page is shown: the target group, the
 * courses that get generated documents, the courses whose documents load from the database, and
 * the filename patterns. The page reports no errors and adds no background task.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class QuestionnaireMailSummaryPage extends WizardPage {

    private JPanel panel;
    private JTextArea summaryArea = new JTextArea();

    /**
     * Gibt den Titel der aktuellen Seite zurück.
     *
     * @return Titel der Seite
     */

    @Override
    public final String getTitle() {
        return "Zusammenfassung";
    }

    /**
     * Gesamtkomponente für die Seite, die nur einmal
     * aufgerufen wird.
     *
     * @return eine SWING-Komponente
     */

    @Override
    public final Component getComponent() {
        // The panel is built only on the first call. Later calls return the same panel, whose text
        // area prepare keeps refilling.
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            JLabel comp = UiFactory.createLabel("Folgende Aktionen werden durchgeführt:");
            panel.add(comp, BorderLayout.NORTH);
            comp = UiFactory.createLabel("Klicken Sie Abschluss, wenn Sie einverstanden sind.");
            panel.add(comp, BorderLayout.SOUTH);
            JScrollPane s = UiFactory.createScrollPane(summaryArea, 22, 31);
            s.setPreferredSize(new Dimension(500, 400));
            panel.add(s, BorderLayout.CENTER);
        }
        return panel;
    }

    /**
     * Wird beim Anzeigen der Seite aufgerufen, die Implementierung
     * sollte dann die View mit Daten befüllen. Es gehen ggf. mehrere
     * Aufrufe voraus.
     */

    @Override
    public final void prepare() {
        StringBuilder b = new StringBuilder();
        String more;
        // Each target type sets both the opening line and the closing sentence held in more. That
        // sentence is appended only after the course lists.
        switch (((MailWizardData) data).targetType) {
            case DOZ_ZUSDOZ:
                b.append("Verschicke an Haupt- und ZusatzdozentInnen");
                more = "\nUnd versende danach E-Mails für alle genannten Veranstaltungen\nan Haupt- und ZusatzdozentInnen.";
                break;
            case DOZENTEN:
                b.append("Verschicke nur an Haupt-DozentInnen");
                more = "\nUnd versende danach E-Mails für alle genannten Veranstaltungen\nan die Haupt-DozentInnen.";
                break;
            case CATEGORY_EMAILS:
                b.append("Verschicke an E-Mail-Adressen der Kategorien");
                more = "\nUnd versende danach E-Mails für alle genannten Veranstaltungen\nan die E-Mail-Adressen der Kategorien.";
                break;
            case ONE_ADR:
                b.append("Verschicke Testweise an die E-Mail-Adresse: ");
                // For a test run the single address is shown right after the opening line.
                b.append(((MailWizardData) data).singleAddress);
                more = "\nUnd versende danach E-Mails für alle genannten Veranstaltungen\nan die Test-E-Mail-Adresse.";
                break;

            // A target type other than the four handled ones stops the summary with an
            // IllegalStateException.
            default:
                throw new IllegalStateException("unknown target");
        }
        b.append("\n");
        // recipientsByKey lists the courses that get generated documents. The heading says
        // questionnaires for the normal questionnaire mode and cover sheets for any other mode.
        if (!((MailWizardData) data).recipientsByKey.isEmpty()) {
            boolean questionnaire = ((MailWizardData) data).mode == QuestionnaireKind.NORMAL_QUESTIONNAIRE;
            if (questionnaire) {
                b.append("\nErzeuge Fragebögen für:\n");
            } else {
                b.append("\nErzeuge Deckblätter für:\n");
            }
            // Copying the keys and sorting them by Course2's natural order lists the courses in a
            // fixed order, whatever order the map holds them in.
            List<Course2> courses = new ArrayList<>(((MailWizardData) data).recipientsByKey.keySet());
            Collections.sort(courses);
            for (Course2 course : courses) {
                b.append(course);
                // Languages are shown only for questionnaires and only while the i18n feature is
                // on. For example, a course mapped to two languages lists both in parentheses
                // after its name.
                if (questionnaire && Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                    b.append(" (");
                    b.append(Language.buildLanguageEnumString((Collection) ((MailWizardData) data).recipientsByKey.get(course)));
                    b.append(")");
                }
                b.append("\n");
            }
        }
        // documentNames lists the courses whose documents are loaded from the database. The
        // heading also mentions cover sheets when generic questionnaires are enabled.
        if (!((MailWizardData) data).documentNames.isEmpty()) {
            if (!Initializer.isFeatureEnabled(Feature.GENERIC_QUESTIONNAIRES)) {
                b.append("\nLade Fragebögen aus der Datenbank für:\n");
            } else {
                b.append("\nLade Fragebögen bzw. Deckblätter aus der Datenbank für:\n");
            }
            List<Course2> courses = new ArrayList<>(((MailWizardData) data).documentNames.keySet());
            Collections.sort(courses);
            for (Course2 course : courses) {
                b.append(course);
                if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
                    // Each course maps to a list of languages; an empty list adds nothing after
                    // the course name.
                    final List<Language> languages = (List<Language>) ((MailWizardData) data).documentNames.get(course);
                    if (!languages.isEmpty()) {
                        // A first entry equal to the canonical language marks the course as a
                        // cover sheet. Any other list is printed as its language enumeration.
                        if (languages.get(0).equals(Language.CANONICAL_LANGUAGE)) {
                            b.append(" (Deckblatt)");
                        } else {
                            b.append(" (");
                            b.append(Language.buildLanguageEnumString(languages));
                            b.append(")");
                        }
                    }
                }
                b.append("\n");
            }
        }
        // The closing sentence chosen by the target type follows both lists, even when both are
        // empty.
        b.append(more);

        b.append("\n\nDateinamensmuster für Fragebögen: ");
        b.append(((MailWizardData) data).questionnaireFileName);

        // The cover sheet pattern is shown only when it is set. The generic questionnaire pattern
        // appears only together with a cover sheet pattern.
        if (((MailWizardData) data).coverSheetFileName != null) {
            b.append("\n\nDateinamensmuster für Deckblätter: ");
            b.append(((MailWizardData) data).coverSheetFileName);
            if (((MailWizardData) data).genericFileName != null) {
                b.append("\n\nWenn Deckblätter versandt werden, wird auch der dazugehörige\ngenerische Fragebogen versandt.\nDas Dateinamensmuster für diese lautet: ");
                b.append(((MailWizardData) data).genericFileName);
            }
        }
        // The whole text is replaced, so repeated prepare calls do not pile up earlier summaries.
        summaryArea.setText(b.toString());
    }

    /**
     * Überprüft based auf den Inhalt der View die Parametrisierung
     * des Dataobjects und liefert eine informative Fehlermeldung.
     * null bedeutet, dass alles ok ist.
     *
     * @return Fehlermeldung oder null
     */

    @Override
    public final String getErrorMessage() {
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
