/*
 * Describes one row of a questionnaire layout as a type plus generic slots: three texts, two ints
 * and a question. What each slot means depends on the type. Outside this class, rows can only come
 * from the static factories, which set the type and fill only the slots that type uses. accept
 * calls the visitor only for question rows, ignores the other listed types and throws for any
 * other type. equals compares only the slots relevant to the row's type. hashCode mixes in text1
 * for text-carrying types.
 */
package SourceFile;

import java.io.File;
import java.io.Serializable;

/**
 *
 * Klasse QuestionnaireRow
 *
 * Bestandteil des Fragebogenlayouts. Definiert eine einzelne darstellbare Reihe (= Zeile) des Fragebogens
 */
public final class QuestionnaireRow implements Serializable {

	//Valides leeres Element
	private static QuestionnaireRow emptyPage;

	public ElementType type;
	private String text1;
	private String text2;
	private int int1;
	/**
	 * Transient, so a deserialized row has a null question.
	 */
	public transient Question3 question;
	private String text3;
	private int int2;

	private QuestionnaireRow() {
		// leer
	}

	public static QuestionnaireRow title(final String text) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.TITLE;
		r.text1 = text;
		return r;
	}

	public static QuestionnaireRow subHeading(final String text, final Question3 f) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.SUB_HEADING;
		r.text1 = text;
		r.question = f;
		return r;
	}

	public static QuestionnaireRow explanation(final String text, final Question3 f) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.EXPLANATION;
		r.text1 = text;
		r.question = f;
		return r;
	}

	public static QuestionnaireRow manualPageBreak() {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.MANUAL_PAPER_PAGE_BREAK;
		return r;
	}

	public static QuestionnaireRow scaleHeading(final String extreme1, final String extreme2, final String extreme3,
			final int centerPosition, final int extremeWidth) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.SCALE_HEADING;
		r.text1 = extreme1;
		r.text2 = extreme2;
		// A null third extreme is stored as an empty string, so equals can call text3.equals
		// without a null check.
		if (extreme3 == null) {
			r.text3 = "";
		}
		else {
			r.text3 = extreme3;
		}
		// int1 holds the center position and int2 the extreme width. equals compares int1 but
		// never int2.
		r.int1 = centerPosition;
		r.int2 = extremeWidth;
		return r;
	}

	public static QuestionnaireRow fullWidthImage(final Question3 f, final File imageFile) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.IMAGE_FULL_WIDTH;
		// The absolute path goes into text1, so equals and hashCode compare image rows by path.
		r.text1 = imageFile.getAbsolutePath();
		r.question = f;
		return r;
	}

	public static QuestionnaireRow questionRow(final Question3 f) {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.QUESTION;
		r.question = f;
		return r;
	}

	public static QuestionnaireRow tutorSelect() {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.TUTOR_SELECT;
		return r;
	}

	public static QuestionnaireRow dozentSelect() {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.DOZENT_SELECT;
		return r;
	}

	public static QuestionnaireRow scaleFooter() {
		final QuestionnaireRow r = new QuestionnaireRow();
		r.type = ElementType.SCALE_FOOTER;
		return r;
	}

	public final void accept(final QuestionnaireRowVisitor qrv) {
		if (type == ElementType.QUESTION) {
		    qrv.visit(this);
		}
		else if (type == ElementType.EXPLANATION) {
			//leer
		}
		else if (type == ElementType.MANUAL_PAPER_PAGE_BREAK) {
			//leer
		}
		else if (type == ElementType.MANUAL_PAPER_DISTANCE) {
			//leer
		}
		else if (type == ElementType.SCALE_FOOTER) {
			//leer
		}
		else if (type == ElementType.SCALE_HEADING) {
			//leer
		}
		else if (type == ElementType.SUB_HEADING) {
			//leer
		}
		else if (type == ElementType.TITLE) {
			//leer
		}
		else if (type == ElementType.TUTOR_SELECT) {
			//leer
		}
		else if (type == ElementType.DOZENT_SELECT) {
				//leer
		}
		else if (type == ElementType.IMAGE_FULL_WIDTH) {
			//leer
		}
		else {
			// Any type not listed above, including null, ends up here.
			throw new IllegalStateException("unknown QuestionnaireRowType: " + type);
		}
	}

	@Override
	public final String toString() {
		return "type = " + type + "; " + "s1 = " + text1 + "; " + "string2 = " + text2 + "; " + "f = " + question;
	}

	@Override
	public final boolean equals(final Object o) {
		if (o == null) return false;
		if (!o.getClass().equals(getClass())) return false;
		final QuestionnaireRow qr = (QuestionnaireRow) o;
		// Types must match before any per-type comparison. For example, a TITLE and a SUB_HEADING
		// with the same text are unequal.
		if (!qr.type.equals(type)) return false;
		if (type == ElementType.QUESTION) return question.equals(qr.question);
		if (type == ElementType.EXPLANATION) return text1.equals(qr.text1);
		// Scale footers carry no data, so any two are equal.
		if (type == ElementType.SCALE_FOOTER) return true;
		if (type == ElementType.SCALE_HEADING) {
			if (text1.equals(qr.text1) && text2.equals(qr.text2) && text3.equals(qr.text3) &&
					int1 == qr.int1) return true;
			return false;
		}
		if (type == ElementType.SUB_HEADING) return text1.equals(qr.text1);
		if (type == ElementType.TITLE) return text1.equals(qr.text1);
		if (type == ElementType.IMAGE_FULL_WIDTH) return text1.equals(qr.text1);
		// Only the types handled above can be compared; any other type throws.
		throw new IllegalStateException("unknown QuestionnaireRowType: " + type);
	}

	@Override
	public final int hashCode() {
		int h = type.hashCode();
		// Only the types that equals compares by text add text1, which keeps hashCode consistent
		// with equals. Question rows and the other types hash by type alone.
		if ((type == ElementType.EXPLANATION || type == ElementType.SCALE_HEADING || type == ElementType.SUB_HEADING
				|| type == ElementType.TITLE || type == ElementType.IMAGE_FULL_WIDTH) && text1 != null) {
			h = 31 * h + text1.hashCode();
		}
		return h;
	}

	static {
		emptyPage = new QuestionnaireRow();
		emptyPage.type = ElementType.EXPLANATION;
		// The shared empty page is an explanation row whose text is the default message for
		// questionnairerow.emptypage.
		emptyPage.text1 = Messages.getDefaultMessage("questionnairerow.emptypage", new Object[0]);
	}


}
