/*
 * Dialog that either fills the selected courses with generated evaluations or runs a RawDataImport
 * in DOGFOOD or CAMPUS_NET format, guarded by a month-based confirmation code. createContent
 * builds all widgets, so it must have run before updateEnabledState, execute or getPanel touch
 * them. Mode radio changes go through EvaluationModeListener to updateEnabledState, which disables
 * the file radio for more than one course. getPanel returns an AutoFillDataAction in automatic
 * mode; in the other modes it starts the import itself and returns null.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

/**
 * Dialog, um schnell alle Bewertungen für eine Veranstaltung zu erzeugen
 */
public final class GenerateEvaluationsPage extends BaseActionDialog2 {

    private NumberSpinner countField;

    private BoundCheckBox randomCheckBox;

    private TextField2 codeField;

    private ActionRadioButton automaticRadio;

    private ActionRadioButton fileRadio;

    private TooltipButton exportHeaderCheckBox;
    /**
     * Package-visible so ExportFileListener can open the chooser and read the chosen file.
     */
    FileSettingField fileChooser;
    /**
     * Shared by ExportFileListener and getPanel; each sets its course to the first selected course
     * before using it.
     */
    SingleCourseExport exportData = new SingleCourseExport();

    /**
     * Created once in the constructor and set up again on every non-automatic getPanel call.
     */
    private RawDataImport exportTask;



    /**
     * Passed to AutoFillDataAction. Set from the constructor argument withHeader.
     */
    private boolean headerExport = false;

    /* ------------------------------------------------------------------------ */
    /** Erzeugt einen Dialog, um zufällige Bewertungen zu füllen.
     */
    /* ------------------------------------------------------------------------ */
    public GenerateEvaluationsPage(boolean withHeader) {
        super("Bewertungen generieren");
        headerExport = withHeader;
        exportTask = new RawDataImport();
        buildLayout();
    }

