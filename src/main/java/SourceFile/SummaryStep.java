/*
 * Wizard page showing an HTML summary built by a subclass, plus an optional Details button.
 * prepare fills the summary, hides or disables the button and queues SummaryTask. The task stores
 * buildDetails' result in detailsText, and SummaryFinishedListener copies it into detailsPane and
 * enables the button. getComponent creates the panel and panes once.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.Component;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Step, der einen Zusammenfassungstext anzeigt, bei Bedarf die Details
 * erzeugt und einen Details-Knopf hat, der diese anzeigt.
 * 
 */
public abstract class SummaryStep extends WizardPage {
	private static Logger log = Logger.getLogger(SummaryStep.class);
	private JEditorPane summaryPane;
	MigPanel panel;
	JEditorPane detailsPane;
	TooltipButton detailsButton;
	String detailsText;
	private SummaryTask detailsTask;

	protected SummaryStep() {
		// Called from the constructor before subclass fields are set, so an override must not rely
		// on them; if false here, no task exists.
		if (hasDetails()) {
			this.detailsTask = new SummaryTask(this) ;
			detailsTask.setFinishedListener(new SummaryFinishedListener(this));
		}
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("abstractsummarystep.ti");
	}

	protected abstract String buildSummary();

	protected boolean hasDetails() {
		return false;
	}

	protected String buildDetails(BackgroundTask task) {
		return null;
	}

	public final boolean isAlwaysValid() {
		return true;
	}
	
	public final String getErrorMessage() {
		return null;
	}

	@Override
	public final void prepare() {
		// Builds the panes on first use, because prepare runs before the component was
		// requested.
		getComponent();
		summaryPane.setText(buildSummary());
		summaryPane.setCaretPosition(0);
		boolean hasDetails = hasDetails();
		detailsButton.setVisible(hasDetails);
		if (hasDetails) {
			// Stays disabled until the finished listener has put the new details in the pane.
			detailsButton.setEnabled(false);
			ActionRunner.queueAction(detailsTask);
		}
	}

	@Override
	public final Component getComponent() {
		if (panel==null) {
			panel = new MigPanel(new LC().hideMode(3).fill().pack("500:pref","400:pref").maxWidth("800").maxHeight("600"));
			
			summaryPane = DialogUtils.createHtmlPane("");
			summaryPane.setEditable(false);
			summaryPane.setOpaque(false);
			JScrollPane scrollPane= UiFactory.createScrollPane(summaryPane);
			panel.add(scrollPane, new CC().grow());

			// Not added to the panel; its scroll pane appears only in the dialog opened by the
			// Details button.
			detailsPane = DialogUtils.createHtmlPane("");
			detailsPane.setEditable(false);
			detailsPane.setOpaque(false);
			final JScrollPane scrollPane2 = UiFactory.createScrollPane(detailsPane);
			scrollPane2.setBorder(null);
			scrollPane2.setPreferredSize(UiConstants.XLARGE_DIALOG_SIZE);

			detailsButton = UiFactory.createButton("Details");
			detailsButton.addActionListener(new SummaryStepDetailsListener(this, scrollPane2));
			panel.add(detailsButton, new CC().newline().spanX());
			
			detailsButton.setVisible(hasDetails());
		}
		return panel;
	}

	/**
	 * Appends a two-cell HTML row with the string forms of key and value; the caller writes the
	 * enclosing table tags.
	 */
	protected static void appendRow(StringBuffer buf, Object key, Object value) {
		buf.append("<tr>");
		buf.append("<td>");
		buf.append(key);
		buf.append("</td>");
		buf.append("<td>");
		buf.append(value);
		buf.append("</td>");
		buf.append("</tr>");
	}

	@Override
	public BackgroundTask createTask() {
		return null;
	}
}
