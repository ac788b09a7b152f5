/*
 * A click on the refresh button forces an immediate response-rate count, bypassing the five-minute
 * throttle.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResponseRateRefreshListener implements ActionListener
{
	private AbstractMainScreenPanel panel;

	ResponseRateRefreshListener(AbstractMainScreenPanel p)
	{
		panel=p;
	}

	public final void actionPerformed(ActionEvent actionevent)
	{
		panel.refreshResponseRate(true);
	}
}
