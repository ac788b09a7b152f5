/*
 * Makes a ClickableLabel behave like a link. Entering shows the hand cursor and leaving restores
 * the default cursor, each followed by a repaint. A click opens the stored URL through
 * Stuff.openUrl.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LinkMouseAdapter extends MouseAdapter
{
	private ExternalLibsPanel target;
	private String url;
	private ClickableLabel panel;
	
	LinkMouseAdapter(final ClickableLabel panel, final ExternalLibsPanel target, final String url)
	{
		super();
		this.panel = panel;
		this.target = target;
		this.url = url;
	}
	
	@Override
	public final void mouseExited(final MouseEvent e)
	{
		super.mouseExited(e);
		panel.setCursor(Cursor.getDefaultCursor());
		panel.repaint();
	}
	
	@Override
	public final void mouseEntered(final MouseEvent e)
	{
		super.mouseEntered(e);
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		panel.repaint();
	}
	
	@Override
	public final void mouseClicked(final MouseEvent e)
	{
		// The URL is opened on every click, whatever the button or click count.
		Stuff.openUrl(url);
	}
}
