package SourceFile;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Laesst die Kinder eines Frageblocks laden. Diese sind entweder wieder Frageblocks oder Fragen.
 */
public class QuestionBlockChildrenLoader extends LazyLoadable {
	
	private static final Logger logger = Logger.getLogger(QuestionBlockChildrenLoader.class);
	
	/**
	 * Holds only the sub-blocks, in place order. elements holds both blocks and questions.
	 */
	private List children = new ArrayList();
	
	private ElementList childOrder = new ElementList();
	
	private List elements;
	
	public QuestionBlockChildrenLoader(final QuestionBlock syncRoot) {
		super(syncRoot);
	}
	
	@Override
	protected final boolean loadData() {
		
		final QuestionBlock qb = (QuestionBlock) syncRoot;
		final Integer qbId = qb.data.id;
		
		Connection dbconn = null;
		SQLException exception = null;
		try {
			// Both id queries run on one transaction connection. The finally hands the connection
			// back in every case and passes along any SQLException.
			dbconn = LOG_CONFIG.getTransactionConnection2(QuestionBlockChildrenLoader.class);
			final List questionBlockIds = selectQuestionBlockIds(dbconn, qbId.intValue());
			final List questionIds = selectQuestionIds(dbconn, qbId.intValue());
			dbconn.commit();
			
			// Reset only after both reads have succeeded. On SQLException the previous elements
			// and questions stay. questions is derived from elements, so it must be cleared here
			// to be rebuilt.
			questions = null;
			elements = null;
			
			// Blocks are added before questions. Collections.sort is stable, so on equal places a
			// block stays ahead of a question. Example: block at place 2 and questions with order
			// 1 and 3 give question, block, question.
			final ArrayList tempElements = new ArrayList();
			
			// Unterfrageneiten erzeugen, Childelements hinzufuegen
			children.clear();
			for (final Iterator it = questionBlockIds.iterator(); it.hasNext();) {
				final Integer id = (Integer) it.next();
				final QuestionBlock questionBlock = QuestionBlock.findById(id.intValue());
				children.add(questionBlock);
				
				tempElements.add(new ChildElement(questionBlock));
			}
			
			childOrder.items.clear();
			
			// Fragen erzeugen und Childelements hinzufuegen
			for (final Iterator it = questionIds.iterator(); it.hasNext();) {
				final Integer id = (Integer) it.next();
				
				final Question3 question = Question3.findById(id);
				childOrder.addItem(question);
				tempElements.add(new ChildElement(question));
			}
			
			// Liste nach Reihenfolge der Frage bzw. Frageneiten sortieren
			Collections.sort(tempElements);
			
			// temp list in read-only list kopieren
			elements = Collections.unmodifiableList(tempElements);
			
			return true;
		}
		catch (final SQLException ex) {
			exception = ex;
			logger.error("While getting question block child elements", ex);
		}
		finally {
			LOG_CONFIG.rollbackTransactionConnection(dbconn, exception);
		}
		return false;
	}
	
	/**
	 * Trifft SQL-Abfragen, um Kind-Frageblöcke eines Frageblocks zu erhalten.
	 * 
	 * @throws SQLException
	 */
	protected static List selectQuestionBlockIds(final Connection dbconn, final int qbId) throws SQLException {
		final List result = new ArrayList();
		
		final PreparedStatement s = dbconn.prepareStatement("SELECT id FROM questionblock WHERE parentid=? ORDER by place");
		try {
		s.setInt(1, qbId);
		final ResultSet r = s.executeQuery();
		while (r.next()) {
			result.add(Integer.valueOf(r.getInt(1)));
		}
		} finally {
			Database.closeStatements(s);
		}
		return result;
	}
	
	/**
	 * Trifft SQL-Abfragen, um Kindfragen eines Frageblocks zu erhalten.
	 * 
	 * @throws SQLException
	 */
	protected static List selectQuestionIds(final Connection dbconn, final int qbId) throws SQLException {
		final List result = new ArrayList();
		final PreparedStatement qs = dbconn.prepareStatement("SELECT id FROM frage WHERE questionblockid=? ORDER BY reihenfolge");
		try {
		qs.setInt(1, qbId);
		final ResultSet qr = qs.executeQuery();
		
		// Fragen aufsammeln
		while (qr.next()) {
			result.add(Integer.valueOf(qr.getInt(1)));
		}
		} finally {
			Database.closeStatements(qs);
		}
		return result;
	}
	
