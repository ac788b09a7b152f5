/*
 * Results role: its main tabs are a settings base and a results page, built on first request.
 * Every evaluation management ability is switched off, and the settings action flags are false. It
 * repeats the limits of AbstractRestrictedRole but extends the main frame directly.
 */
package SourceFile;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Role without evaluation management actions.
 *
 * @see ManageRole
 * @see PrepareRole
 */
public class ResultsRole extends AbstractZensusMainFrame {

    private static final Logger logger = Logger.getLogger(ResultsRole.class);

    public ResultsRole(User user, boolean b) {
        super(user, b);
    }

    @Override
    public final Vector getMainTabs() {
        if (entries == null) {
            entries = new Vector();
            entries.add(new SettingsBase(true));
            entries.add(new ResultsPage());
        }
        return entries;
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
