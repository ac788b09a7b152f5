/*
 * Mail editor panel whose subject and text help are built as HTML from lists of course placeholder
 * keys. The help methods read these lists through the overridable variable getters, so a subclass
 * that overrides getSubjectVariables or getTextVariables changes the listed keys without
 * redefining the help. getTextHelp itself also stays overridable.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.util.List;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * Mail editor panel whose subject and text help list the available course placeholder variables.
 */

public class MailTextPanel extends MailEditorPanel {

	/** Logger for class */
	private static Logger logger = Logger.getLogger(MailTextPanel.class);

	public MailTextPanel(final boolean aRequireRecipientFields, final MailTemplateRecord aNonStandardTemplate,
			final JDialog aDialog, final ActionDialog aParentWindow) {
		super(aRequireRecipientFields, false, aNonStandardTemplate, false, aDialog, aParentWindow);
	}

	@Override
	protected final String getSubjectHelp() {
		return UiFactory.buildDescriptionHtml("Sie können im Betreff Spezialvariablen angeben, um E-Mails " //$NON-NLS-1$
				+ "persönlicher zu gestalten. ", null, AddressFormatter.buildLiList(this.getTextVariables(), new String[0])); //$NON-NLS-1$
	}

	@Override
	protected String getTextHelp() {
		return UiFactory.buildDescriptionHtml("Sie können im E-Mail-Text Spezialvariablen angeben, um E-Mails " //$NON-NLS-1$
				+ "persönlicher zu gestalten. ", null, AddressFormatter.buildLiList(this.getSubjectVariables(), new String[0])); //$NON-NLS-1$
	}

	@Override
	protected List getSubjectVariables() {
		return AddressFormatter.getCourseKeys(true);
	}

	@Override
	protected List getTextVariables() {
		return AddressFormatter.getCourseKeys(false);
	}

}
