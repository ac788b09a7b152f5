/*
 * Sorts indicators into groups whose members share type, collated user id, names in every language
 * and the exact set of question ids. addIndicator either joins a matching group or starts a new
 * one with the indicator as its representative. getGroups sorts the groups by place.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class IndicatorGrouper {

    /**
     * When true, an indicator that matches an existing group is skipped instead of being recorded
     * in that group's importance map.
     */
    private boolean mergeDuplicates;

    public IndicatorGrouper() {
        this(false);
    }

    public IndicatorGrouper(boolean mergeDuplicates) {
        this.mergeDuplicates = mergeDuplicates;
    }

    private List groups = new ArrayList();


    /**
     * Sorts the internal list in place on each call and returns that same list, not a copy.
     */
    public final List getGroups() {
        Collections.sort(groups);
        return groups;
    }


    public final void addIndicator(IndicatorItem indi) {
        IndicatorGroup group = null;

        for (Iterator j = groups.iterator(); j.hasNext();) {
            IndicatorGroup potentialGroup = (IndicatorGroup)j.next();

            // The question-id set is only built once type, user id and all names already match.
            if (indi.getType().equals(potentialGroup.indicator.getType())
                    && Messages.equalsCollated(indi.getUserId(), potentialGroup.indicator.getUserId())
                    && indi.getAllNames().equals(potentialGroup.indicator.getAllNames())) {
                // Gruppenkriterium: Komplette Übereinstimmung der genutzten Fragen

                Set questIds1 = new HashSet();
                for (int i = 0; i < indi.questions.countQuestions(); ++i) {
                    Question3 persQ = indi.getQuestion(i);
                    questIds1.add(persQ.getId());
                }
                if (questIds1.equals(potentialGroup.questionIds)) {
                    group = potentialGroup;
                    break;
                }
            }
        }

        // The founding indicator is recorded below in every case, whatever mergeDuplicates is.
        if (group == null) {
            // Wir haben keine passende Gruppe gefunden. Eine neue anlegen.

            // Fragenmap generieren
            HashSet questIds = new HashSet();
            for (int i = 0; i < indi.questions.countQuestions(); ++i) {
                Question3 persQ = indi.getQuestion(i);
                questIds.add(persQ.getId());
            }

            group = new IndicatorGroup(indi, questIds);
            groups.add(group);
        } else {
            // Wir haben eine Gruppe gefunden.
            if (mergeDuplicates) {
                return;
            }

        }
        // Keyed by the ReportType from getImportance, so a later indicator with the same
        // importance replaces the earlier id.
        group.idsByImportance.put(indi.getImportance(), indi.getId());
    }
}
