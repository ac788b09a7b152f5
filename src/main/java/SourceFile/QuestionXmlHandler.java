/*
 * Walks the question register XML with SAX and adds to recognizedPage the questions and answer
 * fields that lie on pageNumber, while totalPages collects the highest PAGE of the MCQUESTION,
 * FREEQUESTION and ID elements. A question start on the right page sets questionId and its base id
 * currentQuestion. Nested ACTIVE and CAPTURE elements set the answer or capture number, and each
 * POSITION then becomes a checkbox or text field of that question. endElement clears this state,
 * so POSITION elements of questions on other pages find questionId null and are skipped.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.DoubleRectangle;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/* Parst die Register-XML mit den Fragen und Seiten.*/
final class QuestionXmlHandler extends DefaultHandler {
	
	private PaperXmlReaderV1 owner;
	int pageNumber;
	int totalPages = Integer.MIN_VALUE;
	/**
	 * Holds the full ID of the open question, including any '*', '**' or ':column' suffix. It is
	 * null outside a question on this page.
	 */
	private String questionId = null;
	private String currentQuestion = null;
	/**
	 * Holds the answer number of the open ACTIVE element, or -1 when none is open. This decides
	 * whether a POSITION becomes a checkbox or a field.
	 */
	private int currentAnswer = -1;
	private int currentCapture = -1;
	AbstractRecognizedPage recognizedPage;
	
