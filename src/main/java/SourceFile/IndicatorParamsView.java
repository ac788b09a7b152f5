/*
 * Settings table limited to four evaluation settings. The static set allowedIndicators lists them,
 * and IndicatorSelector, created lazily as the table model, keeps only the visible settings that
 * are in this set. A toolbar note tells the user that changes here also change the matching
 * advanced settings view, named by EvaluationSettings' display name, and that changes there also
 * change these values.
 */
package SourceFile;

import de.talvano.common.gui.AbstractDialog;

import java.util.HashSet;
import java.util.Set;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.jetbrains.annotations.NonNls;

final class IndicatorParamsView extends QuestionnaireDialog {

    /**
     * Read by IndicatorSelector.load; the static block below fills it with four settings.
     */
    static Set allowedIndicators;

    public IndicatorParamsView(final AbstractDialog dialog) {
        super(EvaluationSettings.getInstance(), dialog, AppContext.getEvaluation());
    }

    @Override
    @NonNls
    protected final String getViewId() {
        return "IndikatorenResultDbParamsView";
    }

    @Override
    protected final boolean hasDefaultView() {
        return false;
    }

    @Override
    protected final ScrollableMigPanel createToolbar() {
        ScrollableMigPanel toolbar;
        EvaluationSettings inst;
        toolbar = new ScrollableMigPanel(new LC().insetsAll("0"));
        toolbar.add(
                UiFactory.createPlainLabel(
                        FormatHelper.wrapHeading3("Hinweis") +
                                FormatHelper.wrapBold("Alle Einstellungen, die Sie an dieser Stelle t\u00e4tigen, ver\u00e4ndern gleichzeitig die Werte in der<br>Sicht Erweitert->" + (inst =
                                        EvaluationSettings.getInstance()).getDisplayName() + " und umgekehrt.")), new CC().gapBottom("unrel"));
        return toolbar;
    }

    @Override
    protected final String getTitle() {
        return "Indikatoren";
    }

    @Override
    public final BaseTableModel getTableModel() {
        // Created on first use and kept; model is a field inherited from the superclass.
        if (model == null) {
            model = new IndicatorSelector((byte) 0);
        }
        return model;
    }

    static {
        allowedIndicators = new HashSet();
        allowedIndicators.add(EvaluationSettings.worstValueSetting);
        allowedIndicators.add(EvaluationSettings.bestValueSetting);
        allowedIndicators.add(EvaluationSettings.decimalsSetting);
        allowedIndicators.add(EvaluationSettings.groupSetting);

    }

}
