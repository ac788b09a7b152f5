package SourceFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Abstract base class for special questionnaire analysis results.
 */
public abstract class ResultItem {

    public String title;
    /**
     * Sort key read by ResultScoreComparator; lower scores are listed first.
     */
    double score;
    /**
     * Default label, replaced through setLabel.
     */
    public String label = "Auffällige Abweichung";
    String description;

    /**
     * @param title heading of this message
     * @param score weight for sorting
     */
    protected ResultItem(String title, double score) {
        super();
        this.title = title;
        this.score = score;
    }

    /**
     * Describes the direction of an answer in words, depending on the
     * question's optimum and style.
     */
    public static String describeDirection(Question4 options, boolean positive) {
        // Optimum 42 or 43 decides first, and style matters only for other optima. A style 1
        // question with optimum 42 gets schlechter or besser.
        if (options.optimum == 42) {
            return positive ? "schlechter" : "besser";
        } else if (options.optimum == 43) {
            return positive ? "besser" : "schlechter";
        } else if (options.style == 1) {
            return positive ? "höher" : "niedriger";
        } else {
            return positive ? "weiter rechts" : "weiter links";
        }
    }

    /**
     * @param str the new label
     */
    public void setLabel(String str) {
        this.label = str;
    }

    abstract public void applyTo(ContainerWindow window);

    /**
     * construct a panel for the chart
     * @param nd the survey
     * @return chart container
     */
    abstract public JComponent createPanel(Survey nd);

    /**
     * Puts the enclosing headings and the question's view into one panel,
     * applying the filter where the view supports it.
     * @param co the question
     * @param qf factory for the views
     * @param survey the survey
     * @param filter filter to apply, may be null
     * @return the panel
     */
    protected static JComponent buildItemPanel(Question4 co, QuestionFactory qf, Survey survey, QuestionFilter3 filter) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // REMAINDER puts every component on its own row, and weightx 1 with HORIZONTAL fill
        // stretches it to the panel width.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 1f;

        // add headings
        Iterator iterator = survey.getEnclosingPages(co).iterator();
        while (iterator.hasNext()) {
            TextBlock head = (TextBlock) iterator.next();
            panel.add(qf.createView(head, survey).getComponent(), constraints);
        }

        // add chart
        QuestionComponent chart = qf.createView((PageElement) co, survey);
        // A filter is ignored for views that are not FilterPageListeners.
        if (filter != null && chart instanceof FilterPageListener) {
            ((FilterPageListener) chart).updateFilter(filter);
        }
        panel.add(chart.getComponent(), constraints);

        // Non-opaque so the container's background shows through.
        panel.setOpaque(false);
        return panel;
    }

    public String getDescription() {
        return this.description;
    }

    public String getHeading() {
        return "Meine Veranstaltung im Vergleich";
    }

    public Icon getIcon() {
        return IconLoader.loadIcon("dd_histogramm.png");
    }
}
