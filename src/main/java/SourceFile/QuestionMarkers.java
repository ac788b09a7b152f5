package SourceFile;

import de.talvano.common.pdf.QuestionType;

/**
 * Labels for the administrative fields of a sheet (student number, barcode, variant and person
 * choice), which carry no question number. Field kinds without a label of their own get none.
 */
final class QuestionMarkers {

    private QuestionMarkers() {
    }

    static String getMarker(Question3 question) {
        QuestionType type = question.getQuestionType();
        switch (type) {
            case MATRIKEL:
                return Messages.getDefaultMessage("participants.idnumber", new Object[0]);
            case BARCODE_QUESTION:
                String fieldText = question.getBarcodeFieldText();
                return fieldText.isEmpty() ? "Barcode" : fieldText;
            case PERMUTATION_QUESTION:
                return "Variante";
            case PERSON_SELECTION_QUESTION:
                return "Person";
            default:
                return "";
        }
    }
}
