/*
 * Models an indicator block that belongs to a question catalog and holds a list of the catalog's
 * questions, kept in compareOrder order. Adding and removing questions can notify catalog
 * listeners, move questions to or from the catalog's unassigned list, and mark both this block and
 * its catalog changed. answerIndexes and pendingIndexes map keys to database ids of IndicatorItem
 * records, which deleteStored and clearPending delete. setPatterns switches the block into a
 * disabled mode: it is then hidden, counts as a container, and stops marking changes.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * An indicator of a question catalog, grouping a sorted list of the catalog's
 * questions.
 */
@SuppressWarnings("rawtypes")
public class QuestionIndicator extends AbstractQuestionBlock {

	private static final Logger LOGGER = Logger.getLogger(QuestionIndicator.class);

	@NonNls
    private LocalizedText texts;
	@NonNls
    public String label;
	public ScoringType category;
	/**
	 * The constructor uses the list it is given as this list. normalize later refills that same
	 * object in place.
	 */
	public List questions;
	/**
	 * Set only by setPatterns. When true, the block is hidden, has no icon, and reports itself as
	 * a container that cannot be marked changed.
	 */
	public boolean disabled;
    private QuestionCatalog catalog;
    
    /**
     * Attached to this block in the constructor; setPatterns drops it when either pattern is null.
     */
    public EndOfQbElement observers;
    /**
     * MessageFormat patterns in which {0} is the question count and {1} is the heading in the
     * current language.
     */
    private String pluralPattern;
    private String singularPattern;

	/**
	 * Values are IndicatorItem database ids or null. matches compares only the keys, and copyInto
	 * copies only the keys.
	 */
	public HashMap answerIndexes;
	/**
	 * Ids here are looked at before answerIndexes in getDbId, and clearPending deletes their
	 * records.
	 */
	public HashMap pendingIndexes = new HashMap();

	public QuestionIndicator(Language language, QuestionCatalog catalog, LocalizedText texts, String label, ScoringType category, HashMap answerIndexes, List addQuestions) {
		super(null, language, null);
		if (catalog == null) {
			LOGGER.error("QC is null: " + this);
		}
		// The catalog field is taken from the parent; mark is false so that no change is flagged
		// during construction. A null catalog is logged and, because setParent then returns at
		// once, the field stays unset.
		setParent(catalog, false);
		this.answerIndexes = answerIndexes;
		this.texts = texts;
		this.category = category;
		this.label = label;

		if (addQuestions != null) {
			questions = addQuestions;
		} else {
			questions = new ArrayList(0);
		}

		this.observers = new EndOfQbElement();
		observers.attachTo(this);
		
	}

	public QuestionIndicator(HashMap answerIndexes, QuestionCatalog catalog, HashMap texts, String label, ScoringType category) {
		// Wraps the raw text map for the catalog's language; the indicator starts with an empty
		// question list.
		this(catalog.language, catalog, new LocalizedText(catalog.language, texts, true), label, category, answerIndexes, null);
		
	}
	
	@Override
	public final String getEndOfBlockText() {
		int count = questions.size();
		String s;
		// The plural pattern covers 0 and every count above 1; for example, 3 questions with
		// heading "Wissen" give "3 Fragen in Wissen".
		if (count != 1) {
			if (pluralPattern != null) {
				s = pluralPattern;
			} else {
				s = "{0} Fragen in {1}"; //$NON-NLS-1$
			}
		} else {
			if (singularPattern != null) {
				s = singularPattern;
			} else {
				s = "{0} Frage in {1}"; //$NON-NLS-1$
			}
		}
		return MessageFormat.format(s, new Object[] { count, texts.getText(language) });
	}

	@Override
	public final QuestionCatalog getCatalog() {
		return catalog;
	}

	@Override
	public final void setParent(AbstractQuestionBlock parent, boolean mark) {
		// A null parent is ignored, leaving both the parent and the catalog as they were.
		if (parent == null) {
			return;
		}
		super.setParent(parent, mark);
		QuestionCatalog asCatalog= null;
		// The catalog is replaced only when the new parent is itself a catalog; any other parent
		// keeps the previous one.
		if ((asCatalog = parent.asQuestionCatalog()) != null) {
			this.catalog = asCatalog;
		}
		if (mark) {
			markChanged();
		}
	}

