/*
 * Fixes the main frame's evaluation abilities for its subclasses: deleting, creating, evaluation
 * properties and manager actions are all switched off, and the settings action gets both flags
 * false. Each override is final, so a subclass cannot turn these back on.
 */
package SourceFile;

import org.apache.log4j.Logger;

/**
 * Base for roles without evaluation management actions.
 */
public abstract class AbstractRestrictedRole extends AbstractZensusMainFrame {

    private static final Logger logger = Logger.getLogger(AbstractRestrictedRole.class);

    protected AbstractRestrictedRole(User user, boolean hasDatabaseConnection) {
        super(user, hasDatabaseConnection);
    }

    @Override
    protected final boolean hasDeleteEvaluation() {
        return false;
    }

    @Override
    protected final boolean hasNewEvaluation() {
        return false;
    }

    @Override
    protected final boolean hasEvaluationProperties() {
        return false;
    }

    @Override
    protected final boolean addManagerActions() {
        return false;
    }

    @Override
    final PreferencesDialog createSettingsAction() {
        return new DefaultSettingsAction(false, false);
    }

}