	QuestionXmlHandler(PaperXmlReaderV1 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void startElement(final String uri, final String localName,
			final String qName, final Attributes attributes) {
		
    	/* Bei einer Frage wird die Id als questionId gemerkt. */
    	switch (qName) {
    	case "MCQUESTION":
    		final int currentPage = parseIntAttribute(attributes, "PAGE");
			this.totalPages = Math.max(currentPage, this.totalPages);
    		if (currentPage == this.pageNumber) {
    			this.questionId = attributes.getValue("ID");
    			this.currentQuestion = this.extractBaseId(this.questionId);
    			final String questionId = this.questionId;
    			// A trailing '*' marks a multiple-selection question. In the exam distribution the
    			// base id must parse as an int, which is used as a list index in generic mode and
    			// as a lookup id otherwise.
    			if (questionId.endsWith("*")) {
					//Only for the exam distribution
					//check if the there are Kprim questions which are defined as single choice questions
					if (Initializer.isKlausDistribution()) {
						Question3 findQuestion = null;
						Integer questionNo = Integer.parseInt(this.currentQuestion);
						if (Application.isGenericQuestionMode()) {
							List<Question3> questions = Application.getExamDefinition().getQuestions();
							if (questionNo < questions.size()) {
								findQuestion = questions.get(questionNo);	
							}
						} else {
							findQuestion = Question3.findById(questionNo);
						}
						boolean isSingleChoiceKprim = findQuestion != null && findQuestion.isMultipleSelection() && findQuestion.isKPrim();
						// Such a question is registered as K_PRIM, and the return skips the
						// multiple-selection registration.
						if (isSingleChoiceKprim) {
				    		this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.K_PRIM);	
				    		return;
						}
					}
    				this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.MULTI_SEL_QUESTION);
				} else if (questionId.contains(":")) {
					RecoQuestionData rq;
					if (Initializer.isKlausDistribution()) {
						rq = this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.MATRIKEL);
					} else {
						rq = this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.NUM_MATRIX_QUESTION);
					}
    				final String format = attributes.getValue("FORMAT");
    				if (format != null) {
						rq.setNumberQuestionFormat(format);
					}
					// The upper bound becomes 10 times the column number minus 1, and never drops
					// below the question's current max bound or 0. ID '12:3' gives max(0, 29) = 29
					// and setNumQBounds(0, 29); ID '12:0' gives max(0, -1) = 0, so no bounds are
					// set.
					Integer previousQBounds, currentQBounds;
					previousQBounds = 0;
					currentQBounds = rq.getNumberQuestionMaxBound();
					if (currentQBounds == null) {
						currentQBounds = previousQBounds;
					}
					currentQBounds = Math.max(currentQBounds, 10*Integer.parseInt(attributes.getValue("ID").substring(attributes.getValue("ID").indexOf(":")+1))-1);
					if (currentQBounds != 0) {
						rq.setNumQBounds(previousQBounds, currentQBounds);
					}
				} else {
					// ein SingleChoice Active in Spalte
		    		this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.SINGLE_SEL_QUESTION);
				}	
		} // falsche Seite, überspringe die Frage.
    		break;
    	case "ACTIVE":
    		if (this.questionId == null) {
    			return;
    		}
			this.currentAnswer = parseIntAttribute(attributes, "ID");
	    	if (this.questionId.contains(":")) {
				// Spaltenversatz zur Antwortnummer addieren
				final String matrixColumnStr = this.extractNumberPart(this.questionId);
				int colOffset = 0;
				if (matrixColumnStr.equals("0")) {
					colOffset = -3;
				} else {
					int startIdx = -1;
					int cnt = 0;
					while ((startIdx = matrixColumnStr.indexOf('0', startIdx + 1))
							!= -1) {
						cnt++;
					}
					colOffset = cnt * 10;
				}
				this.currentAnswer += colOffset;
			}
			break;
    	case "POSITION":
    		/* das Element war die Position für ein Active Element, sprich eine Check*/
    		if (this.questionId == null) {
    			return;
    		}
    		if (this.currentAnswer != -1) {
				final DoubleRectangle dcr = PaperXmlReaderV1.parseRectangle(attributes, true);
				RecoAnswerData ra;
				ra = this.recognizedPage.addCheckboxAnswer(this.currentQuestion, this.currentAnswer, dcr);
				// Exactly one trailing '*' gives a RECTANGLE, while '**' or no star gives a
				// CIRCLE.
				if (this.questionId.endsWith("*") && !this.questionId.endsWith("**")) {
					ra.setOType(OType.RECTANGLE);
				} else {
					ra.setOType(OType.CIRCLE);
				}
				

    		} else {
    			final DoubleRectangle dfr = PaperXmlReaderV1.parseRectangle(attributes, false);
    			// Outside an ACTIVE, a POSITION of a matrix question becomes a circle checkbox
    			// whose answer number is the column, e.g. 3 for '12:3'. Otherwise it becomes a
    			// text field numbered by the open CAPTURE, or 0 when none is open.
    			if (this.questionId.contains(":")) {
    				// Unter questionId<:scnr> ist die Spalte gespeichert.
    				final String matrixValueStr = this.extractNumberPart(
    						this.questionId);
    				if (!this.recognizedPage.hasQuestion(this.currentQuestion)) {
    					/* Noch keine Frage vorhanden: hier eine Frage zum Nummerndetektieren. */
    					this.recognizedPage.addQuestion(
    							this.currentQuestion, QuestionType.NUM_RECO_QUESTION);
    				}
					final RecoAnswerData ra = this.recognizedPage
								.addCheckboxAnswer(this.currentQuestion,
										Integer.parseInt(matrixValueStr), dfr);
					ra.setOType(OType.CIRCLE);
				} else {
					if (this.currentCapture == -1) {
						// StringField: Default Answer = 0.
						this.recognizedPage.addTextFieldAnswer(
							this.currentQuestion, 0, dfr);
					} else {
						this.recognizedPage.addTextFieldAnswer(
							this.currentQuestion, this.currentCapture, dfr);
						}
				} 
    			}      	
    		break;
        case "FREEQUESTION":
    		final int currentPageFreeQ = parseIntAttribute(attributes, "PAGE");
			this.totalPages = Math.max(currentPageFreeQ, this.totalPages);
    		if (currentPageFreeQ == this.pageNumber) {
    			this.questionId = attributes.getValue("ID");
    			this.currentQuestion = this.extractBaseId(this.questionId);
				this.recognizedPage.addQuestion(this.currentQuestion, QuestionType.FREETEXT_QUESTION);
    		}
	    	break;
    	// A supplemental mark is added for each SUPPMARK in the document, with no PAGE filter and
    	// no open question needed.
    	case "SUPPMARK":
    		// Registriere Zusatzmarkierungen der Seite
			final double m1 = PaperXmlReaderV1.parseDoubleAttribute(attributes, "X1");
			final double m2 = PaperXmlReaderV1.parseDoubleAttribute(attributes, "X2");
			final double mY = PaperXmlReaderV1.parseDoubleAttribute(attributes, "Y");
			final double mW = PaperXmlReaderV1.parseDoubleAttribute(attributes, "W");
			this.recognizedPage.getSupplementalMarks().add(new Mark(m1, m2, mY, mW));
			break;
    	case "CAPTURE":
			// The ID attribute is optional; without it currentCapture keeps its value.
			if (attributes.getValue("ID") != null) {
				this.currentCapture = parseIntAttribute(attributes, "ID");
			}
			break;
		case "ID":
    		this.totalPages = Math.max(parseIntAttribute(attributes, "PAGE"), this.totalPages);
			break;
		// NUMQ registers its ID unchanged, without base-id stripping or a page check, and needs
		// the TYPE, MIN and MAX attributes.
		case "NUMQ":
			final String questionId = attributes.getValue("ID");
			String numberLayoutName = attributes.getValue("TYPE");
			RecoQuestionData rq;
			// es wurden matrixfelder erkannt.
			if (numberLayoutName.equals(NumberLayout.MATRIX.code)) {
				if (Initializer.isKlausDistribution()) {
					rq = this.recognizedPage.addQuestion(questionId, QuestionType.MATRIKEL);
				} else {
					rq = this.recognizedPage.addQuestion(questionId, QuestionType.NUM_MATRIX_QUESTION);
				}
			} else {
				rq = this.recognizedPage.addQuestion(questionId, QuestionType.NUM_RECO_QUESTION);
			}
			final String format = attributes.getValue("FORMAT");
			if (format != null) {
				rq.setNumberQuestionFormat(format);
			}
			final int min = Integer.parseInt(attributes.getValue("MIN"));
			final int max = Integer.parseInt(attributes.getValue("MAX"));
			rq.setNumQBounds(min, max);
			break;
    	}
	}

	@Override
	public final void endElement(final String uri, final String localName, final String qName) {
    	// Resetting here stops a later POSITION from being attached to a question or answer that
    	// has already closed.
    	switch(qName) {
        case "MCQUESTION":
    		this.currentQuestion = null;
    		this.questionId = null;
    		break;
        case "ACTIVE":
    		this.currentAnswer = -1;
    		break;
        case "FREEQUESTION":
    		this.currentQuestion = null;
    		this.questionId = null;
    		break;
        case "CAPTURE":
			this.currentCapture = -1;
			break;
    	}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException when the attribute is missing or is not an
	 * integer.
	 */
	private static int parseIntAttribute(Attributes atts, String attName) {
		final int r;
		final String ps;
		ps = atts.getValue(attName);
		r = Integer.parseInt(ps);
		return r;
	}
	
	/**
	 * Returns the text after the first ':' with one trailing '*' removed, so '12:10*' gives '10'.
	 * It returns null when there is no ':', which the callers rule out by checking first.
	 */
	private String extractNumberPart(final String string) {
		String substring = string;
		if (string.contains(":")) {
			substring = substring.substring(substring.indexOf(":") + 1);
			if (substring.endsWith("*")) {
				substring = substring.substring(0, substring.length() - 1);
			}
			return substring;
		}
		return null;
	}

	/**
	 * Cuts at the first '+', then at the first ':', then drops a trailing '*' or '**': '12+1'
	 * gives '12', '12:3' gives '12' and '5**' gives '5'.
	 */
	private String extractBaseId(final String string) {
		String substring = string;
		if  (substring.contains("+")) {
			substring = substring.substring(0, substring.indexOf("+"));
		}
		if (substring.contains(":")) {
			substring = substring.substring(0, substring.indexOf(":"));
		}
		if (substring.endsWith("*")) {
			if (substring.endsWith("**")) {
				substring = substring.substring(0, substring.length() - 2);
			} else {
				substring = substring.substring(0, substring.length() - 1);
			}
			
		}
		return substring;
	}
}
