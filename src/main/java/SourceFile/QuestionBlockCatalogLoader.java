/*
 * Lazily finds the question catalog that owns a question block. loadData climbs parent links to
 * the root block, queries the catalog whose top block id is the root's id, and loads it.
 * getCatalog triggers this through ensureLoaded. Saving writes nothing and reports success.
 */
package SourceFile;

final class QuestionBlockCatalogLoader extends LazyLoadable {
	
	
	public QuestionBlockCatalogLoader(final QuestionBlock syncRoot) {
		super(syncRoot);
	}
	
	@Override
	protected final boolean doSave() {
		return true;
	}
	
	private QuestionCatalog2 catalog;
	
	@Override
	protected final boolean loadData() {
		QuestionBlock qb = (QuestionBlock) syncRoot;
		
		// Frageblockbaum hochhangeln bis zum Wurzelelement
		while (qb.getParent() != null) {
			qb = qb.getParent();
		}
		
		PreparedStatementWrapper stmt = null;
		try {
			stmt = LOG_CONFIG.getPreparedStatement("SELECT id FROM fragenkatalog WHERE topblockid=?");
			stmt.setInt(1, qb.getId().intValue());
			if (stmt.hasException()) return false;
			final ResultSetWrapper r = stmt.executeQuery();
			// If no catalog row exists for the root block, the load counts as failed.
			if (!r.next()) return false;
			
			// Ins Objekt einlesen
			final Integer cid = r.getIntegerByName("id");
			if (cid == null) return false;
			
			catalog = QuestionCatalog2.loadFromDB2(cid);
		}
		finally {
			LOG_CONFIG.returnPreparedStatement(stmt);
		}
		return true;
	}
	
	public final QuestionCatalog2 getCatalog() {
		ensureLoaded();
		return catalog;
	}
	
}
