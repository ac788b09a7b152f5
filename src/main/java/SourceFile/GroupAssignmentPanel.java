/*
 * Builds a grid for assigning a question's answer options to groups, with one row per option and
 * one check box column per group, followed by the option's text. Each box gets an
 * ExclusiveSelectionListener, so a user click leaves that option checked only in the clicked
 * group. Options with no recorded answers in the statistics are shown disabled and unchecked.
 * getSelection reads the boxes back into one boolean array per group and rejects incomplete
 * assignments.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel zum Festlegen der Gruppen fuer die Antworten einer Frage.
 */
final class GroupAssignmentPanel extends GroupSelectionPanel {

        /**
         * One JCheckBox[] per group, in group order, each indexed by option number;
         * clearColumnExcept and getSelection both depend on this layout.
         */
        Vector boxes;

        /**
     * Panel mit Checkboxen fuer die Gruppenzuordnung fuer jede Antwort.
     *
     * @param question Frage
     * @param groups Vektor mit Gruppen-Selektoren
     * @param numGroups Anzahl an Gruppen
     * @param stats Statistik
     */
    protected GroupAssignmentPanel(final Question4 question, final Vector groups,
                                   final int numGroups,
                                   final DataSet stats) {
        super(question, stats);

        // The capacity comes from groups.size(), but the number of entries added is numGroups, and
        // groups must hold at least numGroups arrays for the lookups below.
        boxes = new Vector(groups.size());

        for (int g = 0; g < numGroups; g++) {
            boxes.add(new JCheckBox[question.options.length]);
        }

        GridBagConstraints bagConstraints2;
        (bagConstraints2 = new GridBagConstraints()).gridwidth = GridBagConstraints.REMAINDER;
        bagConstraints2.anchor = GridBagConstraints.LINE_START;
        bagConstraints2.insets = new Insets(0, 5, 11, 5);

        final JPanel questionsPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints bc = new GridBagConstraints();


        String[] options = question.options;
        Vector answerCounts = stats.getAnswerCounts(question, false);

        for (int opt = 0; opt < options.length; opt++) {
            int optNum = opt;
            bc.gridwidth = 1;

            // answerCounts must hold one Integer per option, in option order; a count of zero
            // disables every box in that row.
            int thisCount = ((Integer) answerCounts.get(optNum)).intValue();

            for (int group = 0; group < numGroups; group++) {
                final int groupNum = group;
                boolean selected = false ;
                boolean enable;
                if ((enable = thisCount > 0)) {
                    // The initial state comes from the caller's per-group boolean[]; for example,
                    // a true at groups[1][3] pre-checks option 3 in group 1. Boxes of options
                    // without answers always start unchecked.
                    selected = ((boolean[]) groups.get(groupNum))[optNum];
                }
                final JCheckBox check = new JCheckBox("", selected);
                check.setEnabled(enable);
                ((JCheckBox[]) boxes.get(groupNum))[optNum] = check;
                questionsPanel.add(check, bc);


                check.addActionListener(new ExclusiveSelectionListener(this, check, groupNum, optNum));
            }

            // The check boxes use gridwidth 1, and the label's REMAINDER ends the row, so the next
            // option starts on a new line.
            bc.gridwidth = GridBagConstraints.REMAINDER;
            bc.anchor = GridBagConstraints.LINE_START;

            String option = options[opt];

            // For style 2 with a low label, the end points get their labels; with five options "1"
            // to "5", the first shows "1 = low label", the last "5 = high label", and the middle
            // ones stay plain.
            if ((question.style == 2 && question.lowLabel != null)) {
                if (opt == 0) {
                    option = option + " = " + question.lowLabel;
                } else if (opt == question.options.length - 1) {
                    option = option + " = " + question.highLabel;
                }

            }

            final JLabel optionLabel;
            (optionLabel = ComponentFactory2.getInstance().createPlainLabel()).setText(" "
                    + option + " ");
            questionsPanel.add(optionLabel, bc);
        }

        questionsPanel.setMaximumSize(new Dimension(300, 250));

        add(DialogUtils.createColumn(questionsPanel), bagConstraints2);
    }

    @Override
    protected final String getInstructions() {
        return "Bitte geben Sie f\u00fcr jede Antwort an, zu welcher Gruppe sie geh\u00f6ren "
                + "soll. Jede Gruppe muss mindestens eine Antwort enthalten.";
    }

    @Override
    protected final Vector getSelection() {
        Vector groups = new Vector();
        boolean valid = false;
        boolean allGroups = true;

        // valid becomes true once any box is checked, and allGroups becomes false as soon as one
        // group has no checked option.
        for (Iterator it = boxes.iterator(); it.hasNext(); ) {
            JCheckBox[] check = (JCheckBox[]) it.next();
            boolean[] sub = new boolean[check.length];
            boolean any = false;
            for (int opt = 0; opt < check.length; opt++) {
                sub[opt] = check[opt].isSelected();
                if (sub[opt]) {
                    valid = true;
                    any = true;
                }
            }
            if (!any) {
                allGroups = false;
            }
            groups.add(sub);
        }

        // Returns null when nothing at all is checked or some group has no checked answer.
        // Otherwise it returns one boolean[] per group, in the order of boxes.
        if (valid && allGroups) {
            return groups;
        }
        return null;
    }

    // setzt in jeder Gruppe den Eintrag in der geg. Spalte (ausser in der
    // angegebenen Gruppe) auf false
    protected static void clearColumnExcept(final Vector boxes, final int firstNonZeroRow,
                                            final int column, final boolean check) {

        // Each element of boxes is one group: the group at index firstNonZeroRow is skipped and
        // the box at position column is unchecked in all the others. With three groups, skipping
        // group 0 and column 2 clears option 2 in groups 1 and 2.
        for (int row = 0; row < boxes.size(); row++) {
            if (row == firstNonZeroRow) {
                continue;
            }
            final JCheckBox[] current = (JCheckBox[]) boxes.get(row);
            current[column].setSelected(false);
        }
    }
}
