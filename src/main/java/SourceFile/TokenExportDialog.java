/*
 * Base dialog for exporting redeemed tokens, either to a text file or into a list shown on screen.
 * Subclasses supply the course and the evaluation through getEvaluation and getTokens. getPanel
 * copies these, the chosen mode and, for file output, the path into one RedeemedTokensExportTask.
 * The constructor groups the two radio buttons, makes the file chooser repack the dialog and keeps
 * the chooser button in step with the file radio button.
 */
package SourceFile;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

import lombok.extern.log4j.Log4j;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

@Log4j
public abstract class TokenExportDialog extends BaseActionDialog2
{
    /**
     * These fields are package-visible because FileButtonToggleListener and TokenListAction read
     * them.
     */
    FileSettingField fileChooser;
    RedeemedTokensExportTask tokenExportJob;
    JRadioButton fileRadio;
    private JRadioButton displayRadio;

    protected TokenExportDialog()
    {
        super("Eingelöste Tokens exportieren");
        tokenExportJob = new RedeemedTokensExportTask();
        fileRadio = new JRadioButton("In Textdatei speichern");
	    displayRadio = new JRadioButton("Anzeigen");
        UiFactory.createButtonGroup(new AbstractButton[]{fileRadio, displayRadio});

        fileChooser = new FileSettingField(FileChooserMode.SAVE_FILE, "txt", "export.tokens.file", "EingeloesteTokens");
        fileChooser.actionListener = new TokenExportPackListener(this);

        // Selected before the change listener is added, so this first selection does not trigger
        // it.
        fileRadio.setSelected(true);

        fileRadio.addChangeListener(new FileButtonToggleListener(this));

        buildLayout();
    }


    @Override
    public final String getActionCommand()
    {
        // Only file mode needs a path; display mode always passes.
        if(fileRadio.isSelected())
            if(fileChooser.getSelectedPath() == null)
                return "Bitte wählen Sie eine gültige Datei.";


        return null;
    }

    @Override
    public final BackgroundTask getPanel()
    {
        // The same job is reused, so its finished listener is cleared first; otherwise a display
        // listener from an earlier run would also fire after a file export.
        tokenExportJob.setFinishedListener(null);

        if(fileRadio.isSelected())
        {
            tokenExportJob.filePath = fileChooser.getSelectedPath();
	        tokenExportJob.tokenMode = TokenSelection.ASCII_TOKENS;
        }
        else
        {
	        tokenExportJob.tokenMode = TokenSelection.DIRECT_TOKENS;
            // In display mode the token list opens once the job is done, reading the tokens the
            // job collected.
            tokenExportJob.setFinishedListener(new TokenListAction(this));
        }

	    tokenExportJob.event = getEvaluation();
	    tokenExportJob.evaluation = getTokens();
        return tokenExportJob;
    }

	protected abstract Evaluation getTokens();

	protected abstract Course2 getEvaluation();

	@Override
	public String getName() {
        return "Eingelöste Tokens exportieren";
    }

    @Override
    public final void execute()
    {
	    
    }

    @Override
    public final String getErrorTitle() {
        return "Eingelöste Tokens exportieren";
    }

    @Override
    public final JComponent createContent()
    {
        ScrollableMigPanel grid = new ScrollableMigPanel(new LC().wrapAfter(2), new AC().align("right").gap().align("left"));
        grid.add(UiFactory.createLabel("Methode:"));

        grid.add(fileRadio, new CC().split(2));        
        grid.add(displayRadio);
        grid.add(UiFactory.createLabel("Zieldatei:"));

        grid.add(fileChooser.createPathField(), new CC().split(2));
        
        grid.add(fileChooser.button);
        return grid;
    }
}
