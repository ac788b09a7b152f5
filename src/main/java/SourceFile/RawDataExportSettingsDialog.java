/*
 * Collects settings for exporting raw answer data of the courses held in target, which the code
 * treats as a List of Course2 throughout. createContent builds the controls, execute fills them
 * from the number of courses and from settings stored per evaluation, and updateRadioStates keeps
 * the merge radio group consistent with the wave layout and the evaluation's participant type.
 * getActionCommand checks the choices and returns a message for the first failing check or null;
 * getPanel then fills a reused RawDataExporter from the controls and stores the checkbox settings
 * again. format2 returns a message when no course has any answers.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class RawDataExportSettingsDialog extends BaseActionDialog2
{

    /** Builds the dialog's layout. */
    private void initialize() {
        initDialog();
    }
    /**
     * Created eagerly, unlike the other controls; it adds the delimiter rows, validates them and
     * loads or saves them.
     */
    private CsvDelimiterPanel exportHelper = new CsvDelimiterPanel();
    private FileSettingField dirChooser;
    /**
     * Created on the first getPanel call and refilled, not recreated, on later calls.
     */
    private RawDataExporter options;
    private JRadioButton allWavesRadio;
    private JRadioButton perWaveRadio;
    private BoundCheckBox codePrefixCheck;
    private BoundCheckBox decodeIdsCheck;
    private BoundCheckBox missingCodeCheck;
    private BoundCheckBox absolutePathCheck;
    private JRadioButton perRespondentRadio;
    private JRadioButton personCodeRadio;
    private JRadioButton noMergeRadio;

    public RawDataExportSettingsDialog()
    {
        super("Rohdaten exportieren");
        initialize();
    }

    @Override
    public final String getActionCommand()
    {
        // Checks run in a fixed order and the first failure's message is returned; null means
        // every check passed.
        if (dirChooser.getSelectedPath() == null)
        {
            return "Bitte wählen Sie ein gültiges Verzeichnis.";
        }

        boolean overwriteRawData = AppPreferences.getBoolean("overwrite_raw_data_files");

        // A non-empty directory is rejected unless the overwrite_raw_data_files preference is
        // true, in which case the emptiness check is skipped entirely.
        if (!dirChooser.isEmptyDirectory() && !overwriteRawData)
        {
            // directory either doesn't exist or is not empty
            return "Bitte wählen Sie ein leeres Verzeichnis.";
        }

        // Merging by person code needs all waves in one export, so it cannot be combined with one
        // subdirectory per wave.
        if (perWaveRadio.isSelected() && personCodeRadio.isSelected())
        {
            return "Treffen Sie eine andere Auswahl. Zusammenführen nach Personenkode ist nur dann möglich, wenn mehrere Wellen gemeinsam exportiert werden.";
        }

        // Example: three courses exported together without the code prefix fail here; with one
        // course this check always passes.
        if (allWavesRadio.isSelected() && ((List<?>) target).size() > 1 && !(codePrefixCheck.isSelected()))
        {
            return "Bitte wählen Sie, dass der Codepräfix verwendet werden soll, damit die Daten gemeinsam in eine Datei exportiert werden können.";
        }

        String errorMsg;
        if ((errorMsg = exportHelper.validate()) != null)
        {
            return errorMsg;
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final BackgroundTask getPanel()
    {
        if (options == null)
        {
            options = new RawDataExporter();
        }

        ExportLayout layout = allWavesRadio.isSelected() ? ExportLayout.ONE_DIR
                : ExportLayout.SUBDIRS;

        // Stays NONE when neither merge radio is selected, which covers the "Nicht zusammenführen"
        // choice.
        ParticipantMode idMode = ParticipantMode.NONE;
        if (perRespondentRadio.isSelected())
        {
            idMode = ParticipantMode.PARTICIPANT;
        } else if (personCodeRadio.isSelected())
        {
            idMode = ParticipantMode.PERSON_CODE;
        }

        // determine mode
        ParticipantType mappingMode = AppContext.getCurrentEvaluation().getParticipantType();
        // PSEUDONYMOUS and KNOWN_W_MAPPING give ALWAYS, KNOWN_NO_VISIBLE_MAPPING gives NEVER, and
        // ANONYMOUS or KNOWN_NO_MAPPING keep MAYBE.
        DefinitionsFileMode definitionsMode = DefinitionsFileMode.MAYBE;
        if (mappingMode == ParticipantType.PSEUDONYMOUS
                || mappingMode == ParticipantType.KNOWN_W_MAPPING)
        {
            definitionsMode = DefinitionsFileMode.ALWAYS;
        }
        if (mappingMode == ParticipantType.KNOWN_NO_VISIBLE_MAPPING)
        {
            definitionsMode = DefinitionsFileMode.NEVER;
        }

        options.events = (List<Course2>) target;
        options.outputDir = dirChooser.getDirectory();
        options.layout = layout;
        options.idMode = idMode;
        // Needs both the code prefix and a merge mode; a checked prefix with no merging gives
        // false.
        options.includeHidden = codePrefixCheck.isSelected() && idMode != ParticipantMode.NONE;
        options.definitionsMode = definitionsMode;
        // Recomputed at this point, so it reflects the participant counts when the export is
        // started.
        options.allWavesHaveParticipants = allWavesHaveData();

        options.setSeparator(exportHelper.getColumnDelimiter());
        // The single text-delimiter character is turned into a string for the qualifier.
        options.quoter = new StringQualifier(String.valueOf(exportHelper.getTextDelimiter()));
        options.absolutePaths = absolutePathCheck.isSelected();
        options.exportLabels = decodeIdsCheck.isSelected();

        // Stored per evaluation under the same keys execute reads, so the next opening restores
        // these choices.
        EvalProperty.set("export.decode.ids", AppContext.getCurrentEvaluation(), decodeIdsCheck.isSelected());
        EvalProperty.set("export.code.missings", AppContext.getCurrentEvaluation(), missingCodeCheck.isSelected());
        EvalProperty.set("export.path.absolute", AppContext.getCurrentEvaluation(), absolutePathCheck.isSelected());

        // Persists the delimiters that execute later restores with load.
        exportHelper.save();

        return options;
    }

    @Override
    public final String getName()
    {
        return "Rohdaten exportieren";
    }

    @Override
    public final void execute()
    {
        // only show the wave options if there is more than one wave
        boolean many = ((List<?>) target).size() > 1;

        // With a single course both wave radios are hidden.
        allWavesRadio.setVisible(many);
        perWaveRadio.setVisible(many);

        if (!many)
        {
            // Forces the hidden group to all waves so a stale per-wave choice cannot survive with
            // one course.
            allWavesRadio.setSelected(true);
        }

        // Must follow the wave selection above, because updateRadioStates branches on
        // perWaveRadio.
        updateRadioStates();

        // Resets the prefix on every execute: checked for several courses, unchecked for one.
        codePrefixCheck.setSelected(many);

        exportHelper.load();

        decodeIdsCheck.setSelected(EvalProperty.get("export.decode.ids", AppContext.getCurrentEvaluation()).asBoolean());
        missingCodeCheck.setSelected(EvalProperty.get("export.code.missings", AppContext.getCurrentEvaluation())
                .asBoolean());
        absolutePathCheck.setSelected(EvalProperty.get("export.path.absolute", AppContext.getCurrentEvaluation())
                .asBoolean());
    }

    /**
     * Called from execute and from ModeChangeListener on each wave radio click.
     */
    final void updateRadioStates()
    {
        // Per-wave export hides every merge option and selects no merging, so getPanel yields
        // ParticipantMode.NONE.
        if (perWaveRadio.isSelected())
        {
            perRespondentRadio.setVisible(false);
            personCodeRadio.setVisible(false);
            noMergeRadio.setVisible(false);

            // implicitly select this option
            noMergeRadio.setSelected(true);
            return;
        }

        // Merge by Personencode only if there are participants in all waves
        boolean allWaves = allWavesHaveData();
        // Person-code merging is offered only when every course has at least one participant.
        personCodeRadio.setVisible(allWaves);
        personCodeRadio.setSelected(allWaves);
        ParticipantType type = AppContext.getCurrentEvaluation().getParticipantType();
        // The three identified types show and select per-respondent merging, which replaces the
        // person-code selection in the shared button group; the other two hide it and show no
        // merging only next to person code.
        switch (type)
        {
            case ANONYMOUS:
            case KNOWN_NO_MAPPING:
                perRespondentRadio.setVisible(false);
                noMergeRadio.setVisible(personCodeRadio.isVisible());
                noMergeRadio.setSelected(!personCodeRadio.isSelected());
                break;
            case KNOWN_W_MAPPING:
            case KNOWN_NO_VISIBLE_MAPPING:
                perRespondentRadio.setVisible(true);
                perRespondentRadio.setSelected(true);
                noMergeRadio.setVisible(true);
                break;
            case PSEUDONYMOUS:
                perRespondentRadio.setSelected(true);
                perRespondentRadio.setVisible(true);
                noMergeRadio.setVisible(true);
                break;
            default:
                // Any participant type outside the five handled ones stops here.
                throw new IllegalStateException("unknown type " + type);
        }

        boolean singleWave = ((List<?>) target).size() == 1;
        // Hiding keeps the selection: with one PSEUDONYMOUS course the hidden per-respondent radio
        // stays selected and getPanel uses ParticipantMode.PARTICIPANT.
        if (singleWave)
        {
            perRespondentRadio.setVisible(false);
            personCodeRadio.setVisible(false);
            noMergeRadio.setVisible(false);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean allWavesHaveData()
    {
        // The first course with zero participants gives false; an empty list gives true.
        for (Course2 course : (List<Course2>) target)
        {
            int partis = course.getParticipants();
            if (partis == 0)
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public final String getErrorTitle()
    {
        return "Rohdaten exportieren";
    }

    @Override
    public final JComponent createContent()
    {
        // Two columns per row; hideMode(3) lets hidden radios collapse without leaving gaps.
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(2).hideMode(3));

        allWavesRadio = new JRadioButton("Alle Wellen gemeinsam exportieren");
        perWaveRadio = new JRadioButton("Jede Welle in ein eigenes Unterverzeichnis");
        {
            // Both wave radios share one group and one listener so exactly one is selected and
            // each change recomputes the merge options.
            ButtonGroup buttonGroup = new ButtonGroup();
            buttonGroup.add(allWavesRadio);
            buttonGroup.add(perWaveRadio);
            ModeChangeListener listener = new ModeChangeListener(this);
            allWavesRadio.addActionListener(listener);
            perWaveRadio.addActionListener(listener);
        }
        allWavesRadio.setSelected(true);

        codePrefixCheck = UiFactory.createSelector();

        absolutePathCheck = UiFactory.createSelector();
        decodeIdsCheck = UiFactory.createSelector();
        missingCodeCheck = UiFactory.createSelector();

        // Picks a save directory; its change listener repacks the dialog when the field changes.
        dirChooser = new DirectoryItem(FileChooserMode.SAVE_DIR, "qp.export.dir");
        dirChooser.changeListener = new PackOnChangeListener(this);

        perRespondentRadio = new JRadioButton("Pro Befragtem in eine Zeile zusammenführen");
        personCodeRadio = new JRadioButton("Nach Personenkode in eine Zeile zusammenführen");
        noMergeRadio = new JRadioButton("Nicht zusammenführen");

        ButtonGroup mergeRadioGroup = new ButtonGroup();
        mergeRadioGroup.add(perRespondentRadio);
        mergeRadioGroup.add(personCodeRadio);
        mergeRadioGroup.add(noMergeRadio);
        // Per-respondent merging is the starting choice until updateRadioStates adjusts it.
        perRespondentRadio.setSelected(true);

        panel.add(UiFactory.createLabel("Zielverzeichnis:"), new CC().alignX("right"));
        panel.add(dirChooser.getInputComponent());
        // skip(1) leaves the first column empty so the button sits under the path field.
        panel.add(dirChooser.button, new CC().skip(1));

        panel.add(allWavesRadio, new CC().spanX().gapY("para", ""));
        panel.add(perWaveRadio, new CC().spanX());
        panel.add(perRespondentRadio, new CC().spanX().gapY("para", ""));
        panel.add(personCodeRadio, new CC().spanX());
        panel.add(noMergeRadio, new CC().spanX());

        exportHelper.addToPanel(panel);
        panel.add(UiFactory.createLabel("Codeplan-Präfix verwenden:"),
                new CC().gapY("para", ""));
        panel.add(codePrefixCheck, new CC().gapY("para", ""));

        JLabel label = UiFactory
                .createLabel("Tabellenkalkulationsfreundliches Format");
        // Wrapped at 70 characters and shared by the label and its checkbox, so hovering either
        // shows it.
        String tooltip = Stuff
                .wrapText("Wenn Sie diese Option anschalten, werden in die CSV-Dateien keine IDs geschrieben, sondern die dazugehörigen Werte wie z.B. Veranstaltungsname, Fragetext, Antworttext. Die Dateien personen.csv, spss_syntax.sps, definitionen.txt und definitionen_kommentare.txt werden dann nicht erzeugt.\nDiese Darstellung ist besser geeignet, wenn Sie die Daten in einer Tabellenkalkulation wie z.B. Excel weiterverarbeiten wollen.",
                        70,
                       true);
        label.setToolTipText(tooltip);
        decodeIdsCheck.setToolTipText(tooltip);
        panel.add(label, new CC().gapY("para", ""));
        panel.add(decodeIdsCheck, new CC().gapY("para", ""));

        label = UiFactory.createLabel("Explizit kodieren, wenn keine Antwort gegeben wurde");
        tooltip = Stuff
                .wrapText("Wenn Sie diese Option anschalten, wird die Tatsache, dass keine Antwort gegeben wurde, mit dem Wert \"-42\" kodiert. Ist diese Option abgeschaltet, wird kein Wert eingetragen.",
                        70,
                        true);
        label.setToolTipText(tooltip);
        missingCodeCheck.setToolTipText(tooltip);
        panel.add(label, new CC().gapY("para", ""));
        panel.add(missingCodeCheck, new CC().gapY("para", ""));
        panel.add(UiFactory.createLabel("Absoluten Pfad verwenden:"));
        panel.add(absolutePathCheck);

        return panel;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final String format2(Object target2)
    {
        List<Course2> courses = (List<Course2>) target2;

        boolean anyResults = false;
        for (Course2 course : courses)
        {
            if (course.hasAnyAnswers())
            {
                anyResults = true;
                break;
            }
        }

        if (!anyResults)
        {
            return "Es liegen noch keine Ergebnisse vor.";
        }

        return null;
    }
}
