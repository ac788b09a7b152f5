/*
 * Dialog that builds an HTML status report for the Setting held in target and shows it in a
 * read-only pane. The report starts with the setting's label. It shows the value in the current
 * evaluation and the default assigned for the panel's subject only when an evaluation exists. It
 * adds the global default for the root subject only in the Unizensus distribution. The built-in
 * default always comes last.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class ParameterStatusPanel extends BaseActionDialog2 {

	private JEditorPane	  statusPane;
	private ParameterPanelBase	parameterPanel;

	protected ParameterStatusPanel(ParameterPanelBase parameterPanel) {
		super("Vorgaben-Status");
		this.parameterPanel = parameterPanel;
		// initDialog runs inside the constructor, after parameterPanel is set.
		initDialog();
	}

	@Override
	public final String getActionCommand() {
		return null;
	}

	@Override
	public final BackgroundTask getPanel() {
		return null;
	}

	@Override
	public final String getName() {
		return "Status";
	}

	@Override
	public final void execute() {
		StringBuilder text = new StringBuilder("<html>");
		text.append("<h2>");
		text.append("Parameter: ");
		// target is cast to Setting at each use, so execute requires target to hold a Setting.
		text.append(((Setting) target).label);
		text.append("</h2>");
		Evaluation evaluation = parameterPanel.getValueType();
		// With no current evaluation, the evaluation value and the subject default are left out,
		// but the heading and built-in default still appear.
		if (evaluation != null) {
			text.append(FormatHelper.wrapHeading3("Wert in aktueller Evaluation:"));
			text.append(((Setting) target).getDisplayText(parameterPanel.getValueType(), true));
			text.append(FormatHelper.wrapHeading3("Vorgabe:"));
			Subject subj = parameterPanel.getEvalMode();
			text.append(DefaultValues.getAssignedName((Setting) target, subj, true));
		}
		if (Initializer.isUnizensusDistribution()) {
			text.append(FormatHelper.wrapHeading3("Globale Vorgabe (Koordination):"));
			text.append(DefaultValues.getAssignedName((Setting) target, Subject.getRoot(), true));
		}
		text.append(FormatHelper.wrapHeading3("Eingebaute Vorgabe:"));
		text.append(((Setting) target).getHtmlText(parameterPanel.getValueType(), true));
		// statusPane is created in createContent, so createContent must run before execute. The view is
		// scrolled to the top after the text is replaced.
		statusPane.setText(text.toString());
		DialogUtils.scrollToTop(statusPane);
	}

	@Override
	public final String getErrorTitle() {
		return getName();
	}

	@Override
	public final JComponent createContent() {
		// Zero insets, with a minimum dialog content size of 700 by 550.
		MigPanel panel = new MigPanel(new LC().insetsAll("0").fill().minWidth("700").minHeight("550"));
		// TextBereich hinzufügen
		statusPane = DialogUtils.createHtmlPane("");
		statusPane.setEditable(false);
		// grow fills the panel, while the small minimum width lets the layout shrink the pane
		// below its preferred size.
		panel.add(statusPane, new CC().grow().minWidth("10"));
		return panel;
	}

	@Override
	public final String format2(Object context) {
		return null;
	}

}
