/*
 * Decides, for one recognized question of a scanned form, which reasons require a manual
 * correction, and returns them as a set of NeedsCorrectionReason objects.
 * getNeedsCorrectionReasons dispatches on the question type to a handler. Each handler starts from
 * createBaseReasons and adds checks for that type. Subclasses supply the checkbox, free-text and
 * number-reco rules through the abstract methods, and getNewInstance picks a subclass from an
 * evaluation property and a feature flag. Most reasons are shared constant instances; a few
 * classes build their message from the data of one question.
 */
package de.talvano.zensus.paper.decider;

import SourceFile.AnswerOrder;
import SourceFile.AppContext;
import SourceFile.Course2;
import SourceFile.EvalProperty;
import SourceFile.Feature;
import SourceFile.AttributeKey;
import SourceFile.Application;
import SourceFile.Messages;
import SourceFile.NoopAnswerOrder;
import SourceFile.Question3;
import SourceFile.Questionnaire;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;
import de.talvano.zensus.paper.NeedsCorrectionReason;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public abstract class NeedsCorrectionDecider {

	/**
	 * Evaluation property key read by getNewInstance; together with the feature flag it selects
	 * the subclass to use.
	 */
	@NonNls public static final String KEY_HANDLE_MISSING_ON_NEEDED_QUEST = "scanHandleMissing";

	/**
	 * Each constant is one shared instance, and anonymous classes keep identity equality, so
	 * adding the same reason twice to a set keeps a single entry.
	 */
	protected static final NeedsCorrectionReason PERMUTATION_NOT_SET = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.no.permutation.set");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	protected static final NeedsCorrectionReason QUESTION_DOES_NOT_EXIST = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return "Die Frage existiert nicht mehr, vermutlich versuchen Sie, obsolete Erkennungsdaten zu verarbeiten.";
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	protected static final NeedsCorrectionReason NOTHING_MARKED_SINGSEL = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("klausreco.er.nothing.marked");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};
	protected static final NeedsCorrectionReason NOTHING_MARKED_MULTSEL = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("klausreco.er.nothing.marked");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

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

	public static final NeedsCorrectionReason PERSONQUEST_UNMARKED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.unmarked.person.question");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason PERSONQUEST_TWO_OR_MORE_MARKED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.too.many.marked.person.question");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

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

	public static final NeedsCorrectionReason ENTER_OTHER_MARKED_O_NOT = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.enter.other.filled.o.not");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	/**
	 * Whether this reason is ignorable is read from the distribution on every call, not fixed when
	 * the constant is created.
	 */
	public static final NeedsCorrectionReason SINGLE_SEL_TWO_OR_MORE_MARKED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.too.many.marked.singleselquestion");
		}
		@Override
		public final boolean isIgnorable() {
			return Initializer.isKlausDistribution();
		}
	};

	public static final NeedsCorrectionReason FREETEXT_WITH_MULTIPLE_POINTS = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.more.than.one.point.cross");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason SINGLE_SEL_NO_CROSSED_ONE_CORRECTED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.correction.but.no.answer");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason MULTIPLE_CROSSES_FOR_MATRIX_DIGIT = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.matrix.more.than.one.answer");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason STATE_UNDECIDED_FOUND = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.undecided");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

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

	/**
	 * Outside the Klaus distribution qid stays null and is passed to the message as it is. The
	 * reason is ignorable only in that distribution.
	 */
	public static final NeedsCorrectionReason NEEDS_CORRECTION_INVALID_BC128 = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			String qid = null;
			if (Initializer.isKlausDistribution()) {
				qid = Application.getExamDefinition().getName10();
			}
			return Messages.getDefaultMessage("reco.er.invalid.bc128", qid);
		}
		@Override
		public final boolean isIgnorable() {
			return Initializer.isKlausDistribution();
		}
	};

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

	public static final NeedsCorrectionReason REFUSE_ANSWER_AND_NUMBER = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.refuse.answer.and.number");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason NO_REFUSE_ANSWER_NO_NUMBER = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return "Es wurde weder eine Zahl eingetragen noch die Verweigerungsantwort markiert.";
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason MANDATORY_QUESTION_NOT_ANSWERED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return "Die Frage wurde nicht beantwortet, obwohl sie eine Zwangsfrage ist.";
		}

		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason EMPTY_MATRIKEL_NUMBER = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.empty.matrikel");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason MATRIKEL_NOT_ENOUGH_DIGITS = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.wrong.matrikel.not.enough");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason MATRIKEL_MALFORMED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("reco.er.wrong.matrikel.malformed");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason NO_POINTS_FOR_FREETEXT = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.freetext.no.cross");
		}
		@Override
		public final boolean isIgnorable() {
			return false;
		}
	};

	public static final NeedsCorrectionReason K_PRIM_BOTH_SELECTED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.kprim.both.selected");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason K_PRIM_NONE_SELECTED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.kprim.none.selected");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	public static final NeedsCorrectionReason MARKS_AND_EXPECTED_MARKS_DIFFER_NO_NEUTRAL = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.marks.expected.differ.no.neutral");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};


	public static final NeedsCorrectionReason NEUTRAL_AND_OTHER_ANSWER_CROSSED = new NeedsCorrectionReason() {
		@Override
		public final String getReason() {
			return Messages.getDefaultMessage("needscorrection.neutral.and.other");
		}
		@Override
		public final boolean isIgnorable() {
			return true;
		}
	};

	/**
	 * Reports that the number of recognized answers differs from the expected one.
	 */
	public static class IncorrectNumRecognized implements NeedsCorrectionReason {

		/**
		 * Copied into a new LinkedList in the constructor, so later changes to the caller's list
		 * do not change the message.
		 */
		private List correctAnswers;

		private int expected;

		private int found;

		/**
		 * expected and found are only put into the message text; nothing here compares them.
		 */
		public IncorrectNumRecognized(final List answers, final int expected,
			final int found) {
			this.expected = expected;
			this.found = found;
			this.correctAnswers = new LinkedList(answers);
		}

		@Override
		public String getReason() {
			// While the exam perspective is locked, the message leaves out the list of correct
			// answers.
			if (Application.isExamPerspectiveLocked()) {
				return Messages.getDefaultMessage("klausreco.er.incorrect.number.of.answers.recognized.no.true.false", this.expected, this.found);
			} else {
				final List correctAnswers = this.correctAnswers;
				return Messages.getDefaultMessage("klausreco.er.incorrect.number.of.answers.recognized", this.expected, this.found, Stuff.formatList(correctAnswers, 0, "{0}", ", ", ", ", false));
			}
		}

		@Override
		public boolean isIgnorable() {
			return true;
		}
	}

	/**
	 * Builds one combined message for the K-prim pairs of a question. The four lists are kept by
	 * reference, not copied, and hold answer labels as filled in by handleCheckboxKPrimQuestion.
	 */
	public static class KPrimProblem implements NeedsCorrectionReason {

		private List corr, wrong, none, both;

		public KPrimProblem(final List corr, final List wrong, final List none,
			final List both) {
			this.corr = corr;
			this.wrong = wrong;
			this.none = none;
			this.both = both;
		}

		@Override
		public String getReason() {
			// Parts are concatenated in this order: unanswered pairs, doubly answered pairs, then
			// the correct and wrong statements. The last part is added only when the exam
			// perspective is not locked; an empty string results when both problem lists are empty
			// and the perspective is locked.
			String result = "";
			if (!none.isEmpty()) {
				result = Messages.getDefaultMessage("reco.er.kprim.no.selection.made.for",
					Stuff.formatList(this.none, 0, "{0}", ", ", ", ", false));
			}
			if (!both.isEmpty()) {
				result += Messages.getDefaultMessage("reco.er.kprim.two.selections.made.for",
					Stuff.formatList(this.both, 0, "{0}", ", ", ", ", false));
			}
			if (!Application.isExamPerspectiveLocked()) {
				result += Messages.getDefaultMessage("reco.er.kprim.these.are.correct",
					Stuff.formatList(this.corr, 0, "{0}", ", ", ", ", false),
					Stuff.formatList(this.wrong, 0, "{0}", ", ", ", ", false));
			}
			return result;
		}

		@Override
		public boolean isIgnorable() {
			return true;
		}

	}

	/**
	 * Message text is fixed in the constructor from the format string and never changes
	 * afterwards.
	 */
	public static class NotInFormatReason implements NeedsCorrectionReason {
		private String reason;
		public NotInFormatReason(final String format) {
			reason = "Die eingetragene Zahl entspricht nicht dem "
					+ "vorgegebenen Format (" + format + ").";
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

	/**
	 * The message is resolved once, at construction, from the bounds given.
	 */
	public static class OutOfMatrikelBoundsReason implements NeedsCorrectionReason {
		String reason;
		public OutOfMatrikelBoundsReason(final Integer minBound, final Integer maxBound) {
			reason = Messages.getDefaultMessage("reco.er.wrong.matrikel",
				minBound, maxBound);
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

	/**
	 * Builds the message text from whichever bounds are set.
	 */
	public static class OutOfNumQBoundsReason implements NeedsCorrectionReason {
		private String reason = "Die eingetragene Zahl ist ";
		public OutOfNumQBoundsReason(final Integer minBound, final Integer maxBound) {
			// With a minimum set, the maximum is added only when it is also set. Without a
			// minimum, only the maximum is named. Example: min 10, max 99 gives "kleiner als 10
			// oder größer als 99".
			if (minBound != null) {
				reason += "kleiner als " + minBound;
				if (maxBound != null) {
					reason += " oder größer als " + maxBound;
				}
			} else {
				reason += "größer als " + maxBound;
			}
			reason += ".";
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

	/**
	 * Returns EmptyZwangNeedsCorrection only when an application context is configured, the
	 * current evaluation has the property enabled, and the feature SCAN_HANDLE_MISSING_SELECTION
	 * is on. In every other case it returns StandardNeedsCorrection.
	 */
	public static NeedsCorrectionDecider getNewInstance() {
		final boolean[] scanHandle = new boolean[] { false };
		if (AppContext.isConfigured()) {
			if (EvalProperty.contains(KEY_HANDLE_MISSING_ON_NEEDED_QUEST, AppContext.getCurrentEvaluation())
					&& EvalProperty.get(KEY_HANDLE_MISSING_ON_NEEDED_QUEST, AppContext.getCurrentEvaluation()).isEnabled()) {
				scanHandle[0] = true;
			}
		}
		// Both conditions are required; the property alone, or the feature alone, leads to the
		// standard decider.
		if (scanHandle[0] && Initializer.isFeatureEnabled(Feature.SCAN_HANDLE_MISSING_SELECTION)) {
			return new EmptyZwangNeedsCorrection();
		} else {
			return new StandardNeedsCorrection();
		}
	}

	/**
	 * Subclasses return a new decider of their own kind.
	 */
	public abstract NeedsCorrectionDecider copy();

	/**
	 * In the Klaus distribution, only free-text questions with point fields are checked, and
	 * exactly one marked point box is accepted: zero adds NO_POINTS_FOR_FREETEXT, two or more add
	 * FREETEXT_WITH_MULTIPLE_POINTS. Otherwise the subclass decides, and a null result adds
	 * nothing.
	 */
	protected Set handleFreetextQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		if (Initializer.isKlausDistribution()) {
			if (!RecoQuestionData.isFreetextQuestionWithPointFields(q)) {
				return result;
			}
			// Counts the marked checkbox answers. Example: boxes 2 and 3 both marked gives points
			// 2, so the multiple-points reason is added.
			final int points = q.getMarkedCheckboxAnswerIds().size();
			if (points <= 0) {
				result.add(NO_POINTS_FOR_FREETEXT);
			} else if (points > 1) {
				result.add(FREETEXT_WITH_MULTIPLE_POINTS);
			}
		} else {
			final NeedsCorrectionReason reason = freeQNeedsCorrection(q);
			if (reason != null) {
				result.add(reason);
			}
		}
		return result;
	}

	/**
	 * Returns a single reason, or null when the free-text question needs no correction.
	 */
	public abstract NeedsCorrectionReason freeQNeedsCorrection(
		final RecoQuestionData q);

	/**
	 * Single and multi selection share the same checks: the base reasons plus whatever the
	 * subclass reports for the checkboxes.
	 */
	protected Set handleCheckboxSingleSelectionQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		result.addAll(getCheckboxNeedsCorrectionReasons(q));
		return result;
	}

	protected Set handleCheckboxMultiSelectionQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		result.addAll(getCheckboxNeedsCorrectionReasons(q));
		return result;
	}

	/**
	 * Answers are checked in pairs (indexes 0 and 1, 2 and 3, and so on). A pair with both boxes
	 * marked or with none marked is collected, and any such pair adds one KPrimProblem. An answer
	 * order from the permutation maps scan positions to the question's own answer order before
	 * labels and weights are read.
	 */
	protected Set handleCheckboxKPrimQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		result.addAll(getCheckboxNeedsCorrectionReasons(q));

		final List none = new LinkedList();
		final List both = new LinkedList();
		final List corr = new LinkedList();
		final List wrong = new LinkedList();
		final Questionnaire page = Questionnaire.findById(q.getPage().getId());
		final Course2 course = page.getEvent();
		String perm = null;
		if (course != null) {
			perm = course.getAttribute(AttributeKey.KLAUS_PERMUTATION_NUM);
		}
		final AnswerOrder mapper;
		// The course attribute wins. Without it, the page's permutation question is used, but only
		// when the page has exactly one. A page with none or several uses NoopAnswerOrder.
		if (Stuff.isNullOrEmpty(perm)) {
			// no permutation number given: take it from the page's permutation question, if there is one
			if (q.getPage().getQuestionCount(QuestionType.PERMUTATION_QUESTION) == 1) {
				final RecoQuestionData pq = q.getPage().getQuestion(
					q.getPage().getQuestionIdAt(0, QuestionType.PERMUTATION_QUESTION));
				// Unless exactly one permutation box is marked, the order cannot be known. The
				// handler then returns at once with PERMUTATION_NOT_SET and skips the pair checks.
				if (pq.getMarkedCheckboxAnswerIds().size() != 1) {
					result.add(PERMUTATION_NOT_SET);
					return result;
				}
				// The id of the single marked answer is taken directly as the permutation index.
				final Integer permutationIndex = (Integer) pq.getMarkedCheckboxAnswerIds().get(0);
				mapper = new AnswerOrder(permutationIndex);
			} else {
				mapper = new NoopAnswerOrder();
			}
		} else {
			// The attribute must hold a plain integer; any other text makes parseInt throw
			// NumberFormatException out of this method.
			final int permIdx = Integer.parseInt(perm);
			mapper = new AnswerOrder(permIdx);
		}

		// The question id in the recognition data is a string and is parsed to look up the stored
		// question.
		final Question3 question = Question3.findById(Integer.parseInt(q.getId()));
		final List answerWeights = question.getAnswerObjects();
		final List answerLabels = question.getAnswerList(Language.getDefaultLanguage());
		for (int i = 0; i < q.getAnswerIds().size(); i++) {
			final int translatedIndex = mapper.mapIndex(i, question);
			String label = (String) answerLabels.get(translatedIndex);
			// A leading plus or minus sign is dropped from the label shown in messages. The
			// unchanged label is still used below to tell correct from wrong.
			if (label.startsWith("+") || label.startsWith("-")) {
				label = label.substring(1);
			}
			// both and none checks
			if (i % 2 == 0) {
				// Only even indexes start a pair, and the pair is recorded under the label of its
				// left answer. Example: with 8 answers, pairs start at 0, 2, 4 and 6; if answers 4
				// and 5 are both marked, the label at index 4 goes into both.
				final boolean left = q.getAnswer(i).
					getCheckboxState() == RecoState.MARKED;
				final boolean right = q.getAnswer(i + 1).
					getCheckboxState() == RecoState.MARKED;
				if (left && right) {
					both.add(label);
				}
				if (!left && !right) {
					none.add(label);
				}
			}

			// Only answers with a positive weight are listed. A label starting with "+" counts as
			// correct, any other label as wrong.
			if ((Integer) answerWeights.get(translatedIndex) > 0) {
				if (((String) answerLabels.get(translatedIndex)).startsWith("+")) {
					corr.add(label);
				} else {
					wrong.add(label);
				}
			}
		}
		if (!none.isEmpty() || !both.isEmpty()) {
			result.add(new KPrimProblem(corr, wrong, none, both));
		}
		return result;
	}

	/**
	 * Adds nothing beyond the base and checkbox reasons when the question has no digits or no
	 * number value could be read. A read value is checked against the bounds and against a marked
	 * refuse answer.
	 */
	protected Set handleNumMatrixQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		result.addAll(getCheckboxNeedsCorrectionReasons(q));

		final int digCount = q.getNumDigitCount();
		if (digCount == 0) {
			return result;
		}
		final String numRecoResult = q.getNumberMatrixQuestionValue(digCount, false);
		if (numRecoResult != null) {
			// Bounds are checked only when a minimum bound is set and outside the Klaus
			// distribution. A value that is not a plain integer skips the check without adding any
			// reason.
			if (q.getNumberQuestionMinBound() != null
				&& !Initializer.isKlausDistribution()) {
				try {
					final NeedsCorrectionReason reason =
						getNotInBoundsReason(q,	Integer.parseInt(numRecoResult));
					if (reason != null) {
						result.add(reason);
					}
				} catch (final NumberFormatException e) {
					// not a plain number: no bounds check
				}
			}
			// Answer id -1 is the refuse answer here; marking it while a number was also read adds
			// REFUSE_ANSWER_AND_NUMBER.
			final List markedCheckboxAnswerIds = q.getMarkedCheckboxAnswerIds();
			final boolean refuseAnswerMarked =
					markedCheckboxAnswerIds != null
							&& markedCheckboxAnswerIds.contains(Integer.valueOf(-1));

			if (refuseAnswerMarked) {
				result.add(REFUSE_ANSWER_AND_NUMBER);
			}
		}

		return result;
	}

	/**
	 * First rejects a marked checkbox together with any digit not classed INVALID, returning only
	 * that reason. Then builds the digit string to decide whether anything was written, and checks
	 * format and bounds. The subclass's own reason is always added at the end.
	 */
	protected Set handleNumRecoQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		// A digit counts as written when its class is anything but INVALID. The early return means
		// format and bounds are not checked in this case.
		if (!q.getMarkedCheckboxAnswerIds().isEmpty()) {
			boolean noDig = true;
			for (Integer answerId : q.getAnswerIds()) {
				final RecoAnswerData i = q.getAnswer(answerId);
				if (i.getNumberRecoDigitClass() != RecoDigitClass.INVALID) {
					noDig = false;
					break;
				}
			}
			if (!noDig) {
				result.add(REFUSE_ANSWER_AND_NUMBER);
				return result;
			}
		}

		// The format and bounds checks below use this value from q, while the string built next
		// only decides whether those checks run at all.
		final String format = q.getNumberQuestionFormat();
		final String value = q.getStringValue();
		{
			final StringBuilder stringBuilder = new StringBuilder();
			final Map sorted = new HashMap();
			for (Integer i : q.getAnswerIds()) {
				final RecoAnswerData a = q.getAnswer(i);
				sorted.put(i, a.getNumberRecoDigitClass());
			}
			// Answer ids are sorted so the digits are appended in id order; the map itself does
			// not keep any order.
			final List ids = new ArrayList(sorted.keySet());
			Collections.sort(ids);
			for (final Integer i : (List<Integer>) ids) {
				final RecoDigitClass digit  = (RecoDigitClass) sorted.get(i);
				if (digit == null || digit.getValue().isEmpty()) {
					continue;
				}
				stringBuilder.append(digit.getValue());
			}
			// An answer with a null class or an empty digit value adds nothing, so with no
			// recognized digit no format or bounds reason is added.
			if (!stringBuilder.toString().trim().isEmpty()) {
				// Without a format, any value is accepted here; with one, a value that does not
				// match adds NotInFormatReason.
				if (format == null || Stuff.matchesNumberFormat(value, format)) {
					Integer valueInt;
					if (format != null) {
						valueInt = Stuff.parseNumberFormat(value, format);
					} else {
						// Without a format, a value that is not an integer is treated as 0 and
						// still checked against the bounds. Example: a minimum of 1 then adds
						// OutOfNumQBoundsReason.
						try {
							valueInt = Integer.valueOf(value);
						} catch (final NumberFormatException e) {
							valueInt = 0;
						}
					}
					// parseNumberFormat may yield null, and then no bounds check is made.
					if (valueInt != null) {
						final NeedsCorrectionReason reason = getNotInBoundsReason(q, valueInt);
						if (reason != null) {
							result.add(reason);
						}
					}
				} else {
					result.add(new NotInFormatReason(format));
				}
			}
		}

		// Whatever the subclass returns is added as it is, including null.
		result.add(this.numRecoQNeedsCorrection(q));
		return result;
	}

	public abstract NeedsCorrectionReason numRecoQNeedsCorrection(final RecoQuestionData q);

	/**
	 * Checks one digit answer and also changes it. Any digit classed NOT_SURE, INVALID or
	 * WRONGLY_CLASSIFIED gets its checkbox state set to MARKED, and a NOT_SURE digit also gets
	 * SVM_COULD_NOT_CLASSIFY as its mark value.
	 */
	public List checkNumQRecoDigitNeedCorrection(final RecoQuestionData q,
		final RecoAnswerData i) {
		final List result = new LinkedList();
		// WRONGLY_CLASSIFIED adds no reason here, but the answer is still marked below.
		final RecoDigitClass state = i.getNumberRecoDigitClass();
		if (state == RecoDigitClass.NOT_SURE || state == RecoDigitClass.INVALID
			|| state == RecoDigitClass.WRONGLY_CLASSIFIED) {
			// an invalid digit needs correction only if no checkbox is marked
			if (q.getAnswerIdsByCheckboxState(RecoState.MARKED).isEmpty() &&
			state == RecoDigitClass.INVALID) {
				result.add(AT_LEAST_ONE_DIGIT_MARKED_INVALID);
			}
			// INVALID is reported only when no answer of the question is marked. The check runs
			// before this answer is marked below, so it reflects the state left by earlier calls.
			if (state == RecoDigitClass.NOT_SURE) {
				i.setDigitMarkValue(VerifyDigitMarkValue.SVM_COULD_NOT_CLASSIFY);
				result.add(AT_LEAST_ONE_DIGIT_MARKED_UNSURE_OR_WRONG);
			}
			i.setCheckboxState(RecoState.MARKED);
		}
		return result;
	}

	/**
	 * A null bound is not checked. Example: min 10, max 99 and value 5 fails the minimum, so the
	 * reason is returned; value 50 returns null.
	 */
	public static NeedsCorrectionReason getNotInBoundsReason(final RecoQuestionData q, final int value) {
		final Integer minBound = q.getNumberQuestionMinBound();
		final Integer maxBound = q.getNumberQuestionMaxBound();
		if (minBound != null && value < minBound
			|| maxBound != null && value > maxBound) {
			return new OutOfNumQBoundsReason(minBound, maxBound);
		}
		return null;
	}

	/**
	 * Starts every handler's result. The LinkedHashSet keeps reasons in the order they are added,
	 * with STATE_UNDECIDED_FOUND first when any answer is still undecided.
	 */
	private static Set createBaseReasons(final RecoQuestionData q) {
		final Set result = new LinkedHashSet();
		if (!q.getAnswerIdsByCheckboxState(RecoState.UNDECIDED).isEmpty()) {
			result.add(STATE_UNDECIDED_FOUND);
		}
		return result;
	}

	/**
	 * A permutation question needs exactly one marked box: zero marked adds PERMUQUEST_UNMARKED
	 * and two or more add PERMUQUEST_TWO_OR_MORE_MARKED.
	 */
	protected Set handlePermutationQuestion(final RecoQuestionData q) {
		final Set result = createBaseReasons(q);
		final int markedCheckboxes = q.
			getAnswerIdsByCheckboxState(RecoState.MARKED).
			size();
		if (markedCheckboxes == 0) {
			result.add(PERMUQUEST_UNMARKED);
		}
		if (markedCheckboxes > 1) {
			result.add(PERMUQUEST_TWO_OR_MORE_MARKED);
		}
		return result;
	}

	/**
	 * Handles person selection question.
	 *
	 * @param q the question
	 * @return the set of NeedsCorrectionReasons
	 */
	protected Set handlePersonSelectionQuestion(final RecoQuestionData q) {
		// Same rule as the permutation question, with person-specific reasons.
		final Set result = createBaseReasons(q);
		final int markedCheckboxes = q.
			getAnswerIdsByCheckboxState(RecoState.MARKED).
			size();
		if (markedCheckboxes == 0) {
			result.add(PERSONQUEST_UNMARKED);
		}
		if (markedCheckboxes > 1) {
			result.add(PERSONQUEST_TWO_OR_MORE_MARKED);
		}
		return result;
	}

	protected Set handleMatrikelQuestion(final RecoQuestionData q) {
		// handleNumMatrixQuestion builds its own base reasons too. The same constant lands in the
		// set only once, so nothing is doubled.
		final Set needscorr = createBaseReasons(q);
		needscorr.addAll(handleNumMatrixQuestion(q));
		final List list = q.getMarkedCheckboxAnswerIds();
		final boolean empty = list.isEmpty();

		// Are there any hints for a wrong Matrikelnr
		if (empty) {
			needscorr.add(EMPTY_MATRIKEL_NUMBER);
		}

		// One slot per value below the maximum bound. Each marked answer id divided by 10 selects
		// its slot, so ids 23 and 27 both set slot 2. An id at or above ten times the bound would
		// fall outside the array.
		final boolean[] lastDigitMarked = new boolean[q.getNumberQuestionMaxBound()];
		for (final Iterator it = list.iterator(); it.hasNext();) {
			final int i = (Integer) it.next();
			lastDigitMarked[i / 10] = true;
		}
		// j becomes the first marked slot, or stays 0 when nothing is marked.
		int j = 0;
		for (int i = 0; i < lastDigitMarked.length; i++) {
			if (lastDigitMarked[i]) {
				j = i;
				break;
			}
		}
		// From j on, the marked slots must form one unbroken run. A second switch between marked
		// and unmarked adds MATRIKEL_MALFORMED. Example: slots F,T,T,F,T give j=1; the switch at
		// slot 3 is the first and the switch at slot 4 is the second, so the reason is added.
		boolean changed = false;
		for (int i = j; i < lastDigitMarked.length - 1; i++) {
			if (lastDigitMarked[i] != lastDigitMarked[i + 1]) {
				if (changed) {
					needscorr.add(MATRIKEL_MALFORMED);
					break;
				} else {
					changed = true;
					continue;
				}
			}
		}

		// Compares the count of marked answers with the minimum bound. An empty list is skipped
		// here because EMPTY_MATRIKEL_NUMBER already covers it.
		if (list.size() < q.getNumberQuestionMinBound() && !empty) {
			needscorr.add(MATRIKEL_NOT_ENOUGH_DIGITS);
		}


		return needscorr;
	}

	/**
	 * Supplies the checkbox rules shared by the selection, K-prim and number matrix handlers.
	 */
	protected abstract Set getCheckboxNeedsCorrectionReasons(final RecoQuestionData q);

	/**
	 * Each call builds a new set from the handler for the question's type.
	 */
	public Set getNeedsCorrectionReasons(final RecoQuestionData q) {
		switch (q.getType()) {
			case FREETEXT_QUESTION:
				return handleFreetextQuestion(q);
			case SINGLE_SEL_QUESTION:
				return handleCheckboxSingleSelectionQuestion(q);
			case MULTI_SEL_QUESTION:
				return handleCheckboxMultiSelectionQuestion(q);
			case K_PRIM:
				return handleCheckboxKPrimQuestion(q);
			case NUM_MATRIX_QUESTION:
				return handleNumMatrixQuestion(q);
			case MATRIKEL:
				return handleMatrikelQuestion(q);
			case NUM_RECO_QUESTION:
				return handleNumRecoQuestion(q);
			case PERMUTATION_QUESTION:
				return handlePermutationQuestion(q);
			case PERSON_SELECTION_QUESTION:
				return handlePersonSelectionQuestion(q);
			// Any other question type yields an empty set, meaning no correction is needed.
			default:
				return new HashSet(0);
		}
	}

}
