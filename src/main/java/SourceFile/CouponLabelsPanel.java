/*
 * Wizard page where the user edits the title, subtitle and footer printed on the token coupons.
 * getComponent builds the three fields and fills them through the three text getters. Each getter
 * prefers the stored TokenSettings value, then the current evaluation's text, then the default,
 * and cuts the result to 80 characters. The reset button's ResetLabelsListener calls the same
 * getters with true to put the defaults back. createTask copies the field texts into the settings
 * instead of starting background work.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;

public final class CouponLabelsPanel extends WizardPage
{

	public CouponLabelsPanel()
	{
	}

	@Override
	public final String getTitle()
	{
		return "Beschriftung der Tokens";
	}

	@Override
	public final Component getComponent()
	{
		// The fields must exist before the reset listener runs, because it writes into them
		// directly; the second argument is the same 80 that the getters cut texts to.
		titleField = UiFactory.createField(30, 80);
		subtitleField = UiFactory.createField(30, 80);
		footerField = UiFactory.createField(30, 80);
		TooltipButton tooltipbutton = UiFactory.createButton("Beschriftungen auf Standardwerte zur\374cksetzen");
		tooltipbutton.addActionListener(new ResetLabelsListener(this));
		// Capping each field at its preferred size keeps the vertical box from stretching it, and
		// the horizontal glue in each row pushes the field and its button to the right.
		titleField.setMaximumSize(titleField.getPreferredSize());
		subtitleField.setMaximumSize(subtitleField.getPreferredSize());
		footerField.setMaximumSize(footerField.getPreferredSize());
		Box box = Box.createVerticalBox();
		box.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		box.add(UiFactory.createBox(2, new Component[] {
			UiFactory.createLabel("<html>Beachten Sie bitte folgendes: jede Dozentin/jeder Dozent erh\344lt pro Veranstaltung Tokens,<br>die jeweils nur f\374r diese Veranstaltung g\374ltig sind.</p></html>")
		}));
		box.add(Box.createVerticalStrut(7));
		box.add(UiFactory.createVerticalBox(new Component[] {
			UiFactory.createTitleLabel("Beschriftung der Tokens", UiConstants.BOLD_LARGE_FONT)
		}));
		box.add(UiFactory.createBox(4, new Component[] {
			UiFactory.createLabel("Titel (auf dem Coupon)"), Box.createHorizontalGlue(), titleField, UiFactory.createNamedButton("Titel auf dem Coupon", TokenTextType.SINGLE_VL)
		}));
		box.add(Box.createVerticalStrut(3));
		box.add(UiFactory.createBox(4, new Component[] {
			UiFactory.createLabel("Untertitel (auf dem Coupon)"), Box.createHorizontalGlue(), subtitleField, UiFactory.createNamedButton("Untertitel auf dem Coupon", TokenTextType.SINGLE_VL)
		}));
		box.add(Box.createVerticalStrut(3));
		box.add(UiFactory.createBox(4, new Component[] {
			UiFactory.createLabel("Fu\337zeile (auf dem Coupon)"), Box.createHorizontalGlue(), footerField, UiFactory.createNamedButton("Fu\337zeile auf dem Coupon", TokenTextType.SINGLE_VL)
		}));
		box.add(Box.createVerticalStrut(3));
		box.add(UiFactory.createBox(2, new Component[] {
			tooltipbutton
		}));
		// The fields are filled only after the layout is built, with stored or evaluation texts
		// rather than the defaults.
		titleField.setText(getTitleText(false));
		subtitleField.setText(getSubtitleText(false));
		footerField.setText(getFooterText(false));
		return box;
	}

	@Override
	public final String getErrorMessage()
	{
		// No input is rejected, so this page never reports an error.
		return null;
	}

	// Stored text, else the evaluation's text, else (or when resetting) the default; cut to the field length
	String getTitleText(boolean useDefault)
	{
		Object title = null;
		if (data != null && ((TokenSettings)data).subject != null)
			title = ((TokenSettings)data).subject;
		else
			title = TokenTextType.SINGLE_VL.getTitle(AppContext.getCurrentEvaluation());
		if (title == null || useDefault)
			title = TokenTextType.SINGLE_VL.defaultTitle;
		if (((String) (title)).length() > 80)
			return ((String) (title)).substring(0, 80);
		else
			return ((String) (title));
	}

	/**
	 * This follows the same order as the title, using the body field. For example, with data null
	 * and a 100-character evaluation subtitle, the first 80 characters are returned; with
	 * useDefault true, the default replaces whatever was found.
	 */
	final String getSubtitleText(boolean useDefault)
	{
		Object subtitle = null;
		if (data != null && ((TokenSettings)data).body != null)
			subtitle = ((TokenSettings)data).body;
		else
			subtitle = TokenTextType.SINGLE_VL.getSubtitle(AppContext.getCurrentEvaluation());
		if (subtitle == null || useDefault)
			subtitle = TokenTextType.SINGLE_VL.defaultSubtitle;
		if (((String) (subtitle)).length() > 80)
			return ((String) (subtitle)).substring(0, 80);
		else
			return ((String) (subtitle));
	}

	/**
	 * This follows the same order, using the signature field; when neither the settings nor the
	 * evaluation has a footer, the default footer is used.
	 */
	final String getFooterText(boolean useDefault)
	{
		Object footer = null;
		if (data != null && ((TokenSettings)data).signature != null)
			footer = ((TokenSettings)data).signature;
		else
			footer = TokenTextType.SINGLE_VL.getFooter(AppContext.getCurrentEvaluation());
		if (footer == null || useDefault)
			footer = TokenTextType.SINGLE_VL.defaultFooter;
		if (((String) (footer)).length() > 80)
			return ((String) (footer)).substring(0, 80);
		else
			return ((String) (footer));
	}

	/**
	 * Needs data to be a TokenSettings. Title, subtitle and footer are stored as subject, body and
	 * signature, the same fields the getters read back. Returning null means no background task is
	 * started.
	 */
	@Override
	public final BackgroundTask createTask()
	{
		((TokenSettings)data).subject = titleField.getText();
		((TokenSettings)data).body = subtitleField.getText();
		((TokenSettings)data).signature = footerField.getText();
		return null;
	}

	/**
	 * These are package-visible so ResetLabelsListener can set their text, and they stay null
	 * until getComponent runs.
	 */
	TextField2 titleField;
	TextField2 subtitleField;
	TextField2 footerField;
}
