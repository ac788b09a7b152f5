/*
 * Holds the two paper-questionnaire property keys whose texts the copy step compares.
 */
package SourceFile;

import java.util.LinkedList;

final class ExcludedPropertyKeys extends LinkedList
{
    private CopyFromEvaluationPage owner;

    ExcludedPropertyKeys(CopyFromEvaluationPage parent)
    {
        owner = parent;
        add("cpq.filename.pattern");
        add("cpq.return.sheet");
    }
}
