/*
 * Wizard page where the user chooses how many tokens each course gets: a fixed number, or the
 * registered participant count plus reserve tokens in percent and absolute. It also sets whether
 * only the main lecturer receives them. getComponent builds the widgets from the page's
 * TokenSettings data and wires the two radio buttons to listeners that call setInputsEnabled.
 * getErrorMessage checks the choice against the courses of the owning SendTokensDialog. createTask
 * writes the widget values back into the same TokenSettings and starts no task of its own.
 */
package SourceFile;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Konfiguration der Anzahl der zu erzeugenden Tokens
 */
public final class TokenCountPanel extends WizardPage {
    /**
     * The spinners and labels are created in getComponent; setInputsEnabled, getErrorMessage and
     * createTask rely on getComponent having run first.
     */
    private NumberSpinner reserveAbsoluteField;
    private NumberSpinner reservePercentField;
    private NumberSpinner fixedCountField;
    private JLabel fixedCountLabel;

    private JLabel reserveAbsoluteLabel;
    private JLabel reservePercentLabel;
    private JRadioButton registeredCountButton;
    private BoundCheckBox mainLecturerCheckBox;
    /**
     * The owning wizard; only its courses list is read, when participant counts are checked.
     */
    private SendTokensDialog job;

    public TokenCountPanel(SendTokensDialog job) {
        this.job = job;
    }

    @Override
    public final String getTitle() {
        return "Anzahl der Tokens festlegen";
    }

    /**
     * true enables the two reserve spinners and their labels and disables the fixed count with its
     * label; false does the reverse, so only one way of counting is editable at a time.
     */
    void setInputsEnabled(boolean inputsEnabled) {
        reserveAbsoluteField.setEnabled(inputsEnabled);
        reserveAbsoluteLabel.setEnabled(inputsEnabled);
        reservePercentField.setEnabled(inputsEnabled);
        reservePercentLabel.setEnabled(inputsEnabled);
        fixedCountField.setEnabled(!inputsEnabled);
        fixedCountLabel.setEnabled(!inputsEnabled);
    }

