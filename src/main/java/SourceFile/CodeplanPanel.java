/*
 * Registers the code plan page as a view in the "verwalten" category and hands its content, reset
 * and refresh to one ProjectPage. The page is built lazily in createContent and kept for the life
 * of the panel. reset and refresh call the page directly, so they work only after createContent
 * has run. Entering the view runs the inherited entry logic first and then resets the page.
 */
package SourceFile;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * PANEL für die Verwaltung des Codeplans
 */
public class CodeplanPanel extends AbstractView
{
    static
    {
        Logger.getLogger(CodeplanPanel.class);
    }

    /**
     * Null until createContent first runs; after that the same page object serves every later
     * call.
     */
    private ProjectPage page;

    // ----------------------------------------------------------------------
    @Override
    protected final String getTitle()
    {
        return "Codeplan";
    }

    // ----------------------------------------------------------------------
    @Override
    protected final JComponent createContent()
    {
        // Builds the page only once, so repeated content requests return the same component tree
        // and keep the page's state.
        if (page == null)
        {
            page = new ProjectPage();
        }
        return page.getContent();
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getId()
    {
        return "Codeplan";
    }

    // ----------------------------------------------------------------------
    // ----------------------------------------------------------------------
    @Override
    public final String getCategory()
    {
        return "verwalten";
    }

    // ----------------------------------------------------------------------
    @Override
    public final String getDescription()
    {
        return "Codeplan bearbeiten";
    }

    // ----------------------------------------------------------------------
    /** Entering the page lists the catalogs as they are now, e.g. questions added on the "Fragen" page. */
    @Override
    public final void onEnter()
    {
        super.onEnter();
        // Resets after the inherited entry steps, so the page reloads on every entry and not only
        // on first display.
        reset();
    }

    // ----------------------------------------------------------------------
    @Override
    public final void reset()
    {
        // Throws NullPointerException if createContent has not built the page yet.
        page.reset();
    }

    // ----------------------------------------------------------------------
    @Override
    public final void refresh()
    {
        page.refresh();
    }

}
