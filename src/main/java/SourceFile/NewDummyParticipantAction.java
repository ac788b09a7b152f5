/*
 * Dialog for creating pseudo participants from the participants view. getPanel hands the dialog
 * one reusable PseudoParticipantAction. It copies in the spinner count and whether the simulation
 * box is ticked, and the ticked state becomes the task's replaceExisting flag.
 */
package SourceFile;

final class NewDummyParticipantAction extends GeneratePseudoParticipantsDialog {
    private PseudoParticipantAction action;
    private ParticipantsView participantsView;

    public NewDummyParticipantAction(final ParticipantsView view,
                                     final ResultRefresher refresher)
    {
        super(refresher);
        participantsView = view;
    }

    @Override
    public final BackgroundTask getPanel()
    {
        if (action == null) {
            // Created once, so the task's createdCount carries over between runs of this dialog.
            action = new PseudoParticipantAction((byte) 0);
        }

        final PseudoParticipantAction task;
        task
             = action;
        final int value;
        value
             = ((Integer) spinner.getValue()).intValue();

        final boolean simulationMode;
        // A missing box counts as unticked.
        simulationMode
             = simulationBox != null && simulationBox.isSelected();

        final boolean replaceExisting;
        replaceExisting = simulationMode;

        task.count = value;
        task.replaceExisting = replaceExisting;

        action.setFinishedListener(finishedListener);
        return action;
    }

    @Override
    public final int maxParticipants() {
        return 10000;
    }

    @Override
    public final boolean hasSimulationBox() {
        return true;
    }

}
