/*
 * Checks the sentence a CorrelationItem writes for a negative rank correlation between the answers
 * to two questions: the filter carries the first question, the item gets the second one and the
 * correlation, and its title must say that the second falls as the first rises.
 */
package SourceFile;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The findings the Destille lists for the data of a survey ("Finde interessante Aussagen").
 */
class DestilleFindingsTest {

    private static Question4 question(String text) {
        Question4 question = new Question4();
        question.text = text;
        question.style = 1;
        return question;
    }

    @Test
    void aNegativeCorrelationIsDescribedAsTheOneFallingWhileTheOtherRises() {
        Question4 hours = question("Wie viele Stunden arbeiten Sie neben dem Studium?");
        Question4 courses = question("Wie viele Veranstaltungen besuchen Sie?");
        QuestionFilter3 filter = new QuestionFilter3(0, 1, null);
        filter.addQuestion(hours);
        // The second series falls as the first rises except for its last two values, which are
        // swapped, so r comes out negative without being exactly -1.
        Correlation correlation = new RankCorrelation().correlate(new Vector(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)),
                new Vector(Arrays.asList(10, 9, 8, 7, 6, 5, 4, 3, 1, 2)));
        assertTrue(correlation.r < 0, correlation.describe());

        CorrelationItem item = new CorrelationItem(filter, courses, correlation);

        assertTrue(item.title.startsWith("Je höher die Antwort") && item.title.contains("desto niedriger ist im Mittel"),
                item.title);
    }
}
