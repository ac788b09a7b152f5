/*
 * Scrolls the report dialog's editor pane to the anchor named by an activated link.
 */
package SourceFile;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** 
 * Dient dem Fokussieren eines Listeneintrags per Anker
 */
final class HyperlinkScrollListener implements HyperlinkListener
{
	private EvaluationViewDialog dlg;

	HyperlinkScrollListener(EvaluationViewDialog dlg)
	{
		this.dlg = dlg;
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent e)
	{
		// Only clicks count; hover events are ignored. A description such as "#sabc" loses its
		// first character, giving the anchor name written by EvaluationExportTask.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			dlg.editorPane.scrollToReference(e.getDescription().substring(1));
	}
}
