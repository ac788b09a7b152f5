/*
 * Entry view that creates a new email template from the editor's input, with the editor built on
 * first use.
 */
package SourceFile;

/**
 * Ansicht zum Anlegen einer neuen E-Mail-Vorlage
 */
public final class MailTemplateCreateAction extends AbstractEntryView {
	private MailTemplateEditor editor;

	@Override
	final AbstractModelEditor getEntryEditor() {
		if (editor == null) {
			editor = new MailTemplateEditor();
		}

		return editor;
	}

	@Override
	final String getButtonLabel() {
		return "E-Mail-Vorlage anlegen";
	}

	@Override
	protected final String getTitle() {
		return "E-Mail-Vorlage anlegen";
	}

	@Override
	protected final String getValidationMessage() {
		final MailTemplate template;
		final MailTemplateRecord record;
		// Validation creates the template as it runs. A blank or whitespace-only name is rejected
		// first, and a duplicate name returns a message. On success it posts an info message, sets
		// helpTopic to the new name and returns null. Precondition: getEntryEditor has already
		// run, because editor is used without a null check.
		if ((record = editor.createPartData()).key
				.name.trim().length() == 0) {
			return "Die Vorlage braucht einen Namen.";
		}
		try {
			template = MailTemplate.createFromRecord(record);
		}
		catch (DuplicateKeyException e) {
			return "Eine Vorlage mit diesem Namen gibt es schon.";
		}
		if (template != null) {
			MessageBus.reportInfo(new StringBuilder("Neue Vorlage ")
					.append(template.getName()).append(" wurde hinzugefügt.")
					.toString());
			helpTopic = template.getName();

			return null;
		}

		return "Konnte Vorlage nicht anlegen";
	}

	@Override
	public final String getId() {
		return "Vorlagen";
	}

	@Override
	public final String getToolTip() {
		return "Vorlagen anlegen";
	}
}
