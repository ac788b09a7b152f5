package SourceFile;

import java.util.Vector;

public final class ExtendedRole extends AbstractRestrictedRole {

    public ExtendedRole(User user, boolean b) {
        super(user, b);
    }

    /**
     * This is built once and cached in the inherited field, so later calls return the same Vector.
     */
    @Override
    public final Vector getMainTabs() {
        if (mainTabs == null) {
            mainTabs = new Vector();
            mainTabs.add(new SingleEvaluationPanel());
        }
        return mainTabs;
    }

    /**
     * This tab list is cached like the main tabs.
     */
    @Override
    public final Vector getSecondaryTabs() {
        if (secondaryTabs == null) {
            secondaryTabs = new Vector();
            secondaryTabs.add(new EvaluationSettingsPanel());
        }
        return secondaryTabs;
    }

}
