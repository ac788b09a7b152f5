/*
 * Accepts a participant only when its LPA (free field 5) and room (field 7) are both non-blank and
 * the label "room (LPA)" matches, under collation, one of the right-hand items of the panel's
 * selectedList. The list is read on every call, so results follow the current selection.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;

final class RoomFilter extends FormatHelper {

    private ExamRoomPanel panel;

    RoomFilter(ExamRoomPanel owner) {
        this.panel = owner;
    }

    @Override
    public final boolean accept(Object o) {
        Course2 p = (Course2) o;
        String lpa = null;
        if (!Stuff.isBlank(lpa = p.getFreeField(5))) {
            String saal = null;
            if (!Stuff.isBlank(saal = p.getFreeField(7))) {
                List items = panel.selectedList.getRightItems();
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    String item = (String) iterator.next();
                    // The label must be built exactly as ExamRoomPanel.reloadList builds it; for
                    // example, room "Hall 2" and LPA "3" give "Hall 2 (3)".
                    if (Messages.equalsCollated(saal + " (" + lpa + ")", item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
