/*
 * Restricted role whose only main tab is an aggregated evaluations view, created on first request
 * and then reused.
 */
package SourceFile;

import java.util.Vector;

public final class BasicRole extends AbstractRestrictedRole {


    public BasicRole(User user, boolean b) {
        super(user, b);
    }

    @Override
    public final Vector getMainTabs() {
        if (entries == null) {
            entries = new Vector();
            entries.add(new AggregatedEvaluationsItem());
        }
        return entries;
    }

}
