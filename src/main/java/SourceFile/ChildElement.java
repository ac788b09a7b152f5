/*
 * Wraps either a question or a question block so both can sit in one sorted child list. Each
 * constructor sets only one of the two fields. getPlace, toString and compareTo use the question
 * when it is set, and otherwise the block.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Datentraeger-Klasse, die ein Fragen- bzw. Frageneitenobjekt enthaelt.
 */
public class ChildElement implements Comparable {
	
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(ChildElement.class);
	
	/** Das Fragen-Element */
	public Question3 question;
	
	/** Das Frageneiten-Element */
	public QuestionBlock questionBlock;
	
	public ChildElement(final Question3 question) {
		this.question = question;
	}
	
	public ChildElement(final QuestionBlock questionBlock) {
		this.questionBlock = questionBlock;
	}
	
	public final Integer getPlace() {
		if (question != null) return question.getOrder();
		return questionBlock.getPlace();
	}
	
	@Override
	public String toString() {
		if (question != null) return question.toString();
		return questionBlock.toString();
	}
	
	@Override
	public int compareTo(final Object o) {
		final ChildElement ie = (ChildElement) o;
		// Orders elements by ascending place. For example, places 2 and 5 give 2 - 5 = -3, so the
		// element at place 2 sorts first.
		return getPlace().intValue() - ie.getPlace().intValue();
	}
	
}
