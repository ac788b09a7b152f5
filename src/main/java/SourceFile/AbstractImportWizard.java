/*
 * Base for a two-page import dialog: an options step followed by a preview step, both created in
 * the constructor and returned as the fixed page list. Subclasses supply the importer and the help
 * page name. By default the separator is a semicolon and a header row is expected. Only the last
 * page reports itself valid.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

public abstract class AbstractImportWizard extends WizardDialog {
    static final Logger logger = Logger.getLogger(AbstractImportWizard.class);
    ImportOptionsStep fileStep;
    private ImportPreviewStep previewStep;
    List records;
    List recordErrors;
    List warnings;
    private WizardStep[] steps;
    int stepIndex;

    protected abstract AbstractCsvImporter createHeader();

    protected abstract String showPage();

    protected abstract String currentPage();

    protected abstract String joinValues(List values);

    protected String currentTitle() {
        return null;
    }

    /**
     * Both steps get this wizard, and the steps array is filled before initDialog is called.
     */
    protected AbstractImportWizard() {
        super();
        this.fileStep = new ImportOptionsStep(this);
        this.previewStep = new ImportPreviewStep(this);
        this.steps = new WizardStep[]{this.fileStep, this.previewStep};
        initDialog();
    }

    @Override
    public final WizardStep[] createPages() {
        return this.steps;
    }

    @Override
    public final boolean isPageValid(int pageIndex) {
        // Only the preview step, the last of the two, is valid; the options step always returns
        // false.
        if (pageIndex == this.steps.length - 1) {
            return true;
        } else {
            return false;
        }
    }

    protected char getSeparator() {
        return ';';
    }

    protected boolean hasHeaderRow() {
        return true;
    }

    /**
     * A help panel from getHelpPanel takes precedence; otherwise a help page button is made only
     * when currentPage returns a non-blank name, and null is returned when there is neither.
     */
    protected final JButton createHelpButton() {
        Describable hp = this.getHelpPanel();
        if (hp != null) {
            return UiFactory.createNamedButton(Messages.getDefaultMessage("importfile.he.title", new Object[0]), hp);
        } else {
            String page;
            return !Stuff.isEmpty(page = this.currentPage(), true) ? UiFactory.createHelpPageButton(Messages.getDefaultMessage("importfile.he.title", new Object[0]), page) : null;
        }
    }

    protected Describable getHelpPanel() {
        return null;
    }

    static String getInstruction() {
        return Messages.getDefaultMessage("importfile.he.instruction", new Object[0]);
    }
}
