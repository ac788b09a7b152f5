/*
 * Dialog that builds one combined answer statistic over the selected courses as a ValueResultsTask
 * written to a chosen directory. execute reloads the file name from preferences, fills the catalog
 * list with every catalog of the selected courses and narrows the language box to languages
 * complete in all chosen catalogs; LanguageUpdateListener repeats that narrowing when the catalog
 * choice changes, and FileNameUpdateListener adjusts the extension when the format changes.
 * format2 requires answers and at least one catalog common to all courses, getActionCommand
 * requires a directory and a chosen catalog, and getPanel assembles sections, language, format and
 * file namer into the task.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComponent;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

//@formatter:off
/**
 * Dialog zur Erzeugung einer zusammengesetzten Antwortenstatistik
 */
public class OverallEvaluationPage extends BaseActionDialog2 {

    /** Kataloge zusammenstellen */
    LanguageList catalogSelection;
    
    /**  Speicherort des PDFs*/
    private FileSettingField saveDirChooser = new FileSettingField(FileChooserMode.SAVE_DIR, "sumresults.multiva.dir");

    /** In Mehrfach-Generation */
    private boolean multiMode = false;

    /** Ausgabeformat*/
    private AutoSizeComboBox formatBox;

    /** Dateiname des PDFs*/
    TextField2 fileNameField;

    /** Optionale Namensfragmente für die erzeugten Berichte */
    private String fileNamePrefix;
    /**
     * Both fragments stay null until setFileNameParts is called; buildResults treats both null
     * with a single course as the case for naming after that course.
     */
    private String fileNameSuffix;

    /** User-Setting: Sprache der Auswertung*/
    LanguageNotice languageBox;

    // ------------------------------------------------------------------------
    /**
     * Erzeugt einen neuen Dialog.
     * 
     * @param multi wird nicht ausgewertet
     */
    // ------------------------------------------------------------------------
    public OverallEvaluationPage(boolean multi) {
        super("Gesamtauswertung erzeugen");
        buildLayout();
    }


    /* ------------------------------------------------------------------------ */
    /** Kontrolliert den Inhalt.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final String getActionCommand() {
        // A target directory must be chosen; the file name text is not checked here.
        if (saveDirChooser.getSelectedPath() == null) {
            return "Bitte eine gültige Datei wählen";
        }

        // The right-hand side of catalogSelection holds the catalogs to evaluate, and at least one
        // is required.
        if (catalogSelection.getRightItems().isEmpty()) {
            return "Bitte mindestens einen Katalog wählen";
        }
        return null;
    }

    /* ------------------------------------------------------------------------ */
    /** Liefert die erzeugte Statistik.
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final BackgroundTask getPanel() {
        ValueResultsTask evaluationTask = new ValueResultsTask();
        // AutoOpenChecker is created for this very task instance and set as its finished listener.
        evaluationTask.setFinishedListener(new AutoOpenChecker(evaluationTask));

        EvaluationDetailReport dr = EvaluationDetailReport.getInstance();
        List catalogs = catalogSelection.getRightItems();

        // Without a language box, which exists only with questionnaire i18n enabled, or without a
        // selection in it, the canonical language is used.
        Language resultsLanguage = null;
        if (languageBox != null) {
            resultsLanguage = (Language) languageBox.getRealSelection();
        }

        if (resultsLanguage == null) {
            resultsLanguage = Language.CANONICAL_LANGUAGE;
        }

        List sections = buildResults(dr, catalogs, resultsLanguage);
        String fileName = fileNameField.getText();
        // The name is stored in preferences before the task is configured, so getFileName offers
        // it again next time.
        saveFileName(fileName);

        // The task receives the directory, the sections, an OutputFileNamer built from the field
        // text, the selected output format and the chosen language; the other arguments are fixed.
        evaluationTask.configure(saveDirChooser.getSelectedPath(), sections, null, new OutputFileNamer(fileName), true, false, 
            null, null, null, (OutputFormat) this.formatBox.getSelectedItem(), resultsLanguage);

        return evaluationTask;
    }

    /* ------------------------------------------------------------------------ */
    /** Liefert den Dateinamen.
     * @return String der Name, nie NULL
     */
    /* ------------------------------------------------------------------------ */
    protected String getFileName() {
        // Returns the stored name, or Gesamtauswertung.pdf when none is stored, so refreshFormat
        // always has a name whose extension it can look up.
        String fileName = AppPreferences.getProperty("sumresults.multiva.filename");
        if (fileName == null) {
            fileName = "Gesamtauswertung.pdf";
        }
        return fileName;
    }

