/*
 * SAX handler for FixMcTranspositionsMigration: for each tracked MCQUESTION it gathers the
 * distinct X attributes of its POSITION elements and an option count, the highest non-negative
 * ACTIVE ID plus one. currentQuestionId is set when a tracked MCQUESTION starts and cleared when
 * any MCQUESTION ends, and maxActiveId carries the running maximum between callbacks.
 */
package SourceFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Sammelt je MCQUESTION die verschiedenen X-Werte der POSITION-Knoten
 * und die Anzahl der ACTIVE-Werte (höchste ID + 1).
 * @see FixMcTranspositionsMigration
 */
public final class PositionSaxHandler extends DefaultHandler {
    HashMap<Integer, HashSet<String>> positionsByQuestion;
    HashMap<Integer, Integer> optionCounts;
    private Integer currentQuestionId;
    private int maxActiveId;

    /**
     * Seeds every tracked id with an empty set and a count of 0, so callers can read both maps for
     * any id passed in, even one the XML never contains.
     */
    public PositionSaxHandler(List<Integer> mcIds) {
        positionsByQuestion = new HashMap<Integer, HashSet<String>>(mcIds.size());
        optionCounts = new HashMap<Integer, Integer>();
        for (int mcId : mcIds) {
            positionsByQuestion.put(mcId, new HashSet<String>());
            optionCounts.put(mcId, 0);
        }
    }

    @Override
    public final void startElement(String uri, String localName,
                                 String qName, Attributes attributes) {
        if ("MCQUESTION".equals(qName)) {
            final String idStr = attributes.getValue("ID");
            // Only the leading digits count, so ID "12*" refers to question 12.
            int id = Integer.parseInt(idStr.replaceAll("^([0-9]+).*", "$1"));
            if (positionsByQuestion.containsKey(id)) {
                currentQuestionId = id;
                maxActiveId = -1;
            }
        } else if (currentQuestionId != null && "ACTIVE".equals(qName)) {
            try {
                int newValue = Integer.parseInt(attributes.getValue("ID"));
                if (newValue >= 0) {
                    maxActiveId = Math.max(maxActiveId, newValue);
                }
            } catch (NumberFormatException ignored) {
            }

        } else if (currentQuestionId != null && "POSITION".equals(qName)) {
            Set<String> positions = positionsByQuestion.get(currentQuestionId);
            // X is kept as its raw string, so "10" and "10.0" count as two positions; the set
            // grows across repeated occurrences of the same question.
            positions.add(attributes.getValue("X"));
        }
    }

    @Override
    public final void endElement(String uri, String localName,
                               String qName) {
        if ("MCQUESTION".equals(qName)) {
            // Example: ACTIVE IDs 0, 2 and -1 give a maximum of 2 and a count of 3; a question
            // with no valid ACTIVE gets 0.
            if (currentQuestionId != null) optionCounts.put(currentQuestionId, maxActiveId + 1);
            maxActiveId = -1;
            currentQuestionId = null;
        }
    }
}
