/*
 * Drag-and-drop handler for tree elements that enforces filter-question ordering. canDropItems
 * refuses non-drop transfers, moves out of invisible catalogs, insertions the target rejects and
 * orderings that break filter rules, posting the reason as a tooltip message. importData copies or
 * moves each dragged element into the resolved target in order, then removes invalid elements and
 * selects the result. prepareTransfer drops catalogs and unmarkable blocks from the drag before it
 * starts, and resolveDropTarget is a hook for redirecting the target.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.TransferHandler;

import org.apache.log4j.Logger;

public class QuestionTransferHandler extends NodeTransferHandler {

	private static final Logger logger = Logger
	.getLogger(QuestionTransferHandler.class);

protected QuestionTransferHandler(TreeController c, boolean insert,
		boolean buttonDisabledInNewMode) {
	super(c, insert, buttonDisabledInNewMode);
}

@Override
protected final boolean canDropItems(AbstractQuestionBlock target,
		TreeItemPath dragItem, TransferSupport support) {
	AbstractQuestionBlock targetQB = resolveDropTarget(target);
	// Only real drops are accepted, not pastes.
	if (!support.isDrop())
		return false;

	int proposedChildIndex;
	// A child index of -1 means the drop is onto the node itself, which is treated as inserting at
	// its start.
	if ((proposedChildIndex = getDropChildIndex(support))==-1)
		proposedChildIndex = 0;
	Block element = dragItem.item;
	boolean move = (support.getDropAction() & TransferHandler.MOVE)==TransferHandler.MOVE;

	if(!element.getCatalog().getVisible() && move){
		MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, "Aus einem gesperrten Katalog dürfen keine Elemente entfernt werden."));
		return false;
	}
	
	String validationError;
	// Copies are validated with the copy flag set; the accepted flag is passed as the depth.
	if((validationError=targetQB.validateInsertion(element, proposedChildIndex, !move, getAcceptedFlag()))!=null){
		MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, validationError));
		return false;
	}
	
	if((validationError = checkDropConstraints(element, targetQB, proposedChildIndex))!=null){
		//ungültige Targetparent -> kein dropping
		MessageBus.dispatchMessage(new StatusMessage(MessageType.TOOLTIP, validationError));
		return false;
		}

	return true;

}

/**
 * Identity hook; subclasses may redirect drops to another container.
 */
protected AbstractQuestionBlock resolveDropTarget(AbstractQuestionBlock target) {
	return target;
}

@Override
protected int getAcceptedFlag() {
	return 1;
}

@Override
public boolean importData(TransferSupport support) {
	// Checks again here, because importData can be reached without the drop ever having been
	// validated.
	if (! canImport(support)) {
		return false;
	}

	AbstractQuestionBlock targetParent = resolveDropTarget(getDropCategory(support));
	int proposedChildIndex;
	if ((proposedChildIndex = getDropChildIndex(support))==-1)
		proposedChildIndex = 0;
	List<TreeItemPath> items = getTransferItems(support);

	List<Block> newElements = new ArrayList<Block>(items.size());
	for (TreeItemPath item : items) {
		Block  element = item.item;
		newElements.add(element);
	}
	Set<AbstractQuestionBlock> changedContexts = new HashSet<AbstractQuestionBlock>();
	List<Block> selection = new ArrayList<Block>(newElements.size());
	
	int action = support.getDropAction();

	// Any drop action with the COPY bit set copies; everything else moves.
	boolean copy = (action & TransferHandler.COPY) == TransferHandler.COPY;

	for (Block el : newElements) {
		if(copy){
			// mache neue kopie
			el=el.copyWithParent("{0}", el.parent);
			selection.add(el);
		}
		else{
			// Moved elements join the selection even when skipped for breaking drop constraints,
			// so they stay selected where they were.
			selection.add(el);
			String validationError;
			if((validationError = checkDropConstraints(el, targetParent, proposedChildIndex))!=null){
				//ungültige Targetparent ->überspringe
				continue;
			}
			changedContexts.add(el.parent);
		}
		// moveToParent returns the landing index, so the next element goes right after it and
		// order is kept: a drop at 2 lands the first element at 2 and proposes 3 for the second. A
		// skipped element does not advance the index.
		proposedChildIndex = (el).moveToParent(targetParent, proposedChildIndex, copy, model.getFlags()) + 1;
	}
	
	// Cleanup runs once after all elements have moved, and only on the target container.
	targetParent.removeInvalidElements();
	model.selectElements(selection);

	return true;
}

/**
 * Returns an error message when placing dragged in targetQB at the child slot would break filter
 * ordering across the catalog, or null when it is allowed. Ranks (logged as min index) and sort
 * indexes (logged as max index) are compared as global positions.
 */
