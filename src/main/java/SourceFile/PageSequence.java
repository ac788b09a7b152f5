package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public abstract class PageSequence extends WizardDialog {

    private static final Logger logger = Logger.getLogger(PageSequence.class);

    protected int index = 0;
    protected List pages;

    @Override
    public final JComponent createComponent() {
        pages = createPages();
        return super.createComponent();
    }

    protected PageSequence(String title) {
        super(title);
    }

    public abstract List createPages();

    @Override
    protected WizardPage nextPage() {
        index++;
        return (WizardPage) pages.get(index);
    }

    @Override
    protected void previousPage() {
        index--;
    }

    @Override
    protected WizardPage firstPage() {
        index = 0;
        return (WizardPage) pages.get(0);
    }

    @Override
    protected final boolean hasNext() {
        return index != pages.size()-1;
    }

    @Override
    protected final boolean isLast() {
        return index == pages.size()-1;
    }

    public final void replaceNext(WizardPage page) {
        if (index+1 >= pages.size())
            return;
        pages.set(index+1, page);
    }

    public final void insertNext(WizardPage page) {
        pages.add(index+1, page);
        updateNavigation();
    }

    public final void removeNext() {
        if (index+1 >= pages.size())
            return;
        pages.remove(index+1);
        updateNavigation();
    }
}
