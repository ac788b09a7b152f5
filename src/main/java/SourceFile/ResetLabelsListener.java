/*
 * Reset button handler that asks the panel's getters for the defaults and writes them into the
 * three fields, each cut to 80 characters.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetLabelsListener implements ActionListener
{

	ResetLabelsListener(CouponLabelsPanel couponlabelspanel)
	{
		panel = couponlabelspanel;
	}

	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		panel.titleField.setText(panel.getTitleText(true));
		panel.subtitleField.setText(panel.getSubtitleText(true));
		panel.footerField.setText(panel.getFooterText(true));
	}

	private CouponLabelsPanel panel;
}
