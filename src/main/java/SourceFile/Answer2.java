package SourceFile;

import java.util.Date;

/**
 * The type Answer 2.
 */
public final class Answer2 {

	/**
	 * The Id.
	 */
	public Integer id;

	/**
	 * The Type.
	 */
	public EvaluationType type;

	/**
	 * The Title.
	 */
	String title;

	/**
	 * The Subject.
	 */
	Subject subject;

	/**
	 * The Environment.
	 */
	GlobalEvaluation environment;

	/**
	 * The Date.
	 */
	Date date;

	/**
	 * The Note.
	 */
	String note;

	/**
	 * The Description.
	 */
	String description;

	/**
	 * The Status.
	 */
	OnlineStatus status;

	/**
	 * The Visible.
	 */
	public Boolean visible;

	/**
	 * The Label.
	 */
	String label;

	/**
	 * The Subtitle.
	 */
	String subtitle;

	/**
	 * The Sort order.
	 */
	Integer sortOrder;

	/**
	 * Instantiates a new Answer 2.
	 */
	Answer2() {
	}

	/**
	 * Instantiates a new Answer 2.
	 *
	 * @param title31 the title 31
	 * @param title23 the title 23
	 * @param date1 the date 1
	 * @param subject1 the subject 1
	 * @param environmentInput the environment input
	 * @param labelInput the label input
	 * @param eType the e type
	 * @param status1 the status 1
	 * @param booAn the boo an
	 * @param note1 the note 1
	 * @param description1 the description 1
	 * @param anInt the an int
	 */
	public Answer2(String title31, String title23, Date date1, Subject subject1, GlobalEvaluation environmentInput, String labelInput, EvaluationType eType, OnlineStatus status1, Boolean booAn, String note1, String description1, Integer anInt) {
		title=title31;
		subtitle=title23;
		subject=subject1;
		environment=environmentInput;
		type=eType;
		status=status1;
		visible=booAn;
		label=labelInput;
		date=date1;
		note=note1;
		description=description1;
		sortOrder=anInt;
	}

    /**
     * Equality rests on id alone; an instance without id equals only itself, so objects without id
     * stay distinct in sets and maps.
     */
    @Override
    public final boolean equals(Object o) {
		if (this==o) return true;
		if (!(o instanceof Answer2)) return false;
		if (id==null) return false;
		final Answer2 other=(Answer2)o;
		if (!id.equals(other.id)) return false;
		return true;
    }

    @Override
	public final int hashCode() {
		// Matches equals: objects without id all hash to 0 but still count as unequal.
		if (id!=null)
			return id.hashCode();
		else
			return 0;
    }

	/**
	 * Gets display name.
	 *
	 * @param showSubject the show subject
	 * @return the display name
	 */
	public final String getDisplayName(boolean showSubject) {
		return formatName(title,environment,getLabel(),showSubject,subject);
	}

	/**
	 * Format name string.
	 *
	 * @param t the t
	 * @param environment1 the environment 1
	 * @param label1 the label 1
	 * @param showSubject the show subject
	 * @param subject1 the subject 1
	 * @return the string
	 */
	public static String formatName(String t, GlobalEvaluation environment1, String label1, boolean showSubject, Subject subject1) {
		// Without an environment, or with Environment.noneEvaluation, only the title is returned
		// and label and subject are ignored.
		if ((environment1==null) || (environment1== GlobalEvaluation.noneEvaluation)) {
			return t;
		} else {
			// Otherwise the environment name comes first, then the subject in parentheses if asked
			// for and present, then the label: environment "E", subject "S", label "L" give "E (S)
			// L".
			StringBuffer sb=new StringBuffer("");
			sb.append(environment1.getName20());
			if (showSubject && subject1!=null) {
				sb.append(" (");
				sb.append(subject1.getName9());
				sb.append(")");
			}
			sb.append(" ");
			sb.append(label1);
			return sb.toString();
		}
	}

	/**
	 * Gets label.
	 *
	 * @return the label
	 */
	public final String getLabel() {
		// Never returns null, so formatName appends an empty label rather than "null".
		if (label!=null)
			return label;
		else
            return "";
	}
}
