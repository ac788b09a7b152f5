/*
 * Label that shows the URL itself as borderless text in the link color; LinkMouseAdapter, given
 * this label, its owner and the URL, handles the mouse.
 */
package SourceFile;

import javax.swing.JLabel;

@SuppressWarnings("serial")
final class ClickableLabel extends JLabel {
    private ExternalLibsPanel owner;

    public ClickableLabel(final ExternalLibsPanel owner, final String url) {
        super(url);
        this.owner = owner;
        this.setBorder(null);
        this.setForeground(ExternalLibsPanel.linkColor);
        this.addMouseListener(new LinkMouseAdapter(this, owner, url));
    }
}