    @Override
    public final Component getComponent() {
        // Each widget starts from the value stored in TokenSettings, so reopening the page shows
        // the last choices; the spinners allow 0 to 10000 tokens, and 0 to 100 for the percentage.
        mainLecturerCheckBox = UiFactory.createSelector(((TokenSettings) data).onlyHauptdozent);
        reserveAbsoluteField = UiFactory.createNumberField(((TokenSettings) data).margin, 0, 10000, null);
        reserveAbsoluteLabel = UiFactory.createLabel("Reservetokens absolut");
        reservePercentField = UiFactory.createNumberField(((TokenSettings) data).marginInPercent, 0, 100, null);
        reservePercentLabel = UiFactory.createLabel("Reservetokens in Prozent");
        fixedCountField = UiFactory.createNumberField(((TokenSettings) data).tokenCount, 0, 10000, null);
        // Caps each spinner at its preferred size, so the row boxes below cannot stretch it.
        reserveAbsoluteField.setMaximumSize(reserveAbsoluteField.spinner.getPreferredSize());
        reservePercentField.setMaximumSize(reservePercentField.spinner.getPreferredSize());
        fixedCountField.setMaximumSize(fixedCountField.spinner.getPreferredSize());
        fixedCountLabel = UiFactory.createLabel("Feste Anzahl von Tokens ");
        reservePercentLabel = UiFactory.createLabel("Reservetokens in Prozent");
        reserveAbsoluteLabel = UiFactory.createLabel("Reservetokens absolut");

        // The group makes the two buttons mutually exclusive, and each button's listener switches
        // which inputs are enabled when it is clicked.
        ButtonGroup choice = new ButtonGroup();
        JRadioButton manualCountButton = new JRadioButton("Anzahl direkt eingeben");
        choice.add(manualCountButton);
        registeredCountButton = new JRadioButton("Eingetragene Teilnehmerzahl verwenden");
        choice.add(registeredCountButton);
        registeredCountButton.addActionListener(new RegisteredCountListener(this));
        manualCountButton.addActionListener(new ManualCountListener(this));
        // Only the manual button is set here: it is selected when the stored settings do not use
        // the participant count. The setInputsEnabled call that follows enables the inputs for the
        // stored mode, and it must come after every spinner and label above has been created.
        manualCountButton.setSelected(!((TokenSettings) data).useParticipantCount);
        // Einstellungen Uebernehmen
        setInputsEnabled(((TokenSettings) data).useParticipantCount);

        Box b = Box.createVerticalBox();
        b.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        b
                .add(UiFactory
                        .createBox(
                                4,
                                new Component[] {
                                        mainLecturerCheckBox,
                                        UiFactory
                                                .createLabel("<html>"
                                                        + "<p>Tokens nur an die Hauptdozentin"
                                                        + "/ den Hauptdozenten schicken."
                                                        + "<br>"
                                                        + "Bei parallelen Veranstaltungen bekommen automatisch alle"
                                                        + "<br>"
                                                        + "Dozentinnen und Dozenten Tokens zugesandt.</p>"
                                                        + "</html>") }));

        JButton helpButton = UiFactory.createNamedButton(
                "Hilfe",
                "<html>"
                        + "<p>Hier können Sie auswählen, wie viele Tokens "
                        + "  pro Veranstaltung erzeugt werden.</p>"
                        + "<p>Hierfür gibt es verschiedene Möglichkeiten:</p>"
                        + "<ul>"
                        + "<li>Sie können eine feste Anzahl vorgeben.    "
                        + "<li><p>Es kann die zu den Veranstaltungen "
                        + "gespeicherte Anzahl der TeilnehmerInnen verwendet "
                        + "        werden.<br>"
                        + "Hierbei können Sie außerdem noch Reservetokens "
                        + "erzeugen lassen:        "
                        + "<ul><li>&quot;Reservetokens in Prozent&quot; gibt die "
                        + "Anzahl der zusätzlich zu"
                        + "                 generierenden Tokens in Prozent der "
                        + "Anzahl der TeilnehmerInnen an."
                        + "            <li>&quot;Reservetokens absolut&quot; gibt die "
                        + "absolute Anzahl an Tokens"
                        + "                 an, die zusätzlich zu der durch die "
                        + "Anzahl der eingetragenen TeilnehmerInnen"
                        + "                 festgelegten Menge erzeugt werden soll."
                        + "        </ul>"
                        + "        Wenn Sie in beiden Feldern Angaben machen, wird zuerst "
                        + "der prozentuale Wert auf die "
                        + "        Anzahl der zu generierenden Tokens "
                        + "aufgeschlagen und dann der absolute addiert."
                        + "<br>&nbsp;</p>"
                        + "        <p><i>Ein Beispiel:</i><br>"
                        + "        Wenn die eingetragene Anzahl an TeilnehmerInnen "
                        + "100 ist und Sie zehn Prozent "
                        + "        und zehn Reservetokens absolut einstellen, werden "
                        + "120 (=100+(100*10%)+10) Tokens "
                        + "        erzeugt."
                        + "</p>"
                        + "    </li>"
                        + "</ul>"
                        + "</html>");

        b.add(UiFactory.createBox(4, new Component[] {
                UiFactory.createLabel("Anzahl der Tokens pro Veranstaltung",
                        UiConstants.BOLD_LARGE_FONT), Box.createHorizontalGlue(),
                helpButton }));

        b.add(UiFactory.createVerticalBox(new Component[] { manualCountButton }));
        b.add(Box.createVerticalStrut(3));
        // Each indented row holds a 20-pixel strut, its label, glue and the spinner, so the
        // spinners line up at the right under their radio button.
        b.add(UiFactory.createBox(4, new Component[] {
                Box.createHorizontalStrut(20), fixedCountLabel, Box.createHorizontalGlue(),
                fixedCountField.spinner }));
        b.add(Box.createVerticalStrut(5));
        b.add(UiFactory.createVerticalBox(new Component[] { registeredCountButton }));
        b.add(Box.createVerticalStrut(3));
        b.add(UiFactory.createBox(4, new Component[] {
                Box.createHorizontalStrut(20), reservePercentLabel, Box.createHorizontalGlue(),
                reservePercentField.spinner }));
        b.add(Box.createVerticalStrut(3));
        b.add(UiFactory.createBox(4, new Component[] {
                Box.createHorizontalStrut(20), reserveAbsoluteLabel, Box.createHorizontalGlue(),
                reserveAbsoluteField.spinner }));
        b.add(Box.createVerticalStrut(3));

        return b;
    }

