package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Two blocks are equal only when they share a class and an internal id. They order by their
 * position in a shared catalog.
 */
public abstract class Block implements Comparable {
	private static final Logger logger = Logger.getLogger(Block.class);

	/**
	 * Counts up from 0 within the process, and every constructed block takes the next value, so
	 * internal ids do not repeat in one run.
	 */
	private static long nextInternalId;
	public final long internalId;
	public Language language;
	public Integer dbId;
	public boolean visible = true;
	public AbstractQuestionBlock parent;
	AbstractQuestionBlock previousParent;
	private boolean changed;

	protected Block(Integer aDbId, Language aLanguage) {
		dbId = aDbId;
		language = aLanguage;
		internalId = nextInternalId++;
	}

	public final boolean isPersisted() {
		// True when the block has unsaved changes or has no database id yet.
		return changed || (getDbId() == null);
	}

	protected void markChanged() {
		// A block that refuses the mark also keeps it from reaching its parents.
		if (!canMarkChanged()) {
			return;
		}

		changed = true;

		// Propagates up the parent chain so every enclosing context is marked as well.
		if (parent != null) {
			parent.markChanged();
		}
	}

	public abstract boolean isValid();

	public QuestionCatalog getCatalog() {
		if (parent == null) {
			logger.error("parent is null: " + this.hashCode());
			return null;
		}

		return parent.getCatalog();
	}

	public AbstractQuestionBlock getRoot() {
		if (parent == null) {
			logger.error("parent is null: " + this);
			return null;
		}
		return parent.getRoot();
	}

	public AbstractQuestionBlock getParent() {
		if (this.parent == null) {
			logger.error("parent is null: " + this);
			return null;
		}
		return parent;
	}

	public abstract String getDisplayName();

	/* may return null; getLabel and getIcon then return null as well */
	public abstract BlockType getType();

	public String getLabel() {
		if (getType() == null) {
			return null;
		}
		return getType().label;
	}

	/**
	 * The type label followed by the display name in quotes; unless full, the name is cut to 40
	 * characters.
	 */
	public String getLabel(boolean full) {
		String name = getDisplayName();
		if (!full && name != null) {
			name = Stuff.abbreviate(name, 40);
		}
		String type = getLabel();
		return type == null ? "\"" + name + "\"" : type + " \"" + name + "\"";
	}

	/** The element may be changed while its catalog may be: not published, answered or printed. */
	public boolean isEditable() {
		QuestionCatalog catalog = getCatalog();
		return catalog == null || catalog.isEditable();
	}

	public ImageIcon getIcon() {
		if (getType() == null) {
			return null;
		}
		return getType().icon;
	}

	public Integer getDbId() {
		return dbId;
	}

	public boolean getVisible() {
		return visible;
	}

	public final List getAllParents() {
		List result = new ArrayList();
		return collectParents(result);
	}

	/**
	 * Appends ancestors nearest first, so the root context ends up last. The block itself is not
	 * added.
	 */
	protected final List collectParents(List result) {
		Block currentElement = this;
		while (currentElement.parent != null) {
			result.add(currentElement.parent);
			currentElement = currentElement.parent;
		}
		return result;
	}

	// ########### getter/setter ###########

	public void attachTo(AbstractQuestionBlock _parent) {
		// Passes true, so attaching, and detaching with null, always marks the block changed.
		setParent(_parent, true);
	}

	/**
	 * @param newParent          may be null; the language is only taken over from a non-null parent.
	 * @param doNotTrackAsChange true if the parent change should be tracked as a change
	 */
	public void setParent(AbstractQuestionBlock newParent, boolean doNotTrackAsChange) {
		this.parent = newParent;
		// A null parent leaves the current language in place.
		if (newParent != null) {
			language = newParent.language;
		}

		// True calls markChanged; false leaves all change flags untouched.
		if (doNotTrackAsChange) {
			markChanged();
		}
	}

	public abstract Block copyWithParent(String freetext, AbstractQuestionBlock becontext);

