/*
 * Builds a panel for importing settings from another project into a target project: a chooser
 * lists all evaluations, and one check box per SettingsCategory decides whether that category is
 * copied. ProjectChooserListener and reload keep the boxes enabled and visible only while a source
 * project is chosen, and the enabled flag mutes the listener during a reload. importSettings
 * collects the boxes that are enabled and ticked, splits the progress range 0 to 100 evenly among
 * them, copies each category through copySetting and then writes the target once. getPanel must
 * run before the other methods, since it creates the chooser and the map of boxes.
 */
package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

public class ProjectSettingsCopier {

    private static final Logger LOG = Logger.getLogger(ProjectSettingsCopier.class);
    JPanel panel;
    EvaluationComboBox projectChooser;
    /**
     * Maps each SettingsCategory to its check box; the map is raw, so every read casts keys and
     * values, and its iteration order, which sets the import order, is not tied to the enum order.
     */
    private HashMap settingCheckBoxes;
    JDialog dialog;
    private Subject context;
    boolean ready = false;
    /**
     * While false, ProjectChooserListener ignores chooser events; reload clears it only around the
     * chooser reload.
     */
    boolean enabled = true;

    public ProjectSettingsCopier(JDialog dialog, Subject context) {
        this.dialog = dialog;
        this.context = context;
        this.ready = true;
    }

    public final JPanel getPanel() {
        // Built lazily once; later calls return the same panel and keep the existing chooser and
        // boxes.
        if (this.panel == null) {
            // hideMode(3) lets invisible components take no space in the MiG layout, so hidden
            // check boxes collapse instead of leaving gaps.
            this.panel = new ScrollableMigPanel(new LC().hideMode(3));
            this.panel.add(UiFactory.createLabel("Einstellungen aus folgendem Projekt übernehmen:"), new CC().spanX().wrap());
            // The chooser is filled from all evaluations, with the context passed on, and its
            // selection changes reach ProjectChooserListener.
            this.projectChooser = new EvaluationComboBox(AppContext.getAllEvaluations(), false, this.context);
            this.projectChooser.addActionListener(new ProjectChooserListener(this));
            this.panel.add(this.projectChooser, new CC().spanX().wrap());
            this.settingCheckBoxes = new HashMap();
            boolean wrap = false;
            SettingsCategory[] categories;
            int count = (categories = SettingsCategory.values()).length;

            for (int i = 0; i < count; ++i) {
                SettingsCategory cat = categories[i];
                // Every box starts unticked.
                BoundCheckBox checkBox = new BoundCheckBox(cat.title, null, false);
                checkBox.setToolTipText(cat.description);
                this.settingCheckBoxes.put(cat, checkBox);
                CC cc = new CC();
                this.panel.add(checkBox, cc);
                // zwei Checkboxen pro Zeile
                cc.setWrap(wrap);
                // The flag toggles with each box, so it is set for the boxes at indices 1, 3, 5
                // and so on.
                wrap = !wrap;
            }
        }

        return this.panel;
    }

    /**
     * Loads the projects offered as source again and shows the options only while one is chosen.
     * The listener is held off during the reload, so it does not react to the rebuilt list.
     */
    public final void reload() {
        getPanel();
        enabled = false;
        try {
            // The finally block restores the flag even if the reload throws, so the listener is
            // never left muted.
            projectChooser.reload();
        } finally {
            enabled = true;
        }
        boolean chosen = projectChooser.selectedEvaluation() != null;
        // With a selection, the boxes keep their ticks and become enabled and visible; without one
        // they are unticked, disabled and hidden.
        updateOptions(chosen, !chosen, chosen);
        if (dialog != null) {
            dialog.pack();
        }
    }

    /**
     * A box is enabled only when enable and status are both true, visibility follows status alone,
     * and disable clears the tick first; e.g. true, false, true shows enabled boxes with their
     * ticks kept, while false, true, false unticks and hides them.
     */
    void updateOptions(boolean enable, boolean disable, boolean status) {
        for (SettingsCategory key : (Set<SettingsCategory>) this.settingCheckBoxes.keySet()) {
            BoundCheckBox checkBox = (BoundCheckBox) this.settingCheckBoxes.get(key);
            if (disable) {
                checkBox.setSelected(false);
            }

            checkBox.setEnabled(enable && status);
            checkBox.setVisible(status);
        }

    }

