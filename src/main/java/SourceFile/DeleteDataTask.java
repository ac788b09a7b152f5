/*
 * Deletes one Deletable target and marks the document modified, using message-bundle texts whose
 * name is built from dataName. format2 checks the target first and returns a message when it
 * cannot be deleted, or null when it can; execute checks again and throws rather than delete.
 */
package SourceFile;

import de.talvano.zensus.gui.Main;

import org.apache.log4j.Logger;

public class DeleteDataTask extends ActionBase {
	private static final Logger log = Logger.getLogger(DeleteDataTask.class);

	private String dataName;

	private String notDeletableMessage;

	public DeleteDataTask(String dataName, String notDeletableMessage) {
		this(dataName, notDeletableMessage, null);
	}

	public DeleteDataTask(String dataName, String notDeletableMessage, Executable listener) {
		this.dataName = dataName;
		this.notDeletableMessage = notDeletableMessage;
		setFinishedListener(listener);
	}

	@Override
	public final String format2(Object target) {
		final Deletable curDeletable = (Deletable) target;

		if (curDeletable == null)
			return Messages.getDefaultMessage("deletedata.er.object.can.not.be.deleted", new Object[0]);
		// A null target gets the generic bundle message, while a target that refuses deletion gets
		// the message the caller passed in.
		if (curDeletable.canDelete() == false)
			return notDeletableMessage;

		return null;
	}

	@Override
	public void execute() {
		fireProgress(30, Messages.getDefaultMessage("deletedata.pr.deleting", new Object[0]), Messages
				.getDefaultMessage("deletedata.it.deleting", new Object[0]));

		// Repeats the format2 check, so a call that skipped it still never deletes a refusing
		// target; it logs and throws IllegalArgumentException instead.
		if (((Deletable) target).canDelete() == false) {
			log.fatal("Not deletable but delete called.");
			throw new IllegalArgumentException();
		}

		((Deletable) target).delete();
		Main.markDocumentModified();
	}

	public final String getTitle() {
		return Messages.getDefaultMessage("deletedata.bt.text", new Object[0]);
	}

	public final String getDescription() {
		return Messages.getDefaultMessage("deletedata.bt.text", new Object[0]);
	}

	public String getName() {
		return Messages.getDefaultMessage("deletedata.it.name", new Object[] { dataName });
	}

	public final String getCommandName() {
		return getName();
	}

	@Override
	public int progressDialogLevel() {
		return PROGRESS_DIALOG_LEVEL_DELAYED;
	}
}
