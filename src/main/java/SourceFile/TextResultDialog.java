package SourceFile;

import de.talvano.common.gui.AbstractDialog;

/**
 * Base of the dialogs that show a computed result (a chart or a text) over the main window. The
 * subclass supplies the content and decides in confirm whether the dialog may close.
 */
abstract class TextResultDialog extends AbstractDialog {

    protected TextResultDialog(String title) {
        super(title, AppContext.getMainWindow());
    }

    /** Title of the message shown when showing the result fails. */
    public abstract String getErrorTitle();

    /** Whether the dialog may be closed with OK. */
    public abstract boolean confirm();

    @Override
    protected boolean validate3() {
        return confirm();
    }

    @Override
    protected void beforeShow() {
    }

    /** Lays the dialog out and sizes it before it is shown. */
    protected void initDialog() {
        layoutAndPack();
    }
}