	/**
	 * removes the element. Also sets the backreference to null.
	 * <p/>
	 * overwrite if necessary to perform cascading actions
	 */
	public void remove() {
		// Runs before the parent link is cleared, so overrides can still reach the parent and
		// catalog.
		this.onDetach();
		AbstractQuestionBlock oldParent = parent;
		// Requires a parent; a detached block fails here with a NullPointerException.
		oldParent.removeElement(this);
		// With no parent left, the change mark stays on the block itself.
		this.attachTo(null);

		// The previous parent receives the block only after it is fully detached.
		if (this.previousParent != null) {
			this.previousParent.addLinkedElement(this);
		}

	}

	/**
	 * Called before the element is detached from its parent.
	 */
	public void onDetach() {

	}

	/**
	 * Moves the element to the default catalog, or removes it if it has no catalog or already is in the default catalog.
	 */
	public final void relocate(int target) {

		QuestionCatalog q = getCatalog();
		// Blocks without a catalog, or already in the default one, are removed instead of moved.
		if (q == null || q.equals(AbstractDesignerView.getDefaultCatalog())) {
			remove();
			return;
		}

		this.onDetach();
		// Moves as a non-drag insert at index 0, so onCatalogChanged runs inside moveToParent
		// after onDetach.
		moveToParent(AbstractDesignerView.getDefaultCatalog(), 0, false, target);

		if (previousParent != null) {
			previousParent.addLinkedElement(this);
		}
	}

	protected void onParentSet(AbstractQuestionBlock newParent) {
		attachTo(newParent);
	}

	/**
	 * Non-drag moves need a current parent inside a catalog, otherwise the equals calls throw a
	 * NullPointerException. Returns insertBeforeIndex unchanged, except for reorders within the
	 * same parent.
	 */
	public final int moveToParent(AbstractQuestionBlock newParent, int insertBeforeIndex, boolean isDrag, int target) {
		Block originalElement = this;
		AbstractQuestionBlock oldParent = null;
		QuestionCatalog rootOld = null;
		QuestionCatalog rootNew = newParent.getCatalog();

		// either sorting in the parent or moving to another parent.
		if (!isDrag) {
			// check if we're sorting items in their parent
			oldParent = originalElement.parent;
			if (oldParent.equals(newParent)) {
				// Reordering inside the same parent skips the catalog callbacks and notifications.
				// The result comes from moveElement.
				return oldParent.moveElement(originalElement, insertBeforeIndex, target);
			}

			rootOld = originalElement.getCatalog();
			if (!rootOld.equals(rootNew)) {
				// Called while the block still sits in its old parent, before it is removed.
				originalElement.onCatalogChanged(rootOld, rootNew);
			}

			oldParent.removeElement(originalElement);
			if (!rootOld.equals(rootNew)) {
				// The old catalog is notified only after the block has left it.
				rootOld.fireChanged();
			}
		}
		// when dragged to a new location, only the new root is known.
		else {
			// The old catalog is passed as null because a dragged block's previous catalog is not
			// known here.
			originalElement.onCatalogChanged(null, rootNew);
		}

		newParent.insertElement(originalElement, insertBeforeIndex, target);

		QuestionCatalog rootCurrent = originalElement.getCatalog();
		if (rootCurrent != null) {

			QuestionCatalog questionCatalog = rootCurrent;
			// A deleted catalog gets no notifications.
			if (questionCatalog.deleted) {
				return insertBeforeIndex;
			}

			if (isChangeTracked()) {
				for (Iterator iterator = questionCatalog.blocks.iterator(); iterator.hasNext(); ) {
					// Every entry of blocks is cast to QuestionIndicator; any other type throws
					// ClassCastException.
					QuestionIndicator indicatorBlock = (QuestionIndicator) iterator.next();
					questionCatalog.notifyListeners(indicatorBlock, questionCatalog, Integer.valueOf(8), new Integer[0]);
				}
				questionCatalog.fireChanged();
			}
		}


		return insertBeforeIndex;
	}

	/**
	 * defines whether moving this item notifies the indicators of its catalog and fires a catalog change.
	 *
	 * @return whether this item performs change tracking
	 */
	protected boolean isChangeTracked() {
		return false;
	}

