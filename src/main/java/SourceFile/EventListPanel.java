package SourceFile;

/**
 * Chooses one course of the current evaluation, sorted by name.
 */
@SuppressWarnings("serial")
public class EventListPanel extends AutoSizeComboBox {

    public EventListPanel() {
        super((Refreshable) null);
        Evaluation evaluation = AppContext.getCurrentEvaluation();
        if (evaluation != null) {
            setItems(Course2.findAll(evaluation));
        }
    }
}
