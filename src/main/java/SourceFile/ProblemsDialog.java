/*
 * Shows, before a distillate file is created, the answers chosen on only a few sheets, which could
 * identify respondents. The problems list is filled from outside before the dialog is shown.
 * beforeShow turns it into HTML in the pane: either a short all-clear text, or an explanation
 * followed by one line per ItemKey and a closing note. validate3 accepts unconditionally.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * gibt Problemfaelle, bei denen ein Destillebogen eindeutig zugeordnet werden kann, aus
 */
public final class ProblemsDialog extends ZensusDialog {
    /**
     * Holds ItemKey entries and is package-visible so a caller can fill it before showing the
     * dialog; null and empty both produce the no-problems text.
     */
    ArrayList problems = new ArrayList();
    private JEditorPane problemText = DialogUtils.createHtmlPane("");

    public ProblemsDialog() {
        initDialog();
    }

    @Override
    public final boolean validate3() {
        return true;
    }

    @Override
    public final JComponent createContent() {
        // erzeugt Panel fuer Anzeige
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The pane scrolls, so the explanation can be longer than the 500 by 300 pixel view.
        JScrollPane sp = UiFactory.createScrollPane(problemText, 20, 31);
        sp.setPreferredSize(new Dimension(500, 300));
        panel.add(sp);
        return panel;
    }

    @Override
    public final void beforeShow() {
        // gibt Fragen und Antworten mit nur wenigen Boegen aus
        if (problems == null || problems.isEmpty()) {
            problemText
                    .setText("<html><h3>Keine Probleme</h3>"
                            + "Es gibt zu jeder Multiple-Choice und Zahlenwertfrage zu jeder Antwort 0 oder mehr als 3 Bewertungen.</html>");
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer
                    .append("<html><h2>Erklärung zu möglichen Problemen</h2>");
            buffer
                    .append("Möglicherweise kann mit Hilfe der Destille-Datei auf einzelne Befragte rückgeschlossen werden. Zum Beispiel könnte es eine Frage nach dem Studiengang geben, und bei einer der Antwortmöglichkeiten dazu hat nur eine Person ihr Kreuz gesetzt.");
            buffer
                    .append("<br>Mit Hilfe der Daten-Destille kann man nun nach dieser Frage filtern und so die Antworten dieser einen Person auf alle anderen Fragen herausfinden. Falls die Destille-Datei der Dozentin/dem Dozenten zur Verfügung gestellt werden soll, ist dies ein Anonymitätsproblem.");
            buffer
                    .append("<br>Das Programm weiß jedoch nicht, ob eine Frage solch eine demographische Zielrichtung hat - z.B. bei einer Frage nach der Qualität des Tafelbilds ist auch eine \"einzelne Antwort\" kein Problem, da man nicht weiß, wer sie gegeben hat.");
            buffer.append("<h2>Mögliche Probleme</h2>");
            buffer
                    .append("Für diese Veranstaltung haben wir folgende möglicherweise Problematischen Fälle gefunden:<p>");
            Iterator probs = problems.iterator();

            while (probs.hasNext()) {
                ItemKey problem;
                problem = (ItemKey) probs.next();
                buffer.append("Zu Frage \"");
                // The question text is shown in the canonical language, and the answer key is
                // printed as it is stored.
                buffer.append(problem.question.getQuestionText(Language.CANONICAL_LANGUAGE));
                buffer.append("\" gibt es bei Antwort \"");
                buffer.append(problem.key);
                buffer.append("\" nur ");
                // position is printed as the number of sheets with this answer: 1 gives "nur 1
                // Bogen." and 2 gives "nur 2 Bögen.".
                buffer.append(problem.position);
                if (problem.position > 1)
                    buffer.append(" Bögen.<br>");
                else
                    buffer.append(" Bogen.<br>");
            }
            buffer
                    .append("<h2>Weiteres Vorgehen</h2>Wenn Sie diesen Dialog schließen, können "
                            + "Sie die Datei jetzt erzeugen. Bitte stellen Sie sicher, dass die "
                            + "Anonymität der Befragten gewahrt bleibt.</html>");
            problemText.setText(buffer.toString());
            // Moves the caret to the start so the pane shows the beginning of the text.
            problemText.setCaretPosition(0);
        }
    }

    @Override
    public final String getDialogTitle() {
        return "Probleme beim Destille-Export";
    }
}
