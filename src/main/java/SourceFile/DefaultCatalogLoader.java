/*
 * Keeps the ordered question catalogs that form the default catalog of the CourseType held as
 * syncRoot. loadData fills the shared catalog collection from the defaultcatalog rows in
 * reihenfolge order. getCatalog hands that collection out after ensureLoaded, and setCatalog
 * replaces its contents and calls markModified. doSave writes it back inside one transaction
 * connection, deleting the type's rows and inserting one row per catalog.
 */
package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DefaultCatalogLoader extends LazyLoadable {

	private ItemCollection catalog = new ItemCollection();
	private static final Logger LOG = Logger.getLogger(DefaultCatalogLoader.class);

	public DefaultCatalogLoader(CourseType eventType) {
		super(eventType);
	}
	
	public final ItemCollection getCatalog() {
		ensureLoaded();
		return catalog;
	}
	
	/**
	 * Clears and refills the existing collection instead of assigning a new one, so a collection
	 * obtained earlier from getCatalog shows the new entries; an element that is not a
	 * QuestionCatalog2 fails the cast inside the loop, after the clear.
	 */
	public final void setCatalog(List newCatalog) {
		catalog.clear();
		for (QuestionCatalog2 q : (List<QuestionCatalog2>)newCatalog) {
			catalog.add(q);
		}
		markModified();
	}

	protected final boolean loadData() {
		PreparedStatementWrapper ps = null;

		try {
			ps = LOG_CONFIG
					.getPreparedStatement("SELECT fragenkatalog FROM defaultcatalog "
							+ "WHERE vatyp=? "
							+ "ORDER BY reihenfolge");
			ps.setInt(1, ((CourseType)syncRoot).getId().intValue());
			ResultSetWrapper rs = ps.executeQuery();
			// On a statement error the method returns false before the clear, so the entries
			// loaded earlier stay in place.
			if (ps.hasException()) {
				return false;
			}
			catalog.clear();
			while (rs.next()) {
				catalog.add(QuestionCatalog2.loadFromDB2(rs.getInt(1)));
			}
		} finally {
			LOG_CONFIG.returnPreparedStatement(ps);
		}
		
		return true;
	}

	protected final void onSave(Connection c) {
		try {
			PreparedStatement s = c
					.prepareStatement("DELETE FROM defaultcatalog WHERE vatyp=?");
			try {
				CourseType et = ((CourseType)syncRoot);
				s.setInt(1,et.recordData.id.intValue());
				s.executeUpdate();
			} finally {
				s.close();
			}
		} catch (Throwable e) {
			// The RuntimeException return type lets this be written as a throw, while the original
			// checked exception passes through as it is.
			throw sneakyThrow(e);
		}
	}

	/** Rethrows the exception unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	protected final boolean doSave() {
		Connection c = null;
		SQLException ce = null;
		try {
			Integer id = ((CourseType) syncRoot)
					.getId();
			c = LOG_CONFIG.getTransactionConnection2(getClass());
			PreparedStatement s = c
					.prepareStatement("DELETE FROM defaultcatalog WHERE vatyp=?");
			try {
				s.setInt(1, id.intValue());
				s.executeUpdate();
			} finally {
				s.close();
			}
			PreparedStatement i = c
					.prepareStatement("INSERT INTO defaultcatalog "
							+ "(vatyp,fragenkatalog,reihenfolge) VALUES (?,?,?)");
			try {
				i.setInt(1,id.intValue());
				// Positions are written from 0 in list order, so three catalogs get reihenfolge 0,
				// 1 and 2, which the ORDER BY in loadData restores.
				int order = 0;
				for (QuestionCatalog2 q : (ArrayList<QuestionCatalog2>) catalog.allItems()) {
					i.setInt(2, q.getId().intValue());
					i.setInt(3, order++);
					i.executeUpdate();
				}
			} finally {
				i.close();
			}
			c.commit();
			return true;
		} catch (SQLException e) {
			LOG.error("", e); //$NON-NLS-1$
			ce = e;
		} finally {
			// Also runs on success, with ce still null; an exception other than SQLException also
			// leaves ce null.
			LOG_CONFIG.rollbackTransactionConnection(c, ce);
		}
		return false;
	}
}
