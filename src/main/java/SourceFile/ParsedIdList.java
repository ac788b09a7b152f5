/*
 * Resolves string tokens to question ids. A token is usually an index into the multiple-choice,
 * non-free-text questions of the list the exam definition returns for a start id. With two option
 * sets, the first question answer's id is passed through outside FIXED mode, and "-7" maps to that
 * id in FIXED mode. "-4" is returned unchanged in every mode.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ParsedIdList implements IdLookup {

    @Override
    public final Integer resolveId(String token) {
        // A non-numeric token throws NumberFormatException here, before any special case is
        // checked.
        final Integer intToken = Integer.parseInt(token);
        if (Application.hasTwoOptionSets()) {
            final AnswerSheetType type = Application.getLookMode();
            // Outside FIXED mode, only the exact id of the first question answer passes through.
            // Other tokens fall through to the checks below.
            if (type != AnswerSheetType.FIXED) {
                if (intToken.equals(Application.getFirstQuestionAnswer(0).getId())) {
                    return intToken;
                }
            } else if (token.equals("-7")) {
                return Application.getFirstQuestionAnswer(0).getId();
            }
        }
        if (token.equals("-4")) {
            return intToken;
        }
        // The token is used as a position in the filtered list. For example, "2" picks the third
        // kept question and returns its id.
        final Question3 q = (Question3) items.get(intToken);
        if (q == null) {
            return null;
        }
        return q.getId();
    }

    public ParsedIdList(String startIdStr) {
        this(Integer.valueOf(startIdStr));
    }

    public ParsedIdList(int startId) {
        final List ql = Application.getExamDefinition().getQuestionList(startId);
        items = new ArrayList(ql);
        // The iterator's remove is used so that elements can be dropped while walking the list.
        for (Iterator it = items.iterator(); it.hasNext();) {
            Question3 question = (Question3) it.next();
            // keep only multiple-choice questions that are not free text
            if (question.isMultipleChoice() && !question.isFreeText()) {
                continue;
            }
            it.remove();
        }
    }
    private List items;

    @Override
    public final int indexOfPage(Question3 question) {
        if (items.contains(question)) {
            return items.indexOf(question);
        } else {
            return -1;
        }
    }

    public final Integer parseId(String token) {
        return resolveId(token);
    }

    /**
     * Like resolveId, with 0 for a token that resolves to no question.
     */
    public final int lookup(String token) {
        // Turns a null result into 0.
        final Integer id = resolveId(token);
        return id == null ? 0 : id.intValue();
    }
}
