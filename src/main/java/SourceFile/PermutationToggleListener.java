/*
 * Handles one of the three permutation checkboxes of a PermutationsDialog. Checking a box marks
 * the permutations as changed and refreshes the dialog's control states. Unchecking it asks for
 * confirmation first, but only if named permutations exist and nothing has changed yet in this
 * showing of the dialog. If the user refuses, the box is checked again.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;

/**
 * Dieser H&ouml;rer aktiviert die Permutationsschaltfl&auml;chen
 */
final class PermutationToggleListener implements ActionListener
{
	private JCheckBox checkBox;
	private PermutationsDialog dialog;

	public PermutationToggleListener(PermutationsDialog _dialog, JCheckBox _checkBox)
	{
		dialog = _dialog;
		checkBox = _checkBox;
	}

	/**
	 * Schaltet den Status der Eingabefelder um.
	 *
	 * @param e Wird nicht verwendet.
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		// Events fired while the dialog sets checkbox states itself are ignored.
		if (!dialog.listenersEnabled)
		{
			return;
		}

		if (checkBox.isSelected())
		{
			dialog.permutationsChanged = true;
			dialog.updateControlStates();
			dialog.repaint();
		}
		else
		{
			// Starts as true, so when there is nothing to confirm the uncheck goes through without
			// asking.
			boolean shouldRemoveChoice = true;
			QuestionCatalog2 doc = Application.getExamDefinition();
			Map pointNames = doc.getPointNames();
			Set keys = pointNames.keySet();
			Set pointNameSet = new HashSet();
			// Collects the distinct, non-empty permutation names found for the values of the
			// exam's point-name map. Using a set means each name appears only once in the message.
			for (Iterator iterator = keys.iterator(); iterator.hasNext();)
			{
				String key = (String) iterator.next();
				Integer value = (Integer) pointNames.get(key);
				String pointName = doc.getPermutationName(value.intValue());
				if (pointName != null
						&& !Messages.equalsCollated(pointName, ""))
				{
					pointNameSet.add(pointName);
				}
			}

			// The question is asked at most once per showing: after any change permutationsChanged
			// is true and later unchecks go through silently.
			if (!dialog.permutationsChanged && !pointNameSet.isEmpty())
			{
				// Joins the names with ", " and puts the localized "and" before the last one.
				String pointNamesString = Stuff.joinList(new ArrayList(pointNameSet), 0, "{0}", ", ", Messages.getDefaultMessage("generic.enum.seperator.and", new Object[0]), true);
				String tex = Messages.getDefaultMessage("klaus.permudialog.reset", new Object[] { pointNamesString });
				ResetConfirmCallback callback = new ResetConfirmCallback(this);
				ConfirmationDialog resetConfirmDialog = new ConfirmationDialog(callback, tex, Messages.getDefaultMessage("klaus.permudialog.obno.title", new Object[0]));
				DialogUtils.centerOnOwner(resetConfirmDialog);
				resetConfirmDialog.setVisible(true);
				// isConfirmed is read straight after setVisible, so it holds the user's answer
				// only if showing the dialog blocks until it is closed.
				shouldRemoveChoice = resetConfirmDialog.isConfirmed();
			}

			if (shouldRemoveChoice)
			{
				dialog.permutationsChanged = true;
				dialog.updateControlStates();
				dialog.repaint();
			}
			else
			{
				// Listeners are turned off around setSelected, so any event from re-checking the
				// box is ignored and does not mark the permutations as changed.
				dialog.listenersEnabled = false;
				checkBox.setSelected(true);
				dialog.listenersEnabled = true;
			}

		}
	}
}