	@Override
	public final String getHeadingText() {
		return texts.getText(language);
	}

	@Override
	public final void setHeadingText(String text, boolean cange) {
		texts.setText(language, text);
		if (cange) {
			markChanged();
		}
	}

	@Override
	protected final void markChanged() {
		super.markChanged();
		catalog.markChanged();
	}

	public final String translate(Language lang) {
		return texts.getText(lang);
	}

	public final void setTranslation(Language lang, String text, boolean notifyObserver) {
		texts.setText(lang, text);
		markChanged();
	}

	public final void setCategory(ScoringType category) {
		this.category = category;
		markChanged();
	}

	public final void setLabel(String label) {
		this.label = label;
		markChanged();
	}

	public final void setQuestions(List questions, boolean markChanged, boolean notifyCatalog) {
		// Iterates over a copy, because removeQuestion shrinks this.questions and iterating the
		// live list would throw ConcurrentModificationException. Removals and adds run with
		// listener notification and change marking, but the catalog's unassigned list is not
		// touched.
		List tq = new ArrayList(this.questions);
		for (Iterator iter = tq.iterator(); iter.hasNext();) {
			Question2 elem = (Question2) iter.next();
			removeQuestion(elem, false, true);
		}
		for (Iterator iter = questions.iterator(); iter.hasNext();) {
			Question2 elem = (Question2) iter.next();
			addQuestion(elem, false, true);
		}
	}

	public final void addQuestion(Question2 question, boolean notifyCatalog, boolean markChanged) {
		// The second argument becomes insertQuestion's remove flag and the third becomes its mark
		// flag; notify is always true.
		insertQuestion(question, notifyCatalog, markChanged, true);
	}

	public final void insertQuestion(Question2 question, boolean remove, boolean mark, boolean notify) {
		// A question already in the list is ignored, so nothing is notified twice.
		if (!questions.contains(question)) {
			int index = findInsertIndex(question);
			questions.add(index, question);
			if (mark) {
				catalog.notifyListenersFull(this, catalog, question, Integer.valueOf(8), new Integer[0]);
			}
			if (remove) {
				catalog.removeUnassignedQuestion(question);
			}
			// A disabled indicator still notifies listeners and updates the unassigned list, but
			// is not marked changed.
			if (disabled) {
				return;
			}
			if (notify) {
				markChanged();
			}
		}
	}

	/**
	 * Returns the first position whose question orders after the new one; equal orders go behind
	 * existing ones. For example, inserting order 3 into orders 1,3,3,5 gives index 3.
	 */
	private int findInsertIndex(Question2 question) {
		int index = 0;
		for (Iterator iter = questions.iterator(); iter.hasNext();) {
			Question2 each = (Question2) iter.next();
			if (question.compareOrder(each) < 0) {
				return index;
			}
			index++;
		}
		return index;
	}

	/**
	 * Brings the question list into catalog order and drops duplicates and questions that were
	 * removed from the catalog (they have no parent any more). A changed list marks the indicator
	 * changed unless it is disabled.
	 */
	public final void normalize() {
		List ordered = new ArrayList(questions.size());
		for (Iterator iter = questions.iterator(); iter.hasNext();) {
			Question2 each = (Question2) iter.next();
			// Drops questions with no parent and keeps only the first occurrence of any duplicate.
			if (each.parent != null && !ordered.contains(each)) {
				ordered.add(each);
			}
		}
		// stable sort: equal orders keep their relative position
		Collections.sort(ordered, new Comparator() {
			public int compare(Object a, Object b) {
				return ((Question2) a).compareOrder((Question2) b);
			}
		});
		// The list is refilled in place, not replaced, so any caller still holding the list sees
		// the new order.
		if (!ordered.equals(questions)) {
			questions.clear();
			questions.addAll(ordered);
			if (!disabled) {
				markChanged();
			}
		}
	}

	public final void removeQuestion(Question2 question, boolean notifyCatalog, boolean markChanged) {
		deleteQuestion(question, notifyCatalog, markChanged, true);
	}

