/*
 * Answer order whose mapIndex returns each index unchanged. The parent constructor still runs with
 * order 0 and reads the exam definition's first permutation setting.
 */
package SourceFile;

import org.apache.log4j.Logger;

public class NoopAnswerOrder extends AnswerOrder {

    private static final Logger logger = Logger.getLogger(NoopAnswerOrder.class);

    public NoopAnswerOrder() {
        super(0);
    }

    @Override
    public final int mapIndex(Integer origIdx, Question3 question) {
        return origIdx;
    }
}
