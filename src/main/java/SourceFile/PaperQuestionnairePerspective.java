/*
 * Paper questionnaire perspective with two main rows, a single-questionnaire page and a
 * questionnaire group. Both are built on the first mainPages call and cached, so later calls
 * return the same view instances. There are no side pages, and the tooltip repeats the
 * description.
 */
package SourceFile;

/**
 * Papierfragebögen erzeugen.
 */
@SuppressWarnings("serial")
public final class PaperQuestionnairePerspective extends GroupedPage {

    private AbstractView[][] sections;

    @Override
    protected final AbstractView[][] mainPages() {
        // Lazy, one-time creation. Without the null check, every call would create fresh views.
        if (sections == null) {
            sections = new AbstractView[][] { new AbstractView[] { new SingleQuestionnairePage()}, new AbstractView[] { new PaperQuestionnaireGroup()} };
        }
        return sections;
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofIcons(null, IconLoader.loadIcon("ziab_boegen_erzeugen.png"));
    }

    @Override
    protected final AbstractView[][] sidePages() {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle() {
        return "Papierfragebögen";
    }

    @Override
    public final String getDescription() {
        return "Erzeugen und Drucken von Papierfragebögen";
    }

    @Override
    public final String getTooltip() {
        return this.getDescription();
    }

}
