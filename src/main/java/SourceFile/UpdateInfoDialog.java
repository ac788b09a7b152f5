/*
 * Dialog about an available update that holds a download address and a list of change
 * descriptions. When onUpdateConfirmed runs, it builds an HTML bullet list from the changes and
 * opens it in a separate dialog over the main frame. getDownloadUrl returns the stored address.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.CancelListener;

import java.util.List;

import javax.swing.JFrame;

public final class UpdateInfoDialog extends UpdateCheckDialog {

    /**
     * The address is kept in the field named version, and buildLayout is called only after all
     * fields are assigned.
     */
    public UpdateInfoDialog(String newUrl, List newChanges,
            Executable newFinishedListener, ErrorLogger newErrorListener,
            CancelListener newCancelListener, JFrame parentFrame) {
        super(Messages.getDefaultMessage("checkupdatedia.ti.new.version"), parentFrame);
        version = newUrl;
        changes = newChanges;
        finishedListener = newFinishedListener;
        errorListener = newErrorListener;
        cancelListener2 = newCancelListener;
        buildLayout();
    }
    private String version;
    private List changes;

    @Override
    protected final void onUpdateConfirmed() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<ul>");
        // Blank entries are skipped, entries starting with <b> are appended unchanged, and all
        // others are wrapped by FormatHelper.wrapListItem. For example, ["<b>Fixes</b>", "Faster
        // start", " "] yields the bold line followed by one item. Elements that are not strings
        // fail the cast.
        for (String changeDesc : (List<String>) changes) {
            if (!Stuff.isEmpty(changeDesc, true)) {
                if (changeDesc.startsWith("<b>")) {
                    builder.append(changeDesc);
                } else {
                builder.append(FormatHelper.wrapListItem(changeDesc));
                }
            }
        }
        builder.append("</ul>");
        builder.append("</html>");
        DialogUtils.openDialog(Messages.getDefaultMessage("checkupdatedia.ti.changes"), builder.toString(), true, AppFrames.getMainFrame());
    }

    @Override
    protected final String getDownloadUrl() {
        return version;
    }
}