    /* ------------------------------------------------------------------------ */
    /** Merkt sich den Dateinamen. 
     * @param name
     */
    /* ------------------------------------------------------------------------ */
    protected void saveFileName(String name) {
        AppPreferences.set("sumresults.multiva.filename", name);
    }

    /**
     * Erzeugt die PDF-Berichtsstrukturen.
     *
     * @param er Berichtsgenerator
     * @param catalogs ausgewählte Kataloge
     * @param preferredLanguage die Sprache, die Präferenz hat
     * @return die "Reportunterteile"
     */
    protected List buildResults(EvaluationDetailReport er, List catalogs, Language preferredLanguage) {
        List sections;
        if (((List) this.target).size() == 1 && this.fileNameSuffix == null && this.fileNamePrefix == null) {
            Course2 target = (Course2) ((List) this.target).get(0);
            sections = er.buildSectionsForGroup((List) this.target, catalogs, target.getName(), "", preferredLanguage);
        } else {
            sections = er.buildSectionsForGroup((List) this.target, catalogs, this.fileNameSuffix, this.fileNamePrefix, preferredLanguage);
        }
        return sections;
    }

    /** Liefert die Benennung der Aktion.
     * @return die Benennung der Aktion
     */
    @Override
    public String getName() {
        return "Gesamtauswertung erzeugen";
    }

    /* ------------------------------------------------------------------------ */
    /** Initialisiert die Katalogauswahl mit den Katalogen der gewählten Veranstaltungen.
     */
    /* ------------------------------------------------------------------------ */
    @SuppressWarnings("unchecked")
    @Override
    public final void execute() {
        // refreshFormat reloads the stored name and selects its format; updateFileName then makes
        // the extension match the format actually selected, so it must come second.
        refreshFormat();
        updateFileName(this.fileNameField.getText());
        // The target directory choice is reset on every run.
        saveDirChooser.reset();
        // Collects every catalog offered, handed to updateSelectionRenderer at the end.
        Set newItems = new HashSet();
        if (this.multiMode) {
            // Frühere Items merken, damit diese nicht unnötig neu hinzugefügt werden
            List formerItems = catalogSelection.getRightItems();
            catalogSelection.setLeftItems(new LinkedList());
            catalogSelection.setRightItems(new LinkedList());
            Evaluation eval = AppContext.getCurrentEvaluation();
            QuestionCatalog2 catalog;
            for (Iterator it = eval.getCatalogs(false).iterator(); it.hasNext(); ) {
                catalog = (QuestionCatalog2) it.next();
                catalogSelection.selectItem(catalog, formerItems.contains(catalog));
                newItems.add(catalog);
            }
            if (catalogSelection.getRightItems().isEmpty()) {
                // alle Kataloge übernehmen
                List newList = new ArrayList();
                boolean sameCatalogs = true;
                for (Iterator gui = ((List) this.target).iterator(); gui.hasNext(); ) {
                    Course2 el4 = (Course2) gui.next();
                    if (newList.isEmpty()) {
                        newList.addAll(el4.getAllQuestionCatalogs());
                    } else {
                        List el2 = el4.getAllQuestionCatalogs();
                        if (newList.containsAll(el2) && el2.containsAll(newList)) {
                            continue;
                        }
                        // mindestens eine Veranstaltungen besteht unterschiedliche Kataloge
                        sameCatalogs = false;
                        break;
                    }
                }
                if (sameCatalogs) {
                    catalogSelection.setSelectedItems(newList);
                }
            }
        } else {
            // Katalogliste anlegen
            catalogSelection.setLeftItems(new LinkedList());
            catalogSelection.setRightItems(new LinkedList());
            // The TreeSet merges the catalogs of all courses without duplicates and in natural
            // order, e.g. courses with A, B and with B, C yield A, B, C; QuestionCatalog2 must
            // therefore be comparable.
            Set catalogs = new TreeSet();
            for (Iterator it = ((List) this.target).iterator(); it.hasNext(); ) {
                Course2 et = (Course2) it.next();
                catalogs.addAll(et.getAllQuestionCatalogs());
            }
            QuestionCatalog2 el;
            for (Iterator it = catalogs.iterator(); it.hasNext(); ) {
                el = (QuestionCatalog2) it.next();
                // Each catalog is added with the flag set to true, so all catalogs start on the
                // chosen side.
                catalogSelection.selectItem(el, true);
                newItems.add(el);
            }
        }

        if (languageBox != null) {
            // Only languages complete in every chosen catalog are offered.
            languageBox.replaceItems(QuestionCatalog2.intersectCompleteLanguages(catalogSelection.getRightItems()), false);
        }

        // Liste vorausfiltern
        LanguageListFactory.updateSelectionRenderer(newItems, catalogSelection);

    }

