/*
 * Import perspective with two buttons, one for event data and one for person data. Each button is
 * bound to a listener that runs its own import action through ActionRunner.execute. The event
 * import's settings receive EventDataImportedListener, whose execute offers to switch to the event
 * table. Title, tooltip and description are fixed strings.
 */
package SourceFile;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * Import.
 */
@SuppressWarnings("serial")
public final class ImportPerspective extends ModulePage {

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_import.png"));
    }

    /**
     * A new action instance and a new listener are created on each call, so every component built
     * here has its own importers.
     */
    @Override
    protected final JComponent createComponent() {
        // Create the two action/task classes, which contain the main functionality for the two kinds of import
        CourseCsvImportAction courseImporter = new CourseCsvImportAction();
        JButton eventImportButton = UiFactory.createButton("Veranstaltungsdaten aus Datei einlesen");

        PersonCsvImport personImporter = new PersonCsvImport();
        JButton personImportButton = UiFactory.createButton("Personendaten aus Datei einlesen");

        eventImportButton.addActionListener(new EventImportListener(this, courseImporter));
        personImportButton.addActionListener(new PersonImportListener(this, personImporter));

        QuestionnaireImportedListener qImportedListener = new QuestionnaireImportedListener(this);

        EventDataImportedListener eventImportedListener = new EventDataImportedListener(this);
        // Registers the event-data callback with the course importer's settings.
        courseImporter.getSettings().setFinishedListener(eventImportedListener);

        // The array order sets the panel order: event import first, person import second.
        ButtonPanel buttons = new ButtonPanel(new JButton[] { eventImportButton, personImportButton }, UiConstants.SHORT_ROW_SIZE);
        return buttons.createPanel();
    }

    @Override
    public final String getTitle() {
        return "Import";
    }

    @Override
    public final String getTooltip() {
        return "Import aus Textdateien";
    }

    @Override
    public final String getDescription() {
        return "Veranstaltungs- und Personendaten importieren";
    }
}
