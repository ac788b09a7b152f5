/*
 * Holds a points question, its maximum and the currently allowed point values, and checks a
 * proposed set of values. showDialog opens a single, lazily created dialog whose confirm listener
 * writes the parsed points back into selected. validateSelection returns a message for the first
 * rule a value breaks, or null when all rules hold.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user restrict the allowed point values of a points question and
 * validates such a selection.
 */
public class PointsRestrictor {
    static final Logger logger = Logger.getLogger(PointsRestrictor.class);
    public PointsInterval question;
    public int maxPoints;
    /**
     * Replaced by configure, then cleared and refilled in place when the dialog is confirmed.
     */
    public List selected = new ArrayList();
    PointsFormatter format = new PointsFormatter();
    PointsRestrictorDialog dialog;
    public String message = null;

    public final void configure(PointsInterval co, int max, List selection) {
        this.maxPoints = max;
        this.question = co;
        // Copying the caller's list keeps the dialog's later clear and addAll from changing it.
        this.selected = new ArrayList(selection);
    }

    /**
     * Synchronized so concurrent callers cannot create two dialogs. Later calls reuse the first
     * dialog and only show it again.
     */
    public final synchronized void showDialog() {
        if (this.dialog == null) {
            this.dialog = new PointsRestrictorDialog(this, Messages.get("pointsrestrictor.ti.restrict", new Object[0]));
            ((AbstractDialog) this.dialog).submitListener = new RestrictorConfirmListener(this);
        }
        this.dialog.setVisible(true);
    }

    /**
     * Checks whether a selection of points is a legal choice. Returns null when
     * it is fine, an error message otherwise.
     * 
     * @param selection
     *            integers that are iterated over
     * @return error string suitable for error message dialog, or null
     */
    public @Nullable String validateSelection(Collection selection) {
        
        try {
            // An empty selection counts as valid, so the zero and maximum checks are skipped.
            if (selection.isEmpty()) {
                return null;
            }
            // Elements must be Integers, and the result depends on iteration order because 0 has
            // to come before any positive value.
            boolean zero = false;
            boolean max = false;
            Iterator iter = selection.iterator();
            while (iter.hasNext()) {
                Integer number = (Integer) iter.next();
                if (number < 0) {
                    return Messages.get("pointsrestrictor.er.negative", new Object[0]);
                } else if (number == 0) {
                    zero = true;
                } else if (!zero) {
                    // A positive value seen before 0 fails here. So [5, 0, 10] is rejected, while
                    // [0, 5, 10] with maxPoints 10 passes if 5 and 10 are aligned.
                    return Messages.get("pointsrestrictor.er.zero.missing", new Object[0]);
                } else if (!this.question.isAligned(number)) {
                    // Alignment is checked before the maximum, so a value above maxPoints that is
                    // also misaligned reports the interval message.
                    return Messages.get("pointsrestrictor.er.invalid.interval",
                            new Object[]{this.format.valueToString(number), this.question.label});
                } else if (number == this.maxPoints) {
                    max = true;
                } else if (number > this.maxPoints) {
                    return Messages.get("pointsrestrictor.er.over.maximum",
                            new Object[]{this.format.valueToString(number), this.format.valueToString(Integer.valueOf(this.maxPoints))});
                }
            }
            if (!max) {
                return Messages.get("pointsrestrictor.er.max.missing",
                        new Object[]{this.format.valueToString(Integer.valueOf(this.maxPoints))});
            }
        } catch (ParseException pe) {
            // Only valueToString can raise the ParseException, and its message is embedded in the
            // returned text.
            return Messages.get("pointsrestrictor.er.parseexception", new Object[]{pe.getMessage()});
        }
        return null;
    }
}
