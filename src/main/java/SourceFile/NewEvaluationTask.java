/*
 * Background task that creates an evaluation from the values in a NewEvaluationDialog, writes it,
 * reports it and remembers its name in the preferences. The result is stored back in the dialog's
 * evaluation field, which getEvaluation returns, so it is null until execute has run after the
 * dialog's beforeShow.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.Main;

import java.util.Date;

final class NewEvaluationTask extends AsyncTask {

    private NewEvaluationDialog dialog;

    NewEvaluationTask(NewEvaluationDialog d) {
        dialog = d;
    }

    @Override
    public final Evaluation getEvaluation() {
        return dialog.evaluation;
    }

    @Override
    public final void execute() {

        // Evaluation anlegen
        String nam = dialog.nameField.getText();

        // endeDat stays null when the no-end-date box is checked.
        Date endeDat = null;
        // Enddatum setzen wenn erwünscht.
        if (!dialog.noEndDateBox.isSelected())
            endeDat = dialog.endDate.getTime();

        GlobalEvaluation period = dialog.getPeriod();
        // Without a period, the entered text is the first argument and the sixth is empty. With a
        // period the two swap, and the created evaluation's name is then prefixed with Neue
        // Evaluation.
        if (period == GlobalEvaluation.noneEvaluation) {
            dialog.evaluation = Evaluation.create(nam,
                dialog.grouping.getSelected(), endeDat, dialog.subject, period,
                "", dialog.descriptionField.getText(), null);
        } else {
            dialog.evaluation = Evaluation.create("",
                dialog.grouping.getSelected(), endeDat, dialog.subject, period,
                nam, dialog.descriptionField.getText(), null);
            dialog.evaluation.setName("Neue Evaluation "+dialog.evaluation.getName());
        }
        // Languages are set before writeChanges, and the optional group is set afterwards.
        dialog.evaluation.setLanguages(dialog.languages);
        dialog.evaluation.writeChanges();
        // A group is attached only when all three conditions hold.
        if (Initializer.isZensusDistribution()
            && Initializer.isFeatureEnabled(Feature.INVENTAR_HILVE2)
            && Hilve2Page.isHilve2Present()) {
            dialog.evaluation.setHilve2Group(Hilve2Page.getHilve2Group());
        }
        MessageBus.reportInfo("Neue Evaluation " + dialog.evaluation.getLabel(true)
            + " angelegt.");
        // The evaluation's name is saved under uz.eval.last; String.valueOf turns a null name into
        // the text null.
        AppPreferences.set("uz.eval.last", String
            .valueOf(dialog.evaluation.getName()));

        // When the EVALUATION_CHANGE_COUNT setting exceeds 3, a notice asks the user to restart
        // the program.
        if (Main.getIntSetting(Main.EVALUATION_CHANGE_COUNT) > 3)
            UiFactory
                .showHtmlDialog("Hinweis",
                    "Sie haben bereits mehrfach die Evaluation gewechselt. Beenden Sie bitte nun das Programm und starten Sie es neu, um einen möglichen Absturz des Programms aufgrund von Speichermangel zu verhindern.");
    }

    @Override
    public final String getName() {
        return "Evaluation anlegen";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
