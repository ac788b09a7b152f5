/*
 * Decides, in a deprecated form, whether a recognized paper form needs manual correction, and why.
 * The NeedsCorrection interface takes a question id with its selected boxes and a map of
 * other-field marks, or free-question values, and returns a NeedsCorrectionReason, or null when no
 * correction is needed. StandardNeedsCorrection is the default decider and returns one of the
 * shared constant reasons declared below. The parameterised reason classes build their text once,
 * in the constructor. Each reason shown reports itself as not ignorable.
 */
package de.talvano.zensus.paper;

import SourceFile.Messages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @deprecated old implementation
 *
 */
@Deprecated
public class RecoStrategy {
	
	@Deprecated
	public static enum CorrectionMode{ON, OFF, OFF_WHEN_SINGLESEL_AND_ONE}
	/**
	 * Every new instance starts with ON.
	 */
	CorrectionMode correctionMode = CorrectionMode.ON;
	
	@Deprecated
	public static interface NeedsCorrection{
		/**
		 * Returns null when the marks are acceptable, otherwise the reason; otherMarked is read as
		 * Integer box ids mapped to Boolean filled flags.
		 */
		NeedsCorrectionReason needsCorrection(String qid, List selectedBoxes, Map otherMarked);
		NeedsCorrectionReason freeQNeedsCorrection(String qid, Map freeQValues);
	}

	@Deprecated
	public static class StandardNeedsCorrection implements NeedsCorrection {
		/**
		 * Checks run in a fixed order and the first hit wins: the id "-4" is handled on its own,
		 * then the single-selection count, then the other-field marks. Example: a single-selection
		 * question with boxes [2, 5] returns SINGLE_SEL_TWO_OR_MORE_MARKED before otherMarked is
		 * looked at.
		 */
		@Override
		public NeedsCorrectionReason needsCorrection(String qid, List selectedBoxes, Map otherMarked) {
			
			// Id "-4" needs exactly one marked box. Zero boxes and two or more boxes each give
			// their own reason, and this id never reaches the other-field checks.
			if(qid.equals("-4")){
				if(selectedBoxes.isEmpty())
					return PERMUQUEST_UNMARKED;
				
				if(selectedBoxes.size()>1)
					return PERMUQUEST_TWO_OR_MORE_MARKED;
				
				return null;
			}
			
			
			// With the base isMultiSel every question counts as single-selection, so more than one
			// selected box always fails unless a subclass overrides it.
			boolean multiSel = isMultiSel(qid);
			
			if(!multiSel && selectedBoxes.size()>1)
				return SINGLE_SEL_TWO_OR_MORE_MARKED;
			
			// Returns on the first key whose box is filled but not selected; which key that is
			// depends on the map's iteration order.
			Iterator oIter = otherMarked.keySet().iterator();
			while(oIter.hasNext()){
				Integer other = (Integer) oIter.next();
				
				// Unboxing throws NullPointerException if a key maps to null.
				boolean filled = (Boolean)otherMarked.get(other);
				if(filled && !selectedBoxes.contains(other)){
					// If nothing is selected the OS_NOT reason is returned; if some other box is
					// selected the O_NOT reason is returned.
					if(selectedBoxes.isEmpty())
						return ENTER_OTHER_MARKED_OS_NOT;

					return ENTER_OTHER_MARKED_O_NOT;
				}
			}
			return null;
		}
		
		@Override
		public NeedsCorrectionReason freeQNeedsCorrection(String qid, Map freeQValues) {
			//freetext field is not supposed to be corrected
			return null;
		}

		
		/**
		 * Hook for subclasses; the base version treats every id as single-selection.
		 */
		protected boolean isMultiSel(String qid){
			return false;
		}
		

		
	}
	
	private NeedsCorrection needsCorrDecider;
	private boolean checklistMode = false;
	/**
	 * The initial capacity of 5 only sizes the table; the map starts empty.
	 */
	private Map calibrationDataMap = new HashMap(5); 

	
	@Deprecated
	public static final NeedsCorrectionReason PERMUQUEST_UNMARKED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("klausreco.er.unmarked.permutation.question");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	@Deprecated
	public static final NeedsCorrectionReason PERMUQUEST_TWO_OR_MORE_MARKED = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("klausreco.er.too.many.marked.permutation.question");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason ENTER_OTHER_MARKED_OS_NOT = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.enter.other.filled.nothing.marked");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason ENTER_OTHER_MARKED_O_NOT = new NeedsCorrectionReason() {

		private static final long serialVersionUID = -1419913070892957882L;

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.enter.other.filled.o.not");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason SINGLE_SEL_TWO_OR_MORE_MARKED = new NeedsCorrectionReason() {