    @Override
    public final String getErrorTitle() {
        // Error messages are titled with the dialog's action name.
        return getName();
    }

    /* ------------------------------------------------------------------------ */
    /**
     * Hilfsmethode, um den Inhalte des Dialogs zu erzeugen.
     * 
     * @return ein Panel für erweiterte Optionen
     */
    /* ------------------------------------------------------------------------ */
    @Override
    public final JComponent createContent() {

        ScrollableMigPanel result = new ScrollableMigPanel(new LC().wrapAfter(2).fill(), new AC().align("right").gap("5").align("left"));
        formatBox = new AutoSizeComboBox((Refreshable) null);
        formatBox.setArrayItemsChecked(OutputFormat.values(), true);

        fileNameField = UiFactory.createFieldOfWidth(30);

        // The language box exists only with questionnaire i18n enabled; every later use checks it
        // for null.
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            languageBox = new LanguageNotice(null, null, "<Keine gemeinsame Sprache vorhanden>");
        }

        // formatBox and fileNameField must already exist here, since refreshFormat writes to both.
        refreshFormat();

        // Added after the first refreshFormat, so that initial selection does not run
        // updateFileName; later format actions rewrite the name's extension.
        formatBox.addActionListener(new FileNameUpdateListener(this));

        result.add(UiFactory.createLabel("Format:"));
        result.add(formatBox);

        if (languageBox != null) {
            result.add(UiFactory.createLabel("Sprache:"));
            result.add(languageBox);
        }

        result.add(UiFactory.createLabel("Zielverzeichnis:"));
        result.add(saveDirChooser.getLabel());
        result.add(saveDirChooser.getDialogTitle(), new CC().skip(1));
        result.add(UiFactory.createLabel("Dateiname:"));
        JButton helpButton = UiFactory.createNamedButton("Hilfe zu Dateinamen", OutputFileNamer.getHelpText());

        // The file name field grows horizontally and shares its cell with the help button.
        result.add(fileNameField, new CC().growX().pushX().split(2));
        result.add(helpButton);

        result.add(UiFactory.createLabel("Katalogwahl:"), new CC().alignY("top"));

        catalogSelection = LanguageListFactory.createTopicPanel();

        // The language listener is attached only when there is a language box to update.
        if (languageBox != null) {
            catalogSelection.addChangeListener(new LanguageUpdateListener(this));
        }

