/*
 * Result tab with one tab holding a wave creation page and a wave table, titled from message keys.
 * buildItems keeps both pages in fields, and reset uses them to disable the creation page when the
 * evaluation's survey mode allows only one wave, or to enable it otherwise. reset therefore needs
 * buildItems to have run first.
 */
package SourceFile;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Contains a questionnaire and a wave panel.
 * @see WaveCreatePage
 * @see WaveTableView
 */
public class SurveyPerspective extends  ResultTab {

    /** questionnaire panel */
    private WaveCreatePage surveyPanel;

    /** wave panel */
    private WaveTableView wavePanel;

    static {
        Logger.getLogger(SurveyPerspective.class);
    }

    @Override
    public final String getTitle() {
        return Messages.getDefaultMessage("questorpro.surveypersp.bt", new Object[0]);
    }

    @Override
    public final String getDescription() {
        return Messages.getDefaultMessage("questorpro.surveypersp.tt", new Object[0]);
    }

    @Override
    public final String getTooltip() {
        return Messages.getDefaultMessage("questorpro.surveypersp.tt", new Object[0]);
    }

    @Override
    @NonNls
    public final String getIconName3() {
        return "icon_surveys.png";
    }

    @Override
    protected final List buildItems(final ParticipantType type) {
        // New pages replace the stored ones on every build, so reset acts on the most recently
        // built pair.
        surveyPanel = new WaveCreatePage();
        wavePanel = new WaveTableView();
        return Collections.singletonList(new AbstractView[]{ surveyPanel, wavePanel });
    }

    /**
     * Performs additional logic for showing or hiding the
     * create page.
     */
    @Override
    public final void reset() {
        super.reset();
       
        // The early return keeps enablePage from undoing the disable; the message names the mode's
        // label so the user sees why no further wave can be made.
        if (AppContext.getCurrentEvaluation().getSurveyMode() == ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE) {
            disablePage(surveyPanel, wavePanel,
                    "Im Modus \"" + ModeInfo.ONE_WAVE_ONE_QUESTIONNAIRE.label +
                            "\" kann keine weitere Welle angelegt werden.");
            return;
        }

        enablePage(surveyPanel);        
    }
}
