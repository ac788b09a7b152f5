/*
 * Result item reporting that answers to a question differ noticeably between a one-option filter
 * group and all other questionnaires. The constructors build a German HTML sentence and hand it,
 * with the p value of the given PValue, to ResultItem. The sentence is made from the group's
 * questions, their first selected option and the direction flag. The stored group and question are
 * later used to open the filtered evaluation and to build the comparison panel with the
 * significance factory.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class FilterComparison extends ResultItem implements GroupProvider {

    private QuestionFilter3 group;
    private Question4 question;

    /**
     * Passes empty labels, so the description leaves out both "aus" source suffixes.
     */
    public FilterComparison(QuestionFilter3 group, Question4 question, PValue d, boolean higher) {
        super(buildDescription(group, question, higher, "", ""), d.p);
        this.group = group;
        this.question = question;
    }
    public FilterComparison(QuestionFilter3 group, Question4 question, PValue d, boolean higher,String groupLabel,String questionLabel) {
        super(buildDescription(group, question, higher, groupLabel, questionLabel), d.p);
        this.group = group;
        this.question = question;
    }

    @Override
    public final QuestionFilter3 getGroup() {
        return group;
    }

    /**
     * Only a group with exactly one option yields text; for any other option count the description
     * is an empty string. Example, with emphasis tags left out, sub-filters A and B selecting x
     * and y and no labels: Wer bei "A" mit "x", bei "B" mit "y" geantwortet hat, dessen Antwort
     * war bei ...
     */
    private static String buildDescription(QuestionFilter3 group, Question4 question, boolean higher,String groupLabel,String questionLabel) {
        // Build the description
        StringBuilder label = new StringBuilder("");
        if (group.optionCount == 1) {
            label.append("Wer ");
            Iterator it = group.questions.iterator();
            while (it.hasNext()) {
                Question4 subFilter = (Question4) it.next();
                label.append("bei <em>\"");
                label.append(Stuff.abbreviate(subFilter.text, 200));
                // The same group label is appended after every sub-filter question, not once per
                // sentence.
                if (!groupLabel.isEmpty()) {
                    label.append("\"</em> aus \"<em>");
                    label.append(groupLabel);
                }
                label.append("\"</em> mit <em>\"");

                // Each sub-filter needs at least one selected option in fork 0; the lowest
                // selected index names the option shown.
                int matchindex = -1;
                boolean[] b2 = group.getSelection(subFilter, 0);
                for (int i = 0; i < b2.length; i++) {
                    if (b2[i]) {
                        matchindex = i;
                        break;
                    }
                }
                label.append(subFilter.options[matchindex]);
                label.append("\"</em>");
                // comma or period
                if (it.hasNext()) {
                    label.append(", ");
                }
            }
            label.append(" geantwortet hat, dessen Antwort war bei <em>\"");
            label.append(Stuff.abbreviate(question.text, 200));
            if (!questionLabel.isEmpty()) {
                label.append("\"</em> aus \"<em>");
                label.append(questionLabel);
            }
            label.append("\"</em> deutlich ");
            // The higher flag is passed on to describeDirection, which supplies the comparison
            // word.
            label.append(describeDirection(question, higher));
            label.append(" als die der anderen.");
        }

        return label.toString();
    }

    @Override
    public final void applyTo(ContainerWindow w) {
        w.showFilteredEvaluation(question);
    }

    @Override
    public final JComponent createPanel(Survey data) {
        return buildItemPanel(question, SignificanceFactory.getInstance(), data, group);
    }

    @Override
    public final String getDescription() {
        StringBuffer sb = new StringBuffer();
        // Span colors come from ChartStyles, while the color words blau and grau are fixed text.
        final String firstColor = Stuff.toHtmlColor(ChartStyles.getColor("histogram.first.fork"), true);
        final String allotherColor = Stuff.toHtmlColor(ChartStyles.getColor("histogram.rest.fork"), true);
        sb.append("Zusätzlich zu den Antworthäufigkeiten für die Filtergruppe (siehe links) sehen Sie unten " +
                "für die zweite Frage");
        sb.append("<ul><li>in <span style='color:" + firstColor + "'>blau</span> für die <em>Filtergruppe</em>: die <a href='median" +
                "'>mittlere Antworttendenz</a> und die <a href='quartilsabstand" +
                "'>Streuung</a> der Antworten (falls der Fragetyp dies zulässt)</li>");
        sb.append("<li>in <span style='color:" + allotherColor + "'>grau</span> für die <em>restlichen Frageb\u00f6gen</em>: die mittlere Antworttendenz und die Streuung</li>");
        sb.append("<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antworttendenzen voneinander " +
                "<a href='signifikanzniveau'>statistisch auffällig</a> ist</li></ul>");
        return sb.toString();
    }

    @Override
    public final String getHeading() {
        return "Filtern";
    }

    @Override
    public final Icon getIcon() {
        // Loaded via IconLoader by file name each time the icon is requested.
        return IconLoader.loadIcon("dd_stapelhistogramm.png");
    }
}
