/*
 * Filters answer sets by question. For each added question it keeps a QuestionState, stored in
 * questionStates under that question, with the questions vector holding the order in which they
 * were added. Each state holds one boolean[] option selection per answer-set slot. Every method
 * that changes questions, selections, order or inclusion first checks editable and throws
 * IllegalStateException when it is false. Changes are reported to FilterListener objects.
 * matchesAnswers accepts an AnswerSet only when each question's state matches it, and clone builds
 * a new filter by re-adding each question and copying its selections.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Antwortfilter.
 */
public final class QuestionFilter3
	implements Cloneable
{
	public Vector listeners = new Vector();
	public HashMap questionStates = new HashMap();
	public Vector questions = new Vector();
	/** So viele Antwortsätze pro Frage adressiert der Antwortfilter. 	*/
	public int optionCount;
	/**
	 * Caps how many questions addQuestion accepts.
	 */
	public int maxQuestions;
	public int[] order;
	public boolean editable = true;
	private Survey survey;

	// -23 = initialize the selections from the answer counts
	public QuestionFilter3(int optionCount, Survey survey)
	{
		// Always passes -23 and a limit of one question, so each new QuestionState seeds its
		// selections from answer counts.
		this(-23, 1, survey);
	}

	public QuestionFilter3(int optionCount, int maxQuestions, Survey survey)
	{
		this.optionCount = optionCount;
		this.maxQuestions = maxQuestions;
		this.survey = survey;
	}

	public final void addQuestion(Question4 question)
	{
		if(editable)
		{
			// When the filter is full or already holds the question, nothing changes and no
			// listener is told; only a console line is printed.
			if(questions.size() < maxQuestions && !questions.contains(question))
			{
				// The state and the list entry are both in place before listeners run, so an
				// onQuestionAdded handler can call getSelection at once.
				QuestionState state = new QuestionState(question, optionCount, this, survey);
				questionStates.put(question, state);
				questions.add(question);
				// Listeners are iterated over a copy, so a handler may add or remove listeners
				// without disturbing the loop.
				Iterator iter = new ArrayList(listeners).iterator();
				while(iter.hasNext())
				{
					((FilterListener)iter.next()).onQuestionAdded(this, question);
				}
			}
			else
			{
				System.out.println("too many questions or question already there");
			}
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}

	public final void removeQuestion(Question4 question)
	{
		if(editable)
		{
			// Removing a question that is not present still sends onQuestionRemoved to every
			// listener.
			questionStates.remove(question);
			questions.remove(question);
			Iterator i = new ArrayList(listeners).iterator();
			while(i.hasNext())
			{
				((FilterListener)i.next()).onQuestionRemoved(this, question);
			}
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}

	public final boolean[] getSelection(Question4 question, int answerSetIndex)
	{
		// The question must have been added first. Otherwise the lookup yields null and the call
		// throws NullPointerException, and the same holds for the other state lookups here.
		QuestionState state = (QuestionState)questionStates.get(question);
		return state.getSelection(answerSetIndex);
	}

	public final void setAnswers(Question4 question, boolean[] options, int answerSetIndex)
	{
		if(editable)
		{
			QuestionState state = (QuestionState)questionStates.get(question);
			// The slot must already exist, or Vector.set throws ArrayIndexOutOfBoundsException.
			// The caller's array is stored as is.
			state.selections.set(answerSetIndex, options);
			// state.filter is this filter, because addQuestion created the state with this, so the
			// call equals notifyChanged(question).
			state.filter.notifyChanged(state.question);
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}

	public final void toggleAnswer(Question4 question, int option, int answerSetIndex)
	{
		if(editable)
		{
			QuestionState state = (QuestionState)questionStates.get(question);
			state.toggleOption(option, answerSetIndex);
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}

	public final void addListener(FilterListener listener)
	{
		listeners.add(listener);
	}

	public final void removeListener(FilterListener listener)
	{
		listeners.remove(listener);
	}

	public final Vector getStates(Question4 question)
	{
		QuestionState state = (QuestionState)questionStates.get(question);
		// Returns the state's own list, not a copy.
		return state.selections;
	}

	/** Replaces the answer groups chosen for the question and tells the listeners. */
	public final void setChoices(Question4 question, Vector selections)
	{
		if(!editable)
		{
			throw new IllegalStateException("filter is not editable");
		}
		QuestionState state = (QuestionState)questionStates.get(question);
		// Replaces the whole list. Its elements must be boolean[], because getSelection and
		// matches cast them.
		state.selections = selections;
		notifyChanged(question);
	}

	public final boolean hasQuestion(Question4 question)
	{
		return questionStates.containsKey(question);
	}

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		// The copy starts editable through the field default, so the addQuestion and setAnswers
		// calls below work even when this filter is locked.
		QuestionFilter3 answerFilter = new QuestionFilter3(optionCount, maxQuestions, survey);
		Iterator iter = questionStates.keySet().iterator();
		while(iter.hasNext())
		{
			Question4 q = (Question4)iter.next();
			// addQuestion first builds fresh selections, and setAnswers then overwrites each slot
			// with this filter's arrays, which are shared rather than copied. When optionCount is
			// -23, the inner loop never runs and the copy keeps selections from the answer counts.
			// The key-set order of the HashMap decides the copy's question order.
			answerFilter.addQuestion(q);
			for(int i = 0; i < optionCount; i++)
			{
				answerFilter.setAnswers(q, getSelection(q, i), i);
			}
		}
		return answerFilter;
	}

	public final void notifyChanged(Question4 question)
	{
		// This loop runs over the live list, so a handler that adds or removes listeners during
		// the call makes the Vector iterator throw ConcurrentModificationException.
		Iterator iter = listeners.iterator();
		while(iter.hasNext())
		{
			((FilterListener)iter.next()).onQuestionChanged(this, question);
		}
	}

	public final boolean matchesAnswers(AnswerSet answerSet, int answerSetIndex)
	{
		// A filter with no questions matches every answer set. The first question that fails ends
		// the check.
		Iterator iter = questions.iterator();
		while(iter.hasNext())
		{
			Question4 question = (Question4)iter.next();
			QuestionState state = (QuestionState)questionStates.get(question);
			if(!state.matches(answerSet, answerSetIndex))
			{
				return false;
			}
		}
		return true;
	}

	public final void setOrder(int[] order)
	{
		if(editable)
		{
			this.order = order;
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}

	public final void setInclusive(Question4 question, boolean state)
	{
		if(editable)
		{
			QuestionState state0 = (QuestionState)questionStates.get(question);
			state0.setInclusive(state);
		}
		else
		{
			throw new IllegalStateException("filter is not editable");
		}
	}
}
