/*
 * Drives a wizard dialog through an ordered list of pages, with index marking the current page.
 * The superclass hooks for start, next, back, canGoNext and canFinish each delegate to the
 * index-based methods here. The list is built once in createContent through the chain createPages,
 * createSteps, getPages, one of which a subclass must override; pages after the current one can
 * then be replaced, inserted or removed.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class PageSequence extends WizardDialog2 {

    private static final Logger logger = Logger.getLogger(PageSequence.class);

    protected int index = 0;
    protected List pages;

    @Override
    public final JComponent createContent() {
        // The list is built before the superclass creates its content, so it is in place should
        // that call ask for the start page.
        pages = createPages();
        return super.createContent();
    }

    protected PageSequence(String title) {
        super(title);
    }

    /**
     * The pages in their order. Sequences override this or one of the names below.
     */
    public List createPages() {
        return createSteps();
    }

    protected List createSteps() {
        return getPages();
    }

    protected List getPages() {
        // Reached only when a subclass overrides none of createPages, createSteps or getPages.
        throw new IllegalStateException(getClass().getName() + " defines no pages");
    }

    protected WizardPage nextPage() {
        index++;
        // The index moves first: with index 1 this returns the page at 2, and a later nextPage
        // after previousPage returns that slot again.
        return (WizardPage) pages.get(index);
    }

    protected void previousPage() {
        index--;
    }

    protected WizardPage firstPage() {
        index = 0;
        return (WizardPage) pages.get(0);
    }

    protected final boolean hasNext() {
        // These depend only on index and list size, so jumpToEnd or a length change alters the
        // answers at once.
        return index != pages.size()-1;
    }

    protected final boolean isLast() {
        return index == pages.size()-1;
    }

    /**
     * Skips the remaining pages: the current page counts as the last one, so the wizard can
     * finish from it.
     */
    public final void jumpToEnd() {
        index = pages.size() - 1;
    }

    public final void replaceNext(WizardPage page) {
        if (index+1 >= pages.size())
            return;
        // set keeps the length, so canGoNext and canFinish keep their answers; insertNext and
        // removeNext change it and call updateButtons.
        pages.set(index+1, page);
    }

    public final void insertNext(WizardPage page) {
        // Allowed on the last page too, where it appends and makes hasNext true again.
        pages.add(index+1, page);
        updateButtons();
    }

    public final void removeNext() {
        if (index+1 >= pages.size())
            return;
        pages.remove(index+1);
        updateButtons();
    }

    @Override
    protected final WizardPage createNextPage() {
        return nextPage();
    }

    @Override
    protected final void onPageBack() {
        previousPage();
    }

    @Override
    protected final WizardPage createStartPage() {
        return firstPage();
    }

    @Override
    protected final boolean canGoNext() {
        return hasNext();
    }

    @Override
    protected final boolean canFinish() {
        return isLast();
    }
}