    public final void importSettings(Evaluation project, BackgroundTask bgt) {
        // Without a chosen source project, nothing is imported or written.
        Evaluation source = this.projectChooser.selectedEvaluation();
        if (source != null) {
            String title = "Importiere Einstellungen aus Projekt " + source.getName();
            List categories = new ArrayList(this.settingCheckBoxes.size());

            for (SettingsCategory key : (Set<SettingsCategory>) this.settingCheckBoxes.keySet()) {
                BoundCheckBox checkBox = (BoundCheckBox) this.settingCheckBoxes.get(key);
                // Only boxes that are both enabled and ticked count, so a disabled or hidden box
                // with a leftover tick is skipped.
                if (checkBox.isEnabled() && checkBox.isSelected()) {
                    categories.add(key);
                }
            }

            if (!categories.isEmpty()) {
                // Each category gets an equal slice of the range; with three categories the slices
                // are 0 to 33.3, 33.3 to 66.7 and 66.7 to 100.
                double factor = 100.0 / categories.size();
                double currentStartProgress = 0.0;

                for (SettingsCategory current : (List<SettingsCategory>) categories) {
                    copySetting(current, source, project, currentStartProgress, currentStartProgress + factor, title, bgt);
                    currentStartProgress += factor;
                }

                // The target is written once after all categories have been copied, and only if at
                // least one category was chosen.
                project.writeChanges();
            }
        }
    }

