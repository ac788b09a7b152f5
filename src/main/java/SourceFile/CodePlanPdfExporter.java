/*
 * Supplies the preview action's texts and renderer for the code plan PDF. Every text override
 * looks up a fixed message key through Messages.getDefaultMessage, and only the could-not-show
 * message gets an argument, the file's absolute path. createPreviewPrefs returns a new
 * CodePlanTable on each call.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;

import org.apache.log4j.Logger;

public class CodePlanPdfExporter extends PreviewAction {

    static {
        Logger.getLogger(CodePlanPdfExporter.class);
    }

    @Override
    protected final String getCouldNotShowMessage(File file) {
        return Messages.getDefaultMessage("qccodeplanview.er.couldnotshowcodeplanpdf", new Object[]{file.getAbsolutePath()});
    }

    /**
     * The language argument is not consulted, so the title is the same default-message text
     * whatever language is passed.
     */
    @Override
    protected final String getPreviewTitle(Language language) {
        return Messages.getDefaultMessage("qccodeplanview.createcodeplanpdf.title", new Object[0]);
    }

    @Override
    protected final String getNoFileMessage() {
        return Messages.getDefaultMessage("qccodeplanview.er.couldnotcreatecodeplanpdfnofile", new Object[0]);
    }

    @Override
    protected final String getFilePrefix() {
        return Messages.getDefaultMessage("qccodeplanview.createcodeplanpdf.fileprefix", new Object[0]);
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("qccodeplanview.createcodeplanpdf.ti", new Object[0]);
    }

    @Override
    protected final QuestionnairePdfRenderer createPreviewPrefs() {
        return new CodePlanTable();
    }

}
