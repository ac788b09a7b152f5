/*
 * Table model over a vector of users whose column set depends on the logged-in user and on enabled
 * features. getColumnDefinitions picks the set once, records in globalCoordinator whether the
 * current user is hidden, and caches the array; AreasColumn and CoordinatorAreaColumn read that
 * flag afterwards.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class UserTableModel
		extends AbstractFilteredTableModel {

	private Vector users;
	private int rowCount;

	private TableColumn2[] columns;

	/**
	 * Stays false until getColumnDefinitions first runs.
	 */
	boolean globalCoordinator;

	public UserTableModel(Vector users) {
		setUsers(users);
	}

	@Override
	public final String getModelName() {
		return "de.talvano.zensus.gui.views.TableModelUser";
	}

	final void setUsers(Vector users2) {
		// The caller's vector is kept rather than copied, and rowCount is its size at this moment.
		users = users2;
		rowCount = users.size();
	}

	@Override
	public final TableColumn2[] getColumnDefinitions() {
		if (columns == null) {
			// Read once; if the logged-in user changes later, neither this flag nor the cached
			// columns follow.
			this.globalCoordinator = AppContext.getUser().isHidden();
			
			ArrayList cols = new ArrayList(10);
			cols.add(new UsernameColumn(this));
			cols.add(new AreasColumn(this));
			if (Initializer.isFeatureEnabled(Feature.DOZENTEN_ACCOUNTS)) {
				cols.add(new AccountTypeColumn(this));
			}
			// Only a hidden logged-in user gets the GlobalCoordinatorColumn.
			if (globalCoordinator) {
				cols.add(new GlobalCoordinatorColumn(this));
			}
			if (Initializer.isFeatureEnabled(Feature.TWO_LEVEL_AREAS)) {
				cols.add(new CoordinatorAreaColumn(this));
			}
			cols.add(new AreaRoleColumn(this));
			cols.add(new UserFullNameColumn(this));
			cols.add(new UserPhoneColumn(this));
			cols.add(new UserEmailColumn(this));
			if (Initializer.isFeatureEnabled(Feature.STORE_LAST_LOGIN_TIME)) {
				cols.add(new UserLastLoginColumn(this));
			}
			if (Initializer.isFeatureEnabled(Feature.PASSWORD_POLICIES)) {
				cols.add(new FailedLoginsColumn(this));
			}
			// und daraus den Array bauen
			
			columns = (TableColumn2[]) cols.toArray(new TableColumn2[cols.size()]);
		}
		return columns;
	}

	final User getUser(int row) {
		return (User) users.get(row);
	}

	@Override
	public final int getRowCount() {
		return rowCount;
	}

	@Override
	protected final List getRows() {
		return users;
	}

	@Override
	public final Object getRowValue(int row) {
		return getUser(row);
	}

}