    /**
     * Returns null when the page may be left, or the text of a message otherwise. Without the
     * registered button selected, the fixed count must be above 0. With it selected and an
     * absolute reserve of 0, every course of the wizard with 0 participants is collected and
     * reported; the percentage field is not checked.
     */
    @Override
    public final String getErrorMessage() {
        // Pruefe, ob Zahl ungleich 0 eingegeben wurde
        if (!registeredCountButton.isSelected()) {
            // Only 0 is rejected; the spinner range already keeps the value between 0 and 10000.
            if (fixedCountField.getIntValue() == 0) {
                return "Bitte bei Anzahl der Tokens " + "eine Zahl größer 0 wählen.";
            }
        } else {
            // Any nonzero absolute reserve skips the participant check entirely.
            if (reserveAbsoluteField.getIntValue() == 0) {
                Iterator courses = job.courses.iterator();
                Vector problemCourses = new Vector();

                while (courses.hasNext()) {
                    Course2 course = (Course2) courses.next();
                    if (course.getParticipants() == 0) {
                        problemCourses.add(course);
                    }
                }
                if (!problemCourses.isEmpty()) {
                    StringBuffer errorMessage = new StringBuffer();
                    errorMessage.append("Teilnehmerzahlen liegen nicht vor "
                            + "und Reservetokens sind nicht gewählt."
                            + "\n"
                            + "Bitte geben Sie entweder in den "
                            + "Stammdaten Teilnehmerzahlen ein, "
                            + "legen Sie eine absolute Anzahl\n"
                            + "von Reserve-Tokens fest oder "
                            + "erzeugen Sie eine festgelegte Anzahl von Tokens.");
                    // The message depends on the count: one course is named, two to nine are
                    // listed one per line, and ten or more are only counted, e.g. "Es gibt 12
                    // Veranstaltungen ...".
                    if (problemCourses.size() == 1) {
                        errorMessage.append("\nDas Problem ist Veranstaltung:\n");
                        errorMessage.append(((Course2) problemCourses.firstElement()).getName());
                    } else {
                        if (problemCourses.size() < 10) {
                            errorMessage.append("\nDas Problem sind Veranstaltungen:\n");

                            for (int i = 0; i < problemCourses.size(); i++) {
                                errorMessage.append(((Course2) problemCourses.elementAt(i))
                                        .getName());
                                errorMessage.append("\n");
                            }
                        } else {
                            errorMessage.append("\nEs gibt ");
                            errorMessage.append(problemCourses.size());
                            errorMessage
                                    .append(" Veranstaltungen, bei denen 0 als Teilnehmerzahl"
                                            + " eingetragen ist.");
                        }
                    }
                    return errorMessage.toString();
                }
            }
        }
        // Reached when the fixed count is positive, an absolute reserve is set, or no course lacks
        // participants.
        return null;
    }

    /**
     * Copies every widget value, including which radio button is selected, into TokenSettings and
     * returns null, so the page contributes settings but no background task.
     */
    @Override
    public final BackgroundTask createTask() {

        ((TokenSettings) data).useParticipantCount = registeredCountButton.isSelected();
        ((TokenSettings) data).tokenCount = fixedCountField.getIntValue();
        ((TokenSettings) data).margin = reserveAbsoluteField.getIntValue();
        ((TokenSettings) data).marginInPercent = reservePercentField.getIntValue();
        ((TokenSettings) data).onlyHauptdozent = mainLecturerCheckBox.isSelected();
        return null;
    }
}
