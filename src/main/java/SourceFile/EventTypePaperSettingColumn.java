/*
 * A table column that shows, for each row of the event type model, the name of that row's paper
 * questionnaire setting, or a placeholder text when none is set.
 */
package SourceFile;

final class EventTypePaperSettingColumn extends
        TableColumn2 {
    private EventTypeTableModel model;

    public EventTypePaperSettingColumn(
            EventTypeTableModel model) {
        this.model = model;
    }

    @Override
    public final String getTitle() {
        return "Papierfragebogeneinstellung";
    }

    @Override
    public final Class getColumnClass() {
        return String.class;
    }

    @Override
    public final Object getValue(
            int rowIndex) {
        ListItem2
                paperQuestionnaireSetting =
                model.getItem(rowIndex).
                        getPqs();
        // A row without a setting returns the fixed placeholder instead of null, so an unset row
        // still shows text.
        if (
                paperQuestionnaireSetting !=
                        null) {
            return
                    paperQuestionnaireSetting.
                            getName13();
        } else {
            return
                    "<nicht gesetzt>";
        }
    }
}
