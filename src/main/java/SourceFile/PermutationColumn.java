/*
 * Edits a participant's permutation number, kept in the KLAUS_PERMUTATION_NUM attribute. Input is
 * normalized, looked up in the exam definition's point names, and otherwise parsed as an integer.
 * formatCell reports a failed lookup as a message, and setRawValue stores the number as text or
 * null. A cell is editable only with write permission and while no questionnaire id is assigned.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Map;

final class PermutationColumn extends TableColumn2 {

	private KlausParticipantsTableModel	model;

	PermutationColumn(KlausParticipantsTableModel model) {
		this.model = model;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("klausresult.tc.permutation");
	}

	@Override
	public final boolean isCellEditable(int rowIndex) {
		if (!AppContext.isWriteAllowed()) {
			return false;
		}
		Course2 row = model.getRow(rowIndex);
		// only rows without an assigned questionnaire id are editable
		return !row.printing.isAssigned();
	}

	private static String validatePermutation(String permStr) {
		String permStrN;
		// When normalize returns null, the input counts as valid and no message is returned.
		if ((permStrN = Stuff.normalize(permStr, true)) == null) {
			return null;
		}
		QuestionCatalog2 cq = Application.getExamDefinition();
		Map pointNames = cq.getPointNames();
		// Without point names no permutation can be resolved, so any input that normalizes to text
		// is rejected.
		if (pointNames.isEmpty()) {
			return Messages.getDefaultMessage("klausimportparticipantswizard.er.no.permutation", new Object[] { permStrN });
		}
		Integer permNum = (Integer) pointNames.get(permStrN);
		if (permNum == null) {
			try {
				permNum = Integer.parseInt(permStrN);
			} catch (NumberFormatException ex) {
				// nichts.
			}
		}
		if (permNum == null) {
			return Messages.getDefaultMessage("klausimportparticipantswizard.er.no.permutation", new Object[] { permStrN });
		}
		return null;
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final String formatCell(int rowIndex, Object value) {
		return validatePermutation((String) value);
	}

	@Override
	public final void setRawValue(Object v, int rowIndex) {
		String value = (String) v;
		String permStr = Stuff.normalize(value, true);
		Integer permNum = null;
		if (permStr != null) {
			QuestionCatalog2 cq = Application.getExamDefinition();
			Map pointNames = cq.getPointNames();
			// Here, empty point names skip parsing as well, so the attribute is cleared.
			if (!pointNames.isEmpty()) {
				permNum = (Integer) pointNames.get(permStr);
				if (permNum == null) {
					try {
						permNum = Integer.parseInt(permStr);
					} catch (NumberFormatException ex) {
						// nichts.
					}
				}
			}
		}
		if (permNum != null) {
			// A name mapped to 2 and the typed input "02" both store "2".
			permStr = String.valueOf(permNum);
		} else {
			permStr = null;
		}
		model.getRow(rowIndex).setAttribute(AttributeKey.KLAUS_PERMUTATION_NUM, permStr);
	}

	@Override
	public final Object getValue(int rowIndex) {
		return Application.getPermutationDisplayText(model.getRow(rowIndex));
	}
}
