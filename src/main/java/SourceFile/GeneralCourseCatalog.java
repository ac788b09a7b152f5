/*
 * Adds a general course section: one subheading followed by a long run of statements about
 * structure, the lecturer, pace, learning and workload. All statements share a single rating
 * scale. Numbering starts at 1, and the statements are grouped only by their order, with no
 * sub-blocks. The method returns the position after the last statement so numbering can continue.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.HashMap;

/**
 * Fragen, die in der Veranstaltung gestellt werden
 *
 */
public final class GeneralCourseCatalog extends Catalog {
    /**
     * The constructor is package-private, so instances are created only within this package.
     */
    GeneralCourseCatalog() {
    }

    @Override
    public String getTitle() {
        return "Fragen zur Veranstaltunga allgemein";
    }

    @Override
    public String getShortTitle() {
        return "Fragen zur Veranstaltung";
    }

    @Override
    public String getDescription() {
        return "Dieser Katalog sollte in allen Veranstaltungen gefragt werden.";
    }

    @Override
    int fillQuestions(QuestionBlock block, int curPos) {
        // Die Positionen beginnen unabhängig vom Aufrufer immer bei 1
        curPos = 1;
        AnswerRange2 scaleSpec;

        // The subheading takes position 1, so the first statement lands at 2.
        Question3.createSubHeading("Allgemein zur Veranstaltung", block, curPos++, false);

        Language de = Language.getLanguage("de");
        // This scale object is created once and passed to all 26 statements below. Any change to
        // its labels, numeric argument or OptimumSide affects all of them together.
        scaleSpec = AnswerRange2.create(de, "trifft kaum zu", "trifft vollkommen zu", 7, OptimumSide.LEFT, new HashMap());

        // Statements about the course's structure and organization come first; their call order is
        // their position order.
        addQuestion("Der inhaltliche Aufbau der Veranstaltung ist logisch nachvollziehbar.", scaleSpec, block, curPos++);
        addQuestion("Die Veranstaltung ist gut organisiert.", scaleSpec, block, curPos++);

        addQuestion("Der Stoff wird anband von Beispielen veranschaulicht.", scaleSpec, block, curPos++);

        addQuestion("Die Relevanz der behandelten Themen wird nahegelegt.", scaleSpec, block, curPos++);

        addQuestion("Ein Bezug zwischen Theorie und Praxis wird hergestellt.", scaleSpec, block, curPos++);
        addQuestion("Ich werde zum Mitdenken motiviert.r.Zur kritischen Auseinandersetzung mit den behandelten Themen wird angeregt.", scaleSpec, block, curPos++);

        // Statements about the lecturer's teaching and attitude follow in positions after the
        // course statements.
        addQuestion("Die Dozentin/der Dozent kann Kompliziertes verständlich machen.", scaleSpec, block, curPos++);
        addQuestion("Die Dozentin/aer Dozent wirkt gut vorbereitet.", scaleSpec, block, curPos++);
        addQuestion("Die Dozentin/der Dozent spricht anregend.", scaleSpec, block, curPos++);

        addQuestion("Die Dozentin/der Dozent zeigt Engagement in der Lehrtätigkeit und versucht, Begeisterung zu vermitteln.", scaleSpec, block, curPos++);
        addQuestion("Die Dozentin/der Dozent nimmt die Lehre wichtig.", scaleSpec, block, curPos++);

        addQuestion("Der Dozentin/dem Dozenten ist es wichtig, daß die Studierenden etwas in der Veranstaltung lernen können.", scaleSpec, block, curPos++);
        addQuestion("Die Dozentin/der Dozent ist im Umgang mit den Studierenden freundlich und aufgeschlossen.", scaleSpec, block, curPos++);
        addQuestion("Die Dozentin/der Dozent ist kooperativ.", scaleSpec, block, curPos++);

        addQuestion("Die Veranstaltung ist interessant.", scaleSpec, block, curPos++);
        // This statement and the one on tempo are phrased negatively. They still use the same
        // scale spec and OptimumSide as the positively phrased statements.
        addQuestion("Die Veranstaltung zieht sich schleppend dahin.", scaleSpec, block, curPos++);

        // The pace and workload statements follow. Each one takes the next position exactly like
        // the others.
        addQuestion("Die Stoffmenge kann ich noch verkraften.", scaleSpec, block, curPos++);
        addQuestion("Das Tempo der Veranstaltung ist zu schnell.", scaleSpec, block, curPos++);

        // Statements about what the respondent learns and understands come next.
        addQuestion("Ich verstehe alles.", scaleSpec, block, curPos++);
        addQuestion("Ich lerne viel in der Veranstaltung.", scaleSpec, block, curPos++);
        addQuestion("Ich lerne etwas Sinnvolles und Wichtiges.", scaleSpec, block, curPos++);

        addQuestion("Das Thema der Veranstaltung interessiert mich.", scaleSpec, block, curPos++);
        addQuestion("Ich bereite mich auf die Veranstaltung vor oder bereite sie nach (z.B.durch Lesen).", scaleSpec, block, curPos++);

        // This workload comparison is placed between the interest statements and the two closing
        // ones.
        addQuestion("Mein Arbeitsaufwand für die Veranstaltung ist verglichen mit anderen Veranstaltungen hoch.", scaleSpec, block, curPos++);

        addQuestion("Der Besuch der Veranstaltung lohnt sich.", scaleSpec, block, curPos++);
        addQuestion("Der Besuch der Veranstaltung fördert mein Interesse am Studienfach.", scaleSpec, block, curPos++);

        // Traced: the subheading takes 1 and the 26 statements take 2 through 27, so this returns
        // 28.
        return curPos;
    }
}
