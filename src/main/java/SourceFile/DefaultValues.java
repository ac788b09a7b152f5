package SourceFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The default values of the settings groups, which new evaluations start from: one tab per group,
 * each holding the view that createEntry makes for it.
 */
public class DefaultValues extends AbstractView {

    public DefaultValues() {
        super(false);
        init();
    }

    /** The groups whose defaults are shown, in tab order. */
    protected List<DbParamGroup> getGroups() {
        final List<DbParamGroup> groups = new ArrayList<DbParamGroup>();
        groups.add(GeneralResultSettings.getInstance());
        groups.add(NoticeSettings.getInstance());
        groups.add(DozentSettings.getInstance());
        groups.add(PaperSurveySettings.getInstance());
        return groups;
    }

    /**
     * The value the subject assigns to the setting as its default, or a note that it assigns none.
     */
    public static String getAssignedName(Setting setting, Subject subject, boolean isHtml) {
        if (subject == null || !setting.hasValueFor(subject)) {
            return isHtml ? "<i>nicht gesetzt</i>" : "nicht gesetzt";
        }
        return setting.getTextFor(subject, isHtml);
    }

    /** The view editing the defaults of one group. */
    protected AbstractView createEntry(DbParamGroup keyRegistry) {
        return new DefaultResultNode(keyRegistry);
    }

    @Override
    protected JComponent createContent() {
        final JTabbedPane tabs = new JTabbedPane();
        for (DbParamGroup group : getGroups()) {
            tabs.addTab(group.getShortTitle(), null, createEntry(group), group.getLongTitle());
        }
        return tabs;
    }

    @Override
    public String getTitle() {
        return "Voreinstellungen";
    }

    @Override
    public String getDescription() {
        return "Voreinstellungen, mit denen neue Evaluationen beginnen";
    }
}
