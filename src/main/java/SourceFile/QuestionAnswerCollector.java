/*
 * Turns the entries of a quick-answer form into ratings and comments for one course, then stores
 * them with a single save call. The question decides which input component it maps to: a text
 * field for multiple-choice or scaled questions, a combo box for number questions, and a text area
 * otherwise. Tutor questions are credited to the given tutor and all others to the course
 * lecturer. A choice that cannot be parsed or is out of range returns false before anything is
 * saved. Otherwise the result is true only if saveRatings returns a value above zero.
 */
package SourceFile;

import de.talvano.common.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class QuestionAnswerCollector
{
    private static Logger LOG = Logger.getLogger(QuestionAnswerCollector.class);

    private static final Token NULL_TEMPLATE = null;
    

    /**
     * Speichert die Antworten aus der Schnellantworten-GUI.
     *
     * @param course  Veranstaltung
     * @param tutor   Tutor
     * @param answers Antworten aus der SchnellantwortenGUI (Frage, Eingabekomponente)
     * @return true, wenn Bewertungen gespeichert wurden
     */
    public static boolean collectAnswers(Course2 course, Person tutor,
                                         HashMap answers)
    {
        List answerList = new LinkedList();
        List commentList = new LinkedList();
        Person defaultPerson = course.getLecturer();

        // Questions are visited in the HashMap's key order, not the order they appear in the form.
        for (Iterator iterator = answers.keySet().iterator(); iterator.hasNext();)
        {
            Question3 question = (Question3) iterator.next();

            Person p = question.isTutor() ? tutor : defaultPerson;

            boolean isChoiceQuestion =
                    question.isMultipleChoice() || question.isScaled();

            if (isChoiceQuestion)
            {
                // -1 marks an empty field. It fails the check for a positive answer below, so it
                // is only logged.
                int answer = -1;
                JTextField field = (JTextField) answers.get(question);
                String s = field.getText();

                if ((s != null) && (s.trim().length() > 0))
                {
                    try
                    {
                        // A non-numeric entry such as "a" logs the error and returns false, and
                        // the answers gathered so far are discarded.
                        answer = Integer.parseInt(s.trim());
                    }
                    catch (NumberFormatException ex)
                    {
                        LOG.error(ex.getMessage(), ex);
                        return false;
                    }
                }

                // Eingabe 0 steht fuer den Wert 10.
                if (answer == 0)
                {
                    LOG.debug("wandle 0 in 10");
                    answer = 10;
                }

                // A negative entry such as -2 also ends up in the empty-answer branch.
                if (answer > 0)
                {
                    List acodes = question.getAnswersCanonical();
                    int acount = acodes.size();
                    String ans = null;

                    // Example: with four canonical answers, input 3 selects index 2. Input 0
                    // becomes 10, which is more than 4, so it is logged and the method returns
                    // false below; input 5 does the same.
                    if (answer > acount)
                    {
                        LOG.error("ungueltiger Wert:" + answer + ", acount=" + acount + ", Frage: " + question);
                    }
                    else
                    {
                        ans = (String) acodes.get(answer - 1);
                    }

                    // ans stays null after an out-of-range value or when the list holds a null
                    // entry, and the whole collection is then abandoned.
                    if (ans != null)
                    {
                        answerList.add(new Rating(course, p, question, ans));
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    LOG.debug("leere Antwort zu Frage  " + question);
                }
            }
            // Nummern- und Freitextfragen
            else
            {
                if (question.isNumber())
                {
                    LOG.debug("NumberQuestion");
                    JComboBox box = (JComboBox) answers.get(question);
                    Object selectedItem = box.getSelectedItem();

                    // Only String selections become ratings; a null selection or an object of
                    // another type is just warned about.
                    if (selectedItem != null && selectedItem instanceof String)
                    {
                        answerList.add(new Rating(course, p, question, (String) selectedItem));
                    }
                    else
                    {
                        LOG.warn("keine Antwort fuer Nummernfrage:" + question);
                    }
                }
                else
                {
                    JTextArea area = (JTextArea) answers.get(question);
                    String comment = area.getText();
                    // Free text is stored even when it is empty, because its length is never
                    // checked.
                    commentList.add(new CommentData(comment, course, p, question));
                }
            }
        }

        // One call stores both lists; success requires a positive return value.
        boolean success = Rating.saveRatings(answerList, commentList,
                new ArrayList(0), null,
                course, 0, false,
                Language.getDefaultLanguage()) > 0;

        // Each collected item is logged only at debug level and only after the save, so this
        // logging cannot change the result.
        if (LOG.isDebugEnabled())
        {
            for (Iterator iterator = answerList.iterator(); iterator.hasNext();)
            {
                // Elements are cast to Answer, so a Rating must be assignable to Answer or this
                // loop throws.
                Answer a = (Answer) iterator.next();
                LOG.debug(a);
            }

            for (Iterator iterator = commentList.iterator(); iterator.hasNext();)
            {
                CommentData cd = (CommentData) iterator.next();
                LOG.debug(cd);
            }
        }

        return success;
    }
}
