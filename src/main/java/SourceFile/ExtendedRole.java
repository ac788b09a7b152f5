/*
 * Restricted role with one main tab for a single evaluation and one secondary tab for evaluation
 * settings, each built on first request and then reused.
 */
package SourceFile;

import java.util.Vector;

public final class ExtendedRole extends AbstractRestrictedRole {

    public ExtendedRole(User user, boolean b) {
        super(user, b);
    }

    @Override
    public final Vector getMainTabs() {
        if (entries == null) {
            entries = new Vector();
            entries.add(new SingleEvaluationPanel());
        }
        return entries;
    }

    @Override
    public final Vector getSecondaryTabs() {
        if (evaluations == null) {
            evaluations = new Vector();
            evaluations.add(new EvaluationSettingsPanel());
        }
        return evaluations;
    }

}
