package SourceFile;

import de.talvano.zensus.gui.dialogs.ZensusDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Dialog for editing the mail templates of the current evaluation: a list of templates on the
 * left, name, subject and text of the selected one on the right. Edits are kept in the list items
 * and written to the templates when the dialog is confirmed.
 */
public class TemplateDialog extends ZensusDialog {
	private static final Logger LOG = Logger.getLogger(TemplateDialog.class);

	JList templateList;
	TextField2 nameField;
	TextField2 bodyField;
	CommentTextArea textArea;
	/** The item shown in the fields; null when nothing is selected. */
	MailTemplateItem selectedTemplate;

	public TemplateDialog() {
		super("E-Mail-Vorlagen");
	}

	@Override
	public String getDialogTitle() {
		return "E-Mail-Vorlagen";
	}

	@Override
	protected JComponent createContent() {
		templateList = new JList();
		templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		templateList.addListSelectionListener(new TemplateSelectionListener2(this));
		JScrollPane listScroll = UiFactory.createScrollPane((Component) templateList);
		nameField = UiFactory.createFieldOfWidth(40);
		bodyField = UiFactory.createFieldOfWidth(40);
		textArea = UiFactory.createTextEditor(15, 50, (Refreshable) null);
		JScrollPane textScroll = UiFactory.createScrollPane((Component) textArea);

		ScrollableMigPanel panel = new ScrollableMigPanel(new LC().wrapAfter(3));
		panel.add(listScroll, new CC().spanY(3).grow().width("200"));
		panel.add(UiFactory.createLabel("Name"));
		panel.add(nameField, new CC().growX());
		panel.add(UiFactory.createLabel("Betreff"));
		panel.add(bodyField, new CC().growX());
		panel.add(UiFactory.createLabel("Text"), new CC().alignY("top"));
		panel.add(textScroll, new CC().grow().push());
		return panel;
	}

	/**
	 * Fills the list with the templates of the current evaluation, sorted by name.
	 */
	@Override
	protected void beforeShow() {
		List items = new ArrayList();
		Vector templates = MailTemplate.listFor(AppContext.getCurrentEvaluation());
		for (Iterator it = templates.iterator(); it.hasNext();) {
			items.add(new MailTemplateItem(this, (MailTemplate) it.next(), (byte) 0));
		}
		Collections.sort(items);
		selectedTemplate = null;
		templateList.setListData(new Vector(items));
		if (!items.isEmpty()) {
			templateList.setSelectedIndex(0);
		}
	}

	/**
	 * Copies the fields into the selected item; the templates are changed only on confirmation.
	 */
	final void saveSelected() {
		if (selectedTemplate == null || !selectedTemplate.template.canDelete()) {
			return;
		}
		selectedTemplate.setSubject(nameField.getText());
		selectedTemplate.heading = bodyField.getText();
		selectedTemplate.body = textArea.getText();
	}

	/**
	 * Writes every edited item back to its template.
	 */
	@Override
	protected boolean validate3() {
		saveSelected();
		for (int i = 0; i < templateList.getModel().getSize(); i++) {
			MailTemplateItem item = (MailTemplateItem) templateList.getModel().getElementAt(i);
			MailTemplate template = item.template;
			if (!template.canDelete()) {
				continue;
			}
			template.setName(item.subject);
			template.setSubject(item.heading);
			template.setContent(item.body);
			if (!template.save()) {
				LOG.warn("Could not save mail template " + item.subject);
				MessageBus.reportError("Die Vorlage \"" + item.subject + "\" konnte nicht gespeichert werden.");
				return false;
			}
		}
		return true;
	}

	@Override
	public JComponent getFocusComponent() {
		return templateList;
	}
}