	@Override
	protected final boolean doSave() {
		// nichts zu tun
		return true;
	}
	
	/**
	 * Kindfragen und Frageneiten der Frageneit einzeln als Liste zurueckgeben, sortiert nach ihrer Reihenfolge.
	 */
	public final List<ChildElement> getElements() {
		ensureLoaded();
		// The list is read-only. It is replaced, not changed, on every reload.
		return elements;
	}
	
	private List questions;
	
	/**
	 * Rekursiv (einmal) Fragen (ohne Fragenblöcke) in der Liste aller Fragen dieses Blocks speichern.
	 * 
	 */
	private void buildQuestionList() {
		// Flattens depth-first, so each sub-block's questions take that block's position. Example:
		// [q1, block{q2,q3}, q4] gives [q1,q2,q3,q4]. The field is assigned only at the end, so a
		// failure part-way leaves it null.
		final ArrayList questions = new ArrayList();
		// Alle Blöcke rekursiv absuchen
		for (final Iterator it = elements.iterator(); it.hasNext();) {
			final ChildElement el = (ChildElement) it.next();
			if (el.question != null) {
				questions.add(el.question);
			}
			else {
				// Unterfrage(n)block rekursiv absuchen
				collectQuestions(questions, el.questionBlock);
			}
		}
		// Endliste aus der Arbeitsliste machen
		this.questions = Collections.unmodifiableList(questions);
	}
	
	/**
	 * Sammelt alle Fragen des QuestionBlocks 'qb' rekursiv in questions.
	 */
	private static void collectQuestions(final ArrayList questions, final QuestionBlock qb) {
		// Alle Elemente (Fragen/Frageblöcke) eines Blocks durchgehen
		for (final Iterator it = qb.items.getElements().iterator(); it.hasNext();) {
			final ChildElement el = (ChildElement) it.next();
			if (el.question != null) {
				questions.add(el.question);
			}
			else {
				// Rekursive Suche im Unterfrageblock
				collectQuestions(questions, el.questionBlock);
			}
		}
	}
	
	/**
	 * Renumbers the direct children of the block from 1 in list order, questions by their order
	 * and sub-blocks by their place, and descends into the sub-blocks. The new numbers are
	 * written when the catalog is saved.
	 */
	public final void updateOrder() {
		ensureLoaded();
		int position = 1;
		for (final Iterator it = elements.iterator(); it.hasNext(); position++) {
			final ChildElement el = (ChildElement) it.next();
			if (el.question != null) {
				el.question.setOrder(Integer.valueOf(position));
			}
			else {
				el.questionBlock.setPlace(position);
				el.questionBlock.items.updateOrder();
			}
		}
	}

	/**
	 * Anzahl aller Fragen in diesem QB (keine Unter-QB) und rekursiv in allen Unter-QBs.
	 */
	public final int countQuestions() {
		ensureLoaded();
		// Built lazily once per load; loadData sets it back to null.
		if (questions == null) {
			buildQuestionList();
		}
		return questions.size();
	}
	
	/**
	 * Liefert die i-te Frage im QuestionBlock (inkl. Unterfrageblöcke, in der gleichen Reihenfolge).
	 */
	public final Question3 getQuestion(final int index) {
		ensureLoaded();
		if (questions == null) {
			buildQuestionList();
		}
		// An index outside 0..countQuestions()-1 throws IndexOutOfBoundsException.
		return (Question3) questions.get(index);
	}
	
	/**
	 * Index der Frage "question" in der Liste aller Fragen
	 * @param question Frage nach deren Index gesucht wird.
	 * @return den Index
	 */
	public final int indexOfQuestion(final Question3 question) {
		ensureLoaded();
		if (questions == null) {
			buildQuestionList();
		}
		// Returns -1 if the question is not in this block or any of its sub-blocks. The match uses
		// equals.
		return questions.indexOf(question);
	}

}
