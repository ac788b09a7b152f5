/*
 * Loads, saves and deletes rows of the questionnare table, reading them lazily through a cache
 * shared by all callers. The static block builds that cache from a QuestionnaireDao, and
 * loadFromDB and findById both go through it. Each getter first calls ensureLoaded so readRow has
 * filled data, and save inserts through the DAO before loading the new id. After writeChanges the
 * XML text moves into a soft reference; getXml reloads and decodes it from the database when that
 * reference has been cleared. The PDF column is copied to a temp file on load, and the static
 * helpers count, check, export and delete rows.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Questionnaire extends AbstractReloadable
{

	public static final Logger log = Logger.getLogger(Questionnaire.class);
	public static final Comparator NUMERIC_STRING_COMPARATOR = new NumericStringComparator();
	public static final Database database = Initializer.getDbmsHolder();
	/**
	 * Set only by createNew; it makes ensureLoaded skip the database for an object that has no row
	 * yet.
	 */
	private boolean created;
	public QuestionnaireData data;
	/**
	 * The DAO serves both for inserts and as the source of the cache; the static block at the end
	 * of the class assigns cache from it.
	 */
	private static DbEntityStore idGenerator = new QuestionnaireDao();
	private static LoadableFactory cache;

	/**
	 * The DAO returns the new id, and the object is then fetched through the cache instead of
	 * wrapping newData directly.
	 */
	public static Questionnaire save(QuestionnaireData newData)
	{
		int id = idGenerator.insertRecord(newData);
		return loadFromDB(Integer.valueOf(id));
	}

	/**
	 * The highest id counts as the newest row; an id of 0 is taken to mean no questionnaire
	 * exists. The statement goes back to the database holder in finally, including on both early
	 * returns.
	 */
	public static String getLatestXml()
	{
		PreparedStatementWrapper pstmt = null;
		try
		{
			pstmt = database.getPreparedStatement("SELECT max(id) FROM questionnare");
			ResultSetWrapper rst = pstmt.executeQuery();
			if (!rst.next())
			{
				return null;
			}
			int id = rst.getInt(1);
			if (id == 0)
			{
				return null;
			} else
			{
				Questionnaire quest = loadFromDB(Integer.valueOf(id));
				return quest.getXml();
			}
		} finally
		{
			database.returnPreparedStatement(pstmt);
		}
	}

	/**
	 * For pseudonymous or known participants, wraps the questionnaire XML together with
	 * a Code 128 barcode element placed on the first page.
	 */
	public static String wrapWithBarcode(String xml, Course2 course)
	{
		ParticipantType type = null;
		// When Initializer.isQuestorAnyDistribution() is false, or no course is given, the XML is
		// returned as it came in.
		if (!Initializer.isQuestorAnyDistribution() || course == null)
			return xml;
		if (course != null)
			type = course.getEvaluation().getParticipantType();
		else
			type = ((Evaluation)null).getParticipantType();
		// Any participant type other than pseudonymous or a known subtype also gets the XML
		// unchanged.
		if (type != ParticipantType.PSEUDONYMOUS && !type.isKnownSubtype())
			return xml;
		// The XML is parsed into a tree, a BC128 element for page 1 with a POSITION child is added
		// as the last child of the root, and the tree is written back to text.
		XmlElement root = new XmlElement();
		root.parse(xml);
		XmlElement barcode = new XmlElement();
		barcode.name = "BC128";
		barcode.setAttribute("PAGE", Integer.valueOf(1));
		XmlElement pos = new XmlElement();
		pos.name = "POSITION";
		pos.setAttribute("X", Float.valueOf(1.6F));
		pos.setAttribute("Y", Float.valueOf(0.4F));
		pos.setAttribute("W", Float.valueOf(3.5F));
		pos.setAttribute("H", Float.valueOf(0.8F));
		barcode.addChild(pos);
		root.addChild(barcode);
		return root.toString();
	}

	public static String readXmlForPdf(File pdf, File dir)
	{
		// Only the last extension is removed: "form.v2.pdf" becomes "form.v2", so the file looked
		// up is "form.v2.xml" in dir; a name with no dot stays whole.
		String name = pdf.getName().replaceFirst("\\.[^\\.]+$", "");
		File xmlFile = new File(dir, (new StringBuilder()).append(name).append(".xml").toString());
		// A missing file and a failed read both give null, so callers can't tell the two apart.
		if (!xmlFile.exists())
			return null;
		try
		{
			return Stuff.readFile(xmlFile);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static void parseXml(InputSource source, DefaultHandler hdl)
	{
		// The parser validates and has external general entities turned off. Every failure is
		// logged and rethrown as CatalogException with the same localized message.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(true);
		SAXParser parser = null;
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser = factory.newSAXParser();
			parser.parse(source, hdl);
		}
		catch (ParserConfigurationException e)
		{
			log.fatal("pce", e);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.open.file", new Object[0]), e);
		}
		catch (SAXException e)
		{
			log.error("SaxEx", e);
			log.error("Inner", e.getException());
			// The cause passed on is the exception wrapped inside the SAXException, which is null
			// when it wraps nothing.
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.open.file", new Object[0]), e.getException());
		}
		catch (IOException e)
		{
			log.error("ioex", e);
			throw new CatalogException(Messages.getDefaultMessage("reco.er.could.not.open.file", new Object[0]), e);
		}
	}

	public static int countNonCalibration()
	{
		// The type code is appended from the enum as a number. Calibration rows are left out, and
		// an empty result gives 0.
		ResultSetWrapper rst = database.runQuery((new StringBuilder()).append("SELECT COUNT(id) FROM questionnare WHERE type != ").append(QuestionnaireType.TYPE_CALIBRATION.value).toString());
		if (rst.next())
		{
			int count = rst.getInt(1);
			return count;
		} else
		{
			return 0;
		}
	}

	public static int countAll()
	{
		// Returns the current value of the DAO's sequence rather than counting rows, so the result
		// can differ from the number of rows present.
		return Initializer.getDbmsSettings().currentSequenceValue(idGenerator.getSequenceName());
	}

	public static boolean hasQuestionnaires()
	{
		if (countNonCalibration() > 0)
			return true;
		else
			return false;
	}

	private Questionnaire()
	{
		data = new QuestionnaireData();
	}

	@Override
	public final boolean writeChanges()
	{
		// Nothing below runs if the base save fails, so unsaved XML stays in data.xml.
		if (!super.writeChanges())
			return false;
		synchronized (this)
		{
			if (data.xml != null)
			{
				// After a save the XML moves into the soft reference. Later saves then use the
				// update without xmlstring, and getXml serves the text from memory until the
				// reference is cleared.
				data.xmlCache = new SoftReference<String>(data.xml);
				data.xml = null;
			}
		}
		return true;
	}

	@Override
	final PreparedStatementWrapper createSaveStatement()
	{
		PreparedStatementWrapper pstmt = null;
		int nextIdx = 1;
		// The bind indexes depend on which statement is chosen. With new XML, xmlstring takes
		// index 1, everything else shifts by one and the id ends at 7; without it the id ends at
		// 6. Language isn't updated; only the DAO's insert writes lang.
		if (data.xml != null)
		{
			pstmt = database.getPreparedStatement("UPDATE questionnare SET xmlstring=?,veranstaltungid=?,type=?,genericid=?,printdate=?,pagecount=? WHERE id=?");
			String xml = data.xml;
			// Encoded text doesn't start with "<?", and that is how getXml tells it apart on
			// reading.
			if (AppContext.isXmlEncodingEnabled())
				xml = Stuff.encodeString(xml);
			pstmt.setString(nextIdx++, xml);
		} else
		{
			pstmt = database.getPreparedStatement("UPDATE questionnare SET veranstaltungid=?,type=?,genericid=?,printdate=?,pagecount=? WHERE id=?");
		}
		pstmt.setInt(nextIdx++, data.event.getId().intValue());
		pstmt.setInt(nextIdx++, data.type.value);
		if (data.genericRef == null)
			pstmt.setNull(nextIdx++, Types.INTEGER);
		else
			pstmt.setInt(nextIdx++, data.genericRef.getId().intValue());
		if (data.printDate == null)
		{
			pstmt.setNull(nextIdx++, Types.TIMESTAMP);
		} else
		{
			// printDate holds epoch milliseconds.
			pstmt.setTimestamp(nextIdx++, new Timestamp(data.printDate.longValue()));
		}
		pstmt.setInt(nextIdx++, data.pageCount);
		pstmt.setInt(nextIdx, getId().intValue());
		return pstmt;
	}

	@Override
	final void readRow(ResultSetWrapper rst)
	{
		// xmlstring isn't read here; getXml fetches it only when asked.
		data.event = Course2.findById(rst.getIntByName("veranstaltungid"));
		data.type = QuestionnaireType.fromValue(rst.getIntByName("type"));
		data.language = Language.getLanguage(rst.getStringByName("lang"));
		if (rst.getObjectByName("genericid") != null)
			data.genericRef = Course2.findById(rst.getIntByName("genericid"));
		else
			data.genericRef = null;
		// A NULL pagecount or printdate leaves the previous value in place, whereas a NULL
		// genericid resets genericRef.
		if (rst.getObjectByName("pagecount") != null)
			data.pageCount = rst.getIntByName("pagecount");
		if (rst.getObjectByName("printdate") != null)
			data.printDate = Long.valueOf(rst.getTimestampByName("printdate").getTime());
		try
		{
			// The pdf column is copied in 8 KB chunks into a temp file so data.pdf can be handed
			// out as a File. An I/O error only clears data.pdf; the fields read above stay set.
			InputStream is = rst.getBinaryStreamByName("pdf");
			if (is != null)
			{
				try
				{
					File pdf = Initializer.createTempFile("pdfquestionnaire", ".pdf", true);
					OutputStream os = new FileOutputStream(pdf, false);
					try
					{
						byte buffer[] = new byte[8192];
						for (int read = is.read(buffer); read != -1; read = is.read(buffer))
							os.write(buffer, 0, read);

						os.flush();
					}
					finally
					{
						os.close();
					}
					data.pdf = pdf;
				}
				finally
				{
					is.close();
				}
			}
		}
		catch (IOException e)
		{
			log.error("while caching pdf", e);
			data.pdf = null;
		}
	}

	@Override
	final void clearId()
	{
		data.id = null;
	}

	@Override
	final String getTableName()
	{
		return "questionnare";
	}

	public static Questionnaire loadFromDB(Integer id)
	{
		// The object the DAO creates holds only the id; its row is read by the first ensureLoaded.
		return (Questionnaire)cache.create(id);
	}

	public static Questionnaire findById(int id)
	{
		return loadFromDB(Integer.valueOf(id));
	}

	public final Integer getId()
	{
		ensureLoaded();
		return data.id;
	}

	public final QuestionnaireType getType()
	{
		ensureLoaded();
		return data.type;
	}

	public final Course2 getEvent()
	{
		ensureLoaded();
		return data.event;
	}

	public final Course2 getGenericId()
	{
		ensureLoaded();
		return data.genericRef;
	}

	public final int getPageCount()
	{
		ensureLoaded();
		return data.pageCount;
	}

	public final Long getPrintDate()
	{
		ensureLoaded();
		return data.printDate;
	}

	/**
	 * The XML comes from three sources in turn: unsaved data.xml, the soft-referenced copy, and
	 * finally a database read whose result is cached again.
	 */
	public final String getXml()
	{
		ensureLoaded();
		if (data.xml != null)
			return data.xml;
		String xml;
		if (data.xmlCache == null || (xml = (String)data.xmlCache.get()) == null)
		{
			PreparedStatementWrapper pstmt = null;
			try
			{
				pstmt = database.getPreparedStatement("SELECT xmlstring FROM questionnare WHERE id=?");
				pstmt.setInt(1, data.id.intValue());
				ResultSetWrapper rst = pstmt.executeQuery();
				if (!rst.next())
				{
					// A row that no longer exists gives null.
					return null;
				}
				xml = rst.getStringByName("xmlstring");
				// stored values that are not plain XML were encoded on save
				if (!xml.startsWith("<?"))
					xml = Stuff.decodeString(xml);
				data.xmlCache = new SoftReference<String>(xml);
			}
			finally
			{
				database.returnPreparedStatement(pstmt);
			}
		}
		return xml;
	}

	/**
	 * Writes the PDF file into the questionnaire's row. The file then serves as the cached copy
	 * that getPdf returns.
	 */
	public final void savePDF(File pdf) throws SQLException
	{
		ensureLoaded();
		PreparedStatementWrapper pstmt = null;
		try
		{
			pstmt = database.getPreparedStatement("UPDATE questionnare SET pdf=? WHERE id=?");
			InputStream in = new FileInputStream(pdf);
			try
			{
				pstmt.setBinaryStream(1, in, (int) pdf.length());
				pstmt.setInt(2, getId().intValue());
				pstmt.executeUpdate();
			}
			finally
			{
				in.close();
			}
			// The wrapper reports failure through hasException instead of throwing, so the check
			// comes after the update. data.pdf is replaced only when the write succeeded.
			if (pstmt.hasException())
				throw new SQLException("PDF of questionnaire " + getId() + " was not stored");
			data.pdf = pdf;
		}
		catch (IOException e)
		{
			// A failure to read the file is turned into an SQLException too, so callers handle a
			// single exception type.
			throw new SQLException("PDF of questionnaire " + getId() + " could not be read", e);
		}
		finally
		{
			database.returnPreparedStatement(pstmt);
		}
	}

	/**
	 * Stores data that was changed directly on the data object.
	 *
	 * @return whether the row was written
	 */
	public final boolean commitChanges()
	{
		// Changes made straight on data skip setType's marking, so the object is marked as
		// modified here before writing.
		setModified2();
		return writeChanges();
	}

	public final void setType(QuestionnaireType type)
	{
		ensureLoaded();
		data.type = type;
		setModified2();
	}

	public final Language getLanguage()
	{
		ensureLoaded();
		return data.language;
	}

	public static boolean hasPdf(int id)
	{
		// Ids of 0 or below give false without going through the cache.
		return id > 0 && loadFromDB(Integer.valueOf(id)).getPdf() != null;
	}

	public static boolean exists(int id)
	{
		// Unlike hasPdf, this asks the table directly and leaves the cache alone.
		if (id <= 0)
			return false;
		PreparedStatementWrapper pstmt = null;
		try
		{
			pstmt = database.getPreparedStatement("SELECT id FROM questionnare WHERE id=?");
			pstmt.setInt(1, id);
			ResultSetWrapper rst = pstmt.executeQuery();
			return rst.next();
		}
		finally
		{
			database.returnPreparedStatement(pstmt);
		}
	}

	public final File getPdf()
	{
		ensureLoaded();
		return data.pdf;
	}

	public static File exportPdf(int id, String target)
	{
		File pdf = loadFromDB(Integer.valueOf(id)).getPdf();
		// With a target, the copy is returned. Without one, or when copying fails, the cached temp
		// file itself is returned.
		if (target != null)
			try
			{
				File targetFile = new File(target);
				Stuff.copyFile(pdf, targetFile);
				return targetFile;
			}
			catch (IOException e)
			{
				log.error("while copying pdf", e);
			}
		return pdf;
	}

	public static Map getPageCounts()
	{
		// With SUPER_UPLOAD, the evaluations collected are every non-archived evaluation plus both
		// special evaluations of each subject from getNonArchivedDescendants. Otherwise they are
		// the current evaluation and the current subject's two specials.
		Set allEvals = new HashSet();
		if (Initializer.isFeatureEnabled(Feature.SUPER_UPLOAD))
		{
			List subjects = Subject.getNonArchivedDescendants(AppContext.getRootSubject());
			for (Subject subject : (List<Subject>)subjects)
			{
				allEvals.addAll(Evaluation.getForArchiveState(false, subject));
				allEvals.add(subject.getPublishedSpecial());
				allEvals.add(subject.getUnpublishedSpecial());
			}

		} else
		{
			allEvals.add(AppContext.getCurrentEvaluation());
			allEvals.add(AppContext.getCurrentSubject().getPublishedSpecial());
			allEvals.add(AppContext.getCurrentSubject().getUnpublishedSpecial());
		}
		Map pageCounts = new HashMap();
		if (allEvals.isEmpty())
			return pageCounts;
		PreparedStatementWrapper pstmt = null;
		try
		{
			// One placeholder is added per evaluation: three evaluations append "?,?,?," and the
			// trailing comma is cut, giving IN (?,?,?).
			StringBuilder sql = new StringBuilder("SELECT q.id, q.pagecount FROM questionnare q, veranstaltung v, evaluation e WHERE q.veranstaltungid=v.id AND v.evalid=e.id AND e.id IN (");
			for (Object entry : allEvals)
				sql.append("?,");

			sql.setLength(sql.length() - 1);
			sql.append(")");
			pstmt = database.getPreparedStatement(sql.toString());
			int nextIdx = 1;
			// The set is walked again in the same order to bind the ids, so each id matches its
			// placeholder. The result maps questionnaire id to page count.
			for (Evaluation eval : (Set<Evaluation>)allEvals)
				pstmt.setInt(nextIdx++, eval.evaluationData.id.intValue());

			ResultSetWrapper rst = pstmt.executeQuery();
			while (rst.next())
				pageCounts.put(Integer.valueOf(rst.getInt(1)), Integer.valueOf(rst.getInt(2)));
			return pageCounts;
		}
		finally
		{
			database.returnPreparedStatement(pstmt);
		}
	}

	public static void deleteAll(Connection con)
		throws SQLException
	{
		// The distribution requirement is checked before the table is emptied.
		Initializer.requireDistribution(new SurveyProduct[] {
			SurveyProduct.KLAUS
		});
		Statement stmt = con.createStatement();
		try
		{
			stmt.executeUpdate("DELETE FROM questionnare");
		}
		finally
		{
			Database.closeStatements(stmt);
		}
	}

	public static void deleteForEvaluation(Connection con, Evaluation eval)
		throws SQLException
	{
		Statement stmt = con.createStatement();
		try
		{
			// Removes the questionnaires of every course whose evalid equals the evaluation's id.
			stmt.executeUpdate((new StringBuilder()).append("DELETE FROM questionnare WHERE veranstaltungid IN (SELECT id FROM veranstaltung WHERE evalid=").append(eval.evaluationData.id).append(")").toString());
		}
		finally
		{
			Database.closeStatements(stmt);
		}
	}

	public static void deleteWithEvents(Connection con, Integer questionnaireId, Integer participantId)
		throws SQLException
	{
		// The questionnaire is deleted first, then the QUESTIONNAIRE_PRINTED events whose surveyid
		// equals participantId. Both use the caller's connection, so committing is left to the
		// caller.
		deleteById(con, questionnaireId);
		PreparedStatement deletePstmt = con.prepareStatement("DELETE FROM participantsurveyevent WHERE surveyid =? AND eventtype=?");
		try
		{
			deletePstmt.setInt(1, participantId.intValue());
			deletePstmt.setInt(2, ParticipantEvent.QUESTIONNAIRE_PRINTED.dbId);
			deletePstmt.executeUpdate();
		}
		finally
		{
			Database.closeStatements(deletePstmt);
		}
	}

	public static void deleteById(Connection con, Integer questionnaireId)
		throws SQLException
	{
		PreparedStatement pstmt;
		// A null or 0 id does nothing. Stamp fields go before the questionnaire row so that none
		// is left referring to a deleted id.
		if (questionnaireId == null || questionnaireId.intValue() == 0)
			return;
		pstmt = con.prepareStatement("DELETE FROM questionnairestampfield WHERE questionnaireid=?");
		try
		{
			pstmt.setInt(1, questionnaireId.intValue());
			pstmt.executeUpdate();
		}
		finally
		{
			Database.closeStatements(pstmt);
		}
		pstmt = con.prepareStatement("DELETE FROM questionnare WHERE id=?");
		try
		{
			pstmt.setInt(1, questionnaireId.intValue());
			pstmt.executeUpdate();
		}
		finally
		{
			Database.closeStatements(pstmt);
		}
	}

	public static Questionnaire createNew(String xml)
	{
		// Builds an object without a row: its id is -1, it uses the default language, and event
		// and type stay null. created=true keeps ensureLoaded from looking for it in the database.
		Questionnaire quest = new Questionnaire();
		QuestionnaireData qd = new QuestionnaireData();
		qd.xml = xml;
		qd.id = Integer.valueOf(-1);
		qd.language = Language.getDefaultLanguage();
		quest.data = qd;
		quest.created = true;
		return quest;
	}

	@Override
	public final boolean ensureLoaded()
	{
		// Objects from createNew always count as loaded.
		if (!created && !super.ensureLoaded())
			return false;
		else
			return true;
	}

	public static void clearCache()
	{
		cache.clear();
	}

	@Override
	public final Object getData()
	{
		return data.id;
	}

	/**
	 * Constructor used by the DAO's create; the byte is ignored.
	 */
	Questionnaire(byte marker)
	{
		this();
	}

	static 
	{
		cache = CacheFactory.create(idGenerator);
	}

	// Other names under which callers use the methods above.

	public static boolean exists2(int id) {
		return exists(id);
	}

	public static Questionnaire loadFromDB2(Integer id) {
		return loadFromDB(id);
	}

	public static Questionnaire save2(QuestionnaireData newData) {
		return save(newData);
	}

	public final Course2 getCourse() {
		return getEvent();
	}

	public final Long getPrintTime() {
		return getPrintDate();
	}
}