    /**
     * Kopiert eine Einstellungskategorie aus dem Quellprojekt in das Zielprojekt
     * und meldet den Fortschritt im Bereich von startProgress bis endProgress.
     */
    private static void copySetting(SettingsCategory category, Evaluation source, Evaluation project, double startProgress, double endProgress, String title, BackgroundTask bgt) {
        // Each case reports progress as step i of n mapped into the slice from startProgress to
        // endProgress; a category without a case throws IllegalArgumentException.
        switch (category) {
        case MAIL_TEMPLATES: {
            Vector templates = MailTemplate.listFor(source);
            int n = templates.size();

            for (int i = 0; i < n; ++i) {
                MailTemplate mt = (MailTemplate) templates.elementAt(i);
                String name = mt.getName();
                bgt.fireProgress(i, n, startProgress, endProgress, title, "Kopiere E-Mail-Vorlage \"" + name + "\"");
                String subj = mt.getSubject();
                String content = mt.getContent();
                // Templates are matched by name: an existing target template has its subject and
                // content overwritten and saved, otherwise a new one is created, and a
                // DuplicateKeyException from create is only logged.
                if (MailTemplate.exists(name, project)) {
                    MailTemplate targetTemplate = MailTemplate.get(name, project);
                    targetTemplate.setSubject(subj);
                    targetTemplate.setContent(content);
                    targetTemplate.save();
                } else {
                    try {
                        MailTemplate.create(name, subj, content, project);
                    } catch (DuplicateKeyException ex) {
                        LOG.error("Should not happen", ex);
                    }
                }
            }
            break;
        }
        case SURVEYMODE_PARTICIPANTS: {
            ParticipantType mode = source.getParticipantType();
            // Participant type and survey mode are taken over before the columns and participants
            // are copied.
            project.setParticipantType(mode, true);
            project.setSurveyMode(source.getSurveyMode());
            List participants = ParticipantRecord.listByProject(source);
            // Two steps cover the column settings and the free columns, plus one step per
            // participant; e.g. 5 participants give 7 steps, with participant i reported as step 2
            // + i.
            int steps = 2 + participants.size();
            bgt.fireProgress(0.0, steps, startProgress, endProgress, title, "Importiere angezeigte Spalten");
            ParticipantColumn[] columns;
            int columnCount = (columns = ParticipantColumn.values()).length;

            for (int i = 0; i < columnCount; ++i) {
                ParticipantColumn col = columns[i];
                boolean used = source.isParticipantColumnActive(col);
                project.setParticipantColumnActive(col, used, true);
            }

            bgt.fireProgress(1.0, steps, startProgress, endProgress, title, "Importiere freie Spalten");

            // Only free column indices 1 to 4 are copied.
            for (int i = 1; i < 5; ++i) {
                project.setParticipantFreeName(i, source.getParticipantFreeName(i));
                project.setParticipantFreeDescription(i, source.getParticipantFreeDescription(i));
            }

            for (int i = 0; i < participants.size(); ++i) {
                ParticipantRecord oldPart = (ParticipantRecord) participants.get(i);
                String pw = oldPart.getPseudonym();
                bgt.fireProgress(2 + i, steps, startProgress, endProgress, title, "Importiere Befragte: " + pw);
                // The source pseudonym is reused when possible; a null token means it could not be
                // created in the target, so a single generated token replaces it and the clash is
                // logged.
                Token t = ParticipantRecord.createToken(project, pw);
                if (t == null) {
                    LOG.error("Pseudonym exists in new project: " + pw);
                    t = (Token) ParticipantRecord.generateTokens(project, 1).get(0);
                }

                // The old record is detached before its data is combined with the new token and
                // the target project into a new participant.
                oldPart.detach();
                ParticipantData data = new ParticipantData(oldPart.data, t, project);
                ParticipantRecord.createParticipant(data);
            }
            break;
        }
        case QUESTION_CATALOGS: {
            List cats = source.getCatalogs(false);
            int nc = cats.size();

            for (int i = 0; i < nc; ++i) {
                QuestionCatalog2 qc = (QuestionCatalog2) cats.get(i);
                bgt.fireProgress(i, nc, startProgress, endProgress, title, "Importiere Katalog " + qc.getName10());
                // Each source catalog is duplicated with the pattern {0}, assigned to the target
                // through setEvaluation and saved through its state2.
                QuestionCatalog2 newQc = qc.duplicate("{0}", source, AppFrames.getInstance());
                newQc.setEvaluation(project);
                newQc.state2.save();
            }
            break;
        }
        case PAPER_QUESTIONNAIRE_SETTINGS: {
            String[] patternKeys = new String[]{"cpq.filename.pattern", "cpq.nosurvey.filename.pattern", "cpq.participants.filename.pattern"};

            for (int i = 0; i < patternKeys.length; ++i) {
                String key = patternKeys[i];
                // Three keys give three progress steps; a key missing in the source is skipped, so
                // the target keeps its own value for it.
                bgt.fireProgress(i, 3.0, startProgress, endProgress, title, "Kopiere Papiereinstellungen");
                EvalProperty prop1 = EvalProperty.find(key, source);
                if (prop1 != null) {
                    EvalProperty prop2 = EvalProperty.getOrCreate(key, project);
                    prop2.setValue(prop1.getValue());
                    prop2.save();
                }
            }

            // The default paper questionnaire setting is also taken over from the source.
            project.setDefaultPqs(source.findPqs());
            break;
        }
        case RESULT_SETTINGS: {
            // The three parameter groups share one progress range: their counts are summed and
            // each copy starts at the offset after the groups before it; e.g. counts of 10, 5 and
            // 8 give 23 steps with offsets 0, 10 and 15.
            int numSettings = GeneralResultSettings.getSettingCount() + DefaultSetting.getSettingCount() + EvaluationDetailReport.getItemCount();
            DbParamGroup.copyValues(GeneralResultSettings.getInstance(), source, project, 0, numSettings, startProgress, endProgress, bgt, title);
            DbParamGroup.copyValues(DefaultSetting.getInstance(), source, project, GeneralResultSettings.getSettingCount(), numSettings, startProgress, endProgress, bgt, title);
            DbParamGroup.copyValues(EvaluationDetailReport.getInstance(), source, project, GeneralResultSettings.getSettingCount() + DefaultSetting.getSettingCount(), numSettings, startProgress, endProgress, bgt, title);
            break;
        }
        case ONLINE_SETTINGS: {
            String[] htmlKeys = new String[]{"QuestorLogin", "QuestorConfirm", "QuestorSurveys", "QuestorHomePage", "QuestorBlankPage", "ErrorPage"};
            List layoutSettingKeys = WebSettingsPanel.settingKeys();
            // + 3 für Link, Verlauf und Logo
            int numOnlineSettings = htmlKeys.length + DefaultSetting.getSettingCount() + OnlineSurveySettings.getSettingCount() + layoutSettingKeys.size() + 3;
            int currentProgress = 0;

            for (int i = 0; i < htmlKeys.length; ++i) {
                String key = htmlKeys[i];
                bgt.fireProgress(currentProgress++, numOnlineSettings, startProgress, endProgress, title, "Kopiere HTML: " + key);
                // Customized HTML is copied only when the source has it, but the use-custom flag
                // is taken over for every key, including keys without customization.
                if (CustomHtmlPage.isCustomized(key, source)) {
                    String content = CustomHtmlPage.getHtml(key, source, true);
                    CustomHtmlPage.saveHtml(content, key, project);
                }

                CustomHtmlPage.setUseCustom(CustomHtmlPage.isUseCustom(key, source), key, project);
            }

            // Online settings are copied before default settings; each copyValues call starts at
            // currentProgress, and the counter then advances by the size of that group.
            DbParamGroup.copyValues(OnlineSurveySettings.getInstance(), source, project, currentProgress, numOnlineSettings, startProgress, endProgress, bgt, title);
            currentProgress += OnlineSurveySettings.getSettingCount();
            DbParamGroup.copyValues(DefaultSetting.getInstance(), source, project, currentProgress, numOnlineSettings, startProgress, endProgress, bgt, title);
            currentProgress += DefaultSetting.getSettingCount();
            bgt.fireProgress(currentProgress++, numOnlineSettings, startProgress, endProgress, title, "Kopiere Link");
            // The redirect link is copied on its own through DefaultSetting.finishRedirectUrl, as
            // a separate progress step.
            String link = DefaultSetting.finishRedirectUrl.get(source);
            DefaultSetting.finishRedirectUrl.set(project, link);

            // Layout keys that are missing in the source are skipped, but each one still uses up a
            // progress step.
            for (String settingKey : (List<String>) layoutSettingKeys) {
                bgt.fireProgress(currentProgress++, numOnlineSettings, startProgress, endProgress, title, "Kopiere Einstellungen des einfachen Weblayouts");
                EvalProperty prop = EvalProperty.find(settingKey, source);
                if (prop != null) {
                    EvalProperty.set(settingKey, project, prop.getValue());
                }
            }

            bgt.fireProgress(currentProgress++, numOnlineSettings, startProgress, endProgress, title, "Kopiere Verlauf");
            // When the source has an image under this key, it is copied to the target as a PNG web
            // logo; an IOException is only logged and the copy goes on.
            if (EvalImage.exists("qpgimg", source.getId().intValue(), ImageType.WEB_LOGO)) {
                try {
                    EvalImage projectImage = EvalImage.find("qpgimg", source, ImageType.WEB_LOGO);
                    File imgFile = projectImage.getFile();
                    EvalImage.create("qpgimg", project, null, ImageType.WEB_LOGO, "image/png", new FileInputStream(imgFile), imgFile.length());
                } catch (IOException ex) {
                    LOG.error("Could not copy gradient image", ex);
                }
            }

            // The final step reuses currentProgress without incrementing it, because no step
            // follows.
            bgt.fireProgress(currentProgress, numOnlineSettings, startProgress, endProgress, title, "Kopiere Logo");
            if (EvalImage.exists("ologo", source.getId().intValue(), ImageType.WEB_LOGO)) {
                try {
                    EvalImage projectImage = EvalImage.find("ologo", source, ImageType.WEB_LOGO);
                    File imgFile = projectImage.getFile();
                    EvalImage.create("ologo", project, null, ImageType.WEB_LOGO, "image/png", new FileInputStream(imgFile), imgFile.length());
                } catch (IOException ex) {
                    LOG.error("Could not copy logo", ex);
                }
            }
            break;
        }
        default:
            throw new IllegalArgumentException("Do not know how to handle setting " + category);
        }

    }
}