        result.add(catalogSelection, new CC().spanX().minWidth("750").minHeight("180").alignY("top").growX());
        result.add(UiFactory.createLabel("Einstellungen:"), new CC().alignY("top"));

        // The settings panel uses the same EvaluationDetailReport instance that getPanel builds
        // the sections with.
        QuestionnaireDialog qdp = new QuestionnaireDialog(EvaluationDetailReport.getInstance(), this, null);
        result.add(qdp, new CC().spanX().minWidth("750").minHeight("250").growX());
        return result;
    }

    /* ------------------------------------------------------------------------ */
    /** Aktualisiert das Ausgabeformat.
     */
    /* ------------------------------------------------------------------------ */
    private void refreshFormat() {
        String fn = getFileName();
        this.fileNameField.setText(fn);
        String extension = FileChooserField.extractExtension(fn);
        // The format is looked up from the stored name's extension, and the file name field is set
        // to that name first.
        OutputFormat format = OutputFormat.fromExtension(extension);
        formatBox.setSelectedItem(format);
    }

    /* ------------------------------------------------------------------------ */
    /** Aktualisiert den Dateinamen.
     * @param oldFile der vorherige Dateiname.
     */
    /* ------------------------------------------------------------------------ */
    final void updateFileName(String oldFile) {
        String extension = FileChooserField.extractExtension(oldFile);
        // A known format extension is stripped before the selected one is appended; a name with an
        // unknown ending such as report.v2 keeps it and becomes report.v2 followed by a dot and
        // the new extension.
        if (OutputFormat.isKnownExtension(extension)) {
            oldFile = FileChooserField.stripExtension(oldFile);
        }
        OutputFormat newFormat = (OutputFormat) formatBox.getSelectedItem();
        // A format must be selected, since the extension of the selected OutputFormat is read
        // directly.
        this.fileNameField.setText(oldFile + "." + newFormat.extension);
    }

    /* ------------------------------------------------------------------------ */
    /** Setzt die optionalen Namensfragmente.
     * 
     * @param prefix erstes optionales Namensfragment
     * @param suffix zweites optionales Namensfragment
     */
    /* ------------------------------------------------------------------------ */
    public final void setFileNameParts(String prefix, String suffix) {
        // Either fragment may be null; buildResults uses the course name only when both are null
        // and one course is selected.
        this.fileNamePrefix = prefix;
        this.fileNameSuffix = suffix;
    }

    /** @see SourceFile.BaseActionDialog2#validateSelection(Object) 
     */
    @Override
    @SuppressWarnings("unchecked")
    public final String format2(Object target) {
        List waves = (List) target;
        boolean hasEvaluations = false;
        Set catalogs = null;
        for (Iterator it = waves.iterator(); it.hasNext(); ) {
            // Kontrollieren:
            Course2 course = (Course2) it.next();
            // hasEvaluations becomes true if any course has answers, while catalogs is narrowed to
            // the catalogs every course shares, e.g. A, B and B, C leave only B.
            hasEvaluations |= course.hasAnyAnswers();
            if (catalogs == null) {
                catalogs = new HashSet();
                catalogs.addAll(course.getAllQuestionCatalogs());
            } else {
                catalogs.retainAll(course.getAllQuestionCatalogs());
            }
        }
        // Checked first: with an empty list catalogs stays null, and this return is reached before
        // catalogs is read.
        if (!hasEvaluations) {
            return "Es liegen keine Bewertungen vor.";
        }
        // Courses with answers but without any shared catalog are rejected, because only shared
        // catalogs can be combined.
        if (catalogs.isEmpty()) {
            return "Die gewählten Wellen haben keine gemeinsame Fragenkataloge. Nur gemeinsame Kataloge können in der Gesamtauswertung "
                + "zusammengefasst ausgewertet werden.";
        }

        return null;
    }
}
// @formatter:on
