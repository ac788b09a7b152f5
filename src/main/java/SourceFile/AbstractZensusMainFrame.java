/*
 * Zensus window base that builds the menu bar in its own order and routes perspective queries
 * through Tab methods that concrete windows supply. It keeps the evaluation handling of
 * AbstractMainFrame. It changes the manual file, makes the evaluation chooser non-modal and uses
 * fixed status-panel arguments, its own icon provider and manager mode off.
 */
package SourceFile;

import de.talvano.common.MacApplication;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;

/**
 * Basisklasse fuer Zensus-Fenster.
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractZensusMainFrame extends AbstractMainFrame
{
    static final Logger LOGGER = Logger.getLogger(AbstractZensusMainFrame.class);

    /**
     * The manager argument becomes the base class's expert-mode flag, so it decides whether the
     * expert menu is added.
     */
    protected AbstractZensusMainFrame(final User user, final boolean manager)
    {
        super(user, manager);
    }

    private static final Integer SUMMARY_MENU = 1;
    private static final Integer USERS_MENU = 2;

    /**
     * Menu order here is file, users, user, evaluation, expert and help. The users menu needs
     * addManagerActions. On Mac the help menu is left out entirely, even when a handbook item was
     * added.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected final void createMenus()
    {
        // The actual order is file, users (optional), perspectives, evaluation, expert (in expert
        // mode) and help (not on Mac).
        final JMenu fileMenu = buildFileMenu();

        final JMenu helpMenu = UiFactory.createMenu("Hilfe");

        JMenu usersMenu = null;
        // Only when this role manages accounts is a users menu built, listing the named accounts.
        // ZensusPaper is listed only with the PAPER_QUESTIONNAIRES feature, so at most four names
        // are added.
        if (addManagerActions())
        {
            final List users = new ArrayList(5);
            users.add(User.findByName("ZensusPrepare"));
            if (Initializer.isFeatureEnabled(Feature.PAPER_QUESTIONNAIRES))
            {
                users.add(User.findByName("ZensusPaper"));
            }
            users.add(User.findByName("ZensusIndivResults"));
            users.add(User.findByName("ZensusResults"));
            usersMenu = createUserMenu(true, users, false);
        }
        final ZensusInfo about = new ZensusInfo();
        if (!AppPaths.isMac())
        {
            helpMenu.add(new ActionMenuItem("\u00dcber Zensus", about));
        }
        else
        {
            MacApplication.initAbout(about);
        }

        final ActionMenuItem handbook = createManualMenuItem();
        if (handbook != null)
        {
            helpMenu.add(handbook);
        }

        menuBar = new JMenuBar();
        menuBar.setBorderPainted(false);
        menuBar.add(fileMenu);
        if (usersMenu != null)
        {
            menuBar.add(usersMenu);
        }
        menuBar.add(createPerspectivesMenu());
        menuBar.add(buildEvaluationMenu());
        if (expertMode)
        {
            final JMenu expertMenu = buildExpertMenu();
            menuBar.add(expertMenu);
        }
        if (!AppPaths.isMac())
        {
            menuBar.add(helpMenu);
        }

        setJMenuBar(menuBar);
    }

    /** Whether the role manages the accounts, which brings the users menu. */
    protected abstract boolean addManagerActions();

    /** The perspectives of the role. */
    public abstract Vector getMainTabs();

    /**
     * By default the base class's lazily created list; getSideItems is final and always goes
     * through this method.
     */
    public Vector getSecondaryTabs()
    {
        return super.getSideItems();
    }

    public Vector getExtraTabs()
    {
        return super.getTools();
    }

    /**
     * These final overrides let concrete windows change perspectives only through getMainTabs,
     * getSecondaryTabs and getExtraTabs.
     */
    @Override
    public final Vector getMainItems()
    {
        return getMainTabs();
    }

    @Override
    public final Vector getSideItems()
    {
        return getSecondaryTabs();
    }

    @Override
    public final Vector getTools()
    {
        return getExtraTabs();
    }

    @Override
    protected final File getManualFile()
    {
        // Resolves to <appDir>/handbuch/Zensus-Zentral.pdf.
        return new File(new File(Stuff.getAppDir(), "handbuch"), "Zensus-Zentral.pdf");
    }

    @Override
    protected final boolean isEvaluationChooserModal()
    {
        // Both the menu chooser and the chooser from chooseEvaluation open non-modally in this
        // window.
        return false;
    }

    @Override
    public final DeferredPanel createMainDeferredPanel()
    {
        return new StatusPanel(true, false);
    }

    @Override
    protected final ThemeProvider createThemeProvider()
    {
        return new ZensusIconProvider();
    }

    @Override
    final boolean isManagerMode()
    {
        return false;
    }

    @Override
    protected final EvaluationDialog createEvaluationDialog(final Subject subject)
    {
        return new NewEvaluationDialog(subject);
    }
}
