/*
 * Builds temporary course records for a questionnaire preview and queues a QuestionnaireGenerator
 * that renders them into one temporary PDF. The constructor fixes the renderer to preview mode,
 * and execute reads the public fields selectedCatalogs, catalogs and pageLayout, so callers must
 * set them before the action runs. When selectedCatalogs is set, one course combines all those
 * catalogs in their shared languages; otherwise each entry of catalogs gets its own course in that
 * catalog's language. The finished, cancel and error listeners get the created courses, category
 * and person, and each of them deletes these records.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * This class can assemble a PDF-file in the background.
 *
 */
public class PreviewAction extends BackgroundTask {

    private static final Logger logger = Logger.getLogger(PreviewAction.class);

    /**
     * Created once in the constructor and reused by every execute call, which replaces its
     * listeners, selection and merge target each time.
     */
    private QuestionnaireGenerator viewer;

    /**
     * When non-null, execute builds one combined course from these catalogs and ignores catalogs.
     */
    public List selectedCatalogs;

    /**
     * Used only when selectedCatalogs is null; the listeners also delete every catalog in it after
     * rendering.
     */
    public List catalogs;

    public ListItem2 pageLayout;

    private PqSettingsProvider settings;

    /**
     * Construct the preview action.
     */
    public PreviewAction() {
        // With null settings, the combined course keeps its own settings, because no override is
        // applied in execute.
        this(null);
    }

    /**
     * Construct the preview action.
     *
     * @param settings
     *         provides the settings of the previewed course. May be <code>null</code>.
     */
    public PreviewAction(PqSettingsProvider settings) {
        this.settings = settings;
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers; PaperPreviewAction returns an ExportJob2 here.
        QuestionnairePdfRenderer prefs = createPreviewPrefs();
        prefs.setMode(RenderMode.PREVIEW);
        prefs.setSettings(new RenderSettings(1, false, false, 0, 0, DuplexMode.A4_DUPLEX));
        viewer = new QuestionnaireGenerator(prefs);
        // Only a placeholder: execute replaces it with a PreviewFinishedListener before the
        // generator is queued.
        viewer.setFinishedListener(new AutoOpenChecker(viewer));
    }

    /**
     * Creates the preview button for the given panel.
     *
     * @param compiler
     *         the panel whose selected catalogs are previewed
     */
    public static ToolbarButton createPreviewAction(AbstractDesignerView compiler, String iconResource, PreviewAction action) {
        // The icon image is fixed; iconResource is only passed through to the button.
        ToolbarButton previewButton = new ToolbarButton(IconLoader.loadIcon("tb_preview_questionnaire.png"), iconResource);
        // The same action instance is reused for every click; the listener overwrites its
        // selection fields before queuing the save task.
        previewButton.addActionListener(new PreviewClickListener(compiler, action));

        // The validator rejects an empty selection or catalogs without a shared name.
        PreviewValidator validator = new PreviewValidator(compiler);
        previewButton.validator = validator;

        return previewButton;
    }

    protected QuestionnairePdfRenderer createPreviewPrefs() {
        return new QuestionnairePdfRenderer();
    }

    /**
     * Builds the preview jobs and queues the renderer.
     */
    @Override
    public void execute() {

        File file;
        try {
            // The file is created first, so a failure returns before any category, person or
            // course is created and leaves nothing to clean up.
            file = Initializer.createTempFile(getFilePrefix(), ".pdf", true);
        } catch (IOException e) {
            UiFactory.showErrorMessage(getNoFileMessage());
            logger.error("", e);
            return;
        }

        Evaluation evaluation = AppContext.getEvaluation();

        // The category and person are placeholder records for the preview; all three listeners
        // delete them.
        Category category = Category.create(new Category2("", evaluation));
        Person person = Person.create(new ParticipantInfo("", Messages.getDefaultMessage("paperview.preview.name"),
                Messages.getDefaultMessage("paperview.preview.forename"), Secretariat.none, "", Boolean.TRUE, Boolean.FALSE,
                evaluation.getSubject(), "", Language.getDefaultLanguage(), null));

        final List logics = new ArrayList();

        if (selectedCatalogs != null) {
            //one course combining all selected catalogs

            List series = new ArrayList(selectedCatalogs.size());
            for (QuestionCatalog catalog : (List<QuestionCatalog>) selectedCatalogs) {
                // Each selected catalog is reloaded by id as a QuestionCatalog2 before it is
                // attached to the course.
                series.add(QuestionCatalog2.loadById(catalog.getId()));
            }

            //Find common language
            Set languages = new TreeSet();
            // The intersection is seeded from the first catalog and then narrowed; for example
            // {de, en} and {en, fr} leave {en}. A TreeSet keeps the result sorted.
            boolean first = true;
            for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) series) {
                if (first) {
                    languages.addAll(catalog.getLanguagesSet());
                    first = false;
                } else {
                    languages.retainAll(catalog.getLanguagesSet());
                }
            }

