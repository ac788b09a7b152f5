/*
 * Action listener that opens a help dialog telling which modifier keys, held while clicking a
 * component, show which layout constraints.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the help dialog for the mig layout
 */
final class MigLayoutHelpListener implements ActionListener {
    /** parent */
    private DialogOwner owner;

    /**
     * Constructor
     * @param dialogOwner parent
     */
    MigLayoutHelpListener(DialogOwner dialogOwner) { owner = dialogOwner; }

    /** show help */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The HTML table has five rows, one per modifier combination, one of them with a key cell
        // holding only spaces; the shift variants apply the same lookup to the clicked component's
        // container, and the dialog's parent is the static frame of DesignTimeEventQueue, not the
        // stored owner.
        DialogUtils.openChildDialog("Help for clicking the right component",
                "<html>" +
                        "<table border=1><tr><td>ctrl    " +
                        "<td>component constraints if component's container has miglayout" +
                        "<tr><td>    " +
                        "<td>container constraints for clicked component, " +
                        "if component is container and is not a component in a miglayout container" +
                        "<tr><td>ctrl-shift    " +
                        "<td>same as ctrl, but with the component substituted " +
                        "by the component's container (if applicable)" +
                        "<tr><td>ctrl-alt    " +
                        "<td>container constraints for component, " +
                        "if it is container with miglayout" +
                        "<tr><td>ctrl-shift-alt    " +
                        "<td>same as ctrl-alt, but with the component substituted " +
                        "by the component's container (if applicable)",
                false, DesignTimeEventQueue
                        .frame);
    }
}
