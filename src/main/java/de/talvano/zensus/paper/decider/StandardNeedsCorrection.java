package de.talvano.zensus.paper.decider;

import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The policy implementation sets a question to state "needs correction" as soon as
 * no individual information for the answer fields is available.
<p/>
 * Data is not recoverable when<br/>
 * q1: (single-sel, no answer marked, one corrected) : In this case no decision can be made which answer was marked orriginally.<br/>
 * q2: (single-sel, two or more answers marked) : Possible cases are: One answer is marked, others unset<br/>
 *     All answers indicate, they are marked<br/>
 *     One or more entry fields are empty<br/>
 *     In all cases the information is not reliable and needs correction.<br/>
 *     For multiple choice questions no information is lost and the question isn't marked for corrections.<br/>
 * q3: for each text entry field that is marked, but the checkbox next to it isn't<br/>
 * q4: (matrix or matikel question) more than one checkbox marked for the same digit<br/>
 *
 */
public class StandardNeedsCorrection extends NeedsCorrectionDecider {

    /**
     * creates a new instance
     */
    public StandardNeedsCorrection() {
        super();
    }
    

    /**
     * {@inheritDoc}
     */    
    @Override
    public NeedsCorrectionDecider copy() {
        return new StandardNeedsCorrection();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Set getCheckboxNeedsCorrectionReasons(final RecoQuestionData data) {
        // The set holds each reason at most once. It stays empty when no rule applies.
        final Set set = new HashSet();

        final List markedCheckboxes = data.getMarkedCheckboxAnswerIds();

        final boolean multiSel = isMultiSel(data);
        
        // Multiple selection questions skip q1, q2 and q4 and are only checked by the text field
        // rule below.
        if(multiSel == false) {
	        if(markedCheckboxes.size() > 1) {
	        	if(data.getType() == QuestionType.NUM_MATRIX_QUESTION || data.getType() == QuestionType.MATRIKEL) {
	        		// q4: matrix question has max. 10 checkmarks per column
	        		for(int i = 0;i < data.getNumDigitCount();i++) {
	        			// Answer ids are laid out ten per digit column, id = column * 10 + value.
	        			// A column that would reach past the answer count uses size % 10 + 1
	        			// values; with 25 answer ids, column 2 checks e from 0 to 5.
	        			final int num = (((i + 1) * 10) > data.getAnswerIds().size()) ? ((data.getAnswerIds().size() % 10) + 1) : 10;
	        			boolean found = false;
	        			for(int e = 0;e < num;e++) {
	        				if(markedCheckboxes.contains(i * 10 + e)) {
	        					if(found == true) {
	        						// A second cross in any column adds the reason; further
	        						// crosses leave the set unchanged.
	        						set.add(MULTIPLE_CROSSES_FOR_MATRIX_DIGIT);
	        					}
	        					found = true;
	        				}
	        			}
	        		}
	        	} else {
	        		// q2 SINGLE_SEL_TWO_OR_MORE_MARKED
	        		set.add(SINGLE_SEL_TWO_OR_MORE_MARKED);
	        	}
	        } else {
	            // q1 SINGLE_SEL_NO_CROSSED_ONE_CORRECTED
	            if(markedCheckboxes.isEmpty() && data.getAnswerIdsByCheckboxState(RecoState.CORRECTED).size() == 1) {
	                // Reached only with at most one marked checkbox, so this applies just to no
	                // marks together with exactly one corrected checkbox.
	                set.add(SINGLE_SEL_NO_CROSSED_ONE_CORRECTED);
	            }
	        }
        }
        

        // Runs for every question type, multiple selection included, but only for answers that
        // have both a checkbox and a text field.
        for(final Iterator it = data.getAnswerIds().iterator();it.hasNext();) {
            final RecoAnswerData ans = data.getAnswer((Integer)it.next());
            if(ans.getCheckboxArea() != null && ans.getTextFieldArea() != null) {
                // q3 ENTER_OTHER_MARKED_O_NOT
                if(ans.getTextFieldState() == RecoState.MARKED && ans.getCheckboxState() != RecoState.MARKED) {
                	// Which reason is added depends on whether any checkbox of the whole question
                	// is marked, not only this answer's.
                	if(markedCheckboxes.isEmpty()) {
                		set.add(ENTER_OTHER_MARKED_OS_NOT);
                	} else {
                		set.add(ENTER_OTHER_MARKED_O_NOT);
                	}
                }
            }
        }

        return set;
    }    

    /**
     * @param data the question to check
     * @return true for multiple selection questions
     */
	protected boolean isMultiSel(final RecoQuestionData data) {
		// Only this type counts as multiple selection; matrix and matrikel questions go through
		// the single selection branch.
		if(data.getType() == QuestionType.MULTI_SEL_QUESTION) {
			return true;
		}
		return false;
	}


	/**
     * {@inheritDoc}
     */
    @Override
    public NeedsCorrectionReason freeQNeedsCorrection(final RecoQuestionData data) {
        // no correction reasons for free questions
        return null;
    }


	/**
     * {@inheritDoc}
     */
	@Override
	public NeedsCorrectionReason numRecoQNeedsCorrection(final RecoQuestionData qData) {
		// currently nothing
		return null;
	}
}
