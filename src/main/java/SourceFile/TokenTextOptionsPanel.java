/*
 * Page for the coupon title, subtitle and footer of one TokenTextType. The fields start with the
 * texts stored for the current evaluation, or with the type's defaults when none are stored, cut
 * to 80 characters. The reset listener calls the text getters with true to restore the defaults.
 * createTask copies the field texts into the settings and stores them for the type.
 */
package SourceFile;

import java.awt.Component;
import java.awt.GridBagConstraints;

/** Panel für die Eingabe zusätzlicher Parameter für einzelne Wizard-Modi zum Generieren
 * von Tokens
 * 
 * 
 */
public final class TokenTextOptionsPanel extends WizardPage{

	/** The wizard's settings; taken from the page data before the page shows. */
	private DataHolder settings;

	@Override
	public final void prepare() {
		settings = data;
	}
	
	TextField2 titleArea;
	TextField2 subtitleArea;
	TextField2 footerArea;
	private TokenTextType tokenType;
	
	public TokenTextOptionsPanel(TokenTextType tokenType) {
		this.tokenType = tokenType;
		// Fields are 30 columns wide and hold at most 80 characters. The text getters below
		// shorten longer stored texts to their first 80 characters.
		titleArea = UiFactory.createField(30, 80);
		subtitleArea = UiFactory.createField(30, 80);
		footerArea = UiFactory.createField(30, 80);
		// Filled with the stored texts, so the texts saved last reappear when the wizard opens
		// again.
		titleArea.setText(getTitleText(false));
		subtitleArea.setText(this.getSubtitleText(false));
		footerArea.setText(this.getFooterText(false));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Component getComponent() {
		// A new button and panel are built on each call, each button with its own reset listener.
		final TooltipButton restore = UiFactory.createButton("Standardwerte setzen"); //$NON-NLS-1$
		restore.addActionListener(new ResetTokenTextListener(this));
		
		final GridPanel p = new GridPanel(10, 20, 5);
		
		// Ausrichtung der drei Spalten
		p.setAnchor(1, GridBagConstraints.EAST);
		p.setAnchor(2, GridBagConstraints.WEST);
		p.setAnchor(3, GridBagConstraints.WEST);
		
		p.add(UiFactory.createLabel("Titel:")); //$NON-NLS-1$
		p.add(titleArea);
		// Each row holds a label, a field and a named button that gets the text type.
		p.add(UiFactory.createNamedButton("Titel auf dem Coupon", this.tokenType)); //$NON-NLS-1$
		
		p.add(UiFactory.createLabel("Untertitel:")); //$NON-NLS-1$
		p.add(this.subtitleArea);
		p.add(UiFactory.createNamedButton("Untertitel auf dem Coupon", this.tokenType)); //$NON-NLS-1$
		
		p.add(UiFactory.createLabel("Fußzeile:")); //$NON-NLS-1$
		p.add(this.footerArea);
		p.add(UiFactory.createNamedButton("Fußzeile auf dem Coupon", this.tokenType)); //$NON-NLS-1$
		
		p.add(restore);
		// Two empty cells fill the remaining columns of the last row.
		p.addEmptyCell();
		p.addEmptyCell();
		return p;
	}
	
	/**
	 * Stored text is looked up for the current AppContext, and a null value or isReset selects the
	 * default instead. Example: a stored title of 95 characters returns its first 80 characters.
	 */
	String getTitleText(boolean isReset) {
		String title = this.tokenType.getTitle(AppContext.getInstance());
		if(title == null || isReset) {
			title = this.tokenType.defaultTitle;
		}
		if(title.length() > 80) {
			return title.substring(0, 80);
		}
		return title;
	}
	
	/**
	 * Same rule as getTitleText, applied to the subtitle.
	 */
	String getSubtitleText(boolean isReset) {
		String subtitle = this.tokenType.getSubtitle(AppContext.getInstance());
		if(subtitle == null || isReset) {
			subtitle = this.tokenType.defaultSubtitle;
		}
		if(subtitle.length() > 80) {
			subtitle = subtitle.substring(0, 80);
		}
		return subtitle;
	}
	
	String getFooterText(boolean isReset) {
		String footer = this.tokenType.getFooter(AppContext.getInstance());
		if(footer == null || isReset) {
			footer = this.tokenType.defaultFooter;
		}
		if(footer.length() > 80) {
			footer = footer.substring(0, 80);
		}
		return footer;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		((TokenSettings2)settings).footerText = titleArea.getText();
		((TokenSettings2)settings).subtitleText = this.subtitleArea.getText();
		((TokenSettings2)settings).titleText = footerArea.getText();
		// Saves the field texts in title, subtitle, footer order under the type's property keys,
		// which the getters read the next time the panel is built.
		this.tokenType.saveTexts(AppContext.getInstance(), titleArea.getText(), subtitleArea.getText(), footerArea.getText());
		return null;
	}

	@Override
	public final String getTitle() {
		return "Optionen für PDF-Tokens festlegen"; //$NON-NLS-1$
	}
}
