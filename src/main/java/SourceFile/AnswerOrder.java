package SourceFile;

import java.util.List;
import java.util.Map;

/**
 * Maps answer positions through the permutation stored for one catalog.
 */
public class AnswerOrder {

    public AnswerOrder(final int order) {
        QuestionCatalog2 exam = Application.getExamDefinition();
        // order is zero-based and the setting key one-based, so order 0 reads "panswers.1".
        final Integer c = order + 1;
        // answer permutations of this catalog, read from the setting "panswers.<n>"
        String pa = exam.permutations.store.getAttributeValue("panswers." + c);
        answers = PermutationStore.parseMap(pa);
    }
    private Map answers;

    public int mapIndex(Integer origIdx, Question3 question) {
        final List perm = (List) answers.get(question.getAttribute(QuestionMetaKey.EXTERNAL_ID));
        // A question with no permutation keeps its index.
        if (perm == null || perm.isEmpty()) {
            return origIdx;
        }
        if (!question.isKPrim()) {
            return (Integer) perm.get(origIdx);
        }
        // K-prim answers come in pairs: whole pairs are permuted,
        // the position inside a pair is kept
        if (origIdx % 2 == 0) {
            // Indices 2 and 3 form pair 1. With perm [2,0,1], pair 1 goes to pair 0, so they map
            // to 0 and 1.
            return 2 * (Integer) perm.get(origIdx / 2);
        } else {
            return 2 * (Integer) perm.get((origIdx - 1) / 2) + 1;
        }
    }

    /**
     * The position the answer with the given original index takes in the permuted order: the
     * inverse of mapIndex. An index that no position maps to keeps its place.
     */
    public int positionOf(int origIdx, Question3 question) {
        final int count = question.getAnswerCount();
        for (int pos = 0; pos < count; pos++) {
            if (mapIndex(Integer.valueOf(pos), question) == origIdx) {
                return pos;
            }
        }
        return origIdx;
    }
}
