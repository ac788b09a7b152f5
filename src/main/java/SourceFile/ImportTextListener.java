package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener f&uuml;r Textdateiimport.
 * 
 */
final class ImportTextListener implements ActionListener {
	/**
	 * Dialog starten.
	 * 
	 * @param arg0
	 *            Aktionsevent
	 */
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		// The field is read at click time, so it uses whatever importer the panel holds then.
		ActionRunner.execute(owner.textImporter);
	}

	/**
	 * Konstruktor.
	 * 
	 * @param owner
	 *            Owner
	 */
	ImportTextListener(CreateCoursePanel owner) {
		this.owner = owner;
	}

	/**
	 * Owner.
	 */
	private CreateCoursePanel owner;
}
