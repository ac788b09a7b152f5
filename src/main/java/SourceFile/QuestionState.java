/*
 * Keeps, for one question of a QuestionFilter3, a list of boolean[] option selections with one
 * entry per answer-set slot, plus an inclusive flag read only for styles other than 1, 2 and 3.
 * The constructor seeds the list either from the survey's answer counts or through FormatHelper.
 * toggleOption and setInclusive change the state and report to the owning filter. matches tests
 * one AnswerSet against one slot.
 */
package SourceFile;

import java.util.Vector;

public final class QuestionState
{
	public Question4 question;
	public Vector selections;
	public QuestionFilter3 filter;
	private boolean inclusive = true;

	public QuestionState(Question4 question, int answerSetCount, QuestionFilter3 filter, Survey survey)
	{
		this.question = question;
		this.filter = filter;
		selections = new Vector();
		// With -23, one array is made for each option that has at least one answer, with only that
		// option true. Counts 4, 0, 2 give two arrays, {true, false, false} and {false, false,
		// true}.
		if(answerSetCount == -23)
		{
			// magic number: one selection for every option
			// that has at least one answer
			Vector frequencies = survey.tally.getAnswerCounts(question, false);
			for(int i = 0; i < question.options.length; i++)
			{
				boolean[] options = new boolean[question.options.length];
				options[i] = ((Integer)frequencies.get(i)).intValue() > 0;
				if(options[i])
				{
					selections.add(options);
				}
			}
		}
		else
		{
			// Counts of zero or below, other than -23, leave the list empty.
			if(answerSetCount > 0)
			{
				// create the list of boolean[], one per answer set,
				// and let FormatHelper fill it
				for(int i = 0; i < answerSetCount; i++)
				{
					selections.add(new boolean[question.options.length]);
				}
				FormatHelper.fillAnswerStates(selections, question, survey);
			}
		}
	}

	public final boolean[] getSelection(int answerSetIndex)
	{
		return (boolean[])selections.get(answerSetIndex);
	}

	public final void toggleOption(int option, int answerSetIndex)
	{
		boolean[] optionsForAnswerSet = (boolean[])selections.get(answerSetIndex);
		// Flips the value inside the stored array itself, so any holder of that array sees the
		// change.
		optionsForAnswerSet[option] = !optionsForAnswerSet[option];
		filter.notifyChanged(question);
	}

	public final void setInclusive(boolean state)
	{
		inclusive = state;
		filter.notifyChanged(question);
	}

	public final boolean matches(AnswerSet answerSet, int answerSetIndex)
	{
		try
		{
			if(question.style == 1)
			{
				Integer answer = answerSet.getSingleAnswer(question);
				// An answer of -42 fails before any lookup.
				if(answer.intValue() == -42)
				{
					return false;
				}
				else
				{
					// The answer must match an option, since -1 is no valid index into the states
					// array.
					int index = question.indexOfValue(answer);
					boolean[] states = (boolean[])selections.get(answerSetIndex);
					return states[index];
				}
			}
			// styles 2 and 3: the answer is the 1-based option index
			else if(question.style == 2
				|| question.style == 3)
			{
				Integer answer = answerSet.getSingleAnswer(question);
				if(answer.intValue() == -42)
				{
					return false;
				}
				else
				{
					// Answers are 1-based, so an answer of 3 reads states[2].
					int index = answer.intValue() - 1;
					boolean[] states = (boolean[])selections.get(answerSetIndex);
					return states[index];
				}
			}
			else
			{
				Integer[] answers = answerSet.getMultiAnswers(question);
				// Inclusive mode passes only when every selected option i has answers[i] equal to
				// 1. With states {true, false, true}, answers[0] and answers[2] must both be 1,
				// and a state with nothing selected passes.
				if(inclusive)
				{
					boolean[] states = (boolean[])selections.get(answerSetIndex);
					for(int i = 0; i < states.length; i++)
					{
						boolean y = states[i];
						if(y && answers[i].intValue() != 1)
						{
							return false;
						}
					}
					return true;
				}
				else
				{
					// Exclusive mode passes as soon as one selected option has an answer other
					// than -42. States {false, true} with answers {1, 0} pass through option 1.
					for(int i = 0; i < answers.length; i++)
					{
						int answer = answers[i].intValue();
						boolean y2 = answer != -42
									&& ((boolean[])selections.get(answerSetIndex))[i];
						if(y2)
						{
							return true;
						}
					}
					return false;
				}
			}
		}
		catch(NotSingleChoiceException e)
		{
			return false;
		}
		catch(NotMultiChoiceException e)
		{
			return false;
		}
	}
}
