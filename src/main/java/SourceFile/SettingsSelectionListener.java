/*
 * Refreshes the owner's settings chooser after the settings dialog changes. It remembers the
 * selected setting, rebuilds the list from the current layout mode and questionnaires, and then
 * reselects the remembered item so the rebuild does not lose the user's choice.
 */
package SourceFile;

final class SettingsSelectionListener implements Refreshable2
{
    private QuestionnairePrintPanel owner;

    SettingsSelectionListener(QuestionnairePrintPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public final void refresh()
    {
        ListItem2 selected = (ListItem2) this.owner.settingsChooser.getRealSelection();
        QuestionnaireKind2 layoutMode = this.owner.getLayoutMode();
        this.owner.settingsChooser.setSourceModel(layoutMode);
        this.owner.settingsChooser.updateSelection(this.owner.getQuestionnaires(), layoutMode);
        this.owner.settingsChooser.setSelectedItem(selected);
    }
}
