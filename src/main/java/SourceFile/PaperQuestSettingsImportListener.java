/*
 * Runs after a PQS import finishes and decides whether, and under which name, the imported setting
 * is saved. It warns when the setting's kind differs from the set shown in the list. It then looks
 * for a stored setting of the same name and kind and asks for new names until the name is free or
 * the stored setting's content is accepted. The list is refreshed after a save.
 */
package SourceFile;

final class PaperQuestSettingsImportListener implements Executable {
    private PaperQuestSettingsImportDialog dialog;

    public PaperQuestSettingsImportListener(PaperQuestSettingsImportDialog dialog) {
        this.dialog = dialog;
    }

    public final void execute() {
        QuestionnaireKind2 importedKind = dialog.importer.versionHandler.getKind();
        // Only a notice: the setting is still saved, just not shown in the current list.
        if (importedKind != dialog.settingsList.settingsSet) {
            if (importedKind == QuestionnaireKind2.GENERIC) {
                UiFactory.showHtmlDialog("Hinweis", "Die importierte Einstellung ist f\u00fcr generische Frageb\u00f6gen gedacht und wird zwar importiert, aber an dieser Stelle nicht in der Liste auftauchen.");
            } else {
                UiFactory.showHtmlDialog("Hinweis", "Die importierte Einstellung ist f\u00fcr nicht-generische Frageb\u00f6gen gedacht und wird zwar importiert, aber an dieser Stelle nicht in der Liste auftauchen.");
            }
        }
        String pqName = dialog.importer.versionHandler.getSettingName();
        ListItem2 existing = ListItem2.findByName(importedKind.selectTarget(null, null), pqName, importedKind);

        // if a setting with the same name but different content exists, ask for a new name
        while (existing != null && !dialog.importer.accepts(existing)) {
            NameInputDialog nameDialog = new NameInputDialog(
                    "Neuen Namen w\u00e4hlen",
                    "Es gibt bereits eine Einstellung mit diesem Namen, die sich inhaltlich von der importierten unterscheidet.",
                    "Bitte w\u00e4hlen Sie einen neuen Namen. Wenn Sie diesen Dialog abbrechen, wird die Einstellung nicht importiert.",
                    "Neuer Name:", 100);
            nameDialog.setEnteredName(pqName);
            nameDialog.setVisible(true);
            pqName = nameDialog.getEnteredName();
            if (pqName != null) {
                existing = ListItem2.findByName(importedKind.selectTarget(null, null), pqName, importedKind);
            } else {
                existing = null;
            }
        }
        // existing is null both for a free name and for a cancelled name dialog; pqName tells the
        // two apart.
        if (existing == null) {
            if (pqName != null) {
                dialog.importer.versionHandler.saveSetting(pqName, null, null);
                // Setting the current set again reloads the list so that a matching new setting
                // appears.
                dialog.settingsList.setSettingsSet(dialog.settingsList.settingsSet);
            } else {
                UiFactory.showErrorMessage("Da Sie keinen neuen Namen gew\u00e4hlt haben, wird der Import abgebrochen");
            }
        } else {
            // Reached only when the stored setting's content was accepted, so nothing is saved.
            UiFactory.showHtmlDialog("Bereits vorhanden", "Da bereits Papierfragebogeneinstellungen gleichen Namens und Inhalts vorhanden sind, werden diese nicht erneut importiert.");
        }
    }
}