    /* ------------------------------------------------------------------------ */
    /**
     * Liefert den Bestätigungskode für den aktuellen Monat der Datenbankzeit.
     *
     * @return String der Kode
     */
    /* ------------------------------------------------------------------------ */
    public static String buildCurrentCode() {
        // The code is derived from the database clock rather than the local clock.
        Timestamp dbTime = Initializer.getDbmsHolder().getTimestamp();
        Date now = new Date(dbTime.getTime());
        // Kode aktualisieren
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Messages.getDefaultLocale());
        String current = IdCrypt.encrypt(sdf.format(now));
        // Only the first four characters of the encrypted year-month string are kept, so the code
        // changes when the formatted month changes; an encrypted string shorter than four
        // characters would make substring throw StringIndexOutOfBoundsException.
        return current.substring(0, 4);
    }

    /* ------------------------------------------------------------------------ */
    /** Kontrolliert den Kode
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final String getActionCommand() {
        // Collated comparison against the code of the current month; any other text fails with
        // this message.
        if (!Messages.equalsCollated(buildCurrentCode(), codeField.getText())) {
            return "Sie haben einen ungültigen Kode angegeben.";
        }
        return null;
    }

    /* ------------------------------------------------------------------------ */
    /** Liefert die konfigurierte Aktion
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final BackgroundTask getPanel() {
        // Random answers are requested only when the box is both enabled, which updateEnabledState
        // ties to automatic mode, and selected.
        if (automaticRadio.isSelected()) {
            return new AutoFillDataAction((List) target, countField.getIntValue(), headerExport, randomCheckBox.isEnabled() && randomCheckBox.isSelected());
        } else {
            // The first selected course feeds the export columns; collectColumns is told whether
            // exactly one course is selected.
            exportData.course = (Course2) ((List) target).get(0);
            List exports = exportData.collectColumns(((List) target).size() == 1);
            // The file radio selects the DOGFOOD format; the remaining non-automatic choice, the
            // CampusNet radio, selects CAMPUS_NET. The page itself is passed to setup together
            // with the courses and columns.
            exportTask.setup(fileRadio.isSelected() ? ImportFormat.DOGFOOD : ImportFormat.CAMPUS_NET, this, (List) target, exports);
            ActionRunner.execute(exportTask);
        }
        // Outside automatic mode the import has already been started above, so null is returned
        // instead of a task.
        return null;
    }

    /** @see SourceFile.BaseActionDialog2#getName() 
     */
    @Override
    public final String getName() {
        return "Bewertungen füllen";
    }

    /** @see SourceFile.BaseActionDialog2#getErrorTitle() 
     */
    @Override
    public final String getErrorTitle() {
        return null;
    }

    /** @see SourceFile.BaseActionDialog2#createContent() 
     */
    @Override
    public final JComponent createContent() {
        // Widgets are created here rather than as field initialisers, so every one of them is null
        // until createContent has run.
        countField = UiFactory.createNumberField(20, 1, 1000, null);
        randomCheckBox = UiFactory.createSelector("absolut zufällig");
        codeField = UiFactory.createField(4, 4);
        automaticRadio = UiFactory.createOptionList("automatisch");
        EvaluationModeListener listener = new EvaluationModeListener(this);
        fileRadio = UiFactory.createOptionList("aus Datei");
        ActionRadioButton campusNetRadio = null;
        // The CampusNet option exists only with that feature enabled; otherwise the button group
        // holds two radios and campusNetRadio stays null, which later decides whether it is added
        // to the panel.
        if (Initializer.isFeatureEnabled(Feature.CAMPUS_NET)) {
            campusNetRadio = UiFactory.createOptionList("aus CampusNet-Export-Datei");
            UiFactory.createButtonGroup(new AbstractButton[]{automaticRadio, fileRadio, campusNetRadio});
            campusNetRadio.addItemListener(listener);
        } else {
            UiFactory.createButtonGroup(new AbstractButton[]{automaticRadio, fileRadio});
        }
        // Automatic is the preset mode; it is selected before the listeners are attached, so this
        // first selection does not call updateEnabledState.
        automaticRadio.setSelected(true);
        // Kleine Änderungen gleich in den anderen Feldern übernehmen
        automaticRadio.addItemListener(listener);
        fileRadio.addItemListener(listener);

        exportHeaderCheckBox = UiFactory.createButton("Kopfzeile exportieren");
        exportHeaderCheckBox.addActionListener(new ExportFileListener(this));

        fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "csv", "rawdata", "rohdaten", null, this);

        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));

        panel.add(automaticRadio, new CC().spanX().alignX("left"));
        panel.add(UiFactory.createLabel("Anzahl Bewertungen"));
        panel.add(countField.spinner);
        // Without confirmation the random box is hidden and deselected, so getPanel passes false.
        if (AppContext.isConfirmationRequired()) {
            // Option anzeigen, um komplett zufällig oder sinnvolle Antworten zu produzieren?
            panel.add(randomCheckBox, new CC().skip(1));
        } else {
            randomCheckBox.setSelected(false);
        }

        panel.add(fileRadio, new CC().spanX().alignX("left"));
        panel.add(exportHeaderCheckBox, new CC().skip(1));

        if (campusNetRadio != null) {
            panel.add(campusNetRadio, new CC().spanX().alignX("left"));
        }
        // In test mode the code row is not added, but execute still fills the field, so
        // getValidationMessage passes.
        if (!Initializer.isTestMode()) {
            // Kode nur in produktiven System notwendig
            CC cc = new CC().gapTop("2*unrel");
            panel.add(UiFactory.createLabel("Bestätigungskode"), cc);
            panel.add(codeField, cc);
        }
        return panel;
    }

    /* ------------------------------------------------------------------------ */
    /**
     * Aktualisiert den Autmatisch-Modus
     *
     */
    /* ------------------------------------------------------------------------ */
    final void updateEnabledState() {
        // With exactly one course the file radio stays available; with several it is disabled and,
        // if it was selected, automatic mode is selected instead.
        if (((List) target).size() == 1) {
            fileRadio.setEnabled(true);
        } else {
            if (fileRadio.isSelected()) {
                // Automatisch verwenden
                automaticRadio.setSelected(true);
            }
            fileRadio.setEnabled(false);
        }
        // Count and random box apply only to automatic mode, the header button only to the file
        // radio.
        countField.setEnabled(automaticRadio.isSelected());
        randomCheckBox.setEnabled(automaticRadio.isSelected());
        exportHeaderCheckBox.setEnabled(fileRadio.isSelected());
    }

    /** @see SourceFile.ActionDialog#execute() 
     */
    @Override
    public final void execute() {
        updateEnabledState();
        // With confirmation required the code is prefilled, so getActionCommand passes without
        // input; in neither case the field is cleared and the code must be typed.
        if (AppContext.isConfirmationRequired() || Initializer.isTestMode()) {
            codeField.setText(buildCurrentCode());
        } else {
            codeField.setText(null);
        }
        // The dialog is packed again after enabled states and field text have changed.
        pack();
    }

    /** @see SourceFile.BaseActionDialog2#validateSelection(Object) 
     */
    @Override
    public final String format2(Object target) {
        List courses = (List) target;
        // An empty selection is rejected first, since getPanel and updateEnabledState read the
        // list's size and first element.
        if (courses.isEmpty()) {
            return "Nichts gewählt";
        }
        for (Iterator it = courses.iterator(); it.hasNext(); ) {
            Course2 course = ((Course2) it.next());
            if (course.getAllQuestionCatalogs().isEmpty()) {
                // kein Katalog zugeordnet, um Fragebögen zu generieren
                return Messages.getDefaultMessage("fillquestionnaires.er", new Object[]{course.getName()});
            }
        }
        // After every course is known to have at least one catalog, all courses must also share
        // the same catalog structure as judged by RawDataExporter.
        if (!RawDataExporter.sharesSameStructure(courses)) {
            return "Die Veranstaltungen haben nicht alle dieselben Katalog zugeordnet";
        }
        return null;
    }

}
