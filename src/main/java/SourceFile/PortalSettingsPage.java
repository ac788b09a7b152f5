/*
 * Grouped settings page for the evaluation portal; each getRows call assembles its rows anew from
 * the constructor flags and the enabled features. The flags choose the optional rows: an extra
 * view placed first, the notes editor, the universal-token panels and the code plan rows. The
 * compact flag picks one of two info box pages, while feature switches add the hand-token and
 * tombola rows. Refresh copies the token weight setting into the evaluation's auth domain, when
 * one exists, and persists it.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.Vector;

/**
 * Einstellungen für das Evaluationsportal
 */
public final class PortalSettingsPage extends GroupedPage {
    private boolean withNotes;
    private boolean compact;
    private boolean withUniversalToken;
    private boolean withCodeplan;
    /**
     * Optional view placed alone in the very first row; null leaves that row out.
     */
    private AbstractView extraRows;

    /**
     * Public and non-final, so callers can replace the texts that the getters return as they are.
     */
    public String title = "Portal";
    public String description = "Einstellungen für das Evaluationsportal";
    public String tooltip = "Portal steuern";

    public PortalSettingsPage(boolean withNotes, boolean compact, boolean withUniversalToken, boolean withCodeplan, AbstractView extraRows1) {
        super();
        this.withNotes = withNotes;
        this.compact = compact;
        this.withUniversalToken = withUniversalToken;
        this.withCodeplan = withCodeplan;
        extraRows = extraRows1;
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofNames("np_portal", "np_bg", null);
    }

    @Override
    protected final AbstractView[][] getRows() {
        final Subject currentSubject = AppContext.getCurrentSubject();
        // The order of the add calls below is the order of the returned rows.
        final Vector<AbstractView[]> views = new Vector<AbstractView[]>();

        if (extraRows != null) {
            views.add(new AbstractView[]{extraRows});
        }

        // These three rows are added every time: questionnaire settings, the info box, and the
        // notes list beside the web box insert.
        views.add(new AbstractView[]{new QuestionnaireDialog(DefaultSetting.getInstance())});
        // A compact page uses InfoBoxPage, and any other page uses OfflineInfoBoxPage.
        views.add(new AbstractView[]{compact ? new InfoBoxPage() : new OfflineInfoBoxPage()});
        views.add(new AbstractView[]{new NoticeListPage(currentSubject, "Hinweise"), new InsertWebBoxView(currentSubject, "Hinweise")});
        if (withNotes) {
            views.add(new AbstractView[]{new HelpPageEditorPage()});
        }
        if (Initializer.isFeatureEnabled(Feature.HANDTOKEN)) {
            views.add(new AbstractView[]{new HandtokenPage()});
        }
        // Without the flag, no token row is added. With the flag, both features on give one row
        // holding both panels, a single feature gives a row with only its panel, and neither
        // feature gives no row.
        if (withUniversalToken) {
            if (Initializer.isFeatureEnabled(Feature.UNIVERSAL_TOKEN)) {
                if (Initializer.isFeatureEnabled(Feature.VERANSTALTUNGS_UNIVERSAL_TOKEN)) {
                    views.add(new AbstractView[]{new UniversalTokenPanel(), new EventUniversalTokenPage()});
                } else {
                    views.add(new AbstractView[]{new UniversalTokenPanel()});
                }
            } else if (Initializer.isFeatureEnabled(Feature.VERANSTALTUNGS_UNIVERSAL_TOKEN)) {
                views.add(new AbstractView[]{new EventUniversalTokenPage()});
            }
        }
        // The code plan flag adds two rows: result appearance beside the document manager, then
        // default values.
        if (withCodeplan) {
            views.add(new AbstractView[]{new ResultAppearancePage(), new DocumentManagerPage()});
            views.add(new AbstractView[]{new DefaultValues()});
        }
        if (Initializer.isFeatureEnabled(Feature.TOMBOLA)) {
            views.add(new AbstractView[]{new TombolaPanel()});
        }
        // The global settings row is added unconditionally as the last row.
        views.add(new AbstractView[]{new GlobalSettingsPage()});

        // The rows are copied into an array of the same size; the element type is already
        // AbstractView[], so the cast only restates it.
        final AbstractView[][] rowArray = new AbstractView[views.size()][];
        int x = 0;

        for (Object element : views) {
            rowArray[x] = (AbstractView[]) element;
            x++;
        }

        return rowArray;
    }

    @Override
    public final void refresh() {
        super.refresh();
        final Evaluation currentEvaluation = AppContext.getCurrentEvaluation();
        // Only an evaluation with an auth domain is touched; its usage count becomes the token
        // weight setting for that evaluation, so a weight of 3 stores 3 usages.
        if (AuthDomain.findByEvaluation(currentEvaluation) != null) {
            final AuthDomain authDom = AuthDomain.findByEvaluation(currentEvaluation);
            int usages = DefaultSetting.tokenWeight.getValue(currentEvaluation).intValue();
            authDom.setUsages(usages);
            authDom.persist();
        }
    }

    /**
     * This page has no secondary rows.
     */
    @Override
    protected final AbstractView[][] getSecondaryRows() {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getTooltip() {
        return tooltip;
    }
}
