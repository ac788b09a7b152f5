/*
 * Models an exam part, a catalog item that always starts a page and groups questions. Besides its
 * number, code and sort order, it keeps intro and outro texts and optional start and end scoring
 * records that fall back to the catalog's header and footer. A meta-question flag limits the
 * content to at most five multiple-choice questions, and both insertion checks enforce this. It
 * builds its end-of-block text from its slot height when it is simple, reports an error label when
 * given elements cover every exam part of the catalog, and copies itself together with its
 * selectable children.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExamPart extends CatalogItem {
	
	public Integer number;
	public String code;
	public int sortOrder2;
	public ScoringRecord labelOverride;
	public ScoringRecord endLabelOverride;
	public boolean metaQuestion;
	/** Text shown before and after the part's questions, and the ids of the explanations holding them. */
	public String introText;
	public Integer introQuestionId;
	public String outroText;
	public Integer outroQuestionId;

	public final void setIntroText(String text) {
		introText = text;
	}

	public final void setOutroText(String text) {
		outroText = text;
	}

	/**
	 * Takes the intro text from a loaded explanation; with mark the part counts as changed.
	 */
	public final void setNumber(String text, boolean mark) {
		setIntroText(text);
		if (mark) markChanged();
	}

	/**
	 * Takes the outro text from a loaded explanation; with mark the part counts as changed.
	 */
	public final void setEndOfBlockText(String text, boolean mark) {
		setOutroText(text);
		if (mark) markChanged();
	}
	
	public ExamPart(String result) {
		super(result, false);
	}

    public ExamPart(Integer sequence, String name) {
		super(sequence, name, false);
	}

	@Override
	public final BlockType getType() {
		return BlockType.EXAMPART;
	}
	
	@Override
	public final String validateInsertion(Block elem, int requestedPagePosition, boolean checkChildren, int maxAllowedDuration) {
		// The first matching rule returns its message; only when none applies does the base-class
		// check decide.
		if (elem.isExamPart()) {
			return "Prüfungsteile können nicht innerhalb anderer Prüfungsteile erzeugt werden.";
		} else if (elem.isExplanation() || elem.isSubHeading() || elem.isImage()) {
			return "Überschriften, Bilder und Erläuterungen können nur innerhalb von Vignetten angelegt werden.";
		}
		if (metaQuestion) {
			if (!elem.isMultipleChoice()) {
				return "Als Metafragen können nur MC-Fragen verwendet werden.";
			}
			// With five multiple-choice children present, 5 >= 5 fails, so the sixth is refused.
			if (countMetaQuestions() >= 5) {
				return "Es können maximal fünf Metafragen angelegt werden.";
			}
		}
		return super.validateInsertion(elem, requestedPagePosition, checkChildren, maxAllowedDuration);
	}
	
	@Override
	public final String getInsertionError(BlockType type) {
		// In a meta part, the exam-part type passes at once, vignettes and free text are refused,
		// and other types pass only while fewer than five multiple-choice children exist; non-meta
		// parts raise no error here.
		if (metaQuestion) {
			if (type == BlockType.EXAMPART) {
				return null;
			} else if (type == BlockType.VIGNETTE) {
				return "Prüfungsteile für Metafragen können keine Vignetten enthalten.";
			} else if (type == BlockType.FREETEXT) {
				return "Als Metafragen können nur MC-Fragen verwendet werden.";
			}
			if (countMetaQuestions() >= 5) {
				return "Es können maximal fünf Metafragen angelegt werden.";
			}
		}
		return null;
	}
	
	@Override
	public final ExamPart asExamPart() {
		return this;
	}
	
	@Override
	public final boolean isExamPart() {
		return true;
	}
	
	public final void setNumber(Integer number, boolean doMark) {
		this.number = number;
		if (doMark) {
			markChanged();
		}
	}
	
	public final ScoringRecord getLabelOverride() {
		// Without an override the part must belong to a catalog, because the catalog's header is
		// read without a null check.
		if (labelOverride != null) {
			return labelOverride;
		} else {
			QuestionCatalog cat = getCatalog();
			return cat.header;
		}
	}
	
	public final void setLabelOverride(ScoringRecord override) {
		this.labelOverride = override;
		markChanged();
	}
	
	public final ScoringRecord getEndLabelOverride() {
		if (endLabelOverride != null) {
			return endLabelOverride;
		} else {
			QuestionCatalog cat = getCatalog();
			return cat.footer;
		}
	}
	
	public final void setEndLabelOverride(ScoringRecord endLabelOverride) {
		this.endLabelOverride = endLabelOverride;
		markChanged();
	}
	
	/**
	 * Simple means no heading text, comment or remark, and a catalog that is neither hidden nor
	 * expanded, has at most two elements, and either contains this part or has at most one
	 * element; without a catalog only the text checks apply.
	 */
	public final boolean isSimple() {
		if (!Stuff.isBlank(getText())) {
			return false;
		} else if (!Stuff.isBlank(comment)) {
			return false;
		} else if (!Stuff.isBlank(remark)) {
			return false;
		}
		QuestionCatalog cat = getCatalog();
		if (cat != null) {
			if (cat.hidden || cat.expanded || (cat.elements.size() > 2)) {
				return false;
			} else if (cat.elements.contains(this)) {
				return true;
			} else if (cat.elements.size() > 1) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public final String getEndOfBlockText() {
		if (isSimple() && getCatalog() != null) {
			// The line count is slot height minus one: a height of 4 gives 3 with the plural noun,
			// a height of 2 gives 1 with the singular, and a height of 1 gives 0 with the plural.
			int pages = getSlotHeight(AbstractDesignerView.getCurrentMode());
			int lineCount = pages - 1;
			if (lineCount != 1) {
				return Messages.getDefaultMessage("abstractquestionblock.endofqbtext", lineCount, Messages.getDefaultMessage("abstractquestionblock.element.plural"), getCatalog().toString());
			} else {
				return Messages.getDefaultMessage("abstractquestionblock.endofqbtext", lineCount, Messages.getDefaultMessage("abstractquestionblock.element.singular"), getCatalog().toString());
			}
		} else {
			return super.getEndOfBlockText();
		}
	}
	
	@Override
	public final String getLabelFor(Collection elements) {
		if (getCatalog() != null) {
			// Removes from the set of the catalog's exam parts every part in elements; an empty
			// result means none would remain.
			Set elems = new HashSet();
			for (Block iElem : (ArrayList<Block>)getCatalog().elements) {
				if (iElem.isExamPart()) {
					elems.add(iElem.asExamPart());
				}
			}
			for (Iterator it = elems.iterator(); it.hasNext(); ) {
				if (elements.contains((ExamPart) it.next())) {
					it.remove();
				}
			}
			if (elems.isEmpty()) {
				return "Ein Prüfungsteil muss bestehen bleiben";
			}
		}
		return super.getLabelFor(elements);
	}
	
	@Override
	public final boolean isPageStart() {
		return true;
	}
	
	public final void setMetaQuestion(boolean meta, boolean markChanged) {
		this.metaQuestion = meta;
		if (markChanged) {
			markChanged();
		}
	}
	
	/**
	 * Counts the direct multiple-choice children, whether or not the part is flagged meta.
	 */
	public final int countMetaQuestions() {
		int count = 0;
		for (Block iElem : (ArrayList<Block>)elements) {
			if (iElem.isMultipleChoice()) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public final Block copyWithParent(String suggestedHeading, AbstractQuestionBlock parent) {
		String defaultData = Stuff.coalesce(suggestedHeading, getHeadingText(), 30000);
		ExamPart copy = new ExamPart(defaultData);
		copy.attachTo(parent);
		copy.label = label;
		copy.names = names.withDefault(null);
		copy.cachedId = cachedId;
		copy.number = number;
		copy.code = code;
		copy.sortOrder2 = sortOrder2;
		copy.setComment(comment);
		copy.setRemark(remark);
		// The copy is always active, whatever this part's state.
		copy.active = true;
		// Only selectable children are copied, each attached to the copy; an end-of-block marker
		// reports itself unselectable and is therefore skipped.
		for (int i = 0; i < elements.size(); i++) {
			Block elem = getChildAt(i);
			if (elem.isSelectable()) {
				copy.appendElement(elem.copyWithParent(null, copy));
			}
		}
		copy.endLabelOverride = endLabelOverride;
		copy.labelOverride = labelOverride;
		copy.metaQuestion = metaQuestion;
		return copy;
	}
	
}
