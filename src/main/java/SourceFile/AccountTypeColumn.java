/*
 * Labels each user row with one of three account types, checking the person link first, then the
 * hidden flag within one distribution, and falling back to "BetreuerIn" otherwise.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

final class AccountTypeColumn
		extends TableColumn2 {

	private UserTableModel owner;

	AccountTypeColumn(UserTableModel outer) {
		this.owner = outer;
	}

	@Override
	public final String getTitle() {
		return Messages.getDefaultMessage("tablemodeluser.accounttype");
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final Object getValue(int row) {
		// A person-linked user gets this label even when the user is also hidden.
		if (owner.getUser(row).isPersonLinked()) {
			return "DozentIn";
		}
		if (Initializer.isQuestorProDistribution()
				&& owner.getUser(row).isHidden()) {
			return "GlobalkoordinatorIn";
		}
		else {
			return "BetreuerIn";
		}
	}

}
