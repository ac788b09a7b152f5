/*
 * Entry view that creates a new hint box for a subject from the translations entered in a
 * WebBoxPanel. The work happens in getValidationMessage. It creates the box, adds it as a page
 * under boxName, reports success and points the help topic at the new box. A non-null return is
 * the error to show.
 */
package SourceFile;

public final class InsertWebBoxView extends AbstractEntryView {
	private Subject subject;
	private String boxName;
	private WebBoxPanel panel;

	public InsertWebBoxView(Subject subject, String boxName) {
		this.subject = subject;
		this.boxName = boxName;
	}

	@Override
	protected String getValidationMessage() {
		// A null result from create is the only failure case here and returns the error text.
		BoxFactory box = BoxFactory.create(new IdName());
		if (box != null) {
			// panel must already exist at this point; getEntryEditor creates it when the editor is
			// requested first.
			box.setTexts(panel.getTranslations());
			BoxFactory.addPage(boxName, subject, box, true);
			MessageBus.reportInfo("Neuen Hinweis \"" + box.getName19()
					+ "\" eingefügt.");
			this.helpTopic = box.getName19();
		}
		else
			return "Konnte Box nicht anlegen";
		return null;
	}

	final AbstractModelEditor getEntryEditor() {
		// The panel is created on the first request and reused afterwards.
		if (panel == null)
			panel = new WebBoxPanel(); 
		return panel;
	}

	final String getButtonLabel() {
		return "Box einfügen";
	}

	public String getId() {
		return "Hinweise";
	}

	protected String getTitle() {
		return "Neue Hinweisbox erzeugen";
	}

	public String getDescription() {
		return "Neue Hinweisbox erzeugen";
	}
}