	public final void deleteQuestion(Question2 question, boolean notifyCatalog, boolean markChanged, boolean mark) {
		// Questions that are not in the list are ignored. notifyCatalog hands a removed question
		// back to the catalog's unassigned list.
		int index = questions.indexOf(question);
		if (index >= 0) {
			questions.remove(question);
			if (markChanged) {
				catalog.notifyListeners(this, question, Integer.valueOf(8), new Integer[0]);
			}
			if (notifyCatalog) {
				catalog.addUnassignedQuestion(question);
			}
			if (disabled) {
				return;
			}
			if (mark) {
				markChanged();
			}
		}
	}

	public final QuestionIndicator copyInto(String name, AbstractQuestionBlock parent) {
		name = Stuff.chooseName(name, getHeadingText(), 100);
		QuestionCatalog qc = null;
		if ((qc = parent.asQuestionCatalog()) == null) {
			throw new IllegalArgumentException("parent has to be a question catalog.");
		}
		List ql = new ArrayList(questions.size());
		// Within the same catalog the questions carry over as they are. For another catalog each
		// question is matched with qc.findAnswer, and those without a match are dropped.
		if (qc.equals(catalog)) {
			ql.addAll(questions);
		} else {
			for (Iterator iter = questions.iterator(); iter.hasNext();) {
				Question2 question = (Question2) iter.next();
				Question2 find;
				if ((find = qc.findAnswer(question)) != null) {
					ql.add(find);
				}
			}
		}
		// Only the answerIndexes keys are copied, all with null ids, so the copy starts with no
		// stored records of its own.
		QuestionIndicator i = new QuestionIndicator(qc.language, qc, texts.withDefault(name), label, category, mapKeys(answerIndexes.keySet()), ql);
		i.attachTo(qc);
		return i;
	}

