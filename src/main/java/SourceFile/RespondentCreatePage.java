/*
 * Entry page that creates respondents for the current evaluation. It creates them one at a time
 * or, for anonymous and pseudonymous evaluations, as a chosen number sharing the entered data.
 * reset picks the mode from the participant type and shows or hides the count controls.
 * getValidationMessage starts CreateRespondentsTask with the count and asks for confirmation above
 * 500. The task writes statusMessage, and CreateRespondentsFinishedListener shows it and may clear
 * the editor. A bottom panel offers import from a text file through ImportParticipantsWizard2.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class RespondentCreatePage extends AbstractEntryView
{
    ParticipantEditor options;
    private JPanel mainPanel;
    private JPanel importPanel;
    private JLabel infoLabel;
    private JLabel countLabel;
    private NumberSpinner countInput;

    private boolean pseudonymMode;
    private ActionBase createTask;

	/**
	 * Side-panel text after creation, written by CreateRespondentsTask.
	 */
	protected String statusMessage;

    /**
     * Created together with the bottom panel, so it stays null until getBottomComponent has run.
     */
    ImportParticipantsWizard2 dataImporter;

    private final String sharedDataHint = Stuff.wrapText("Sie k\u00f6nnen auch mehrere Befragte auf einmal anlegen, denen die oben eingegebenen Daten gemeinsam sind, die aber alle ein eigenes Pseudonym zugewiesen bekommen.", 100, true);
    private final String pseudonymHint = Stuff.wrapText("Sie k\u00f6nnen mehrere Befragte auf einmal anlegen, die alle ein eigenes Pseudonym zugewiesen bekommen.", 100, true);


    @Override
    final AbstractModelEditor getEntryEditor()
    {
        if (options == null)
        {
            options = new ParticipantEditor();
        }
        return options;
    }


    @Override
    final JComponent getExtraInputComponent()
    {
        if (mainPanel == null)
        {
            infoLabel = UiFactory.createEmptyLabel();
            countLabel = UiFactory.createLabel("Anzahl");
            // Allowed counts run from 1 to 200000.
            countInput = UiFactory.createNumberField(1, 200000, null);

            // With hideMode(3), hidden count controls take no space when pseudonymMode is off.
            mainPanel = new ScrollableMigPanel(new LC().hideMode(3));

            mainPanel.add(infoLabel, new CC().spanX(2).wrap());
            mainPanel.add(countLabel, new CC().minWidth("50").alignX("right"));
            mainPanel.add(countInput.spinner, new CC().minWidth("100"));
        }

        return mainPanel;
    }


    @Override
	protected final JComponent getBottomComponent()
    {
        if (importPanel == null)
        {
            importPanel = new ScrollableMigPanel();

            final Evaluation eval = AppContext.getCurrentEvaluation();
            dataImporter = new ImportParticipantsWizard2(eval);

            TooltipButton b  = UiFactory.createButton("Aus Textdatei importieren");
            b.addActionListener(new ImportButtonListener(this));

            DialogUtils.addLabel(importPanel, "Externe Datenquelle");
            importPanel.add(b, new CC().wrap());
        }
        return importPanel;
    }


    @Override
    final String getButtonLabel()
    {
        return "Anlegen";
    }


    /**
     * Rather than only checking input, this starts creation. Once the editor's hint is null, it
     * queues the task and returns null.
     */
    @Override
    protected final String getValidationMessage()
    {
        String hint = options.getHint();
        if (hint != null) return hint;

        int count;
        // Outside pseudonym mode the count input is hidden, and exactly one respondent is created.
        if (pseudonymMode)
        {
            count = countInput.getIntValue();
        }
        else
        {
            count = 1;
        }

        // One task and one finish listener are built on first use and reused for every later
        // creation.
        if (createTask == null)
        {
            createTask = new CreateRespondentsTask(this);
            createTask.setFinishedListener(new CreateRespondentsFinishedListener(this));
        }

        // Example: a count of 501 opens a confirmation first, while 500 or less is queued
        // directly. Both paths pass the count as the task's target.
        if (count > 500)
        {
            ConfirmationDialog d;
            final String msg = "Sind Sie sich sicher, dass Sie " + count + " Pseudonyme anlegen wollen?";
            d = new ConfirmationDialog(createTask, msg, "Best\u00E4tigung");
            ActionRunner.showDialogWithArgument(d, count);
        }

        else {
            ActionRunner.queueParameterizedAction(createTask, count);
        }
        return null;
    }



    @Override
    protected final boolean isClearEnabled()
    {
        return false;
    }


    // Lets the finish listener ask the inherited setting instead of this page's override.
    boolean isInheritedClearEnabled()
    {
        return super.isClearEnabled();
    }


    @Override
    protected final void onReset()
    {
        // Puts the count back to its minimum of 1 after the editor is cleared.
        countInput.setIntValue(1);
    }


    @Override
    protected final String getTitle()
    {
        return "Neue Befragte anlegen";
    }


    @Override
    public final String getId()
    {
        return "Befragte";
    }


    @Override
    public final String getName6()
    {
        return "Befragte anlegen";
    }


    @Override
    public final void reset()
    {
        super.reset();
        options.resetEditor();
        // The hint text depends on whether the editor's editing2 flag is set.
        if (options.editing2)
        {
            infoLabel.setText(sharedDataHint);
        }
        else
        {
            infoLabel.setText(pseudonymHint);
        }

        final ParticipantType type = AppContext.getCurrentEvaluation().getParticipantType();
        // Anonymous and pseudonymous evaluations allow many respondents at once, other known types
        // create one, and any other type makes reset throw.
        if (type == ParticipantType.ANONYMOUS || type == ParticipantType.PSEUDONYMOUS)
        {
            pseudonymMode = true;
        }
        else if (type.isKnownSubtype())
        {
            pseudonymMode = false;
        }
        else {
            throw new IllegalArgumentException("Unknown participant type: " + type);
        }

        infoLabel.setVisible(pseudonymMode);
        countLabel.setVisible(pseudonymMode);
        countInput.spinner.setVisible(pseudonymMode);
    }

}
