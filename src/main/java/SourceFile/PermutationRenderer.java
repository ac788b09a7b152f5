/*
 * Condition for one answer row: true when the question's value for the answer text at that row
 * equals 1.
 */
package SourceFile;

final class PermutationRenderer implements Condition
{
    private int index;
    private AnswerColumn column;

    PermutationRenderer(AnswerColumn column, int index)
    {
        this.column = column;
        this.index = index;
    }

    @Override
    public final boolean evaluate()
    {
        return column.editor.question.getAnswerValue((String) column.editor.answerTexts.get(index)).equals(1);
    }

}