	/**
	 * Called when the element moves from one catalog to another.
	 */
	protected void onCatalogChanged(QuestionCatalog oldRoot, QuestionCatalog newRoot) {
	}

	@Override
	public boolean equals(Object o) {
		return matches(o, false);
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int the way Long.hashCode does, consistent with equals
		// comparing the id. Example: id 5 hashes to 5, and id 4294967297 hashes to 0.
		return (int) (internalId ^ (internalId >>> 32));
	}

	/**
	 * Compares elements by class and, unless the second argument is true, by their internal id.
	 */
	public boolean matches(Object o, boolean unused) {
		// With the second argument true, any two blocks of the same class match. equals passes
		// false and so also requires the same internal id.
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Block that = (Block) o;

		if (!unused) {
			if (internalId != that.internalId) {
				return false;
			}
		}

		return true;
	}

	public abstract Question3 createWidget(QuestionBlock qb, int i);

	public abstract void setWidget(Question3 qb);

	public abstract void deleteStored();

	public int getLevel() {
		return 0;
	}

	public int getSlotHeight(int target) {
		return 0;
	}

	public Block getChildAt(int i) {
		return null;
	}

	public final int getIndexInCatalog() {
		return getCatalog().indexOfElement(this);
	}

	public final int getRank() {
		return getCatalog().indexOfElementBefore(this);
	}

	public final int getSortIndex() {
		return getCatalog().indexOfElementAfter(this);
	}

	public String getCatalogLabel() {
		QuestionCatalog catalog = getCatalog();
		if (catalog == null) {
			return null;
		}

		return catalog.getCatalogLabel();
	}

	public String getLabelFor(Collection paperList) {
		QuestionCatalog catalog = getCatalog();
		if (catalog == null) {
			return null;
		}

		return catalog.getCatalogLabel();
	}

	public boolean isContainer() {
		return false;
	}


	public boolean isEnabled() {
		return true;
	}

