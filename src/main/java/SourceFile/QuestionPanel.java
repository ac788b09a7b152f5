package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.FocusTraversalPolicy;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * This is the main panel which displays all the catalog's questions. It
 * consists of
 * <ol>
 * <li>A notice panel which shows some notes regarding the software</li>
 * <li>A panel with the selection combo box</li>
 * <li>Panels displaying the questions</li>
 * </ol>
 * The questions panel is filled with the questions text and answers. A
 * question
 * which is a <code>subHeading</code> just displays that it is the start of a
 * question group.
 */
public class QuestionPanel extends JPanel
{

    private static Logger log = Logger.getLogger(QuestionPanel.class);

    /**
     * Hashmap of (Question, input component) entries
     */
    public HashMap answerFields = new HashMap();

    /**
     * Creates a panel which displays the catalog's questions and answers.
     */
    public QuestionPanel(Course2 course)
    {

        // Rows are stacked vertically: the notice panel, the class selector, then one row per
        // question.
        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new BoxLayout(outerPanel,BoxLayout.Y_AXIS));

        populateChoices(course);
        JPanel selectPanel = new JPanel();
        selectPanel.add(itemCombo);

        outerPanel.add(createNoticePanel());
        outerPanel.add(selectPanel);
        outerPanel.setBorder(UiFactory.createDefaultLineBorder());

        // Sub-headings get a bold label only and no input field, so they have no entry in
        // answerFields.
        Vector questions = course.getQuestionsFlat();
        int qLength = questions.size();

        for (int q = 0; q < qLength; q++)
        {
            Question3 question = (Question3) questions.elementAt(q);

            if (question.isSubHeading())
            {
                JPanel headingPanel = new JPanel();
                headingPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                headingPanel.add(UiFactory.createLabel("Fragengruppe: " +
                        question.getQuestionText(Language.CANONICAL_LANGUAGE),UiConstants.BOLD_HEADING_FONT));
                outerPanel.add(headingPanel);
            }
            else
            {
                JPanel questionPanel = new JPanel();
                questionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                String questionText = question.getQuestionText(Language.CANONICAL_LANGUAGE);
                // Question text is cut to 80 characters, so a 120-character text shows its first
                // 80.
                if (questionText.length() > 80)
                {
                    questionText = questionText.substring(0, 80);
                }

                if (question.isMultipleChoice() || question.isScaled())
                {

                    // Three-column field; TextFieldKeyListener moves the focus on key presses.
                    JTextField answerField = new JTextField(3);
                    answerField.addKeyListener(new TextFieldKeyListener(this, answerField));
                    // For these questions the map key is the instance returned by findById for the
                    // same id, while the other kinds use the list element itself.
                    question = Question3.findById(question.getId());
                    answerFields.put(question, answerField);
                    questionPanel.add(answerField);
                    questionPanel.add(UiFactory.createLabel(questionText));
                }
                else
                {
                    final JPanel p1 = new JPanel(new BorderLayout());

                    JTextComponent field;
                    if (question.isNumber())
                    {
                        int max = question.getMaxValue();
                        int min = question.getMinValue();
                        // The field width follows the digit count of the maximum; a maximum of 150
                        // gives 3 digits. min and max are handed to IntegerTextField.
                        int noOfDigits = Stuff.countDigits(max);
                        field = new IntegerTextField(noOfDigits, min, max, null);

                    }
                    else
                    {
                        // TextArea answers get ComponentKeyListener so that Tab leaves the area
                        // instead of inserting a tab.
                        field = new JTextArea(3, 30);
                        field.addKeyListener(new ComponentKeyListener(this, field));
                    }
                    answerFields.put(question, field);

                    p1.add(UiFactory.createLabel(questionText), BorderLayout.NORTH);
                    p1.add(field, BorderLayout.CENTER);
                    questionPanel.add(p1);
                }
                outerPanel.add(questionPanel);
            }
        }
        // The outer panel is added once, after all question rows.
        this.add(outerPanel);
        if (itemCombo!=null)
        {
            // Initial focus goes to the class selector.
            itemCombo.requestFocusInWindow();
        }
    }

    private static JPanel createNoticePanel()
    {
        JPanel panel = new JPanel();
        LinkedList labels = new LinkedList();
        labels.add(new JLabel("* Bei MC-Fragen wird '0' als '10' interpretiert"));
        labels.add(new JLabel("* Textfeld: Focuswechsel nach Tastendruck"));
        labels.add(new JLabel("* Textfeld: Backspace auf leerem Feld->Focus zu Vorgaenger"));
        labels.add(new JLabel("* TextArea: <TAB> springt aus textArea"));
        int labelCount = labels.size();
        // One grid row per note, in a red titled border.
        if (labelCount > 0)
        {
            panel.setLayout(new GridLayout(labelCount, 1));
            panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.RED), "Achtung"));

            for (Object label : labels)
            {
                panel.add((Component) label);
            }
        }
        return panel;
    }

    /**
     * A field initialiser, so it already exists when the constructor calls populateChoices.
     */
    public JComboBox itemCombo = new JComboBox();

    /**
     * The scroll pane whose viewport is moved when the focus changes.
     */
    public JScrollPane scrollPane;

    private void populateChoices(Course2 course)
    {
        // Cleared first so that a repeated call does not duplicate entries.
        itemCombo.removeAllItems();
        List classes = course.degrees.getDegrees();
        for (Object c : classes)
        {
            itemCombo.addItem(c);
        }
    }

    /**
     * Returns the component after or before comp in the traversal policy of its focus cycle root.
     * It returns null when that root has no policy.
     */
    static Component findFocusNeighbour(Component comp, boolean forwards)
    {
        final Container focusCycleRoot = comp.getFocusCycleRootAncestor();
        final FocusTraversalPolicy policy = focusCycleRoot.getFocusTraversalPolicy();
        if (policy == null)
        {
            // no FocusTraversalPolicy was found
            log.warn("No FocusTraversalPolicy was found for: " + focusCycleRoot);
            return null;
        }

        Component nextComp;
        if (forwards)
        {
            nextComp = policy.getComponentAfter(focusCycleRoot, comp);
        }
        else
        {
            nextComp = policy.getComponentBefore(focusCycleRoot, comp);
        }
        return nextComp;
    }

    void scrollToComponent(Component nextComp)
    {
        JViewport viewport = scrollPane.getViewport();
        Rectangle viewRect = viewport.getViewRect();
        int compHeight = nextComp.getHeight();
        Point p = SwingUtilities.convertPoint(nextComp, 0, 0, viewport.getView());
        int y = p.y;
        // Scrolls only when the component's top-left corner lies outside the visible rectangle.
        if (!viewRect.contains(p.x, y))
        {
            new Rectangle(viewRect.x, viewRect.y + viewRect.height - compHeight, viewRect.width,
                    viewRect.height);
            int preferredHeight = viewport.getView().getHeight() - (int) viewRect.getHeight();
            // The new y is 3 component heights below the current top, capped at the last valid
            // position. With view top 100, height 20, view 1000 and viewport 400, that is min(600,
            // 160) = 160. A component above the view moves the view up to its top.
            int minH = y < viewRect.y ? y : Math.min(preferredHeight, viewRect.y + compHeight * 3);
            viewport.setViewPosition(new Point(viewRect.x, minH));
        }
    }
}