private String checkDropConstraints(Block dragged, AbstractQuestionBlock targetQB, int proposedMaxIndex){
	if(logger.isDebugEnabled()){
		logger.debug("Proposed child index: "+ proposedMaxIndex);
		logger.debug("Min index of targetQB: "+targetQB.getRank());
		logger.debug("Max index of targetQB: "+targetQB.getSortIndex());
		logger.debug("Min index of dragged: "+dragged.getRank());
		logger.debug("Max index of dragged: "+dragged.getSortIndex());
	}
	int proposedIndex;
	if(dragged.isQuestionBlock()){
		FilteredQuestionBlock question = dragged.asQuestionBlock();
		// A proposedMaxIndex past the last child means the slot after the end of targetQB.
		try {
			Block child =targetQB.getChildAt(proposedMaxIndex);
			// The rank of the child now in the slot is the rank the dragged block would take; for
			// children ranked 10, 11 and 12, a drop at slot 3 falls into the fallback and gives
			// 13.
			proposedIndex = child.getRank();
		} catch (IndexOutOfBoundsException e) {
			proposedIndex = targetQB.getChildAt(proposedMaxIndex - 1).getRank() + 1;
		}
		if(logger.isDebugEnabled()){
			logger.debug("proposed min index of block: "+proposedIndex);
		}
		//prüfe ob die frage die keine filterfrage ist dort nicht vor einer ihrer frage positionen steht:
		int max;
		// A block that has filters must stay in the catalog of its filter questions.
		if((max=question.getFilterCount())>0&&!question.getCatalog().equals(targetQB.getCatalog())){
			return "Filterfrage und gefilterter Frageblock müssen im selben Fragenkatalog liegen.";
		}
		for(int i=0;i<max;i++){
			MultipleChoiceQuestion fq = question.getFilter(i).question;
			Block filterQuestion = fq;
			int actual = filterQuestion.getSortIndex();
			if(logger.isDebugEnabled()){
				logger.debug("max index of filterquestion: "+actual);
			}
			// A filter question at or after the proposed position is only allowed if it is a child
			// of the same non-randomized target, placed before the drop slot.
			if(proposedIndex<=actual){
				if(targetQB.equals(filterQuestion.parent)&&targetQB.isRandomized()==false&&targetQB.indexOfVisibleElement(filterQuestion, getAcceptedFlag())<proposedMaxIndex){
						// alles ok
					continue;
				}
				return "Ein gefilterter Block darf nicht vor seiner Filterfrage stehen.";
			}
		}
		
		// Every block filtered by a question inside the dragged block must be in the target's
		// catalog and must not rank before the new position, unless that block is itself nested
		// within the dragged block.
		for(MultipleChoiceQuestion fq: (List<MultipleChoiceQuestion>) question.getFilteredOutputs()){
			filterquestionLabel: for(FilteredQuestionBlock block: (Set<FilteredQuestionBlock>) FilteredQuestionBlock.getBlocksForQuestion(fq)){
				if(!block.getCatalog().equals(targetQB.getCatalog())){
					return "Filterfrage und gefilterter Frageblock müssen im selben Fragenkatalog liegen.";
				}
				AbstractQuestionBlock test = block.parent;
				// prüfe ob superparent kein dragged ist:
				while(test!=null&&!test.isQuestionCatalog()){
					if(test.equals(dragged)){
						continue filterquestionLabel;
					}
					test = test.parent;
				}
				int blockIndex = block.getRank();
				if(logger.isDebugEnabled()){
					logger.debug("min index of block: "+blockIndex);
				}
				
				if(blockIndex<proposedIndex){
					return  "Eine Filterfrage darf nicht nach einem der von ihr gefilterten Blöcke stehen.";
				}
			}		
		}
	}else if(dragged.isMultipleChoice()){
		MultipleChoiceQuestion question = dragged.asMultipleChoice();
		// For a dragged filter question, the sort index of the child in the drop slot is compared
		// with the rank of every block it filters, and each of those blocks must be in the same
		// catalog.
		proposedIndex = targetQB.getChildAt(proposedMaxIndex).getSortIndex();
		if(logger.isDebugEnabled()){
			logger.debug("proposed max index of filterquestion: "+proposedIndex);
		}
		for(FilteredQuestionBlock block: (Set<FilteredQuestionBlock>) FilteredQuestionBlock.getBlocksForQuestion(question)){
			if(!block.getCatalog().equals(targetQB.getCatalog())){
				return "Filterfrage und gefilterter Frageblock müssen im selben Fragenkatalog liegen.";
			}
			int actual = block.getRank();
			if(logger.isDebugEnabled()){
				logger.debug("min index of block: "+actual);
			}
			if(actual<proposedIndex){
				return  "Eine Filterfrage darf nicht nach einem der von ihr gefilterten Blöcke stehen.";
			}
		}
		
	}

	
	// Elements that are neither question blocks nor multiple-choice questions have no ordering
	// constraints.
	return null;
}


@SuppressWarnings("cast")
@Override
protected final void prepareTransfer(List<TreeItemPath> items) {
	// Items are collected first and removed afterwards, since removing from the list while
	// iterating over it would fail.
	List<TreeItemPath> toRemove = new ArrayList<TreeItemPath>();
	
	for(TreeItemPath item :items){
		TreeItemPath dragged = (TreeItemPath)item;
		Block block =(Block) dragged.item;
		if(block.isQuestionCatalog())
			toRemove.add(item);
		else if (!(block.canMarkChanged())){ 
			toRemove.add(item);
		}
			
	}
	
	items.removeAll(toRemove);
}
}
