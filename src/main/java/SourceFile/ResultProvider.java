/*
 * Supplies statistics items for one question or for all questions.
 */
package SourceFile;

public interface ResultProvider
{
    StatisticsBase[] getItemsFor(Question3 question);

    StatisticsBase[] getAllItems();
}
