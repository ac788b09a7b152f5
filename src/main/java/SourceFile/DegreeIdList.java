/*
 * Lazily loads the degree rows of one evaluation, sorts them by their lowercased text via
 * DegreeComparator and hands them out as a read-only list. getAll, getItemList and getEntries all
 * return that same list, and saving writes nothing.
 */
package SourceFile;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The type Degree id list.
 */
public final class DegreeIdList extends LazyLoadable {

	private ArrayList degrees = new ArrayList();

	/**
	 * Instantiates a new Degree id list.
	 *
	 * @param ent the ent
	 */
	public DegreeIdList(Evaluation ent) {
		super(ent);
	}

	@Override
	protected final boolean loadData() {
		PreparedStatementWrapper statement = null;
		try {
			statement = db.prepareStatement(("SELECT id FROM degree WHERE evalid=?"));
			statement.setInt(1, ((Evaluation) entity).getId().intValue());
			ResultSetWrapper rs = statement.executeQuery();
			// On a failed query it returns false before clearing, so a previously loaded list
			// stays in place.
			if (statement.hasException()) return false;
			degrees.clear();
			degrees.addAll(DegreeRow.readList(rs, "id"));
			Collections.sort(degrees,new DegreeComparator(this));
		} finally {
			db.closeStatement(statement);
		}
		return true;
	}

	/**
	 * Gets degrees.
	 *
	 * @return the degrees
	 */
	public final List getDegrees() {
		ensureLoaded();
		// A view over the live list, so a later reload shows through it.
		return Collections.unmodifiableList(degrees);
	}

	@Override
	protected final boolean doSave() {
		// do nothing.
		return true;
	}

	@Override
	protected final void onSave(Connection connection) {
		// do nothing.
	}

	public final List getAll() {
		return getDegrees();
	}

	public final List getItemList() {
		return getDegrees();
	}

	public final List getEntries() {
		return getDegrees();
	}
}
