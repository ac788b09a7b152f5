/*
 * On confirmation, renames the current evaluation and gives the same name to the first Course2
 * found for it.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.List;

import org.apache.log4j.Logger;

public class RenameProjectDialog extends ProjectRenameDialog {

	static Logger logger = Logger.getLogger(RenameProjectDialog.class);

	@Override
	public final boolean validate3() {
		String newName = nameField.getText();

		// Blank names are rejected before anything is written.
		if (Stuff.isEmpty(newName, true)) {
			UiFactory.showErrorMessage("Sie müssen einen Namen setzen.");
			return false;
		}
		Evaluation evaluation = AppContext.getCurrentEvaluation();
		evaluation.setName(newName);
		evaluation.writeChanges();

		List<Course2> lehrgänge = Course2.findAll(evaluation);

		if (!lehrgänge.isEmpty()) {
			// Only the first course takes the new name, and any others keep theirs.
			Course2 lehrgang = lehrgänge.get(0);

			lehrgang.setName(newName);
			lehrgang.writeChanges();
		}
		return true;
	}

	@Override
	protected final int getFieldWidth() {
		// Evaluates to 60.
		return Math.min(60, 100);
	}
}
