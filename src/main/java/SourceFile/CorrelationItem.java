/*
 * Builds a result item for a significant correlation between a filter's first question and a
 * second question. Both constructors build the German description through the static
 * buildDescription, use the correlation's p-value as the sort score and fix the label. The
 * four-argument form also adds heading texts. The stored filter and question later feed the
 * scatter panel and the detail view.
 */
package SourceFile;

import de.talvano.common.Stuff;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Displays a correlation between two questions together with a scatter
 * chart.
 */
public final class CorrelationItem extends ResultItem implements GroupProvider {

    private Question4 question;
    private QuestionFilter3 condition;

    public CorrelationItem(QuestionFilter3 filt, Question4 file, Correlation density) {
        // The description has to be computed before any field is set, so buildDescription is
        // static. Empty headings make it leave out both "aus" parts.
        super(buildDescription(filt, file, density, "", ""), density.getPValue());
        this.condition = filt;
        this.question = file;
        // The call goes to super.setLabel explicitly because the override below ignores every
        // call. This is the only place the label is changed.
        super.setLabel("Zusammenhang");
    }

    public CorrelationItem(QuestionFilter3 filter, Question4 file, Correlation density, String ht, String hm) {
        super(buildDescription(filter, file, density, ht, hm), density.getPValue());
        this.condition = filter;
        this.question = file;
        super.setLabel("Zusammenhang");
    }

    @Override
    public final QuestionFilter3 getGroup() {
        return this.condition;
    }

    /**
     * fabricates a description for a correlation item. This method is static
     * so it can be used in the super call of the constructors.
     * 
     * @param filter
     *            filter holding the first question
     * @param file
     *            the question that is compared
     * @param c
     *            the computed correlation
     * @param ht1
     *            heading of group1
     * @param ht2
     *            heading of group2
     * @return string describing the item
     */
    private static String buildDescription(QuestionFilter3 filter, Question4 file, Correlation c, String ht1, String ht2) {

        StringBuilder description = new 
                StringBuilder();
        // Only the first question of the filter is described, so the filter must hold at least one
        // question before an item is built.
        Question4 first = (Question4) filter.questions.iterator().next();
        description.append("Je ");
        description.append(ResultItem.describeDirection(first, true));
        description.append(" die ");
        // For a question whose optimum is 45 the noun is "Antwort", otherwise "Bewertung". The
        // same rule is applied to the second question.
        description.append(first.optimum == 45 ? "Antwort" : "Bewertung");
        description.append(" bei <em>\"");
        description.append(Stuff.abbreviate(first.text, 200));

        // With ht1 "Teil A" this produces "text"</em> aus "<em>Teil A"</em>, desto. With an empty
        // ht1 the quote and em are closed directly, so the markup balances either way.
        if (!ht1.isEmpty()) {
            description.append("\"</em> aus \"<em>").append(ht1);
        }

        description.append("\"</em>, desto ");
        // The first question is always phrased in the positive direction and the second follows
        // the sign of r. For two questions with optimum 43, r = 0.6 reads "Je besser ..., desto
        // besser", while r = -0.4 or exactly 0 gives "desto schlechter".
        description.append(ResultItem.describeDirection(file, c.r > 0));

        description.append(" ist im Mittel die ");
        description.append(file.optimum == 45 ? "Antwort" : "Bewertung");
        description.append(" bei <em>\"");
        description.append(Stuff.abbreviate(file.text, 200));

        if (!ht2.isEmpty()) {
            description.append("\"</em> aus \"<em>").append(ht2);
        }

        description.append("\"</em>.");
        return description.toString();
    }

    @Override
    public final void setLabel(String str) {
        // the label stays fixed
    }

    @Override
    public final String getDescription() {
        StringBuilder hotel = new StringBuilder();
        hotel.append("Die erste Frage (siehe links; im Diagramm horizontal "
                + "aufgetragen) wird mit der zweiten Frage in Beziehung gesetzt. "
                + "Es wird angezeigt");

        hotel.append("<ul>");
        hotel.append("<li>ein <a href='streudiagramm'>Streudiagramm</a> - " + "jeder Punkt entspricht einem Fragebogen</li>");
        hotel.append("<li>wie <a href='korrelationskoeffizient'>stark</a> die" + " beiden Fragen in einer <em>\"je mehr, desto mehr/weniger" + "\"</em>-<a href='korrelation'>Beziehung</a> stehen</li>");
        hotel.append("</ul>");

        hotel.append("Es werden nur diejenigen Fragebögen berücksichtigt, auf" + " denen beide Fragen beantwortet wurden.");
        return hotel.toString();
    }

    @Override
    public final void applyTo(ContainerWindow window) {
        // The detail view opens for the second, compared question, not for the filter's question.
        window.showDetail(this.question);
    }

    @Override
    public final JComponent createPanel(Survey file) {
        // buildItemPanel applies the stored filter only if the scatter view it creates is a
        // FilterPageListener.
        return buildItemPanel(this.question, ScatterViewFactory.getInstance(), file, this.condition);
    }

    @Override
    public final String getHeading() {
        return "Korrelationen";
    }

    @Override
    public final Icon getIcon() {
        return IconLoader.loadIcon("dd_streudiagramm.png");
    }
}
