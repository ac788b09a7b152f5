/*
 * Models a questionnaire block of child elements whose showing is governed by answer filters on
 * multiple-choice questions, with localized heading, title and text. Each instance keeps its own
 * ordered filter list, while a static map shared by every instance records, for each filter, the
 * set of blocks that own it; inserting or removing a filter updates both together. Static methods
 * walk that map to find which blocks depend on a question, to push edits or removals of answer
 * texts into the filters, and to drop or rebuild registrations per catalog. Many operations
 * recurse into direct children, and setters call markChanged unless told not to.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FilteredQuestionBlock extends AbstractQuestionBlock
{
	private static final Logger LOGGER = Logger.getLogger(FilteredQuestionBlock.class);

	/**
	 * Shared by all instances: maps each QuestionFilter2 to a HashSet of the blocks holding it.
	 * Lookups go through the filter's equals and hashCode, so equal filters in different blocks
	 * share one entry and one owner set.
	 */
	private static HashMap blocksByQuestion = new HashMap(); 

	
	/**
	 * Compared in matches alongside the filters; neither constructor assigns it.
	 */
	public Integer number;
	public boolean randomized;
	public RepeatMode filter;
	public boolean invert;
	public boolean filtered;
	
	/**
	 * Ordered QuestionFilter2 list; order matters for getFilter indexes and for matches. Each
	 * filter added through insertFilter is also registered in blocksByQuestion with this block as
	 * an owner.
	 */
	private List questionFilters;
	public String label;
	
	private LocalizedText text;
	
	public Integer dbNumber;
	public Integer position;
	private LocalizedText title;	
	
	/**
	 * Builds a block with a null database id, starting unrandomized, with empty localized title
	 * and text and no filters.
	 */
	public FilteredQuestionBlock(Language lang, String name, boolean renum, RepeatMode filter, boolean invert, boolean filtering)
	{
		super(null, lang, name, new LocalizedText(lang, (String) null, true));
		// The name is the heading on the questionnaire only when the block is built to show it.
		if (filtering) setHeading(lang, name);
		this.invert = invert;
		title = new LocalizedText(lang, (String) null, false);
		text = new LocalizedText(lang, (String) null, false);		
		randomized = false;
		this.filter = filter;
		questionFilters = new ArrayList();
		initHeading();
	}
	
	/**
	 * Rebuilds a block from stored values, taking heading, randomization, dbNumber and position as
	 * given; title, text and the filter list start empty.
	 */
	public FilteredQuestionBlock(Integer dbid, Language lang, String name, LocalizedText heading, boolean randomize, RepeatMode filter, boolean invert, Integer dbNumber, Integer position)
	{
		super(dbid, lang, name, heading);
		randomized = randomize;
		this.filter = filter;
		this.invert = invert;
		this.dbNumber = dbNumber;
		this.position = position;
		questionFilters = new ArrayList();
		title = new LocalizedText(lang, (String) null, false);
		text = new LocalizedText(lang, (String) null, false);
		
		initHeading();
	}
	
	/**
	 * A block begins a page exactly when its heading is canonical; isLocked applies the same test.
	 */
	@Override
	public final boolean isPageStart()
	{
		return heading.isCanonical();
	}

	/**
	 * True as soon as any direct child is change tracked; a block without children returns false.
	 */
	@Override
	protected final boolean isChangeTracked()
	{
		@SuppressWarnings("all")
		ArrayList<Block> l = elements;
		
		for (Block e : l)
		{
			if (e.isChangeTracked()) return true;
		}
		return false;
	}
	
	/**
	 * Uses only the inherited lookup with no ignore collection, skipping the child scan that
	 * getLabelFor adds.
	 */
	public final String getLabelText()
	{
		return super.getLabelFor(null);
	}
	
	/**
	 * The inherited label wins when non-null. Otherwise, if any child that can be marked changed
	 * has a label under the same ignore collection, the not-deletable message is returned; null
	 * means no child produced one.
	 */
	@Override
	public final String getLabelFor(Collection ignore)
	{
		String label = super.getLabelFor(ignore);
		if (label != null) return label;

		@SuppressWarnings("all")
		ArrayList<Block> ll = elements;

		for (Block element : ll)
		{
			if (element.canMarkChanged() && element.getLabelFor(ignore) != null)
			{
				return Messages.getDefaultMessage("dquestionblock.er.notdeletable");
			}
		}
		return null;
	}

	@Override
	protected final void onCatalogChanged(QuestionCatalog oldCatalog, QuestionCatalog newCatalog)
	{
		@SuppressWarnings("all")
		ArrayList<Block> ll = elements;
		
		for (Block element : ll)
		{
			element.onCatalogChanged(oldCatalog, newCatalog);
		}
	}
	
	/**
	 * Nothing happens for a block never stored. If the QuestionBlock found by the database id has
	 * no id of its own, the case is logged and the record is deleted only when force delete is
	 * enabled.
	 */
	@Override
	public final void deleteStored()
	{
		if (getDbId() != null)
		{
			QuestionBlock b = QuestionBlock.findById(getDbId().intValue());
			if (b.getId() != null)
			{
				b.delete();
			}
			else
			{
				LOGGER.error("the ominous RT 1000 has occured. My dbid: " + getDbId());
				if (AppContext.isForceDeleteEnabled())
					b.delete();
			}
		}
	}
	
	/**
	 * Changing the filter mode or randomization always marks the block changed.
	 */
	public final void setFilter(RepeatMode f)
	{
		filter = f;
		markChanged();
	}
	
	@Override
	public final boolean isRandomized()
	{
		return randomized;
	}
	
	public final void setRandomized(boolean b)
	{
		randomized = b;
		markChanged();		
	}
	
	/** The languages of the catalog the block belongs to. */
	public final List getLanguages()
	{
		final QuestionCatalog catalog = getCatalog();
		// Without a catalog a fresh empty list is returned instead of null.
		return catalog == null ? new ArrayList() : catalog.getCatalogItems();
	}

	public final int getFilterCount()
	{
		return questionFilters.size();
	}
	
	public final QuestionFilter2 getFilter(int n)
	{
		// Any index at or past the end yields null, which registerBlocks uses to end its loop; a
		// negative index reaches List.get and throws.
		if (n >= questionFilters.size()) return null;
		return (QuestionFilter2)questionFilters.get(n); 
	}
	
	/**
	 * Appends a new filter built from the arguments; reserved decides whether insertFilter calls
	 * markChanged.
	 */
	public final void addFilter(MultipleChoiceQuestion question, List answers, FilterCondition value, LogicOperator operator, boolean reserved)
	{
		addFilterAt(-1, question, answers, value, operator, reserved);
	}
	
	private void addFilterAt(int position, MultipleChoiceQuestion question, List answers, FilterCondition value, LogicOperator operator, boolean reserved)
	{
		QuestionFilter2 filter = new QuestionFilter2(question, answers, value, operator);
		insertFilter(filter, -1, reserved);
	}
	
	/**
	 * Appends an existing filter object and always marks the block changed.
	 */
	public final void addFilterItem(QuestionFilter2 filter)
	{
		insertFilter(filter, -1, true);
	}
	
	private void insertFilter(QuestionFilter2 filter, int position, boolean notify)
	{
		// An equal filter already held is removed first, releasing this block's ownership, so
		// re-adding an equal filter replaces it instead of duplicating it; that removal marks the
		// block changed even when notify is false.
		if (questionFilters.contains(filter)) removeFilter(filter);
		if (position >= 0)
			questionFilters.add(position, registerOwner(filter, this));
		else
			questionFilters.add(registerOwner(filter, this));
		
		if (notify) markChanged();
	}

	public final void clearFilters()
	{
		@SuppressWarnings("all")
		ArrayList<QuestionFilter2> list = new ArrayList<QuestionFilter2>(questionFilters);
		for (QuestionFilter2 filter : list)
		{
			removeFilter(filter);
		}
	}
	
	private void removeFilter(QuestionFilter2 filter)
	{
		// A filter with no map entry is only dropped from the list. Otherwise this block leaves
		// the owner set, or the whole entry goes when the set has one member. Example: owners {A,
		// B} with A removing leave {B}; owners {A} remove the entry.
		if (!blocksByQuestion.containsKey(filter))
		{
			questionFilters.remove(filter);
			markChanged();
			return;
		}
		
		HashSet blocks = (HashSet)blocksByQuestion.get(filter);
		if (blocks.size() > 1)
		{
			blocks.remove(this);
			blocksByQuestion.put(filter, blocks);
		}
		else
			blocksByQuestion.remove(filter);

		questionFilters.remove(filter);
		markChanged();
	}

	/**
	 * Adds block to the owner set of filter, creating the set on first use; being a HashSet, it
	 * holds a block at most once. The filter is returned so callers can add it in one expression.
	 */
	private static QuestionFilter2 registerOwner(QuestionFilter2 filter, FilteredQuestionBlock block)
	{
		if (blocksByQuestion.containsKey(filter))
		{
			HashSet blocks = (HashSet)blocksByQuestion.get(filter);
			blocks.add(block);
		}
		else
		{
			HashSet blocks = new HashSet(); 
			blocks.add(block);
			blocksByQuestion.put(filter, blocks);			
		}
        return filter;
	}

	/**
	 * For every registered filter on question, the first occurrence of oldAnswerText is replaced
	 * at the same index, so value order is kept, and each owner is marked changed. Example: values
	 * [yes, no] with old no and new maybe become [yes, maybe].
	 */
	public static void replaceAnswer(MultipleChoiceQuestion question, String oldAnswerText, String newAnswerText)
	{
		@SuppressWarnings("all")
		Set<Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>>> entries = blocksByQuestion.entrySet();
		
		for (Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>> entry : entries)
		{
			QuestionFilter2 filter = entry.getKey();
			if (!filter.question.equals(question)) continue;
			
			List values = filter.filterValues;
			int index = values.indexOf(oldAnswerText);
			if (index >= 0)
			{
				values.remove(index);
				values.add(index, newAnswerText);
				
				for (FilteredQuestionBlock block : entry.getValue())
				{
					block.markChanged();
				}
			}
		}
		
		// Filter values were edited while the filters served as map keys, so the map is rebuilt
		// afterwards.
		compactOwners();		
	}

	/**
	 * Strips the texts from each filter on question and marks all of its owners changed, even when
	 * a filter held none of the texts; an empty list returns at once.
	 */
	public static void removeAnswers(MultipleChoiceQuestion question, List answerTexts)
	{
		if (answerTexts.isEmpty()) return;
		
		@SuppressWarnings("all")
		Set<Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>>> entries = blocksByQuestion.entrySet();

		for (Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>> entry : entries)
		{
			QuestionFilter2 filter = entry.getKey();
			if (!filter.question.equals(question)) continue;

			filter.filterValues.removeAll(answerTexts);
			
			for (FilteredQuestionBlock block : entry.getValue())
			{
				block.markChanged();
			}
		}
		
		compactOwners();		
	}

	
	// Rebuilds the owner map, merging the owner sets of filters that are now equal.
	private static void compactOwners()
	{
		// Keys that now compare equal end up as one entry: the set object of whichever is met
		// first is kept and later sets are merged into it. Example: F1 and F2 both now hold [yes]
		// with owners {A} and {B}; the new map has one key owning {A, B}.
		HashMap map = new HashMap();

		@SuppressWarnings("all")
		Set<Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>>> entries = blocksByQuestion.entrySet();
		for (Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>> entry : entries)
		{
			HashSet blocks = (HashSet)map.get(entry.getKey());
			if (blocks != null)
			{
				blocks.addAll(entry.getValue());
			}
			else
			{
				map.put(entry.getKey(), entry.getValue());
			}
		}
		blocksByQuestion = map;		
	}

	/**
	 * True when any registered filter refers to question, however many blocks own it.
	 */
	public static boolean isQuestionUsed(MultipleChoiceQuestion question)
	{
		@SuppressWarnings("all")
		Set<QuestionFilter2> keys = blocksByQuestion.keySet();
		for (QuestionFilter2 filter : keys)
		{
			if (filter.question.equals(question)) return true;
		}
		return false;
	}
	
	/**
	 * Union of the owners of every filter on question; a block holding several such filters
	 * appears once.
	 */
	public static Set getBlocksForQuestion(MultipleChoiceQuestion question)
	{
		Set result = new HashSet();
		
		@SuppressWarnings("all")
		Set<Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>>> entries = blocksByQuestion.entrySet();
		for (Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>> entry : entries)
		{
			QuestionFilter2 filter = entry.getKey();
			if (!filter.question.equals(question)) continue;
			
			result.addAll(entry.getValue());
		}
		return result;
	}

	/**
	 * Collects the registered filter objects, not questions, that refer to question.
	 */
	public static Set getFilterQuestions(MultipleChoiceQuestion question)
	{
		Set results = new HashSet();
		
		@SuppressWarnings("all")
		Set<Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>>> entries = blocksByQuestion.entrySet();
		for (Map.Entry<QuestionFilter2, HashSet<FilteredQuestionBlock>> entry : entries)
		{
			QuestionFilter2 filter = entry.getKey();
			if (!filter.question.equals(question)) continue;
			
			results.add(filter);
		}
		return results;
	}
	
	@Override
	public final boolean acceptsMode(int mode)
	{
		// Any mode with the 8 bit set is refused, every other mode passes. Example: mode 12 (8
		// plus 4) returns false, mode 4 returns true.
		if (mode != 0 && (mode & 8) != 0)
			return false;
		return true;
	}

	@Override
	public final BlockType getType()
	{
		return BlockType.QUESTION_BLOCK;
	}
	
	@Override
	public final boolean isLocked()
	{
		return heading.isCanonical();
	}
	
	/**
	 * Full width when any direct child is; validateInsertion uses this to keep such elements out
	 * of randomized blocks.
	 */
	@Override
	public final boolean isFullWidth()
	{
		@SuppressWarnings("all")
		ArrayList<Block> l = elements;
		
		for (Block e : l)
		{
			if (e.isFullWidth()) return true;
		}
		return false;
	}

	@Override
	public final String validateInsertion(Block elem, int mode, boolean fromHeading, int position)
	{
		// Checks run in order and the first failure is returned: a randomized block rejects
		// full-width elements; a question block moved other than from a heading cannot go into
		// itself or into a block below it. Example: moving A into its grandchild C finds A on C's
		// parent chain B, A.
		if (randomized && elem.isFullWidth())
		{
			return Messages.getDefaultMessage("dquestionblock.er.noinsertintorandomizedblock", new Object[]{elem.getLabel()});
		}
		
		if (elem.isQuestionBlock() && !fromHeading)
		{
			if (elem.equals(this)) return Messages.getDefaultMessage("dquestionblock.er.nomovetosameblock");
			for (Block parent = this.parent; parent != null; parent = parent.parent)
			{
				if (elem.equals(parent))
				{
					return Messages.getDefaultMessage("dquestionblock.er.nomovetochildblocks");			
				}
			}
		}
		
		return super.validateInsertion(elem, mode, fromHeading, position);
	}
	
	@Override
	public final boolean matches(Object o, boolean excludeUnsaved)
	{
		// Equality covers class, the inherited comparison, randomization, the filters pairwise in
		// the same order, and number; other fields such as filter, invert and label are not
		// compared.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		if (!super.matches(o, excludeUnsaved)) return false;

		final FilteredQuestionBlock that = (FilteredQuestionBlock) o;
		
		if (randomized != that.randomized) return false;
		if (questionFilters.size() != that.questionFilters.size()) return false; 
		for (int i = 0; i < questionFilters.size(); i++)
		{
			QuestionFilter2 filter = (QuestionFilter2)questionFilters.get(i);
			if (!filter.equals(that.questionFilters.get(i))) return false;
		}
		
		// Two null numbers count as equal.
		if (number != null ? !number.equals(that.number) : that.number != null) return false;
		
		return true;
	}

	// casting
	@Override
	public final FilteredQuestionBlock asQuestionBlock()
	{
		return this;
	}
		
	@Override
	public final boolean isQuestionBlock()
	{
		return true;
	}
	
	@Override
	public final void onDetach()
	{
		// Releases each filter through a copy, since removeFilter edits the list, so the shared
		// map stops naming this block; each removal marks the block changed. Then every direct
		// child detaches in turn.
		@SuppressWarnings("all")
		ArrayList<QuestionFilter2> list = new ArrayList<QuestionFilter2>(questionFilters);
		for (QuestionFilter2 filter : list)
		{
			removeFilter(filter);
		}
		
		@SuppressWarnings("all")
		ArrayList<Block> ll = elements;
		
		for (Block element : ll)
		{
			element.onDetach();
		}
	}
	
	/**
	 * Questions of the filters in filter order; a question used by two filters appears twice.
	 */
	public final List getQuestions2()
	{
		List l = new ArrayList();
		for (QuestionFilter2 filter : (List<QuestionFilter2>)questionFilters)
		{
			l.add(filter.question);
		}
		return l;
	}

	public static void removeByBlocks(List cats)
	{
		// A null list clears the whole map. Otherwise whole entries are dropped when the filter
		// question's catalog database id matches one of the given catalog ids; block filter lists
		// stay untouched, so registerBlocks can rebuild entries from them.
		if (cats == null)
		{
			blocksByQuestion.clear();
			return;
		}
		
		Set catIds = new HashSet();
		for (QuestionCatalog2 cat : (List<QuestionCatalog2>)cats)
		{
			catIds.add(cat.getId());
		}

		for (Iterator iterator = blocksByQuestion.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			QuestionFilter2 filter = (QuestionFilter2)entry.getKey();
			
			Integer dbId = filter.question.getCatalog().getDbId();
			// Questions whose catalog has no database id keep their entries.
			if (dbId != null && catIds.contains(dbId))
			{
				iterator.remove();
			}
		}
	}
		
	/**
	 * Registers each question block in the given catalogs as owner of the filters it already
	 * holds, without changing the blocks or marking them changed. Elements for which
	 * asQuestionBlock returns null are skipped.
	 */
	public static void registerBlocks(List cats)
	{
		for (QuestionCatalog cat : (List<QuestionCatalog>)cats)
		{
			for (Block elem : (List<Block>)cat.getAllElements())
			{
				FilteredQuestionBlock block = elem.asQuestionBlock();
				if (block == null) continue;
				
				int n = 0;
				for (QuestionFilter2 filter = block.getFilter(n); filter != null; filter = block.getFilter(++n))
				{
					registerOwner(filter, block); 
				}
			}
		}
	}
	
	/**
	 * The one-argument form always marks the block changed.
	 */
	public final void setLabel(String label)
	{
		setLabel(label, true);
	}	

	public final void setLabel(String label, boolean notify)
	{
		this.label = label;
		if (notify) markChanged();
	}	

	/**
	 * Overloads without a language use the block's current language; the form taking only a
	 * language and text always marks changed.
	 */
	public final void setText(Language lang, String text)
	{
		setText(lang, text, true);		
	}
	
	public final void setText(String text, boolean notify)
	{
		setText(language, text, notify);
	}
	
	public final void setText(Language lang, String text, boolean notify)
	{
		this.text.setText(lang, text);
		if (notify) markChanged();
	}	
	
	public final String getText2()
	{
		return getText(language);
	}

	@Override
	public final String getDisplayName()
	{
		return getText();
	}
	
	public final String getText(Language language)
	{
		return text.getText(language);
	}

	@Override
	public final int getColumnRatio()
	{
		// A stored dbNumber takes precedence over the catalog's ratio.
		if (dbNumber != null) return dbNumber.intValue();
		return getCatalog().getColumnRatio(); 
	}

	public final boolean hasNoNumber()
	{
		return dbNumber == null;
	}

	public final void setPosition(Integer position)
	{
		this.position = position;
		markChanged();
	}

	public final String getTitle()
	{
		return getTitle(language);
	}
	
	public final String getTitle(Language language)
	{
		return title.getText(language);
	}
		
	/**
	 * Same pattern as setText: the form without a language uses the current language, and this one
	 * always marks changed.
	 */
	public final void setTitle(Language lang, String title)
	{
		setTitle(lang, title, true);
	}	
	
	public final void setTitle(String title, boolean markChanged)
	{
		setTitle(language, title, markChanged);
	}
	
	public final void setTitle(Language lang, String title, boolean markChanged)
	{
		this.title.setText(lang, title);
		if (markChanged) markChanged();
	}

	@Override
	public final void setHeadingText(String heading, boolean markChanged)
	{
		super.setHeadingText(heading, markChanged);
		// The heading in the current language follows the heading text.
		setHeading(language, heading, markChanged);
	}
	
	@Override
	public final boolean isTranslationMissing(Language language)
	{
		// Missing when the heading lacks the language or when either text or title does; only all
		// three present gives false.
		if (heading.isMissing(language)) return true;
		if (!text.isMissing(language) && !title.isMissing(language)) return false;
		
		return true;		
	}
		
	@Override
	public final void setLanguage(Language language)
	{
		// Text and title get the same default language as the block.
		super.setLanguage(language);
		text.setDefaultLanguage(language);
		title.setDefaultLanguage(language);
	}
	
	@Override
	public final Block copyWithParent(String newName, AbstractQuestionBlock parent)
	{
		// The copy has no database id, keeps flags, dbNumber and position, takes its name from
		// Stuff.chooseName over newName and the heading text, and gets heading, title and text
		// through withDefault(null). Only selectable children are copied, each recursively under
		// the new block.
		FilteredQuestionBlock newBlock = new FilteredQuestionBlock(null, language, Stuff.chooseName(newName, getHeadingText(), 30000), heading == null ? null : heading.withDefault(null), randomized, filter, invert,
                dbNumber, position);
		newBlock.attachTo(parent);
		
		newBlock.title = title.withDefault(null);
		newBlock.text = text.withDefault(null);
		
		for (int i = 0; i < elements.size(); i++)
		{
			Block element = getChildAt(i);
			
			if (element.isSelectable())
			{
				Block copy = element.copyWithParent(null, newBlock);
				newBlock.appendElement(copy);
			}
		}

		// Filters are rebuilt, not shared: each gets its own copy of the values list, and its
		// question is resolved through parent.findAnswerFrom with this block as origin. A filter
		// whose question is not found is logged and left out. The mode and scope go in as
		// condition and operator, and each add marks the copy changed.
		if (parent != null && !questionFilters.isEmpty())
		{
			for (QuestionFilter2 filter : (List<QuestionFilter2>)questionFilters)
			{
				List filterValues = new ArrayList(filter.filterValues);
				
				Question2 question = parent.findAnswerFrom(filter.question, this);
				if (question != null)
				{
					MultipleChoiceQuestion mc = question.asMultipleChoice();
					newBlock.addFilter(mc, filterValues, filter.mode, filter.scope, true);
				}
				else
				{
					LOGGER.error("Question not found: " + filter.question.getLabel());
				}
			}
		}
		else if (parent == null)
		{
			LOGGER.error("Parent is null, but filter questions exist.");
		}
		
		return newBlock;
	}
}
