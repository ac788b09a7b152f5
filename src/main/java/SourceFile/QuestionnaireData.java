/*
 * Holds one questionnaire row's values for Questionnaire and QuestionnaireDao. xml carries text
 * that hasn't been saved, xmlCache keeps a soft copy once it has, and printDate is in epoch
 * milliseconds.
 */
package SourceFile;

import de.talvano.common.Language;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;

public final class QuestionnaireData
	implements Serializable
{

	Integer id;
	Course2 event;
	public SoftReference xmlCache;
	public String xml;
	File pdf;
	QuestionnaireType type;
	public Course2 genericRef;
	Language language;
	public Long printDate;
	public int pageCount;

	/**
	 * Empty form, filled later by readRow or by createNew.
	 */
	QuestionnaireData()
	{
	}

	public QuestionnaireData(Course2 event, Language lang, String xml, QuestionnaireType type)
	{
		this(event, lang, xml, type, null);
	}

	private QuestionnaireData(Course2 course, Language lang, String xml, QuestionnaireType type, Course2 genericRef)
	{
		event = course;
		language = lang;
		this.xml = xml;
		this.type = type;
		this.genericRef = null;
	}
}