	public boolean isEnabledInUi() {
		return isEnabled();
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isHidden() {
		return false;
	}

	public abstract boolean acceptsMode(int editMode);

	public boolean isSelectable() {
		return true;
	}

	public boolean canMarkChanged() 	{		return true;	}

	public final int compareOrder(Block that) {
		if (that == null) {
			// Null is rejected rather than ordered before or after.
			throw new NullPointerException();
		}

		// optimized for same instance comparisons
		if (this == that) {
			return 0;
		}

		// Both blocks need a catalog, or this throws a NullPointerException. Example: indices 3
		// and 7 give -4, so this block sorts first.
		if (getCatalog().equals(that.getCatalog())) {
			return getIndexInCatalog() - that.getIndexInCatalog();
		}

		// Blocks from different catalogs have no defined order.
		throw new UnsupportedOperationException("Not comparable. Different catalogs.");

	}

	@NonNls
	public String toDebugString(boolean extended) {
		String p = parent != null ? (Stuff.abbreviate(parent.toString(), 20) + " (db:" + parent.getDbId() + ")") : "null";
		String c = (getCatalog() != null) ? Stuff.abbreviate(getCatalog().toString(), 20) : "null";
		String i = String.valueOf(dbId);
		// The external id is appended only for blocks with image info and a non-empty id.
		if (hasImageInfo()) {
			String ext = getImageInfo().externalId;
			if (!Stuff.isEmpty(ext)) {
				i += " ext: " + ext;
			}
		}

		if (extended) {
			// The extended form uses HTML line breaks in place of semicolons.
			String html = "<html>db: " + i + "<br>internal: " + internalId + "<br>parent: " + p + "<br>catalog: " + c + "</html>";
			return html;
		}

		return "db: " + i + "; internal: " + internalId + "; parent: " + p + "; catalog: " + c;
	}

	public boolean isFullWidth() {
		if (getType() != null && getType().fullWidth) {
			return true;
		}

		return false;
	}


	public MultipleChoiceQuestion asMultipleChoice() {
		return null;
	}

	public boolean isMultipleChoice() {
		return false;
	}

	public FreeTextQuestion asFreeText() {
		return null;
	}

	public boolean isFreeText() {
		return false;
	}

	public boolean isNumber() {
		return false;
	}

	public ScaledQuestion2 asScaled() {
		return null;
	}

	public boolean isScaled() {
		return false;
	}

	public SubHeading asSubHeading() {
		return null;
	}

	public boolean isSubHeading() {
		return false;
	}

	public Explanation asExplanation() {
		return null;
	}

	public boolean isExplanation() {
		return false;
	}

	public ImageItem2 asImage() {
		return null;
	}

	public boolean isImage() {
		return false;
	}

	public FilteredQuestionBlock asQuestionBlock() {
		return null;
	}

	public boolean isQuestionBlock() {
		return false;
	}

	public Vignette asVignette() {
		return null;
	}

	public boolean isVignette() {
		return false;
	}

	public ExamPart asExamPart() {
		return null;
	}

	public boolean isExamPart() {
		return false;
	}

	public QuestionCatalog asQuestionCatalog() {
		return null;
	}

	public boolean isQuestionCatalog() {
		return false;
	}

	public QuestionIndicator asIndicator() {
		return null;
	}

	public boolean isIndicator() {
		return false;
	}

	public boolean isPersonCode() {
		return false;
	}

	public AbstractQuestionBlock asSection() {
		return null;
	}

	public boolean isSection() {
		return false;
	}

	public Question2 getImageInfo() {
		return null;
	}

	public boolean hasImageInfo() {
		return false;
	}

	public boolean isAnswerRange() {
		return false;
	}

	/** The page break this element is, or null; same as asPageBreak. */
	public final PaperPageBreak getItemKind() {
		return asPageBreak();
	}

	public final boolean isPaperPageBreak() {
		return isPageBreak();
	}

	/** The text the designer shows for the element; by default its display name. */
	public String getDisplayText() {
		return getDisplayName();
	}

	public final boolean isQuestion() {
		return this instanceof Question2;
	}

	/** True for an element that only stands for another one; plain elements are none. */
	public boolean isAlias() {
		return false;
	}

	/** The element as a question, or null; see isQuestion. */
	public final Question2 asQuestion() {
		return isQuestion() ? (Question2) this : null;
	}

	public final boolean isVisible() {
		return visible;
	}

	public PaperPageBreak asPageBreak() {
		return asPaperPageBreak();
	}

	public PaperPageBreak asPaperPageBreak() {
		return null;
	}

	public boolean isPageBreak() {
		return false;
	}

	public PaperDistance asPaperDistance() {
		return null;
	}

	public boolean isPaperDistance() {
		return false;
	}

	public boolean isPrintable() {
		return true;
	}

	public void reset() {
	}

	public List getCatalogItems()	{
		QuestionCatalog catalog = getCatalog();
		// Throws a NullPointerException when the block has no catalog.
		return catalog.items;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public final boolean hasLanguageMatch() {
		List items = getCatalogItems();
		// An empty item list never matches.
		if (items.isEmpty()) {
			return false;
		}

		for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
			// Items are cast to Language; anything else throws ClassCastException.
			Language language = (Language) iterator.next();
			if (isTranslationMissing(language)) {
				return true;
			}
		}
		return false;
	}

	public boolean isTranslationMissing(Language reflabel) {
		return false;
	}

	public boolean lacksLanguage(Language into) {
		return isTranslationMissing(into) ? false : true;
	}

	public AnswerRange asAnswerRange() {
		return null;
	}

	public final boolean isUnlockedFor(Language language) {
		QuestionCatalog catalog = getCatalog();
		// A block outside any catalog is always unlocked.
		if (catalog == null) {
			return true;
		}

		// if element itself is set to the desired language
		if (language.equals(this.language) && getCatalogLabel() != null) {
			return false;
		}

		// Shuffled catalogs are never unlocked, whatever languages they hold.
		if (catalog.shuffle) {
			return false;
		}

		// unlocked if the catalog does not have the language
		if (!catalog.hasLanguage(language)) {
			return true;
		}

		return false;
	}

	@Override
	public int compareTo(Object arg0) {
		// Non-Block arguments throw ClassCastException.
		return compareOrder((Block) arg0);
	}
}
