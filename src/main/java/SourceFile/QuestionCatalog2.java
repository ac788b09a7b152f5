/*
 * Maps one row of the fragenkatalog table to a catalog object, reading it in readRow and writing
 * it through createSaveStatement. Most getters and setters call ensureLoaded first, and setters
 * only mark the object modified until writeChanges persists it. Grade keys, permutations,
 * attributes, translations and print/result state live in child stores that each hold a back
 * reference to this instance. Instances come from a static cache keyed by id, and creation inserts
 * a row before loading that id from the cache. Delete checks query the link, assignment and vote
 * tables before a DeletionHandler removes the catalog, and exam methods walk the top question
 * block's child elements.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.Initializer;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class QuestionCatalog2
        extends AbstractReloadable
        implements Deletable, Formattable, Comparable
{

	private static final Logger logger 	   	= Logger.getLogger(QuestionCatalog2.class);
	/**
	 * Shared database holder used by every query in this class; it is taken from Initializer once,
	 * when the class is loaded.
	 */
	static 		       Database db6 	   	= Initializer.getDbmsHolder();


	/**
	 * Each child store gets this catalog at construction, so it must not be used before the field
	 * initializers have run.
	 */
	public  PermutationStore 		permutations 	= new PermutationStore(this);
	public  QuestionData2 			data 		    = new QuestionData2();
	public  ResultLanguageCache 	state2 	= new ResultLanguageCache(this);
	public  GradingKeyList 			blocks 			= new GradingKeyList(this);
	public  QuestionnaireLanguageCache 		printing 		= new QuestionnaireLanguageCache(this);
	/**
	 * The attribute store reads and writes the fragenkatalogatt table; keys and per-language
	 * values for every option accessor below go through it.
	 */
	public  AttributeStore 			attributes 		= new AttributeStore(this, "fragenkatalogatt");
	public  CatalogTranslations 	languages 		= new CatalogTranslations(this);

	/**
	 * Starts true so that the first reload of an invalid instance also disposes the top block;
	 * dispose sets it back to true for the next reload.
	 */
	private boolean dirty = true;
	
	@Override
	public final void dispose() {
		// The base dispose runs first, then the flag is re-armed so the next ensureLoaded disposes
		// the top block again.
		super.dispose();
		dirty = true;
	}
	
	@Override
	public final boolean ensureLoaded() {
		// The flag is cleared before getTopBlock is called because getTopBlock itself calls
		// ensureLoaded; clearing it first keeps that nested call out of this branch and stops
		// endless recursion.
		if(!isValid() && dirty) {
			dirty= false;
			getTopBlock().dispose();
		}
		// The base class does the actual reload; the top block was disposed just before, so it is
		// also reloaded and not served stale.
		return super.ensureLoaded();
	}
	
	/**
	 * Returns -1 when the top block has no id yet; otherwise the number of questions in the top
	 * block and in every nested block below it.
	 */
	public final int countQuestions() {
		Integer qbId = getTopBlock().getId();
		if(qbId == null) return -1;

		PreparedStatementWrapper stmt = null;
		PreparedStatementWrapper countStmt = null;

		// Both statements are prepared once and passed down through the whole recursion; the
		// finally block hands both back to the holder even when a query throws.
		try {
			stmt = db6.getPreparedStatement("SELECT id FROM questionblock"+"" +
					" WHERE parentid=?");
			countStmt = db6.getPreparedStatement("SELECT COUNT(id) FROM "+"frage"+" WHERE questionblockid=?");

			return countQuestionsRecursive(qbId.intValue(),stmt, countStmt);
		} 

		finally {
			db6.returnPreparedStatement(stmt);
			db6.returnPreparedStatement(countStmt);
		}
	}

	/**
	 * Depth-first count. For example, a block holding 2 questions with children holding 4 and 1
	 * questions (and no grandchildren) yields 4 + 1 + 2 = 7.
	 */
	private int countQuestionsRecursive(int qbId, PreparedStatementWrapper stmt, PreparedStatementWrapper countStmt)
	{
		int result = 0;
		stmt.setInt(1, qbId);
		ResultSetWrapper results = stmt.executeQuery();
		// Child ids are read out fully before recursing because the recursive calls re-execute the
		// same stmt, which would replace the result set still being read.
		Vector children = new Vector();
		while(results.next())
		{
			children.add(results.getInt(1));
		}
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Integer childId = (Integer) iterator.next();
			result+=countQuestionsRecursive(childId.intValue(),stmt, countStmt);
		}
		countStmt.setInt(1, qbId);
		ResultSetWrapper rs = countStmt.executeQuery();
		// A COUNT query always returns one row, so next() is called without checking its result; a
		// block with no questions adds 0.
		rs.next();
		result += rs.getInt(1);
		return result;
	}

	public static QuestionCatalog2 loadById(int id) {
		return loadFromDB2(Integer.valueOf(id));
	}

	/**
	 * Static initializers run in textual order, so db6 and logger already exist when this block
	 * builds the sequence and the cache on top of it.
	 */
	private static DbEntityStore idFactory;
	private static LoadableFactory cache;
	static {
		idFactory = new CatalogSequence();
		cache = CacheFactory.create(idFactory);
    }

	/**
	 * Returns the cached instance for the id when the cache holds one; an instance made by the
	 * cache is filled lazily on its first ensureLoaded.
	 */
	public static QuestionCatalog2 loadFromDB2(Integer id) {
		return (QuestionCatalog2) cache.create(id);
	}

	/**
	 * Delete logic lives in CatalogDeleteOp; delete and loadStorage both go through this handler.
	 */
	private DeletionHandler storage = new DeletionHandler(new CatalogDeleteOp(this));

	/**
	 * Uses the default language and a top block looked up from a fresh, empty QuestionBlockData.
	 */
	public static QuestionCatalog2 create(String name, Evaluation eval, String answers, String about, int index) {
		QuestionBlock block = QuestionBlock.findByData(new QuestionBlockData());
		return fromData(new QuestionData2(name, Language.getDefaultLanguage(), eval, answers, about, block, index,null));
	}
	public static QuestionCatalog2 create(String name, Language lang, Evaluation eval, String answers, String about, QuestionBlock block, int index) {
		return fromData(new QuestionData2(name, lang, eval, answers, about, block, index,null));
	}

	public static QuestionCatalog2 fromData(QuestionData2 data) {
		return fromData(data, null);
	}

	private static QuestionCatalog2 fromData(QuestionData2 data, Map questionIdMapping) {
		// The row must be inserted first because loading by id reads that row back.
		int id = idFactory.insertRecord(data);
		QuestionCatalog2 result = loadFromDB2(Integer.valueOf(id));

		// The evaluation's catalog list is reset so that it is rebuilt and includes the new
		// catalog.
		data.kind.catalogs.reset();
		
		// Change notice is sent only after the new catalog can be loaded from the cache.
		DataChangeDispatcher.dispatch(CloseHandler.getInstance());
		return result;
	}

	/** For the loading factory: an empty instance that the cache fills by id. */
	QuestionCatalog2(byte unused) {
		this();
	}

	private QuestionCatalog2()
	{
	}

	@Override
	final List<LazyLoadable> getChildren()
	{
		return children;
	}

	/**
	 * Field initializers run in declaration order, so the five stores above are already built when
	 * this list is made; permutations and data are not in it. Arrays.asList gives a fixed-size
	 * list.
	 */
	private List<LazyLoadable> children = Arrays.asList(blocks, state2, printing, attributes, languages);

	@Override
	final String getTableName()
	{
		return "fragenkatalog";
	}

	@Override
	final void clearId() {
		data.id  = null;
	}

	public final boolean isArchived() {
		ensureLoaded();
		return data.archived;
	}

	/**
	 * The "archived" column is read into data.archived, which is what isArchived() returns. When
	 * pqsid is null, data.parent keeps its current value.
	 */
	@Override
	final void readRow(ResultSetWrapper s)
	{
		logger.debug("Init called");

		// The beschreibung column holds the catalog's text in its own language, which getTextIn
		// returns for the canonical language.
		data.name 		= s.getStringByName("name");
		// data.kind must be set before the pqsid lookup below, which passes it to
		// ListItem2.loadById.
		data.kind   	= Evaluation.getById(s.getIntByName("evalid"));
		data.answers  	= s.getStringByName("beschreibung");
		data.pattern 	= s.getStringByName("about");
		data.group		= QuestionBlock.findById(s.getIntByName("topblockid"));
		// The place column feeds getPlace, which compareTo falls back to for sorting.
		data.index 		= s.getIntByName("place");
		// The two-letter code written by createSaveStatement is turned back into a Language here.
		data.language 	= Language.getLanguage(s.getStringByName("lang"));
		data.archived 	= s.getBooleanByName("archived");
		Integer pqs = s.getIntByName("pqsid");
		if(pqs != null) {
			data.parent = ListItem2.loadById(data.kind, pqs.intValue());
		}
	}

	@Override
	final PreparedStatementWrapper createSaveStatement()
	{
		// Placeholders 1 to 8 are the columns in listed order and 9 is the id in the WHERE clause;
		// evalid is not among them, so setEvaluation is the only method in this class that changes
		// it. The statement is returned without being executed.
		PreparedStatementWrapper stmt  = db6.getPreparedStatement("UPDATE fragenkatalog SET "+"name=?,beschreibung=?,about=?,topblockid=?,place=?,lang=?,archived=?,pqsid=?" +" WHERE id=?");
		stmt.setString(1, getName10());
		// The canonical language always resolves to itself in getTextIn, so this writes
		// data.answers.
		stmt.setNullableString(2, getTextIn(Language.CANONICAL_LANGUAGE));
		stmt.setNullableString(3, getAbout());
		// The top block must already have an id, because intValue is called on it.
		stmt.setInt   (4 , getTopBlock().data.id.intValue());
		stmt.setInt   (5 , getPlace());
		stmt.setString(6, getLanguage().getTwoLetterCode());
		
		stmt.setBoolean(7, isArchived());
		// No parent list item is stored as SQL NULL, which readRow reads back as "leave
		// data.parent unchanged".
		if(getPqs() == null) {
			stmt.setNull(8, Types.INTEGER);
		} else {
			stmt.setInt(8, getPqs().id.intValue());
		}
		stmt.setInt   (9 , getId().intValue());

		return stmt;

	}

	@Override
	public String toString()
	{
		// isLinked runs a query on every call; the linked message wraps the name only when
		// Initializer's distribution check is true.
		if(isLinked() && Initializer.isUnizensusDistribution())
      	{
			return Messages.getDefaultMessage("questioncatalog.linked", new Object[]{getName10()});
		}

		return getName10();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof QuestionCatalog2))
		{
			return false;
		}

		final QuestionCatalog2 questionCatalog = (QuestionCatalog2) o;

		// Equality and hashCode both rest only on data, so two instances holding equal data are
		// equal.
		if (!data.equals(questionCatalog.data))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return data.hashCode();
	}

	// =============================================================
	// Pojo methods
	// =============================================================
	public final String getName10()
	{
		// Each getter reloads first if needed; each setter also marks the object modified, and
		// nothing reaches the database until writeChanges runs.
		ensureLoaded();
		return data.name;
	}
	public final void setName (String n)
	{
		ensureLoaded();
		data.name = n;
		setModified2();
	}
	public final Language getLanguage() {
		ensureLoaded();
		return data.language;
	}
	public final void setLanguage(Language language) {
		ensureLoaded();
		data.language = language;
		setModified2();
	}
	public final int getPlace()
	{
		ensureLoaded();
		return data.index;
	}

	public final void setPlace(int  n)
	{
		ensureLoaded();
		data.index = n;
		setModified2();
	}

	public final Integer getId()
	{
		ensureLoaded();
		return data.id;
	}

	public final Evaluation getEvaluation()
	{
		ensureLoaded();
		return data.kind;
	}

	/**
	 * Maps the catalog's own language to the canonical one and passes any other language through.
	 * For a German catalog, German and the canonical language both resolve to the canonical
	 * language, while English stays English. The argument must not be null, since equals is called
	 * on it.
	 */
	private Language resolveLanguage(Language language) {
		if(language.equals(data.language)) {
			language=Language.CANONICAL_LANGUAGE;
		}
		return language;
	}

	/**
	 * The canonical entry is always present; then one entry is added per language in the
	 * translation store, each read through getTextIn.
	 */
	public final Map getTranslations() {
		Map result = new HashMap();
		result.put(Language.CANONICAL_LANGUAGE, getTextIn(Language.CANONICAL_LANGUAGE));
        final Iterator iterator = languages.getLanguages().iterator();
        while (iterator.hasNext())
        {
            Language l = (Language) iterator.next();
            result.put(l, getTextIn(l));
        }
		return result;
	}
	
	public final String getTextIn(Language lang) {
		ensureLoaded();
		// Text in the canonical or own language lives in data.answers and is saved with the row;
		// any other language is read from the translation store.
		if(Language.CANONICAL_LANGUAGE.equals(resolveLanguage(lang))) {
			return data.answers;
		} else {
			return languages.getDescription(lang);
		}
	}

	public final void setTextIn(Language lang, String text) {
		ensureLoaded();
		// Only the canonical branch marks this object modified; other languages are handed to the
		// translation store.
		if(Language.CANONICAL_LANGUAGE.equals(resolveLanguage(lang))) {
			data.answers = text;
			setModified2();
		} else {
			languages.setDescription(lang, text);
		}
	}
	
	public final String getAbout() {
		ensureLoaded();
		return data.pattern;
	}
	public final void setAbout(String string) {
		ensureLoaded();
		data.pattern = string;
		setModified2();
	}
	

	/**
	 * Unlike the other setters this one writes at once; writeChanges first writes the new block,
	 * then the row. Both the old and the new block are disposed afterwards so they reload with the
	 * new owner.
	 */
	public final void setTopBlock(final QuestionBlock qb)
	{
		ensureLoaded();
		final QuestionBlock oldBlock = data.group;
		data.group = qb;
		setModified2();
		writeChanges();
		if(oldBlock != null) {
			oldBlock.dispose();
		}

		if (qb != null) {
            qb.dispose();
        }
	}
	
	// =============================================================
	// static Queries
	// =============================================================

	public static Vector collectFromResult(ResultSetWrapper rSet, @NonNls String column)
	{
		Vector result = new Vector();

		int id ;
		while (rSet.next())
		{
			id 		= rSet.getIntByName(column);

			result.add(QuestionCatalog2.loadFromDB2(Integer.valueOf(id)));
		}
		return result;
	}

	// =============================================================
	// VA-Evaluation methods
	// =============================================================
	public final boolean isKlausType()
	{
		// True when the catalog's evaluation belongs to the global evaluation of published
		// catalogs; isVaType does the same test against the unpublished one.
		return GlobalEvaluation.getPublishedCatalogs().equals(getEvaluation().getEnvironment());
	}

	public final boolean isVaType()
	{
		return GlobalEvaluation.getUnpublishedCatalogs().equals(getEvaluation().getEnvironment());
	}

	/**
	 * Moves the catalog to its subject's evaluation of the matching kind; setEvaluation writes
	 * this to the database at once.
	 */
	public final void setKlausTopBlock()
	{
		setEvaluation(getEvaluation().getSubject().getKlausEvaluation());
	}

	public final void setVaTopBlock()
	{
		setEvaluation(getEvaluation().getSubject().getVaEvaluation());
	}
	

	// =============================================================
	// DELETE methods
	// =============================================================

	
	public final String checkDelete(Evaluation myEval)
	{
		Connection con = null;
		SQLException pendingException = null;
		try
		{
			// Both flags are computed before a connection is taken; the messages for them are only
			// returned after checkLinkages passes.
			boolean notSelectedInCurrEval = !getEvaluation().getSubject().equals(myEval.getSubject());
			boolean userCannotEditBlock = !getTopBlock().isDeletableBy(myEval);
        	con = db6.getTransactionConnection2(getClass());

			String checkLinks = checkLinkages(con);
			if(checkLinks != null)
        	{
				return checkLinks;
			}
			if(notSelectedInCurrEval) {
				return Messages.getDefaultMessage("questioncatalog.er.notdelete.notcurrentarea", new Object[]{});
			}
			if(userCannotEditBlock)
        	{
				return Messages.getDefaultMessage("questioncatalog.er.notdelete.oneelement", new Object[]{});
			}
			return null;
		}
		catch(SQLException sqlEx)
		{
			logger.error("while checking delete", sqlEx);
			// The exception is handed to returnTransactionConnection2 along with the connection,
			// and the caller gets a generic error message.
			pendingException = sqlEx;
            return Messages.getDefaultMessage("questioncatalog.error", new Object[]{});
		}
		finally
		{
			db6.returnTransactionConnection2(con, pendingException);
		}
	}

	/**
	 * Each check fails when its query finds a row; the first failing check decides the message,
	 * and null means none found any. The checks are, in order: a link, a direct assignment in
	 * vatokatalog, use as default catalog of a vatyp, raw votes through assigned events, and raw
	 * votes through vatyp defaults.
	 */
	public final String checkLinkages(Connection con) throws SQLException
	{
		if(!checkNoRowsOn(con, "SELECT catalogid FROM linkedcatalogs WHERE catalogid=?"))
    	{
			return "Der Fragenkatalog kann nicht gelöscht werden, weil er verknüpft ist.";
		}

		// The DBMS-specific limit clause from the settings is appended to the later queries; the
		// first query has none.
		String suffix = Initializer.getDbmsSettings().limitClause();
		if(!checkNoRowsOn(con, "SELECT fragenkatalog FROM vatokatalog WHERE fragenkatalog=? "+suffix))
    	{
			return Messages.getDefaultMessage("questioncatalog.er.notdelete.assignedva", new Object[]{});
		}

		if(!checkNoRowsOn(con, "SELECT fragenkatalog FROM defaultcatalog WHERE fragenkatalog=? "+suffix))
    	{
			return Messages.getDefaultMessage("questioncatalog.er.notdelete.assignevatype", new Object[]{});
		}
		
		if(!checkNoRowsOn(con, "SELECT id FROM rawdatavl WHERE veranstaltungid IN(SELECT veranstaltungid FROM vatokatalog WHERE fragenkatalog=?)"+suffix)) {
			return Messages.getDefaultMessage("questioncatalog.er.notdelete.votes", new Object[]{});
		}
		
		if(!checkNoRowsOn(con, "SELECT id FROM rawdatavl WHERE veranstaltungid IN " +
				"(SELECT veranstaltung.id from veranstaltung, vatyp, defaultcatalog " +
				"WHERE veranstaltung.typ=vatyp.id AND vatyp.id = defaultcatalog.vatyp AND defaultcatalog.fragenkatalog=?) "+suffix))
        {
			return Messages.getDefaultMessage("questioncatalog.er.notdelete.votes", new Object[]{});
		}

		return null;
	}

	@Override
	public final boolean canDelete()
	{
		// Runs the full checkDelete against the evaluation open in AppContext, which opens a
		// transaction connection on each call.
		return this.checkDelete(AppContext.getCurrentEvaluation()) == null;
	}

	@Override
	public final void delete() {
		this.storage.delete();
	}

	public final PostDeletable loadStorage(Connection con) throws SQLException {
		// Runs the deletion inside the caller's connection, so the caller controls commit and
		// rollback.
		return this.storage.executeDelete(con);
	}

	public final String getDisplayName() {
		return getName10();
	}
	
	
	public final QuestionCatalog2 duplicate(String name, ImportProgressListener l) {
		return duplicate(name, null, l);
	}
	/**
	 * Progress is reported at 10, 50 and 90; the copy is loaded and copied under the new name,
	 * then saved into eval, where the two-argument overload passes null.
	 */
	public final QuestionCatalog2 duplicate(String name, Evaluation eval, ImportProgressListener l) {
		l.fireProgress(10, "Fragenkatalog duplizieren", "Lade und dupliziere Katalog...");
        final QuestionCatalog theCopy = CatalogLoadTask.loadCatalog(this, eval).copy(name);
        l.fireProgress(50, "Fragenkatalog duplizieren", "Speichere Duplikat...");
        QuestionCatalog2 result = ImportContext.saveCatalog(theCopy, eval);
        l.fireProgress(90, "Fragenkatalog duplizieren", "Setze Attribute...");
        // Only user-editable options with a non-null value are copied onto the duplicate, and the
        // duplicate is written after each one.
        final Iterator attrItr = CatalogOption.getUserEditable().iterator();
        while(attrItr.hasNext()) {
        	final CatalogOption current = (CatalogOption) attrItr.next();
        	final String value = attributes.getValue(current.key);
        	if(value != null) {
        		result.attributes.setText(current.key, value);
        		result.writeChanges();
        	}
        }
		return result;
	}

	/**
	 * True when at least one linkedcatalogs row names this catalog.
	 */
	private boolean isLinked() {
		 PreparedStatementWrapper pst = null;
		try {
			pst = db6.getPreparedStatement("SELECT catalogid FROM linkedcatalogs WHERE catalogid=?");
			pst.setInt(1, getId().intValue());
			ResultSetWrapper rs = pst.executeQuery();
			return rs.next();
		} finally {
			db6.returnPreparedStatement(pst);
		}
	}

	public final boolean isLinkedToEvaluation(Evaluation eval) {
		 PreparedStatementWrapper pst = null;
		try {
			// Returns true only when there is a link row whose evalid differs from eval's id; a
			// link to eval itself alone gives false.
			pst = db6.getPreparedStatement("SELECT catalogid FROM linkedcatalogs WHERE catalogid=? AND evalid!=?");
			pst.setInt(1, getId().intValue());
			pst.setInt(2, eval.getId().intValue());
			ResultSetWrapper rs = pst.executeQuery();
			return rs.next();
		} finally {
			db6.returnPreparedStatement(pst);
		}
	}
	
	@Override
	public final String getKey() {
		// A non-null result is the message explaining why the catalog cannot be duplicated; null
		// means there is no objection.
		if(isLinked()) {
			return Messages.getDefaultMessage("questioncatalog.er.cannotduplicatelinkedcats", new Object[]{});
		}
		return null;
	}

	/**
	 * True when the catalog is the default catalog of some vatyp in the evaluation, or else when
	 * some veranstaltung of that evaluation is assigned to it in vatokatalog.
	 */
	public final boolean hasVotes(Evaluation evaluation) {
		PreparedStatementWrapper pst = null;
		try {
			pst = db6.getPreparedStatement("SELECT typ.id FROM vatyp typ, defaultcatalog dc " +
					"WHERE dc.vatyp=typ.id AND dc.fragenkatalog=? AND typ.evalid=?");
			pst.setInt(1, getId().intValue());
			pst.setInt(2, evaluation.getId().intValue());
			ResultSetWrapper rs = pst.executeQuery();
			if(rs.next()) return true;
			// The first statement is handed back before the second is taken; the finally block
			// returns whichever statement pst holds at that point.
			db6.returnPreparedStatement(pst);
			pst = db6.getPreparedStatement("SELECT v.id FROM veranstaltung v,vatokatalog vk " +
					"WHERE v.id=vk.veranstaltungid AND vk.fragenkatalog=? AND v.evalid=?");
			pst.setInt(1, getId().intValue());
			pst.setInt(2, evaluation.getId().intValue());
			rs = pst.executeQuery();
			return rs.next();
		} finally {
			db6.returnPreparedStatement(pst);
		}
	}

	/**
	 * changes the evaluation of this catalog
	 * No DB Cleanups will be performed, the vatypes and votes will be unchanged.
	 *
	 * @param eval new eval
	 */
	public final void setEvaluation(Evaluation eval) {
		PreparedStatementWrapper p = null;
		try {
			final Evaluation oldKind = getEvaluation();
			// evalid is written straight to the database, because the save statement does not
			// include that column.
			p = db6.getPreparedStatement("UPDATE fragenkatalog SET evalid=? WHERE id=?");
			p.setInt(1, eval.getId().intValue());
			p.setInt(2, getId().intValue());
			p.executeUpdate();
			// The cached row is dropped, and both the old and the new evaluation's catalog lists
			// are reset so neither still shows the catalog in the wrong place.
			dispose();
			oldKind.catalogs.reset();
			eval.catalogs.reset();
			this.data.kind = eval;
			setModified2();
			DataChangeDispatcher.dispatch(CloseHandler.getInstance());
		} finally {
			db6.returnPreparedStatement(p);
		}
	}

	public final int countVotes(final Evaluation evaluation) {
		PreparedStatementWrapper p = null;
		try {
			// Counts veranstaltung rows of the given evaluation that are assigned to this catalog
			// in vatokatalog.
			p = db6.getPreparedStatement("SELECT COUNT(*) FROM veranstaltung v,vatokatalog k WHERE v.id=k.veranstaltungid AND v.evalid=? AND k.fragenkatalog=?");
			p.setInt(1, evaluation.getId().intValue());
			p.setInt(2, getId().intValue());
			ResultSetWrapper resultSetWrapper = p.executeQuery();
			resultSetWrapper.next();
			return resultSetWrapper.getInt(1);
		} finally {
			db6.returnPreparedStatement(p);
		}
	}

	public final int countVatypes(final Evaluation evaluation) {
		PreparedStatementWrapper p = null;
		try {
			// Counts vatyp rows of the given evaluation whose default catalog is this one.
			p = db6.getPreparedStatement("SELECT COUNT(*) FROM vatyp,defaultcatalog WHERE vatyp.id=defaultcatalog.vatyp AND vatyp.evalid=? AND defaultcatalog.fragenkatalog=?");
			p.setInt(1, evaluation.getId().intValue());
			p.setInt(2, getId().intValue());
			ResultSetWrapper rs = p.executeQuery();
			rs.next();
			return rs.getInt(1);
		} finally {
			db6.returnPreparedStatement(p);
		}
	}


    /**
     * Returns the first reason against editing, checked in order: in use by the evaluation,
     * results, pending results, printed, a running course, then the exam-only checks. Null means
     * the catalog may be edited.
     */
    public final String getEditError(Evaluation evaluation)
    {
        if(evaluation.containsCatalog(this)) {
            if(Initializer.isUnizensusDistribution()) {
                return Messages.getDefaultMessage("questioncatalog.er.cannoteditlinked", new Object[]{});
            } else {
                return Messages.getDefaultMessage("questioncatalog.er.cannoteditusedforgenquests", new Object[]{});
            }
        }
        if(state2.hasAnyResults()) {
            return Messages.getDefaultMessage("questioncatalog.er.cannoteditvotes", new Object[]{});
        }
        if(state2.hasAnyPending()) {
            return Messages.getDefaultMessage("questioncatalog.er.cannoteditpending", new Object[]{});
        }
        if(isPrinted()) {
            return  Messages.getDefaultMessage("questioncatalog.er.cannoteditprinted", new Object[]{});
        }
        if(Course2.hasRunningCourse(this)) {
            return  Messages.getDefaultMessage("questioncatalog.er.cannoteditrunningandonline", new Object[]{});
        }
        // Only in the distribution that Initializer.isKlausDistribution reports are user rights
        // and permutations checked. Exactly one permutation gets its own message, and more than
        // one gets the general one.
        if(Initializer.isKlausDistribution()) {
            if(!Application.canUserChangeExam()) {
                return  Messages.getDefaultMessage("klausfile.er.user.can.not.change.exam", new Object[]{});
            }
            if(permutations.hasPermutations()) {
                if(permutations.getPermutationCount() == 1) {
                    return Messages.getDefaultMessage("questioncatalog.er.cannotedit.one.permutation", new Object[]{});
                }
                return Messages.getDefaultMessage("questioncatalog.er.cannoteditpermutations", new Object[]{});
            }
        }
        return null;
    }

	public final boolean isPrinted() {
		return printing.hasLanguage(null);
	}

	public final void clearBlocks()
	{
		blocks.markModified();
	}

	public final GradeKey addEntry(int cnt, String key)
	{
		return blocks.addEntry(cnt, key);
	}

	public final void removeEntry(GradeKey data)
	{
		blocks.removeEntry(data);
	}

	public final GradeKey getEntry(int index)
	{
		return blocks.getEntry(index);
	}
	
	/**
	 * Each exam part directly under the top block may set a minimum in the form "threshold:grade".
	 * The first part whose own points fall below its minimum fails the whole exam with that grade.
	 * Otherwise the grade key matching the total points is returned.
	 */
	public final GradeKey getGradeFor(Course2 course) {
		int totalPoints = ResultCalculator.getTotalPoints(course);
		QuestionBlock block = getTopBlock();
		Iterator parts = block.items.getElements().iterator();
		while (parts.hasNext()) {
			ChildElement part = (ChildElement) parts.next();
			QuestionBlock qBlock = part.questionBlock;
			if (qBlock != null && qBlock.isExamPart()) {
				String key = qBlock.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS);
				if(key != null) {
					// Splitting at most once keeps any further colons inside the grade text.
					String[] keyInfo = key.split(":", 2);
					int ownPoints = ResultCalculator.getPointsForGroup(course, qBlock);
					int minShouldGet;
					if (Stuff.isEmpty(key)) {
						minShouldGet = 0;
					} else {
						try {
							// A percentage is taken from the part's maximum. For example,
							// "50%:5.0" on a part worth 20000 gives a minimum of 10000, so 9000
							// own points return GradeKey(0, "5.0").
							if (keyInfo[0].endsWith("%")) {
								int all = ResultCalculator.sumPoints(qBlock);
								double percent = Double.parseDouble(keyInfo[0].substring(0, keyInfo[0].length() - 1));
								minShouldGet = (int) (all * percent / 100.0);
							} else {
								// A plain number is multiplied by 1000, so "12.5:5.0" gives a
								// minimum of 12500.
								minShouldGet = (int) (1000 * Double.parseDouble(keyInfo[0]));
							}
						} catch (NumberFormatException e) {
							// An unparsable threshold becomes 0, which no point total can fall
							// below, so that part never fails the exam.
							minShouldGet = 0;
						}
					}
					if (ownPoints < minShouldGet) {
						return new GradeKey(Integer.valueOf(0), keyInfo[1]);
					}
				}
			}
		}
		return blocks.findEntryFor(Integer.valueOf(totalPoints));
	}

	/**
	 * Builds one failing grade key, with 0 points, per exam part that sets a minimum, and returns
	 * them in the reverse order of the parts.
	 */
	public final List getData4() {
		QuestionBlock block = getTopBlock();
		List result = new ArrayList();
		Iterator parts = block.items.getElements().iterator();
		while (parts.hasNext()) {
			ChildElement part = (ChildElement) parts.next();
			QuestionBlock qBlock = part.questionBlock;
			if (qBlock != null && qBlock.isExamPart()) {
				String key = qBlock.getSetting(QuestionBlockAttribute.KLAUS_EXAMPART_MIN_PASS_POINTS);
				if (key != null) {
					String[] keyInfo = key.split(":", 2);
					result.add(new GradeKey(Integer.valueOf(0), keyInfo[1]));
				}
			}
		}
		Collections.reverse(result);
		return result;
	}
	
	
	/**
	 * A translatable option read without a language is logged as an error but still read for the
	 * canonical language.
	 */
	public final String getAttribute(CatalogOption option) {
		if(option.hidden) {
			logger.error(option+" is translatable, but set called without language");
		}
		return getAttributeFor(option, Language.CANONICAL_LANGUAGE);
	}
	private String getAttributeFor(CatalogOption option, Language lang) {
		// The hidden flag marks translatable options here. These may be read in any language,
		// while other options only in the canonical or own language; for a non-translatable
		// option, the catalog's own language resolves to canonical and passes, and any other
		// language throws.
		if(option.hidden || Language.CANONICAL_LANGUAGE.equals(resolveLanguage(lang))) {
			return attributes.getLocalized(option.key, resolveLanguage(lang));
		} else {
			throw new IllegalArgumentException(option+" is not translatable, but lang is "+lang);
		}
	}
	public final void setAttribute(CatalogOption option, String value) {
		if(option.hidden) {
			logger.error(option+" is translatable, but set called without language");
		}
		setAttributeFor(option, Language.CANONICAL_LANGUAGE, value);
	}
	public final void setAttributeFor(CatalogOption option, Language lang, String value) {
		if(option.hidden || Language.CANONICAL_LANGUAGE.equals(resolveLanguage(lang))) {
			attributes.setValue(option.key, resolveLanguage(lang), value);
		} else {
			throw new IllegalArgumentException(option+" is not translatable, but lang is "+lang);
		}
	}
	/**
	 * Raw key access that skips the translatability checks of the option-based accessors.
	 */
	public final void setAttributeValue(String key, String value) {
		attributes.setText(key, value);
	}
	public final String getAttributeValue(String key) {
		return attributes.getValue(key);
	}
	public final void clearAttribute(CatalogOption option) {
		attributes.setText(option.key, null);
	}
    public final String[] getPermutation(int index)
	{
		return permutations.getPermutation(index);
	}
    public final void addPermutation(Page q5)
	{
		permutations.addPermutation(q5);
	}
	public final String getPermutationName(int permutation)
	{
		return permutations.getPermutationName(permutation);
	}

	/**
	 * Questions come back in the order of the permutation's external ids. An id with no matching
	 * question is logged and skipped, so the list can be shorter than the id array.
	 */
	public final List getQuestionsForPermutation(Integer permutation) {
		Map idMap = mapByExternalId(getTopBlock());
		List result = new LinkedList();
		String[] extIds = getPermutation(permutation.intValue());
		for (int i = 0; i < extIds.length; i++) {
			String extId = extIds[i];
			Question3 question = (Question3) idMap.get(extId);
			if(question != null) {result.add(question);}
			else {
				logger.error("Question not found for ext id "+extId);
			}
		}
		return result;
	}

	/**
	 * Recurses into nested blocks for elements that carry no question. A later question with the
	 * same external id overwrites an earlier one in the map.
	 */
	private static Map mapByExternalId(QuestionBlock block) {
		Map result = new HashMap();
		Iterator elements = block.items.getElements().iterator();
		while (elements.hasNext()) {
			ChildElement element = (ChildElement) elements.next();
			Question3 question = element.question;
			if(question != null) {
				result.put(question.getAttribute(QuestionMetaKey.EXTERNAL_ID), question);
			} else {
				result.putAll(mapByExternalId(element.questionBlock));
			}
		}
		return result;
	}

	/**
	 * Returns 0 when there are no permutations; otherwise spreads sheets by taking the
	 * non-calibration count modulo the permutation count. For example, 7 with 3 permutations gives
	 * permutation 1.
	 */
	public final int getRandomPermutation() {
		int count = permutations.getPermutationCount();
		if(count > 0) {
			int calibs = Questionnaire.countNonCalibration();
			count = calibs % count;
		}
		return count;
	}

	public final Map getPermutationMap(int permutationNumber) {
		return createPermutationMap(Integer.valueOf(permutationNumber), getQuestionsForPermutation(Integer.valueOf(permutationNumber)));
	}
	
	/**
	 * Pairs the j-th question with the j-th permutation number, so the number array must be at
	 * least as long as the question list.
	 */
	public final Map createPermutationMap(Integer permutationNumber, final List questions) {
		Map result = new HashMap();
		String[] questionNumbers = permutations.getPermutationNumbers(permutationNumber.intValue());
		for (int j = 0; j < questions.size(); j++) {
			result.put(questions.get(j), questionNumbers[j]);
		}
		return result;
	}
	
	public final void clearPermutations() {
		permutations.clearPermutations();
	}
	
	public final QuestionBlock getTopBlock() {
		ensureLoaded();
		return data.group;
	}

    public final int getQuestionCount() {
		final QuestionBlock block = getTopBlock();
		return block.items.countQuestions();
	}

	/**
	 * Questions are fetched one by one by index through the top block, and the count is re-read on
	 * each loop pass.
	 */
	public final List<Question3> getQuestions() {
		List result = new LinkedList();
		for(int i=0; i < getQuestionCount(); i++) {
			result.add(getQuestionAt(i));
		}
		return result;
	}

	/**
	 * The questions from the one with the given id to the end of the catalog; empty when no
	 * question has that id.
	 */
	public final List getQuestionList(int startId) {
		List questions = getQuestions();
		for (int i = 0; i < questions.size(); i++) {
			Integer id = ((Question3) questions.get(i)).getId();
			if (id != null && id.intValue() == startId) {
				return new ArrayList(questions.subList(i, questions.size()));
			}
		}
		return new ArrayList();
	}

	/** Mode 2 excludes the catalog's questions from grading; a missing value reads as 0. */
	public final Integer getMode() {
		String value = getAttributeValue("mode");
		// The value is trimmed before parsing, so " 2 " reads as 2; a non-numeric value throws
		// NumberFormatException.
		return Stuff.isBlank(value) ? Integer.valueOf(0) : Integer.valueOf(value.trim());
	}

	/** Subtitle pattern of the printed exam; may hold date tokens. */
	public final String getGuiPrefix() {
		return getAttributeValue("gui.prefix");
	}

	/** Identifier of the root of the personal questions; reserved for exam part names. */
	public final String getPersonalRootName() {
		return getAttributeValue("root.personal");
	}

	/** Identifier of the root of the secondary questions; reserved for exam part names. */
	public final String getSecondaryRootName() {
		return getAttributeValue("root.secondary");
	}

	/** Records how far the generation of the catalog's sheets has got, in percent. */
	public final void setProgress(int percent) {
		// Clamped to 0..100 before storing, so 130 is stored as "100" and -5 as "0". It only sets
		// the attribute; the row is not saved here.
		setAttributeValue("progress", String.valueOf(Math.max(0, Math.min(100, percent))));
	}

	public final Question3 getQuestionAt(int i) {
		QuestionBlock block = getTopBlock();
		return block.getItem(i);
		
	}

	public final int indexOfQuestion(Question3 question) {
		QuestionBlock block = getTopBlock();
		return block.indexOfItem(question);
	}

	public final TextAlignment getAlignment() {
		String align = getAttribute(CatalogOption.QUESTION_ALIGNMENT_STRATEGY);
		if(align == null) return null;
		return TextAlignment.fromDbId(align);
	}
	
	/**
	 * pqs is used only when no alignment is stored, and must then be non-null.
	 */
	public final TextAlignment getAlignmentOrDefault(ListItem2 pqs) {
		TextAlignment alignment = getAlignment();
		if(alignment == null) {
			alignment = pqs.getFormat();
		}
		return alignment;
	}
	
	public final void setAlignment(TextAlignment alignment) {
		setAttribute(CatalogOption.QUESTION_ALIGNMENT_STRATEGY, alignment == null?null:alignment.getDbId());
	}

	public final ListItem2 getPqs() {
		ensureLoaded();
		return data.parent;
	}

	public final void setPqs(ListItem2 newPqs) {
		ensureLoaded();
		data.parent = newPqs;
		setModified2();
	}
	
	public final FreeTextPaperQuestPlacement getFreetextPlacement() {
		String value = getAttribute(CatalogOption.FREETEXT_PAPERQUEST_PLACEMENT);
		if(value == null) return null;
		return FreeTextPaperQuestPlacement.fromValue(value);
	}
	
	/**
	 * Falls back to the subject-wide placement when the catalog stores none;
	 * getMcTransposeOrDefault follows the same pattern.
	 */
	public final FreeTextPaperQuestPlacement getFreetextPlacementOrDefault() {
		FreeTextPaperQuestPlacement result = getFreetextPlacement();
		if(result == null) {
			result = getEvaluation().getSubject().getFreetextPlacement();
		}
		return result;
	}
	
	public final void setFreetextPlacement(FreeTextPaperQuestPlacement place) {
		setAttribute(CatalogOption.FREETEXT_PAPERQUEST_PLACEMENT, place==null?null:place.value);
	}
	
	public final ColumnOrder getMcTranspose() {
		String value = getAttribute(CatalogOption.MC_PAPER_TRANSPOSE);
		if(value == null) return null;
		return ColumnOrder.fromCode(value);
	}
	
	public final ColumnOrder getMcTransposeOrDefault() {
		ColumnOrder result = getMcTranspose();
		if(result == null) {
			result = getEvaluation().getSubject().getMcTranspose();
		}
		return result;
	}
	
	public final void setMcTranspose(ColumnOrder order) {
		setAttribute(CatalogOption.MC_PAPER_TRANSPOSE, order==null?null:order.code);
	}

	public final String getIterateByQuestionSuffix(Language lang) {
		// The canonical marker is swapped for the real catalog language by identity. The stored
		// value is still found, since resolveLanguage maps it back, and the default message below
		// needs a real language.
		if(lang == Language.CANONICAL_LANGUAGE) {
			lang = getLanguage();
		}
		String result = getAttributeFor(CatalogOption.ITERATE_BY_QUESTION_SUFFIX, lang);
		if(result == null) {
			result = defaultIterateSuffix(lang);
		}
		return result;
	}

	private static String defaultIterateSuffix(Language lang) {
		return Messages.getMessage(lang,SUFFIX_KEYS[0], new Object[]{SUFFIX_KEYS[1]});
	}

	/**
	 * Index 0 is the message key and index 1 the formatted variable passed to it as an argument.
	 */
	public static final String[] SUFFIX_KEYS = new String[] {"catalogeditor.iter.quest.suffix", Messages.formatVariableName("displayname", true)};

	public static final String[] NODD_SUFFIX_KEYS = new String[] {"catalogeditor.iter.quest.nodd.suffix"};
	public final void setIterateByQuestionSuffix(Language lang, String suffix) {
		setAttributeFor(CatalogOption.ITERATE_BY_QUESTION_SUFFIX, lang, suffix);
	}
	public final String getIterateByQuestionNoDdSuffix(Language lang) {
		if(lang == Language.CANONICAL_LANGUAGE) {
			lang = getLanguage();
		}
		String result = getAttributeFor(CatalogOption.ITERATE_BY_QUESTION_NO_DD_SUFFIX, lang);
		if(result == null) {
			result = defaultIterateNoDdSuffix(lang);
		}
		return result;
	}
	private static String defaultIterateNoDdSuffix(Language lang) {
		return Messages.getMessage(lang,NODD_SUFFIX_KEYS[0], new Object[]{});
	}
	public final void setIterateByQuestionNoDdSuffix(Language lang, String suffix) {
		setAttributeFor(CatalogOption.ITERATE_BY_QUESTION_NO_DD_SUFFIX, lang, suffix);
	}

	public final NumberLayout getNumberLayout() {
		String value = getAttribute(CatalogOption.NUMBER_QUESTION_LAYOUT);
		if(value == null) return null;
		return NumberLayout.fromCode(value);
	}

	/**
	 * Collects catalogs from every evaluation of the published global evaluation whose subject is
	 * not closed.
	 */
	public static List getAllCatalogs() {
		List result = new ArrayList();
		GlobalEvaluation globEval = GlobalEvaluation.getPublishedCatalogs();
		Vector evaluations = globEval.getEvaluations(null);
		if(!evaluations.isEmpty()) {
			Iterator evals = evaluations.iterator();
			while (evals.hasNext()) {
				Evaluation evaluation = (Evaluation) evals.next();
				if(!evaluation.getSubject().isClosed()) {
					result.addAll(evaluation.getCatalogs(false));
				}
			}
		}
		return result;
	}
	public final boolean hasActiveItem() {
		QuestionBlock block = getTopBlock();
		return block.hasActiveItem();
	}

	public final Integer getColumnDividerPosition() {
		QuestionBlock block = getTopBlock();
		return block.getColumnDividerPosition();
	}

	public final Integer getWebColumnDividerPosition() {
		QuestionBlock block = getTopBlock();
		return block.getWebColumnDividerPosition();
	}

	/**
	 * The grading schema stored for the participant's evaluation; the theme's schema when none
	 * is stored.
	 */
	public final GradingSchema getGradingSchema(Course2 course) {
		EvalProperty stored = EvalProperty.find("examGradingSchema", course.getEvaluation());
		if (stored == null || Stuff.isBlank(stored.getValue())) {
			return Application.getFallbackGradingSchema();
		}
		return new GradingSchema(stored.getValue());
	}

	public final void setColumnDividerPosition(Integer position) {
		QuestionBlock block = getTopBlock();
		block.setColumnDividerPosition(position);
	}

	public final void setWebColumnDividerPosition(Integer position) {
		QuestionBlock block = getTopBlock();
		block.setWebColumnDividerPosition(position);
	}

	/**
	 * Returns the top block's stored divider position, or the given default when none is stored.
	 */
	public final Integer getColumnDividerOrDefault(int defaultValue) {
		final Integer i = getTopBlock().getColumnDividerPosition();
		if(i != null) { return i; }
		return defaultValue;
	}

	public final boolean isRecycleBin()	{
		// Boolean.valueOf gives false for null or any text other than "true" ignoring case, so a
		// missing attribute means false.
		return Boolean.valueOf(getAttribute(CatalogOption.RECYCLE_BIN)).booleanValue();
	}

	public final void setRecycleBin(boolean value) {
		setAttribute(CatalogOption.RECYCLE_BIN, String.valueOf(value));
	}
	public final AudienceType getResultLevel(){
		// Reads the raw key, bypassing the translatability check of getAttribute.
		return AudienceType.fromCode(attributes.getValue(CatalogOption.RESULT_LEVEL.key));
	}

	public final void setResultLevel(AudienceType level)	{
		attributes.setText(CatalogOption.RESULT_LEVEL.key, level.code);
	}

	/**
	 * Without a stored value the single-selection default is all-correct; a stored value is parsed
	 * as a scoring record id.
	 */
	public final ScoringRecord getSingleScoring() {
		String key = getAttribute(CatalogOption.SINGLE_SELECTION_SCORING_ALGORITHM);
		if(key == null) {
			return ScoringRecord.loadFromDB2(Integer.valueOf(ScoringType2.SCORING_SC_ALL_CORRECT.value));
		} else {
			return ScoringRecord.loadFromDB2(Integer.valueOf(Integer.parseInt(key)));
		}
	}

	public final ScoringRecord getMultiScoring() {
		String key = getAttribute(CatalogOption.MULTI_SELECTION_SCORING_ALGORITHM);
		if(key == null) {
			return ScoringRecord.loadFromDB2(Integer.valueOf(ScoringType2.SCORING_MC_ALL_OR_NOTHING.value));
		} else {
			return ScoringRecord.loadFromDB2(Integer.valueOf(Integer.parseInt(key)));
		}
	}
	
	@Override
	public final boolean writeChanges() {
		// The top block is written first and the row second; both writes always run, and true is
		// returned only when both succeed.
		final boolean childrenReady = getTopBlock().writeChanges();
		return super.writeChanges() && childrenReady;
	}

	public final SortedSet getLanguagesSet() {
		// The TreeSet sorts the languages and merges the own language with a translation of the
		// same language.
		SortedSet result = new TreeSet();
        Language ql = getLanguage();
        result.add(ql);
        result.addAll(languages.getLanguages());
		return result;
	}

	/**
	 * Returns the languages completely translated in every catalog, sorted. For example, {de, en,
	 * fr} and {de, en} give [de, en]; an empty input gives an empty list.
	 */
	public static List intersectCompleteLanguages(Collection catalogs) {
        if(catalogs.isEmpty()) {
            return new ArrayList();
        }
        SortedSet result = new TreeSet();
        boolean first = true;
        Iterator iterator = catalogs.iterator();
        while (iterator.hasNext()) {
            final QuestionCatalog2 current = (QuestionCatalog2) iterator.next();
            final SortedSet lang = current.getCompleteLanguages();
            if(first) {
                first = false;
                result.addAll(lang);
            } else {
                result.retainAll(lang);
            }
        }
        return new ArrayList(result);
	}

	public final boolean isNeutralAnswersAllowed() {
		return Boolean.valueOf(getAttribute(CatalogOption.NEUTRAL_ANSWERS_ALLOWED)).booleanValue();
	}

	public final void setNeutralAnswersAllowed(boolean flag) {
		setAttribute(CatalogOption.NEUTRAL_ANSWERS_ALLOWED, String.valueOf(flag));
	}

	public final boolean isFirstPartAlways() {
		return Boolean.valueOf(getAttribute(CatalogOption.FIRST_EXAM_PART_ALWAYS)).booleanValue();
	}

	public final void setFirstPartAlways(boolean flag) {
		setAttribute(CatalogOption.FIRST_EXAM_PART_ALWAYS, String.valueOf(flag));
	}

	public final OType getMultiOType() {
		String attr = getAttribute(CatalogOption.MC_OTYPE_MULTI_SEL);
		if(attr == null) return OType.RECTANGLE;
		return OType.findById(attr);
	}

	public final void setMultiOType(OType type) {
		setAttribute(CatalogOption.MC_OTYPE_MULTI_SEL, type==null?null:type.getDbId());
	}

	public final OType getSingleOType() {
		String attr = getAttribute(CatalogOption.MC_OTYPE_SINGLE_SEL);
		if(attr == null) return OType.CIRCLE;
		return OType.findById(attr);
	}

	public final void setSingleOType(OType type) {
		setAttribute(CatalogOption.MC_OTYPE_SINGLE_SEL, type==null?null:type.getDbId());
	}

	public final boolean hasKlausQuestions() {
		for(Iterator i=getTopBlock().items.getElements().iterator(); i.hasNext(); ) {
			QuestionBlock block = ((ChildElement)i.next()).questionBlock;
			if(block != null && block.hasQuestionnairePages()) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasVaQuestions() {
		for(Iterator i=getTopBlock().items.getElements().iterator(); i.hasNext(); ) {
			QuestionBlock block = ((ChildElement)i.next()).questionBlock;
			if(block != null && block.hasWebQuestionnairePages()) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasSpecialQuestions() {
		for(Iterator i=getTopBlock().items.getElements().iterator(); i.hasNext(); ) {
			QuestionBlock block = ((ChildElement)i.next()).questionBlock;
			if(block != null && block.hasPaperDistances()) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasPermutedQuestions() {
		for(Iterator i=getTopBlock().items.getElements().iterator(); i.hasNext(); ) {
			QuestionBlock block = ((ChildElement)i.next()).questionBlock;
			if(block != null && block.hasWebPaperDistances()) {
				return true;
			}
		}
		return false;
	}
	public final void setPointsInterval(PointsInterval interval) {
		setAttribute(CatalogOption.POINTS_INTERVAL, interval.defaultName());
	}
	
	public final PointsInterval getPointsInterval() {
		String intervalString = getAttribute(CatalogOption.POINTS_INTERVAL);
		PointsInterval interval;
		try {
			// A missing attribute makes valueOf throw NullPointerException and an unknown name
			// IllegalArgumentException; both fall back to ONE and are logged at debug level.
			interval = PointsInterval.valueOf(intervalString);
		} catch (IllegalArgumentException e) {
			interval = PointsInterval.ONE;
			logger.debug("there is no PointsInterval with such a name: " + intervalString, e);
		} catch (NullPointerException npe){
			interval = PointsInterval.ONE;
			logger.debug("no points interval found in extended attributes", npe);
		}
		return interval;
	}

	public final Map getPointNames() {
		Map result = new HashMap();
		for (int i = 0; i < permutations.getPermutationCount(); i++) {
			// Permutation names are stored under keys pnam.1, pnam.2 and so on, and map to the
			// zero-based index; equal names overwrite each other.
			String name = getAttributeValue("pnam."+(i+1));
			result.put(name, Integer.valueOf(i));
		}
		return result;
	}

	public final String getPermutationPattern(int permutationNumber) {
		return permutations.getPermutationPattern(permutationNumber);
	}
	
	public final void setCompletelyTranslated(Language lang, boolean value) {
		setAttributeFor(CatalogOption.COMPLETELY_TRANSLATED, lang, String.valueOf(value));
	}
	
	public final boolean isCompletelyTranslated(Language lang) {
		// With no language given, true only when every translation language is complete, which is
		// also true when there are none.
		if(lang == null) {
			Iterator languageItr = languages.getLanguages().iterator();
            while (languageItr.hasNext())
            {
                final Language result = (Language) languageItr.next();
                if(!isCompletelyTranslated(result)) return false;
            }
			return true;
			
		}
		// The catalog's own and the canonical language always count as complete.
		if(getLanguage().equals(lang) || Language.CANONICAL_LANGUAGE.equals(lang)) return true;
		return Boolean.valueOf(getAttributeFor(CatalogOption.COMPLETELY_TRANSLATED, lang)).booleanValue();
	}
	
	private SortedSet getCompleteLanguages() {
        final SortedSet result = getLanguagesSet();
        Iterator it = result.iterator();
        while(it.hasNext()) {
        	final Language lang = (Language) it.next();
        	if(!isCompletelyTranslated(lang)) {
        		// Removal goes through the iterator so that the set can change during the loop.
        		it.remove();
        	}
        }
        return result;
	}

	@Override
	public final Object getData() {
		return data.id;
	}

	@Override
	public int compareTo(@NotNull Object arg0) {
		QuestionCatalog2 c2 = (QuestionCatalog2)arg0;
		if( this.equals(c2) ) {
			return 0;
		}
		
		Integer place1 = null;
		if(AppContext.hasOpenEvaluation()){
			place1 = AppContext.getCurrentEvaluation().getCatalogPlace(this);
		}
		if(place1 == null){
			place1 = this.getPlace();
		}
		Integer place2 = null;
		if(AppContext.hasOpenEvaluation()) {
			place2 = AppContext.getCurrentEvaluation().getCatalogPlace(c2);
		}
		if(place2 == null) {
			place2 = c2.getPlace();
		}
		
		int result = place1.intValue() - place2.intValue();
		if( result != 0 ) {
			return result;
		}
		return (int) Math.signum(this.getId().intValue() - c2.getId().intValue());
	}
	@Override
	public final Object format(String myCopyName, ImportProgressListener l) {
		return duplicate(myCopyName, null, l);
	}

	public static final Comparator ORDERING = new CatalogComparator();
	public static final FormatHelper NAME_ORDER = new CatalogUsableFilter();
	public static FormatHelper DEFAULT_ORDER = new CatalogActiveFilter();


	/** Saves the catalog and its children; same as writeChanges. */
	public boolean save() {
		return writeChanges();
	}

	/** All grade keys of this catalog, in key order. */
	public final List<GradeKey> getGradeKeys() {
		List<GradeKey> result = new ArrayList<GradeKey>();
		for (int i = 0; i < blocks.size(); i++) {
			result.add(blocks.getEntry(i));
		}
		return result;
	}

	/** The subject that owns the catalog: the subject of its evaluation. */
	public final Subject getOwner() {
		final Evaluation evaluation = getEvaluation();
		return evaluation == null ? null : evaluation.getSubject();
	}

	/** The exam is locked while getEditError names a reason against changing it. */
	public final boolean isLocked() {
		return getEditError(getEvaluation()) != null;
	}

	public final boolean isPublished() {
		return Boolean.parseBoolean(getAttribute(CatalogOption.PUBLISHED));
	}

	/**
	 * Unlike the other option setters, this one saves at once; makeGenericUsable does the same.
	 */
	public final void publish() {
		setAttribute(CatalogOption.PUBLISHED, "true");
		save();
	}

	public final boolean isGenericUsable() {
		return Boolean.parseBoolean(getAttribute(CatalogOption.GENERIC_USABLE));
	}

	public final void makeGenericUsable() {
		setAttribute(CatalogOption.GENERIC_USABLE, "true");
		save();
	}

	public final void setDividerPosition(int position) {
		// The position is set on the top block, which writeChanges writes before the catalog row.
		getTopBlock().setColumnDividerPosition(Integer.valueOf(position));
	}

	/** The question at the given position of the top block; same as getQuestionAt. */
	public final Question3 getQuestion(int i) {
		return getQuestionAt(i);
	}
}
