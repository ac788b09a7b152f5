/*
 * Editor context for the question perspective. It shows structure, online, paper and answer range
 * views plus optional filter and code plan views, and starts with one new catalog selected. Reset
 * queues a task that clears every course's catalog list for a single-questionnaire evaluation
 * whose questionnaire is still editable. Saving goes through QuestionPerspectiveSaveAction, which
 * queues the superclass save action and then the check task that gives courses without catalogs
 * the single questionnaire. Subclasses swap the panels and may override both run methods.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;
import de.talvano.zensus.Initializer;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Fragen-Perspektive
 */
public class QuestionPerspectivePage extends EditorContext {
    private static final Logger log = Logger.getLogger(QuestionPerspectivePage.class);
    /**
     * Both tasks are static, so every page shares and re-queues the same instances.
     */
    private static final BackgroundTask checkAction = new CatalogAssignmentFillAction();
    private static final BackgroundTask saveAction = new CatalogAssignmentSaveAction();

    @Override
    protected void addPanels() {
        panels.add(new StructureView(this));
        panels.add(new OnlineView(this));
        panels.add(new PaperView(this));
        if (Initializer.isFeatureEnabled(Feature.FILTER_QUESTIONS)) {
            panels.add(new FilterView(this));
        }
        if (Initializer.isFeatureEnabled(Feature.CODEPLAN)) {
            panels.add(new CodeplanView(this));
        }
        panels.add(new AnswerRangeView(this, false));
        // Views are added before the action panel, so the action panel comes last in the list.
        addActionPanel();
    }

    @Override
    protected final void loadData() {
        final QuestionCatalog catalog2 = QuestionCatalog.createNew();
        addCatalog(catalog2);
        // The fresh catalog is added and becomes the only selection.
        setSelectedCatalogs(Arrays.asList(new QuestionCatalog[]{catalog2}));
    }

    @Override
    public String getTitle() {
        return Messages.getDefaultMessage("questorpro.questionpersp.bt", new Object[0]);
    }

    @Override
    public String getDescription() {
        return Messages.getDefaultMessage("questorpro.questionpersp.tt", new Object[0]);
    }

    @Override
    public String getTooltip() {
        return Messages.getDefaultMessage("questorpro.questionpersp.tt", new Object[0]);
    }

    @Override
    @NonNls
    public final String getIconFileName() {
        return "icon_questions.png";
    }

    @Override
    public final boolean hasChanges() {
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        // The save task is queued after the superclass reset has finished.
        runSaveAction();
    }

    protected void runSaveAction() {
        ActionRunner.queueAction(saveAction);
    }

    @Override
    public final BackgroundTask createAction() {
        return new QuestionPerspectiveSaveAction(this);
    }

    /**
     * Liefert die Aktion der Oberklasse.
     */
    BackgroundTask createInheritedAction() {
        // Package access lets QuestionPerspectiveSaveAction queue the action that this class's
        // createAction override would otherwise hide.
        return super.createAction();
    }

    protected void runCheckAction() {
        ActionRunner.queueAction(checkAction);
    }
}
