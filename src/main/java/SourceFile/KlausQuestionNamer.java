/*
 * Turns a recognized question into a display label. Participant-id questions and the id "-4" get
 * fixed message texts. Any other id is parsed as a number and resolved to a stored question,
 * through the selected permutation when the exam has permutations. The label is then the
 * permutation prefix or exam label, followed by the formatted question text. Whenever no stored
 * question is found, it falls back to the id plus one.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.pdf.QuestionType;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoQuestionData;

import java.util.List;
import java.util.Map;

/**
 * Builds display names for recognized questions in klausreco.
 */
public final class KlausQuestionNamer implements QuestionLabelFormatter
{

    @Override
    public final String formatLabel(final RecoQuestionData question, final int questionnaireId)
    {
        if (question.getType() == QuestionType.MATRIKEL)
        {
            return Messages.getDefaultMessage("klausreco.questnamer.particpantid");
        }

        if (question.getId().equals("-4"))
        {
            return Messages.getDefaultMessage("klausreco.questnamer.permutationselect");
        }

        String prefixNumber      = "-1";
        // Parsed before any permutation handling, so a non-numeric id other than "-4" throws
        // NumberFormatException here.
        int    usedQuestionId    = Integer.parseInt(question.getId());

        Question3 resolvedQuestion = null;

        QuestionCatalog2 examDefinition = Application.getExamDefinition();
        if (examDefinition.permutations.hasPermutations())
        {
            AbstractRecognizedPage page              = question.getPage();
            Integer                permutationNumber = null;

            // The id is reparsed with permutation 0, but permutationNumber stays null, so the
            // course lookup below still runs.
            if (Application.isSingleOptionFixedExam())
            {
                ParsedIdList parsedPermutationId  = new ParsedIdList(0);
                usedQuestionId = parsedPermutationId.parseId(question.getId());
            }
            else
            {
                // With exactly one permutation question on the page, its one marked answer selects
                // the permutation. With zero or several marks the permutation stays unknown.
                boolean hasSinglePermutation = page.getQuestionCount(QuestionType.PERMUTATION_QUESTION) == 1;

                if (hasSinglePermutation || Application.isNonGenericFixedExamReady())
                {
                    if (hasSinglePermutation)
                    {
                        RecoQuestionData permutationQuestion = page.getQuestion(page.getQuestionIdAt(0, QuestionType.PERMUTATION_QUESTION));

                        List markedCheckboxAnswerIds = permutationQuestion.getMarkedCheckboxAnswerIds();

                        if (markedCheckboxAnswerIds.size() == 1)
                        {
                            permutationNumber = (Integer) markedCheckboxAnswerIds.get(0);
                            ParsedIdList parsedPermutationId  = new ParsedIdList(permutationNumber.intValue());
                            usedQuestionId = parsedPermutationId.parseId(question.getId());
                        }
                    }

                    else
                    {
                        // No single permutation question in a non-generic fixed exam: id "7"
                        // returns "8" right away.
                        return String.valueOf(usedQuestionId + 1);
                    }
                }
            }

            if (permutationNumber == null)
            {
                if (Questionnaire.exists2(questionnaireId))
                {
                    Questionnaire questionnaire = Questionnaire.findById(questionnaireId);
                    if (questionnaire.getId() != null)
                    {
                        Course2 course = questionnaire.getEvent();
                        permutationNumber = Application.parsePermutationNumber(course);
                    }
                }
            }

            // The question is resolved only when a permutation is known; otherwise the id-plus-one
            // label is returned.
            if (permutationNumber != null)
            {
                if (Question3.exists(usedQuestionId))
                {
                    resolvedQuestion = Question3.findById(usedQuestionId);
                }
            }

            if (resolvedQuestion == null)
            {
                return String.valueOf(usedQuestionId + 1);
            }

            Map permutationMap = examDefinition.getPermutationMap(permutationNumber);

            prefixNumber = (String) permutationMap.get(resolvedQuestion);
        }
        else
        {
            if (Question3.exists(usedQuestionId))
            {
                resolvedQuestion = Question3.findById(usedQuestionId);
            }
        }

        if (resolvedQuestion == null)
        {
            return String.valueOf(usedQuestionId + 1);
        }


        boolean hasPermutations = examDefinition.permutations.hasPermutations();

        // With permutations, the prefix was already set by the permutation lookup
        if (!hasPermutations)
        {
            prefixNumber = ExamPerspective.getQuestionLabel(resolvedQuestion);
        }

        String questionName = resolvedQuestion.getQuestionText(Language.getDefaultLanguage());
        // Prefix, a space, then the default-language text: prefix "3" and text "Sum" give "3 Sum"
        // before TextFormat.format.
        questionName = prefixNumber + " " + MathMLQuestionEditor.replaceMathML(questionName, false);
        questionName = TextFormat.format(questionName);
        return questionName;
    }

}
