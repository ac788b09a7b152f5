package SourceFile;

/**
 * Supplies data series for one question or for all questions.
 */
public interface ResultProvider
{
    DataSeries[] getItemsFor(Question3 question);

    DataSeries[] getAllItems();
}
