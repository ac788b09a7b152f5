/*
 * Dialog for editing the short link to the current evaluation's URL. A caller sets shortLink
 * before showing, and beforeShow copies it into the field and clears it. validate3 deletes, keeps,
 * creates or renames the link, depending on the entered text and the existing shortname, and
 * returns false only when ShortLinks.validationError reports a problem.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.dialogs.ZensusDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ShortLinkDialog extends ZensusDialog {
	/**
	 * Read once by beforeShow and then set to null, so it must be set again before each showing.
	 */
	public String shortLink;
	TextField2 linkField;
	private JLabel currentLinkLabel;
	private ShortLinkTarget linkType;
	
	static {
		Logger.getLogger(ShortLinkDialog.class);
	}

	public ShortLinkDialog(ShortLinkTarget linkType) {
		super("Kurzlink bearbeiten");

		this.linkType = linkType;
		buildLayout();
	}

	@Override
	public String getName() {
		return "Kurzlink bearbeiten";
	}

	@Override
	public final String getDialogTitle() {
		return "Kurzlink bearbeiten";
	}

	@Override
	public final boolean validate3() {
		final String text = linkField.getText();
		final Evaluation evaluation = AppContext.getCurrentEvaluation();
		final String evalUrl = PortalOptionsPage.getEvalUrl(evaluation);
		// Only QUESTIONNAIRE links use the evaluation's universal token; for LOGINPAGE the token
		// stays null in every ShortLinks call.
		Token token = null;
		if (linkType == ShortLinkTarget.QUESTIONNAIRE) {
			token = Token.getUniversalToken(evaluation);
		}

		// Blank input means deletion, so "   " removes the link and returns true.
		if (Stuff.isBlank(text, true)) {
			ShortLinks.delete(token, evalUrl);
			return true;
		} else {
            final String shortname = text.trim();
			final String existing = ShortLinks.findShortname(token, evalUrl);
			// Unchanged text, compared with Messages.equalsCollated, returns true without
			// validating or saving anything.
			if (Messages.equalsCollated(shortname, existing)) {
                return true;
			} else {
				final String error;
				if ((error = ShortLinks.validationError(shortname)) != null) {
					UiFactory.showErrorMessage(error);
					return false;
				} else {
					// With no existing shortname a new link is created; otherwise the stored
					// shortname is renamed.
					if (existing == null) {
						ShortLinks.getOrCreateShortlink(shortname, evaluation, evalUrl, token);
					} else {
						ShortLinks.updateShortname(evalUrl, token, shortname);
					}
					return true;
				}
			}
		}
	}

	@Override
	public final JComponent createContent() {
		final ScrollableMigPanel panel = new ScrollableMigPanel(
				new LC().wrapAfter(1));
		final JLabel label;
		label = UiFactory.createLabel(
				"In diesem Dialog können Sie einen Kurzlink erzeugen, der auf Ihre Befragung verlinkt.\nDer Kurzlink darf nur aus den Buchstaben A-Z, a-z und Ziffern bestehen.");
		final TooltipButton randomButton; (randomButton = UiFactory.createButton("Zufälligen Kurzlink erzeugen")).addActionListener(new RandomShortLinkListener(this));

		// The base URL with an empty shortname stands before the text field, and split keeps both
		// on one row.
		currentLinkLabel = UiFactory.createLabel(ShortLinks.buildUrl(""));
		linkField = UiFactory.createField(20, 60);
		panel.add(UiFactory.createLabel("Kurzlink eingeben, durch eine leere Eingabe wird der Kurzlink gelöscht:"));
		panel.add(label);
		panel.add(randomButton);
		panel.add(currentLinkLabel, new CC().split());
		panel.add(linkField, new CC().growX().pushX());
		return panel;
	}

	@Override
	public final void beforeShow() {
		// Recomputed on each showing, and the field gets whatever shortLink holds, which may be
		// null.
		currentLinkLabel.setText(ShortLinks.buildUrl(""));
		linkField.setText(shortLink);
		shortLink = null;
	}
}
