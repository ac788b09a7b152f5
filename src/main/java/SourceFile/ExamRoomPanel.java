/*
 * Lets the user choose exam participants by LPA and room, then groups the chosen ones for output.
 * Two dual lists are chained: availableList offers LPA names from free field 5, and selectedList
 * offers "room (LPA)" labels for the LPAs on availableList's right side. RoomFilter accepts
 * participants whose label is on selectedList's right side, and groupedItems splits those
 * participants by the grouping combo. reload fills both lists from scratch, and refresh callbacks
 * on the lists rebuild the room list and count when a selection changes.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JSeparator;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NotNull;

public final class ExamRoomPanel extends ScrollableMigPanel {

    /**
     * Its right-hand items decide which LPAs get room labels in selectedList.
     */
    private final LanguageList availableList;
    /**
     * Package-visible because RoomFilter reads its right-hand items on every accept call.
     */
    final LanguageList selectedList;
    private JLabel countLabel;
    private final EmptyAwareComboBox groupSelector;
    /**
     * Keeps the participants whose "room (LPA)" label is currently selected; both currentItems and
     * the count rely on it.
     */
    private final FormatHelper filter = new RoomFilter(this);

    public ExamRoomPanel() {
        super(new LC().fill());
        add(UiFactory.createLabel("Landesprüfungsamt", UiConstants.BOLD_LARGE_FONT), new CC().alignX("center"));
        add(new JSeparator(JSeparator.VERTICAL), new CC().spanY(2).growY());
        JLabel otherLabel = UiFactory.createLabel("Saal", UiConstants.BOLD_LARGE_FONT);
        add(otherLabel, new CC().alignX("center").wrap());

        // A change to the LPA list rebuilds the room list through ExamRoomReloadListener, while a
        // change to the room list only recounts through CountListener.
        availableList = LanguageListFactory.createPanelWithRefresh(new ArrayList<>(), new ExamRoomReloadListener(this));
        add(availableList, new CC().sizeGroupX("samesize").grow().push());
        selectedList = LanguageListFactory.createPanelWithRefresh(new ArrayList<>(), new CountListener(this));
        // LabelComparator sorts labels by LPA, then room, which is the same order reloadList
        // produces through PairComparator.
        selectedList.setLeftComparator(LabelComparator.INSTANCE);
        selectedList.setRightComparator(LabelComparator.INSTANCE);
        add(selectedList, new CC().sizeGroupX("samesize").grow().push().wrap());
        countLabel = new JLabel("");
        add(new JLabel("Auswählte Prüflinge: "), new CC().spanX().split(2));
        add(countLabel);
        groupSelector = new EmptyAwareComboBox(null, null, null);
        groupSelector.setConverter(GroupingMode.LABEL_CONVERTER);
        // Offers every GroupingMode, shown through its label; groupedItems reads the choice on
        // each call.
        groupSelector.replaceItems(Arrays.asList(GroupingMode.values()), false);
        add(new JLabel("Gruppieren nach: "), new CC().spanX().split(2));
        add(groupSelector, new CC().width("200!"));
    }

    /**
     * Rebuilds the room labels for the LPAs on availableList's right side while keeping what the
     * user had deselected. Labels that were on the left before are left out of what is passed to
     * setSelectedItems, and every other label is passed, including new ones. For example, with A
     * (1) on the left before and new labels A (1), B (1), C (2), the selection passed is B (1) and
     * C (2).
     */
    public final void reloadList() {
        List selectedItems = availableList.getRightItems();
        List unanonymizedParticipants = Application.getUnanonymizedParticipants();

        List lpasInTable = selectedItems;
        // PairComparator in a TreeSet keeps one pair per LPA and room, however many participants
        // share it, and iterates LPA first, then room.
        SortedSet<String[]> sortedSet = new TreeSet<>(PairComparator.INSTANCE);
        for (Course2 participant : (List<Course2>) unanonymizedParticipants) {
            String lpa = participant.getFreeField(5);
            if (lpasInTable.contains(lpa)) {
                String saal = participant.getFreeField(7);
                // A participant with a blank LPA or room gets no label, so RoomFilter can never
                // accept it.
                if (!Stuff.isBlank(lpa) && !Stuff.isBlank(saal)) {
                    String[] pair = {lpa, saal};
                    sortedSet.add(pair);
                }
            }
        }
        List<String> newLabels = new ArrayList<>();
        for (String[] strings : sortedSet) {
            // The "room (LPA)" format must match what RoomFilter builds and what LabelComparator
            // splits.
            newLabels.add(strings[1] + " (" + strings[0] + ")");
        }
        List labels = newLabels;
        // This must be read before setLeftItems replaces the left side, because it holds the
        // user's earlier deselections.
        List leftItems = selectedList.getLeftItems();
        selectedList.setLeftItems(labels);
        selectedList.setRightItems(new ArrayList<>());
        List copy = new ArrayList<>(labels);
        if (!leftItems.isEmpty()) {
            copy.removeAll(leftItems);
        }
        selectedList.setSelectedItems(copy);
    }

    /**
     * Returns the distinct (LPA, room) pairs in LPA-then-room order, skipping participants with
     * either field blank; LPA_SAAL grouping makes one group per pair.
     */
    private static List toSortedPairs(List participants) {
        SortedSet<String[]> sortedSet = new TreeSet<>(PairComparator.INSTANCE);
        for (Course2 participant : (List<Course2>) participants) {
            String lpa = participant.getFreeField(5);
            String saal = participant.getFreeField(7);
            if (!Stuff.isBlank(lpa) && !Stuff.isBlank(saal))
                sortedSet.add(new String[]{lpa, saal});
        }
        return new ArrayList<>(sortedSet);
    }

    /**
     * Returns the distinct LPA names in natural order. A participant with an LPA but a blank room
     * adds nothing, so such an LPA never appears.
     */
    @NotNull
    private static List toSortedLabels(List participants) {
        List labels;
        SortedSet sortedSet = new TreeSet(NaturalOrderComparator.INSTANCE);
        for (Course2 unanonymizedParticipant : (List<Course2>) participants) {
            String lpa = unanonymizedParticipant.getFreeField(5);
            String saalColumn = unanonymizedParticipant.getFreeField(7);
            if (!(Stuff.isBlank(lpa) || Stuff.isBlank(saalColumn))) {
                sortedSet.add(lpa);
            }
        }
        labels = new ArrayList<String>(sortedSet);
        return labels;
    }

    /**
     * Shows how many participants RoomFilter currently accepts.
     */
    final void updateCount() {
        countLabel.setText(String.valueOf(currentItems().size())); // NON-NLS
    }

    /**
     * Recomputed from the unanonymized participants on every call, so the count and the groups
     * follow the current selection.
     */
    private List currentItems() {
        List participants = Application.getUnanonymizedParticipants();
        return filter.filterAccepted(participants);
    }

    /**
     * Returns the accepted participants as groups in insertion order, each sorted by
     * CourseComparator. NONE gives one group under the empty key, LPA gives one group per LPA
     * name, and LPA_SAAL gives one group per pair keyed "LPA_room" (LPA "3" with room "Hall 2"
     * gives "3_Hall 2"). Any other selection, including null, returns an empty map.
     */
    public final Map groupedItems() {
        Map groups = new LinkedHashMap();
        GroupingMode type = (GroupingMode) groupSelector.getRealSelection();
        List participants = currentItems();
        if (type == GroupingMode.NONE) {
            Collections.sort(participants, CourseComparator.INSTANCE);
            groups.put("", participants);
        } else if (type == GroupingMode.LPA) {
            List labels = toSortedLabels(participants);
            String label;
            for (Iterator iterator = labels.iterator(); iterator.hasNext(); ) {
                label = (String) iterator.next();
                GroupFilter groupFilter = new GroupFilter(label);
                // Each group is filtered again from the full accepted list, using collated
                // comparison of field 5.
                List subset = groupFilter.filterAccepted(participants);
                Collections.sort(subset, CourseComparator.INSTANCE);
                groups.put(label, subset);
            }
        } else if (type == GroupingMode.LPA_SAAL) {
            List pairs = toSortedPairs(participants);
            String[] pair;
            for (Iterator iterator = pairs.iterator(); iterator.hasNext(); ) {
                pair = (String[]) iterator.next();
                String lpa = pair[0];
                String saal = pair[1];
                GroupFilter groupFilter = new GroupFilter(lpa, saal);
                // Here the collated match also requires field 7 to equal the pair's room.
                List subset = groupFilter.filterAccepted(participants);
                Collections.sort(subset, CourseComparator.INSTANCE);
                groups.put(lpa + "_" + saal, subset);
            }
        }
        return groups;
    }

    /**
     * Resets both lists from the current participants, offering every LPA as selected. The order
     * matters because reloadList reads availableList's right side, so the LPA list must be filled
     * before reloadList runs, and updateCount runs last on the rebuilt room list.
     */
    public final void reload() {
        List participants = Application.getUnanonymizedParticipants();
        List<String> sortedLabels = toSortedLabels(participants);
        availableList.setLeftItems(sortedLabels);
        availableList.setRightItems(new ArrayList<>());
        availableList.setSelectedItems(sortedLabels);
        reloadList();
        updateCount();
    }

}
