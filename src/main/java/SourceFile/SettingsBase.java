package SourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Settings perspective: one settings table per parameter group. With result settings it shows the
 * evaluation result groups, otherwise the settings of the paper questionnaire. A subclass may tie
 * the perspective to a condition through isEnabled3 and isShown.
 */
public class SettingsBase extends ModuleBase {
    private static final Logger logger = Logger.getLogger(SettingsBase.class);

    private final boolean resultSettings;

    public SettingsBase(boolean resultSettings) {
        this.resultSettings = resultSettings;
    }

    /** The parameter groups shown, one group of pages each, in this order. */
    protected List<DbParamGroup> getParamGroups() {
        final List<DbParamGroup> groups = new ArrayList<DbParamGroup>();
        if (resultSettings) {
            groups.add(GeneralResultSettings.getInstance());
            groups.add(NoticeSettings.getInstance());
            groups.add(DozentSettings.getInstance());
        } else {
            groups.add(PaperSurveySettings.getInstance());
        }
        return groups;
    }

    @Override
    protected AbstractView[][] getGroups() {
        if (!isShown()) {
            return new AbstractView[0][];
        }
        final List<AbstractView[]> pages = new ArrayList<AbstractView[]>();
        for (DbParamGroup group : getParamGroups()) {
            pages.add(new AbstractView[] { new QuestionnaireDialog(group) });
        }
        logger.debug("settings perspective with " + pages.size() + " groups");
        return toGroups(pages);
    }

    /** Whether the settings may be opened now. */
    protected boolean isEnabled3() {
        return true;
    }

    /** Whether the perspective shows its pages at all. */
    protected boolean isShown() {
        return true;
    }

    @Override
    public boolean isEnabled4() {
        return isEnabled3() && isShown();
    }

    @Override
    public String getTitle() {
        return "Einstellungen";
    }

    @Override
    public String getTooltip() {
        return resultSettings ? "Auswertungseinstellungen" : "Einstellungen des Papierfragebogens";
    }

    @Override
    public String getDescription() {
        return resultSettings ? "Auswertungsparameter (Anschreiben usw.) einstellen"
                : "Einstellungen des Papierfragebogens bearbeiten";
    }
}
