/*
 * Result item reporting that answers to a target question differ noticeably between the two sides
 * of a filter group. The constructors build a German HTML sentence from the target question and
 * the group's first question and pass it, with the p value, to ResultItem. They then set the label
 * to a fixed heading text. Applying the item opens the filtered evaluation of the target, and its
 * panel uses the significance factory with the stored group.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;

public final class TwoGroupComparison extends ResultItem implements GroupProvider {
    private Question4 question;
    // need the group for extracting the data
    private QuestionFilter3 group;
    /**
     * Fixed to the significance factory singleton; no constructor changes it.
     */
    private QuestionFactory style = SignificanceFactory.getInstance();

    /**
     * Empty labels leave out both "aus" suffixes.
     */
    public TwoGroupComparison(Question4 target, QuestionFilter3 group, PValue d) {
        super(buildDescription(
                target,
                group, "", ""), d.p);
        this.question = target;
        this.group = group;
        // Set after the super call, with fixed text that does not depend on the arguments.
        this.setLabel("Auffälliger Unterschied");
    }
    public TwoGroupComparison(Question4 target, QuestionFilter3 group, PValue d,String targetLabel,String groupLabel) {
        super(buildDescription(
                target,
                group, targetLabel, groupLabel), d.p);
        this.question = target;
        this.group = group;
        this.setLabel("Auffälliger Unterschied");
    }

    /**
     * The group must contain at least one question; only the first one from its iterator is
     * described, and any further questions are ignored.
     */
    private static String buildDescription(Question4 target,QuestionFilter3 group,String targetLabel,String groupLabel) {
        Iterator iterator = group.questions.iterator();
        Question4 sub = (Question4) iterator.next();
        StringBuilder s = new StringBuilder();
        s.append("Das Antwortverhalten bei \"<em>");
        s.append(Stuff.abbreviate(target.text, 200));
        if (!targetLabel.isEmpty()) {
            s.append("</em>\"  aus \"<em>");
            s.append(targetLabel);
        }
        s.append("</em>\" unterscheidet sich deutlich je nachdem, ob die Antwort bei \"<em>");
        s.append(Stuff.abbreviate(sub.text, 200));
        if (!groupLabel.isEmpty()) {
            s.append("</em>\"  aus \"<em>");
            s.append(groupLabel);
        }
        s.append("</em>\" über- oder unterdurchschnittlich ");
        // An optimum of 45 selects the word hoch and any other value gut; for example, a sub
        // question with optimum 45 ends the sentence with "über- oder unterdurchschnittlich hoch
        // ist."
        s.append((sub.optimum == 45) ? "hoch" : "gut");
        s.append(" ist.");
        return s.toString();
    }

    @Override
    public final void applyTo(ContainerWindow w) {
        w.showFilteredEvaluation(question);
    }

    @Override
    public final JComponent createPanel(Survey data) {
        return buildItemPanel(question, style, data, group);
    }

    @Override
    public final QuestionFilter3 getGroup() {
        return group;
    }

    @Override
    public final String getDescription() {
        // Blue marks the first fork and orange the second; the color words are fixed text, while
        // the span colors come from ChartStyles.
        final String groupColor = Stuff.toHtmlColor(ChartStyles.getColor("histogram.first.fork"), true);
        final String complementColor = Stuff.toHtmlColor(ChartStyles.getColor("histogram.second.fork"), true);
        StringBuffer sb = new StringBuffer();
        sb.append("Zusätzlich zu den Antworthäufigkeiten für die beiden links festgelegten Gruppen der ersten Frage sehen Sie unten " +
                "für die zweite Frage");
        // text
        sb.append("<ul><li>" + "für die beiden Gruppen (in <span style='color:" + groupColor + "'>blau</span> " +
                "bzw. <span style='color:" + complementColor + "'>orange</span>): die <a href='median'>mittlere Antworttendenz" +
                "</a> und die <a href='quartilsabstand'>Streuung</a> der Antworten</li>" +
                "<li>ob die <a href='signifikanz'>Abweichung</a> der mittleren Antworttendenzen voneinander " +
                "<a href='signifikanzniveau'>statistisch auffällig</a> ist</li></ul>");
        return sb.toString();
    }

    @Override
    public final String getHeading() {
        return "2 Gruppen im Vergleich";
    }

    @Override
    public final Icon getIcon() {
        return IconLoader.loadIcon("dd_nebeneinanderhistogramm.png");
    }
}
