/*
 * Supplies the HTML help text for the column separator setting to the PercentSliderPanel base,
 * which receives the Refreshable unchanged.
 */
package SourceFile;

public final class ColumnSeparatorHelp extends PercentSliderPanel
{
    public ColumnSeparatorHelp(Refreshable refreshable)
    {
        super(refreshable);
    }
    
    @Override
    protected final String getHelpText()
    {
        // The German text says the setting's effect in the online questionnaire depends on the
        // surrounding questions, and that it only shows when the questionnaire is presented block
        // by block.
        StringBuilder builder;
        (builder = new StringBuilder()).append("<html>");
        builder.append("<h2>Wirkung des Spaltentrenners im Browser</h2>");
        builder.append("<p>Die Wirkung dieser Einstellung im Online-Fragebogen hängt von den umgebenden Fragen ab.</p>");
        builder.append("<p>Wenn Sie den ganzen Fragebogen auf einmal darstellen lassen, dann wirken die Einstellungen der ");
        builder.append("einzelnen Frageblöcke nicht. Um das zu erreichen, ändern Sie bitte die Präsentation des Bogens ");
        builder.append("auf 'Block-für-Block'.");
        builder.append("</p>");
        builder.append("</html>");
        return builder.toString();
    }
}
