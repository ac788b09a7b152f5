/*
 * Lists a user's subjects as one comma-separated string and leaves the cell blank for
 * person-linked users.
 */
package SourceFile;

import java.util.Iterator;
import java.util.List;

final class AreasColumn
		extends TableColumn2 {

	private UserTableModel owner;

	AreasColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("createuserview.areas");
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		User user = owner.getUser(row);
		if (user.isPersonLinked()) {
			return "";
		}
		// The flag passed is the negation of owner.globalCoordinator, which UserTableModel sets
		// only in getColumnDefinitions, so that call has to happen before cells are read.
		List subjects = user.getSubjectsOf(!owner.globalCoordinator);
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		Iterator iter = subjects.iterator();
		while (iter.hasNext()) {
			Subject subject = (Subject) iter.next();
			// The separator goes before every subject except the first: subjects A, B, C give "A,
			// B, C", and an empty list gives "".
			if (first) {
				first = false;
			}
			else {
				builder.append(", ");
			}
			builder.append(subject.toString());
		}

		return builder.toString();
	}

}
