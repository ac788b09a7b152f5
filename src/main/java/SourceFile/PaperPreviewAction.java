package SourceFile;

import org.apache.log4j.Logger;

/**
 * Preview action that renders with an {@link ExportJob2}.
 */
public class PaperPreviewAction extends PreviewAction {

    private static final Logger logger = Logger.getLogger(PaperPreviewAction.class);

    /**
     * Called from the PreviewAction constructor, before this subclass's fields are initialized.
     */
    @Override
    protected final QuestionnairePdfRenderer createPreviewPrefs() {
        return new ExportJob2();
    }
    
}
