/*
 * Move dialog for a single event: getEvents wraps the one target in a one-element Vector.
 */
package SourceFile;

import java.util.Vector;

public final class MoveEventsDialogSingle extends MoveEventsDialog {

    @Override
    final Vector getEvents() {
        Vector $events = new Vector();
        $events.add(target);
        return $events;
    } // getEvents
}
