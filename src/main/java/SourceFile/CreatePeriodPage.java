package SourceFile;

/**
 * Page of the evaluations module on which a new period (global evaluation) is created.
 */
public final class CreatePeriodPage extends AbstractEntryView {

    private PeriodEditor form;

    @Override
    protected final String getTitle() {
        return "Zeitraum anlegen";
    }

    @Override
    final String getButtonLabel() {
        return "Zeitraum anlegen";
    }

    @Override
    final AbstractModelEditor getEntryEditor() {
        if (form == null) {
            form = new PeriodEditor();
        }
        return form;
    }

    /**
     * Creates the period when the entered data is valid. A preset period takes the preset flag
     * from every other period.
     *
     * @return null once the period was created, otherwise an error message
     */
    @Override
    protected final String getValidationMessage() {
        String hint = form.getHint();
        if (hint != null) {
            return hint;
        }
        EvaluationData data = form.createPartData();
        // The period is stored without the preset flag first, so setPreset can clear the flag of
        // the period that had it until now.
        boolean preset = data.preset;
        data.preset = false;
        GlobalEvaluation created = GlobalEvaluation.create(data);
        if (created == null) {
            return "Konnte den Zeitraum nicht anlegen.";
        }
        if (preset) {
            created.setPreset(true);
            created.writeChanges();
        }
        MessageBus.reportInfo("Neuer Zeitraum " + created.getName() + " wurde angelegt.");
        helpTopic = created.getName();
        return null;
    }

    @Override
    public final String getCategoryTitle() {
        return "Zeitr\u00e4ume";
    }

    @Override
    public final String getId() {
        return "Zeitr\u00e4ume";
    }
}
