package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener f&uuml;r Zuordnungsimport.
 * 
 */
final class ImportAssignmentListener implements ActionListener {
	/**
	 * Dialog starten.
	 * 
	 * @param arg0
	 *            Event
	 */
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		// The field is read at click time. It is set together with the button in
		// getBottomComponent.
		ActionRunner.execute(owner.assignmentImporter);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param owner
	 *            Owner
	 */
	ImportAssignmentListener(CreateCoursePanel owner) {
		this.owner = owner;
	}

	/**
	 * Owner.
	 */
	private CreateCoursePanel owner;
}
