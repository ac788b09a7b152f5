package SourceFile;

import de.talvano.zensus.paper.RecoQuestionData;

/**
 * Names the recognized questions of an exam the same way the exam recognition does, with
 * permutation numbers where the exam has permutations (see KlausQuestionNamer).
 */
public final class ExamQuestionNamer implements QuestionNamer
{
    private final KlausQuestionNamer examNamer = new KlausQuestionNamer();

    @Override
    public final String getQuestionName(final RecoQuestionData question, final int questionnaireId)
    {
        return examNamer.getQuestionName(question, questionnaireId);
    }
}
