/*
 * Lets the user pick the language the evaluation is produced in, offering only languages that fit
 * the chosen result type. When questionnaire translation is enabled, validation asks the result
 * options for that type which texts lack a translation. The user then decides in a confirm dialog
 * whether to go on anyway. createTask copies the chosen language, possibly null, into the shared
 * settings, so getComponent must have built the chooser first.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * LanguageChooserPage.
 */
class LanguageChooserPage extends WizardPage {
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(LanguageChooserPage.class);

    /** LanguageChooser. */
    private LanguageChooser languageChooser;

    /** {@inheritDoc} */
    @Override
    public final Component getComponent() {
        JPanel panel = new MigPanel(new LC().fill().wrapAfter(1), new AC().align("center"));

        languageChooser = new LanguageChooser(null, null, "<Keine gemeinsame Sprache vorhanden>");
        List<Language> langs;

        if (((EvalResultSettings) this.data).resultType == EvalResultType.EVALRESULT_DETAIL_ALL) {
            // Detailed results take their languages from the settings' questionnaire list and QM
            // results from its indicator list. Every other type falls back to all languages of the
            // evaluation.
            langs = QuestionCatalog2.intersectCompleteLanguages(((EvalResultSettings) this.data).questionnaires);
        } else if (((EvalResultSettings) this.data).resultType == EvalResultType.EVALRESULT_QM) {
            langs = IndicatorItem.commonLanguages(((EvalResultSettings) this.data).indicators);
        } else {
            // otherwise the languages of the whole evaluation
            langs = AppContext.getEvaluation().getLanguages();
        }

        languageChooser.setLanguages(langs, false);

        panel.add(languageChooser);

        // With no language to offer, a hint label is added below the chooser.
        if (langs.isEmpty()) {
            panel.add(UiFactory.createLabel(LanguageChooser.commonLanguageHint));
        }

        return panel;
    }

    /** {@inheritDoc} */
    @Override
    public final String getErrorMessage() {
        if (Initializer.isFeatureEnabled(Feature.QUESTIONNAIRE_I18N)) {
            // check if texts are incomplete
            DbParamGroup resultOptions;

            // Ranking and QM results both use the evaluation settings group. Any result type not
            // listed is treated as a programming error and throws.
            switch (((EvalResultSettings) this.data).resultType) {
                case EVALRESULT_RANKING:
                    resultOptions = EvaluationSettings.getInstance();
                    break;
                case EVALRESULT_DETAIL_ALL:
                    resultOptions = EvaluationDetailReport.getInstance();
                    break;
                case EVALRESULT_QM:
                    resultOptions = EvaluationSettings.getInstance();
                    break;
                case EVALRESULT_ALEXANDER:
                    resultOptions = AlexanderNormen.getInstance();
                    break;
                default:
                    throw new IllegalStateException("unknown resultType " + ((EvalResultSettings) this.data).resultType);
            }

            Evaluation eval = AppContext.getEvaluation();

            // When nothing is chosen, missing translations are checked against the default
            // language instead.
            Language chosen = (Language) languageChooser.getSelectedLanguage();

            String msg = resultOptions.getMissingTranslations(eval,
                (chosen != null ? Collections.singleton(chosen) : Collections.singleton(Language.getDefaultLanguage())));

            if (msg != null) {
                int choice = JOptionPane.showConfirmDialog(AppFrames.getMainFrame(), msg,
                    "Texte unvollständig", JOptionPane.YES_NO_OPTION);

                // Only an explicit No blocks the page, because the returned text is non-null. Yes
                // or closing the dialog yields another option value, falls through to null and
                // lets the wizard proceed.
                if (choice == JOptionPane.NO_OPTION) {
                    return "DO NOT EXECUTE ACTION BUT DO NOT SHOW ERROR DIALOG EITHER";
                }
            }
        }

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final BackgroundTask createTask() {
        ((EvalResultSettings) this.data).language = (Language) languageChooser.getSelectedLanguage();
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final String getTitle() {
        return "Auswertungssprache wählen";
    }
}
