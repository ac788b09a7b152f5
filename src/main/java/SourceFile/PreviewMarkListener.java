/*
 * Completion listener that marks in the current evaluation's stored properties that the user has
 * generated a preview.
 */
package SourceFile;

/**
 * Listener für die Erzeugung der Vorschau Ansicht
 */
final class PreviewMarkListener implements CompletionListener
{
    private PrintPanel panel;

    // ----------------------------------------------------------------------
    PreviewMarkListener(final PrintPanel printPanel)
    {
        panel = printPanel;
    }

    // ----------------------------------------------------------------------
    @Override
    public final void refresh()
    {
        // Looks the property up for the evaluation that is current when the listener fires, not
        // when it was created.
        final EvalProperty configLookup = EvalProperty.get("user.has.already.generated.preview", AppContext.getCurrentEvaluation());
        configLookup.setBoolean(Boolean.TRUE);
        // Persists the flag right away; without save the true value would only live in this
        // object.
        configLookup.save();
    }

}
