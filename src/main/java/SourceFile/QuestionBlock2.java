/*
 * Groups items of one question type under an index. items starts as an empty Vector, and
 * isFreeTextOrBarcode is true only for free-text and barcode questions.
 */
package SourceFile;

import de.talvano.common.pdf.QuestionType;

import java.util.List;
import java.util.Vector;

public final class QuestionBlock2 {
    List items;
    QuestionType questionType;
    int index;

    public QuestionBlock2(QuestionType questionType, int n) {
        items = new Vector();
        this.questionType = questionType;
        index = n;
    }

    public final boolean isFreeTextOrBarcode() {
        if ((questionType == QuestionType.FREETEXT_QUESTION) || (questionType == QuestionType.BARCODE_QUESTION)) {
            return true;
        }
        return false;
    }
}