            // This is also reached when selectedCatalogs is empty, because the loop then adds
            // nothing.
            if (languages.isEmpty()) {
                throw new DetailedException2(
                        "Die gew\u00e4hlten Kataloge haben keine " +
                                "gemeinsame Sprache, weshalb keine gemeinsame Vorschau erzeugt " +
                                "werden kann.");
            }

            // Passing null gives the title without a language name.
            Course2 course = Course2.create(new CourseSpec(evaluation, "0", getPreviewTitle(null),
                    person, category, CourseType.NULL_TYPE, null, 0, Boolean.FALSE, null,
                    pageLayout, null, null, null, null, null, null, null, null, null, null));
            course.replaceCatalogs(series);
            course.setLecturer(person);
            // Only the combined course receives the settings override; the per-catalog courses
            // below do not.
            if (settings != null) {
                course.setSettingOverride(settings.currentSettings());
            }
            logics.add(course);

            //And use each common language
            this.viewer.languageProvider = new FixedQuestionListProvider(new ArrayList(languages));
        } else {
            // Here catalogs must be non-null, because it is iterated directly.
            for (QuestionCatalog2 catalog : (List<QuestionCatalog2>) catalogs) {
                Course2 course = Course2.create(new CourseSpec(evaluation, "0", getPreviewTitle(catalog.getLanguage()),
                        person, category, CourseType.NULL_TYPE, null, 0, Boolean.FALSE, null,
                        pageLayout, null, null, null, null, null, null, null, null, null, null));
                course.setLanguages(Collections.singletonList(catalog.getLanguage()));
                course.setLecturer(person);
                course.replaceCatalogs(Collections.singletonList(catalog));
                logics.add(course);
            }

            // Unlike the combined branch, the languages come from each course's own singleton
            // list.
            this.viewer.languageProvider = SecondaryQuestionListProvider.INSTANCE;
        }

        this.viewer.setSelection(logics, pageLayout);

        // All courses are merged into the one temp file, unencrypted.
        this.viewer.setMergeTarget(file.getAbsolutePath(), new PdfEncryptor(EncryptionLevel.NONE));
        // All three listeners share the same lists and placeholders, so whichever one fires
        // performs the cleanup.
        this.viewer.setFinishedListener(new PreviewFinishedListener(this, logics, category, person, file));
        this.viewer.setCanceledListener(new PreviewCancelListener(this, logics, category, person));
        this.viewer.setErrorListener(new PreviewErrorListener(this, logics, category, person));
        // execute returns right after queuing; the file is opened or cleaned up later by a
        // listener.
        ActionRunner.queueAction(this.viewer);
    }

    protected String getCouldNotShowMessage(File file) {
        return Messages.getDefaultMessage("paperview.er.couldnotshowpreview", file.getAbsolutePath());
    }

    protected String getPreviewTitle(Language lang) {
        // The language name is shown only when the feature is enabled and a language is given.
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N) && lang != null) {
            return Messages.getDefaultMessage("paperview.preview.title.w.lang", lang.getDisplayName());
        } else {
            return Messages.getDefaultMessage("paperview.preview.title");
        }
    }

    protected String getNoFileMessage() {
        return Messages.getDefaultMessage("paperview.er.couldnotcreatepreviewnofile");
    }

    protected String getFilePrefix() {
        return Messages.getDefaultMessage("qcpaperview.preview.fileprefix");
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("paperview.preview.ti");
    }

    @Override
    public int progressDialogLevel() {
        // Overridable texts and settings that subclasses may change.
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