	public static HashMap mapKeys(Collection keys) {
		HashMap sum = new HashMap();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			Object element = iter.next();
			// Every key maps to null, and duplicate keys collapse to one entry.
			sum.put(element, null);
		}
		return sum;
	}

	@Override
	public final Question3 createWidget(QuestionBlock block, int index) {
		throw new UnsupportedOperationException("Not possible.");
	}

	@Override
	public final void setWidget(Question3 widget) {
		throw new UnsupportedOperationException("Not possible.");
	}

	@Override
	public final void deleteStored() {
		// Pending records are deleted first, then stored ones; null ids are skipped. Only
		// answerIndexes is cleared here, because clearPending empties its own map.
		clearPending();
		for (Iterator iter = answerIndexes.values().iterator(); iter.hasNext();) {
			Integer each = (Integer) iter.next();
			if (each != null) {
				IndicatorItem.loadFromDB2(each).delete();
			}
		}
		answerIndexes.clear();
	}

	public final void clearPending() {
		for (Iterator iter = pendingIndexes.values().iterator(); iter.hasNext();) {
			Integer each = (Integer) iter.next();
			if (each != null) {
				IndicatorItem.loadFromDB2(each).delete();
			}
		}
		pendingIndexes.clear();
	}

	public final void setPatterns(String singular, String plural) {
		// Any call disables the indicator. If either pattern is null, the observers are dropped
		// and the earlier patterns stay in place.
		disabled = true;
		if (singular == null || plural == null) {
			observers = null;
			return;
		}
		this.singularPattern = singular;
		this.pluralPattern = plural;
	}

	@Override
	public final String getCatalogLabel() {
		if (disabled) {
			return "Dies ist kein Indikator."; //$NON-NLS-1$
		}
	    QuestionCatalog catalog = this.catalog;
		// Only a shuffled catalog that the current user does not own hands its own label to the
		// indicator; every other case gives null.
		if (catalog.shuffle) {
			if (this.catalog.isOwnedByCurrentUser()) {
				return null;
			} else {
				return this.catalog.getCatalogLabel();
			}
		} else {
			return null;
		}
	}

	@Override
	public final String getLabelFor(Collection users) {
		if (disabled) {
			return null;
		}
	    QuestionCatalog catalog = this.catalog;
		if (catalog.shuffle) {
			if (this.catalog.isOwnedByCurrentUser()) {
				return null;
			} else {
				return this.catalog.getLabelFor(users);
			}
		} else {
			return null;
		}
	}

	@Override
	public final boolean getVisible() {
		if (disabled) {
			return false;
		}
	    QuestionCatalog catalog = this.catalog;
		// A disabled indicator is never visible. Otherwise it follows the catalog's visibility
		// only when the catalog is shuffled and not owned by the current user.
		if (catalog.shuffle) {
			if (this.catalog.isOwnedByCurrentUser()) {
				return true;
			} else {
				return this.catalog.getVisible();
			}
		} else {
			return true;
		}
	}

	@Override
	public final boolean isEnabled() {
		if (!disabled) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return getHeadingText();
	}

	@Override
	public final Integer getDbId() {
		// Pending ids win over stored ones. HashMap iteration order is unspecified, so when a map
		// holds several ids, which one is returned is not fixed.
		for (Iterator iter = pendingIndexes.values().iterator(); iter.hasNext();) {
			Integer val = (Integer) iter.next();
			if (val != null) {
				return val;
			}
		}
		for (Iterator iter = answerIndexes.values().iterator(); iter.hasNext();) {
			Integer val = (Integer) iter.next();
			if (val != null) {
				return val;
			}
		}
		return null;
	}

	@Override
	public final boolean matches(Object obj, boolean ignorePosition) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		if (!super.matches(obj, ignorePosition)) {
			return false;
		}
		final QuestionIndicator i = (QuestionIndicator) obj;
		if (disabled != i.disabled) {
			return false;
		}
		// The ids are not compared, only the keys; the question lists must match in order as well
		// as in content.
		if (!answerIndexes.keySet().equals( i.answerIndexes.keySet())) {
			return false;
		}
		if (texts != null ? !texts.equals(i.texts) : i.texts != null) {
			return false;
		}
		if (questions != null ? !questions.equals(i.questions) : i.questions != null) {
			return false;
		}
		if (category != null ? !category.equals(i.category) : i.category != null) {
			return false;
		}
		if (label != null ? !label.equals(i.label) : i.label != null) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isContainer() {
		return disabled;
	}

	@Override
	public final BlockType getType() {
		return BlockType.INDICATOR;
	}

	@Override
	public final ImageIcon getIcon() {
		if (disabled) {
			return null;
		} else {
			return super.getIcon();
		}
	}

	@Override
	public final boolean isHidden() {
		return disabled;
	}

	@Override
	public final boolean acceptsMode(int mode) {
		// Mode 0 is accepted. Any other mode needs at least one bit of 0x408 set.
		if (mode != 0 && (mode & 0x408) == 0) {
			return false;
		}
		return true;
	}

	public final boolean containsQuestion(Question2 question) {
		return questions.contains(question);
	}

	@Override
	public final boolean canMarkChanged() {
		if (!disabled) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final QuestionIndicator asIndicator() {
		return this;
	}

	@Override
	public final boolean isIndicator() {
		return true;
	}

	@Override
	public final boolean isPrintable() {
		return false;
	}

	@Override
	public final void remove() {
	    // The catalog is kept in a local, because the field is cleared further down after the
	    // questions are handed back as unassigned.
	    QuestionCatalog cat = catalog;
		for (Iterator iter = new ArrayList(questions).iterator(); iter.hasNext();) {
			Question2 elem = (Question2) iter.next();
			removeQuestion(elem, true, true);
		}
		cat.blocks.remove(this);
		cat.removeBlock(this);
		cat.notifyListeners(cat, this, Integer.valueOf(8), new Integer[0]);
		cat.fireChildrenChanged();
		cat.markChanged();
		catalog = null;
		attachTo((AbstractQuestionBlock) null);
	}

	@Override
	public final int indexOfVisibleElement(Block elem, int maxIndex) {
		Question2 q;
		// Only elements whose image info supports groups are looked up; all others give -1.
		if (((q = elem.getImageInfo()) != null) && q.supportsGroups()) {
			return questions.indexOf(q);
		}
		return -1;
	}

	@Override
	public final int getColumnRatio() {
		return 0;
	}

	@Override
	public final boolean isTranslationMissing(Language language) {
		// A translation counts as missing if the base block reports it missing or this indicator's
		// own text lacks that language.
		if (super.isTranslationMissing(language)) {
			return true;
		}
		return texts.isMissing(language);
	}

	@Override
	public final Block copyWithParent(String name, AbstractQuestionBlock parent) {
		return copyInto(name, parent);
	}
}
