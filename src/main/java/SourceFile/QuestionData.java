/*
 * Serializable holder of one question's attributes, without its per-language text, whose identity
 * is its database id. Fields are package-private and are set directly or through the full
 * constructor.
 */
package SourceFile;

import java.io.Serializable;

/**
 * Represents the collection of members which form a question (without the language-specific text)
 */
public final class QuestionData implements Serializable {
  Integer id;

	Integer number;

	String text;

	QuestionType3 type;
	
	QuestionBlock answerScale;

	Integer points;

	AnswerRange2 category;

	Integer sortOrder;

	Integer columns;

	Boolean required;

	Boolean mandatory;
	
	public Boolean visible;

	String hint;
	String label;


	public  QuestionData() {}

	/** 
	 * Contructs the question-data
	 */
  public QuestionData( Integer number, AnswerRange2 category, String text, QuestionType3 type,
                            QuestionBlock answerScale,
                            Integer points, Boolean mandatory, Boolean visible, Integer sorter,
                            Integer columns, Boolean required, String hint, String label ) {
		// id is not a parameter, so it stays null here.
		this.number = number;
		this.text = text;
		this.type = type;
		this.answerScale = answerScale;
		this.points = points;
		this.category = category;
		this.mandatory = mandatory;
		this.visible = visible;
		this.sortOrder = sorter;
		this.columns = columns;
		this.required = required;
		this.label = label;
		this.hint = hint;
	}

	/**
	 * Equality rests on id alone, so two instances with a null id are equal only when they are the
	 * same object, even if every other field matches.
	 */
	@Override
	public final boolean equals(Object obj) {
	  if ( this == obj )
	    return true;
	  if ( !(obj instanceof QuestionData ) )
	    return false;
	  if ( id == null )
	    return false;
	  QuestionData othQuest = (QuestionData) obj;
	  return id.equals( othQuest.id );
	 }
	/**
	 * Hashes to 0 while id is null, which stays consistent with equals; setting id after the
	 * object is put into a hash set changes its hash, so it can no longer be found there.
	 */
	@Override
	public final int hashCode() {
	  return id != null ? id.hashCode() : 0;
	 }
}
