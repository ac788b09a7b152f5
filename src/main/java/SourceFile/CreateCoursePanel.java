/*
 * Entry view for adding a degree, made of a lazily built form, a validation step and a bottom
 * panel with two import buttons. getValidationMessage returns the form's hint if there is one;
 * otherwise it looks up a DegreeRow for the form data with findByData, reports it and stores its
 * label, or returns an error text when none is found. The bottom panel creates the two importer
 * objects that ImportTextListener and ImportAssignmentListener read from this panel's
 * package-visible fields on a click.
 */
package SourceFile;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

/**
 * Studiengang anlegen.
 * 
 * 
 */
public final class CreateCoursePanel extends AbstractEntryView {
	/**
	 * Bearbeitungsmodell.
	 * 
	 * @return Bearbeitungsmodell
	 */
	@Override
	final AbstractModelEditor getEntryEditor() {
		if (formModel == null) {
			formModel = new StudyCourseForm();
		}
		return formModel;
	}

	/**
	 * Buttonbeschriftung.
	 * 
	 * @return Beschriftung
	 */
	@Override
	final String getButtonLabel() {
		return "Studiengang anlegen";
	}

	/**
	 * Dialog-Titel.
	 * 
	 * @return Titel
	 */
	@Override
	protected final String getTitle() {
		return "Studiengang anlegen";
	}

	/**
	 * Legt den Studiengang an.
	 * 
	 * @return Fehlermeldung oder <code>null</code> bei Erfolg
	 */
	@Override
	protected final String getValidationMessage() {
		// A non-null hint ends validation here, so findByData is reached only when the form
		// reports no hint.
		String form = formModel.getHint();
		if (form != null) {
			return form;
		}
		DegreeData data = formModel.createPartData();
		DegreeRow degree = DegreeRow.findByData(data);
		if (degree != null) {
			String msg = degree.getName8();
			// The short name is appended only when it is not blank; for example name Informatik
			// with short name INF gives Informatik (INF), while a short name of only spaces leaves
			// Informatik.
			if (!degree.getShortName().trim().isEmpty()) {
				msg += " (" + degree.getShortName() + ")";
			}
			MessageBus.reportInfo("Neuer Studiengang " + msg +
					" wurde hinzugefügt.");
			// The same label is also kept in the inherited helpTopic field before success is
			// signalled by null.
			helpTopic = msg;
			return null;
		}
		return "Konnte Studiengang nicht anlegen";
	}

	/**
	 * Kennung.
	 * 
	 * @return Kennung
	 */
	@Override
	public final String getId() {
		return "Studiengang";
	}

	/**
	 * &Uuml;berschrift.
	 * 
	 * @return &Uuml;berschrift
	 */
	@Override
	public final String getName6() {
		return "Studiengang anlegen";
	}

	/**
	 * Bereich mit den Import-Buttons.
	 * 
	 * @return Komponente
	 */
	@Override
	protected final JComponent getBottomComponent() {
		// Built once; the importers are created together with the buttons that use them, so they
		// exist before either button can be clicked.
		if (mainPanel == null) {
			mainPanel = new MigPanel();
			textImporter = new DegreeImportClause();
			TooltipButton handleImportBtn = 
					UiFactory.createButton("Aus Textdatei importieren");
			handleImportBtn.addActionListener(new ImportTextListener(this));
			assignmentImporter = new CourseDegreeImportStep();
			TooltipButton courseTypeImportBtn = 
					UiFactory.createButton("Import der Zuordnung zu Veranstaltungen");
			courseTypeImportBtn.addActionListener(new ImportAssignmentListener(this));
			DialogUtils.addLabel(mainPanel, "Externe Datenquelle");
			mainPanel.add(handleImportBtn, new CC().wrap());
			mainPanel.add(courseTypeImportBtn, new CC().wrap());
		}
		return mainPanel;
	}

	private StudyCourseForm formModel;
	private JPanel mainPanel;
	/**
	 * Package-visible so the import listeners can read the importers from their owner panel.
	 */
	DegreeImportClause textImporter;
	CourseDegreeImportStep assignmentImporter;
}
