/*
 * Shows tokens one per line in a read-only text area inside a scroll pane.
 */
package SourceFile;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.LC;

final class TokenListDialog extends BaseActionDialog
{
    private JTextArea tokenArea;
    private Iterator tokenIterator;

    /**
     * Each element must be a String. The first execute uses up the iterator, so a later one sets
     * the area to empty text.
     */
    public TokenListDialog(Iterator tokenIterator)
    {
        super("Bereits eingelöste Tokens");
        this.tokenIterator = tokenIterator;
        buildLayout();
    }

    @Override
    public final void execute()
    {
        StringBuilder label = new StringBuilder();
        String token;
        while(tokenIterator.hasNext())
        {
            token = (String)tokenIterator.next();
            label.append(token).append("\n");
        }

        tokenArea.setText(label.toString());

        // Made read-only only after the text is set; setText on a JTextArea works whether or not
        // it is editable.
        tokenArea.setEditable(false);
    }

    @Override
    public final JComponent createContent()
    {
        ScrollableMigPanel panel = new ScrollableMigPanel(new LC().fill());
        tokenArea = new JTextArea();
        JScrollPane tokenScroller = UiFactory.createScrollPane(tokenArea);
        // The preferred size of the scroll pane, not the length of the text, decides how large the
        // dialog opens.
        tokenScroller.setPreferredSize(UiConstants.TINY_DIALOG_SIZE);

        panel.add(tokenScroller);
        return panel;
    }

    @Override
    public final String getErrorTitle() {
        return "Bereits eingelöste Tokens";
    }
}
