/*
 * Multi-selection table of the current evaluation's email templates. It has an editor for the
 * selected template and a delete action behind a confirmation. The editor and the action list are
 * built on first use, and reloadData needs the model from getTableModel. commitValue fills the
 * editor from a template. loadValue writes the editor's name, content and subject back into the
 * template and saves it.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltung der E-Mail-Vorlagen
 */
public final class MailTemplatePage extends AbstractTableView {
	private MailTemplateTableModel model;
	private MailTemplateEditor     editor;
	private List                   multiActions;

	@Override
	protected final String getTitle() {
		return "E-Mail-Vorlagen verwalten";
	}

	@Override
	public final AbstractModelEditor getEditModel() {
		if (editor == null) {
			editor = new MailTemplateEditor();
		}

		return editor;
	}

	@Override
	public final List getViewList() {
		return null;
	}

	@Override
	public final BaseTableModel getTableModel() {
		if (model == null) {
			model = new MailTemplateTableModel(
					MailTemplate.listFor(AppContext.getCurrentEvaluation()));
		}

		return model;
	}

	@Override
	public final void reloadData() {
		model.setRows(MailTemplate.listFor(AppContext.getCurrentEvaluation()));
	}

	@Override
	protected final List getMultiActions() {
		if (multiActions == null) {
			multiActions = new ArrayList(1);
			// The delete task carries the message shown when a selected template is preset by the
			// coordination and so cannot be deleted.
			multiActions.add(new ActionConfirmationDialog(
					new DeleteDataTask("E-Mail-Vorlage",
							"Mindestens eine der Vorlagen ist von der "
									+ "Koordination vorgegeben und kann "
									+ "nicht gelöscht werden."),
					"Folgende E-Mail-Vorlagen wirklich löschen?",
					"E-Mail-Vorlage(n) löschen"));
		}

		return multiActions;
	}

	@Override
	protected final boolean isSingleSelectionMode() {
		return false;
	}

	@Override
	public final String getId() {
		return "E-Mail Vorlagen";
	}

	@Override
	public final String getToolTip() {
		return "E-Mail Vorlagen verwalten und ändern";
	}

	@Override
	public final String h_() {
		return "aendern";
	}

	@Override
	public final void commitValue(final Object obj) {
		// Precondition: getEditModel has already created editor.
		editor.loadTemplate((MailTemplate) obj);
	}

	@Override
	public final void loadValue(final Object obj) {
		final MailTemplate template;
		final MailTemplateRecord record;
		(template = (MailTemplate) obj)
				.setName((record = editor.createPartData()).key.name);
		template.setContent(record.content);
		template.setSubject(record.subject);
		template.writeChanges();
	}
}