		private static final long serialVersionUID = 1313331307755579558L;

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.too.many.marked.singleselquestion");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

	};

	@Deprecated
	public static final NeedsCorrectionReason GENERIC = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.please.check");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason NEEDS_CORRECTION_INVALID_ID = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.invalid.id");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason NEEDS_CORRECTION_INVALID_BC128 = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.invalid.bc128");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason NEEDS_CORRECTION_CORNER_MISSING = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.corner.missing");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};

	@Deprecated
	public static final NeedsCorrectionReason NEEDS_CORRECTION_INVALID_ID_PAGENO = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.invalid.id.pageno");
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};
	
	/**
	 * This and the fixed reasons after it carry hard-coded German text instead of a Messages key,
	 * so their wording does not go through the message lookup.
	 */
	@Deprecated
	public static final NeedsCorrectionReason AT_LEAST_ONE_DIGIT_MARKED_UNSURE_OR_WRONG = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return "Mindestens eine Ziffer wurde nicht eindeutig erkannt bzw. als falsch erkannt markiert.";
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason AT_LEAST_ONE_DIGIT_MARKED_INVALID = new NeedsCorrectionReason() {

		@Override
		public final String getReason() {
			return "Mindestens eine Ziffer wurde als ungültig markiert. Bitte überprüfen Sie, ob Ziffern außerhalb der vorgesehenen Bereiche eingetragen wurden.";
		}

		@Override
		public final boolean isIgnorable() {
			return false;
		}

		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason REFUSE_ANSWER_AND_NUMBER = new NeedsCorrectionReason() {
		
		@Override
		public final String getReason() {
			return "Es wurde sowohl eine Zahl eingetragen als auch die Verweigerungsantwort markiert.";
		}
		
		@Override
		public final boolean isIgnorable() {
			return false;
		}
		
		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason NO_REFUSE_ANSWER_NO_NUMBER = new NeedsCorrectionReason() {
		
		@Override
		public final String getReason() {
			return "Es wurde weder eine Zahl eingetragen noch die Verweigerungsantwort markiert.";
		}
		
		@Override
		public final boolean isIgnorable() {
			return false;
		}
		
		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason MANDATORY_QUESTION_NOT_ANSWERED = new NeedsCorrectionReason() {
		
		@Override
		public final String getReason() {
			return "Die Frage wurde nicht beantwortet, obwohl sie eine Zwangsfrage ist.";
		}
		
		@Override
		public final boolean isIgnorable() {
			return false;
		}
		
		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason EMPTY_MATRIKEL_NUMBER = new NeedsCorrectionReason() {
		
		@Override
		public final String getReason() {
			return "Es wurde keine Matrikelnummer angegeben.";
		}
		
		@Override
		public final boolean isIgnorable() {
			return false;
		}
		
		
	};
	
	@Deprecated
	public static final NeedsCorrectionReason NO_POINTS_FOR_FREETEXT = new NeedsCorrectionReason() {
		
		@Override
		public final String getReason() {
			return "Für die Freitextfrage wurde keine Punktzahl angekreuzt.";
		}
		
		@Override
		public final boolean isIgnorable() {
			return false;
		}
		
		
	};

	
	
	@Deprecated
	public static class OutOfNumQBoundsReason implements NeedsCorrectionReason{
		
		private String reason;

		/**
		 * Either bound may be null, and lower decides the branch. With lower present the text
		 * names it and adds upper only if upper is non-null; with lower null only upper is used.
		 * Example: lower 1 and upper 10 yield a text naming 1 and then 10, ending with a period.
		 */
		public OutOfNumQBoundsReason(Integer lower, Integer upper){
			reason = "Die eingetragene Zahl ist ";
			if(lower != null){
				reason = reason + "kleiner als " + lower;
				if(upper != null)
					reason = reason + " oder gr"+(char) 246+"ßer als " + upper;
			}
			else{
				reason = reason + "gr"+(char) 246+"ßer als " + upper;
			}
			reason = reason + ".";
		}
		
		
		@Override
		public String getReason() {
			return reason;
		}

		@Override
		public boolean isIgnorable() {
			return false;
		}
		
	}
	
	@Deprecated
	public static class NotInFormatReason implements NeedsCorrectionReason{
		private String reason;

		public NotInFormatReason(String format){
			// The format is embedded as given inside parentheses; by string concatenation a null
			// format appears as the text "null".
			reason = "Die eingetragene Zahl entspricht nicht dem vorgegebenen Format (" + format + ").";
		}
		
		
		@Override
		public String getReason() {
			return reason;
		}

		@Override
		public boolean isIgnorable() {
			return false;
		}
		
	}
	
	@Deprecated
	public static class OutOfMatrikelBoundsReason implements NeedsCorrectionReason{
		String reason;

		public OutOfMatrikelBoundsReason(Integer matrikel){
			// The same matrikel value is passed as both message arguments.
			reason = Messages.getDefaultMessage("reco.er.wrong.matrikel", matrikel, matrikel);
		}
		
		
		@Override
		public String getReason() {
			return reason;
		}

		@Override
		public boolean isIgnorable() {
			return false;
		}
		
	}


}
