package SourceFile;

/**
 * Main page of the coordination window: the users of the installation and the areas they
 * coordinate or supervise.
 */
public final class CoordinationPage extends GroupedPage {

    @Override
    protected final AbstractView[][] mainPages() {
        return new AbstractView[][] { { new UserManagementView() } };
    }

    @Override
    protected final AbstractView[][] sidePages() {
        return new AbstractView[0][];
    }

    @Override
    public final String getTitle() {
        return "Koordination";
    }

    @Override
    public final String getDescription() {
        return "Anwender und ihre Bereiche sehen";
    }

    @Override
    public final String getTooltip() {
        return "Koordination";
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofNames("mp_konten", "mp_bg", "Koordination");
    }
}
