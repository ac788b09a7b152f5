package SourceFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Chooses one evaluation: the non-archived evaluations of a user's subjects, or those of a given
 * collection, limited to one subject when a subject is given. With showArea the subject is part
 * of each entry's label.
 */
@SuppressWarnings("serial")
public class EvaluationComboBox extends AutoSizeComboBox {

    /** Shown, and the box disabled, when there is no evaluation to choose. */
    static final String NO_EVALUATIONS = "Keine Evaluation vorhanden";

    private final User user;
    private final Collection evaluations;
    private final Subject subject;
    private final boolean showArea;

    /** Number of evaluations offered after the last reload. */
    public int entryCount;

    /** Whether the last reload found at least one evaluation. */
    public boolean hasEntries;

    public EvaluationComboBox(User user, boolean showArea, Subject subject) {
        this(user, null, showArea, subject);
    }

    public EvaluationComboBox(Collection evaluations, boolean showArea, Subject subject) {
        this(null, evaluations, showArea, subject);
    }

    private EvaluationComboBox(User user, Collection evaluations, boolean showArea, Subject subject) {
        super((Refreshable) null);
        this.user = user;
        this.evaluations = evaluations;
        this.showArea = showArea;
        this.subject = subject;
        setRenderer(new LabelRenderer());
        reload();
    }

    private List collectEvaluations() {
        List result = new ArrayList();
        if (evaluations != null) {
            for (Iterator it = evaluations.iterator(); it.hasNext(); ) {
                Evaluation evaluation = (Evaluation) it.next();
                if (subject == null || subject.equals(evaluation.getSubject())) {
                    result.add(evaluation);
                }
            }
        } else if (subject != null) {
            result.addAll(Evaluation.getForArchiveState(false, subject));
        } else if (user != null) {
            for (Iterator it = user.getSubjectsOf(true).iterator(); it.hasNext(); ) {
                result.addAll(Evaluation.getForArchiveState(false, (Subject) it.next()));
            }
        }
        return result;
    }

    /**
     * Loads the evaluations again and keeps the selected one if it is still offered.
     */
    public final void reload() {
        reloadWithPlaceholder(null);
    }

    /**
     * Like reload; with no evaluation the placeholder text is shown instead (the default text when
     * null).
     */
    public final void reloadWithPlaceholder(String placeholder) {
        Object selected = getSelectedItem();
        removeAllItems();
        List found = collectEvaluations();
        entryCount = found.size();
        hasEntries = entryCount > 0;
        if (hasEntries) {
            setItems(found);
            if (selected != null && found.contains(selected)) {
                setSelectedItem(selected);
            }
        } else {
            addItem(placeholder != null ? placeholder : NO_EVALUATIONS);
        }
        setEnabled(hasEntries);
    }

    /**
     * The chosen evaluation, or null when none is chosen.
     */
    public final Evaluation selectedEvaluation() {
        Object selected = getSelectedItem();
        return selected instanceof Evaluation ? (Evaluation) selected : null;
    }

    /**
     * The only evaluation offered, or null when there is none or more than one.
     */
    public final Evaluation singleEvaluation() {
        if (entryCount != 1) {
            return null;
        }
        return (Evaluation) getItemAt(0);
    }

    /** Shows each evaluation by its label, with or without its subject. */
    private final class LabelRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                                                      boolean focused) {
            Object shown = value instanceof Evaluation ? ((Evaluation) value).getLabel(showArea) : value;
            return super.getListCellRendererComponent(list, shown, index, selected, focused);
        }
    }
}
