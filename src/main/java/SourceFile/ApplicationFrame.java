package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.Vector;

import javax.swing.JMenu;

/**
 * Base of the file window of the evaluation edition: one evaluation file per window. The
 * subclass names its parts (tabs, start perspective, menus, panels) and this class hands them
 * to the window as its perspectives, menus and panels.
 */
public abstract class ApplicationFrame extends AbstractFileDbWindow {

    /** The open window of this kind. */
    static ApplicationFrame app;

    /**
     * The window of the edition's local user, in expert mode (the -e start) or not; the file is chosen later.
     */
    protected ApplicationFrame(boolean expertMode) {
        super(null, null, User.findByName("Zensus"), expertMode);
        app = this;
    }

    /** The handbook shown from the help menu. */
    protected abstract File getHandbookFile();

    /** Builds the menu bar of the window. */
    protected abstract void initMenuBar();

    /** The main perspectives in their fixed order; an entry may be null when its feature is off. */
    public abstract Vector createTabs();

    public abstract Vector getPerspectives();

    public abstract Vector getCachedPerspectives();

    /** The start perspective. */
    protected abstract BasePluginPanel getDefaultPerspective();

    public abstract WindowPlacement getCreateMode();

    public abstract DeferredPanel createPersistenceHandler();

    public abstract DeferredPanel createSecondaryHandler();

    /** Text shown while the window sets up the opened file. */
    protected abstract String getInitializationMessage();

    protected abstract ThemeProvider createWindowLayout();

    abstract boolean supportsSaving();

    public abstract boolean allowsNewFile();

    public abstract boolean allowsOpenFile();

    public abstract boolean hasPasswordProtection();

    @Override
    protected final File getManualFile() {
        return getHandbookFile();
    }

    @Override
    protected final void createMenus() {
        initMenuBar();
    }

    @Override
    public final Vector getMainPerspectives() {
        return createTabs();
    }

    @Override
    public final Vector getSubordinatePerspectives() {
        return getPerspectives();
    }

    @Override
    public final Vector getSpecialPerspectives() {
        return getCachedPerspectives();
    }

    @Override
    protected final BasePluginPanel createMainPanel() {
        return getDefaultPerspective();
    }

    @Override
    public final WindowPlacement createWindowPlacement() {
        return getCreateMode();
    }

    @Override
    public final DeferredPanel createMainDeferredPanel() {
        return createPersistenceHandler();
    }

    @Override
    public final DeferredPanel createSecondDeferredPanel() {
        return createSecondaryHandler();
    }

    @Override
    protected final ThemeProvider createThemeProvider() {
        return createWindowLayout();
    }

    /** The file is saved automatically only where the edition saves files at all. */
    @Override
    final boolean isAutoSaveAllowed() {
        return supportsSaving();
    }

    /** The settings the window shows itself instead of the general settings; none by default. */
    boolean isHandled(final Setting entry) {
        return false;
    }

    @Override
    boolean checkSetting(final Setting setting) {
        return isHandled(setting);
    }

    @Override
    protected void onInitialize() {
        setGlassMessage(getInitializationMessage());
        try {
            super.onInitialize();
        } finally {
            setGlassMessage(null);
        }
    }

    /** Reads the perspective's data again, e.g. after its settings changed elsewhere. */
    public final void refreshPerspective(final NavigationItem perspective, final boolean prevOnError) {
        if (perspective != null) {
            perspective.reload();
        }
    }

    /** The perspectives menu of the window. */
    protected final JMenu createViewMenu() {
        return createPerspectivesMenu();
    }

    protected final boolean isExpertModeEnabled() {
        return isExpertMode();
    }

    /** The licence entry of the help menu; null without a licence. */
    protected final ActionMenuItem createLicenceMenuItem() {
        if (Initializer.getLicence() == null) {
            return null;
        }
        return new ActionMenuItem(Messages.getDefaultMessage("filedb.mi.licence"), new LicenceDialog());
    }
}
