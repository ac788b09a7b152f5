/*
 * Asks how many pseudo participants to create and whether they get empty names, then hands a
 * configured GeneratePseudoParticipantsAction on through getPanel. Subclasses may change the value
 * given to the count field or turn on a simulation checkbox. When that checkbox exists it takes
 * the empty-names checkbox's place in the layout and, while ticked, disables it.
 */
package SourceFile;

import de.talvano.common.gui.dialogs.ActionDialog;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class GeneratePseudoParticipantsDialog extends ActionDialog {
    /**
     * Created on the first getPanel call and reused afterwards, so each later call reconfigures
     * the same task.
     */
    private GeneratePseudoParticipantsAction action;

    protected NumberSpinner spinner;

    BoundCheckBox emptyNamesBox;

    protected BoundCheckBox simulationBox;

    protected Executable finishedListener;

    public GeneratePseudoParticipantsDialog(Executable finishedListener) {
        super(Messages.getDefaultMessage("genpseudoparticipantaction.name"));
        this.finishedListener = finishedListener;
        buildLayout();
    }

    @Override
    public final String getActionCommand() {
        return null;
    }

    @Override
    public BackgroundTask getPanel() {
        if (action == null) {
            action = new GeneratePseudoParticipantsAction();
        }
        // The fields are assigned in createContent, so that must have run first; the empty-names
        // state is read even when only the simulation checkbox is shown.
        action.anonymous = emptyNamesBox.isSelected();
        action.count = (Integer) spinner.commit();
        action.setFinishedListener(finishedListener);
        return action;
    }

    @Override
    public String getName() {
        return Messages.getDefaultMessage("genpseudoparticipantaction.name");
    }

    /**
     * Only ticks the empty-names checkbox; it does not start the generation.
     */
    @Override
    public final void execute() {
        emptyNamesBox.setSelected(true);
    }

    @Override
    public final String getErrorTitle() {
        return getName();
    }

    @Override
    public final String getHelpText() {
        return getName();
    }

    @Override
    public final JComponent createContent() {
        spinner = UiFactory.createNumberField(10, 1, maxParticipants(), null);
        emptyNamesBox = UiFactory.createSelector(Messages.getDefaultMessage("genpseudoparticipantaction.cb.withemptynames"));

        if (hasSimulationBox()) {
            simulationBox = UiFactory.createSelector("Simulationslaufpr\u00fcflinge anlegen");
            simulationBox.addActionListener(new CheckboxEnablerListener(this));
        }

        Box mainBox = Box.createVerticalBox();
        mainBox.add(Box.createVerticalStrut(5));
        mainBox.add(UiFactory.createVerticalBox(new Component[]{new JLabel(Messages.getDefaultMessage("genpseudoparticipantaction.generatepseudoparticipants"))}));
        mainBox.add(UiFactory.createVerticalBox(new Component[]{UiFactory.createLabel(Messages.getDefaultMessage("genpseudoparticipantaction.howmanyparticipants")), spinner.spinner}));
        if (simulationBox != null) {
            mainBox.add(UiFactory.createVerticalBox(new Component[]{simulationBox}));
        } else {
            mainBox.add(UiFactory.createVerticalBox(new Component[]{emptyNamesBox}));
        }

        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalStrut(5));
        b.add(mainBox);
        b.add(Box.createHorizontalStrut(5));
        return b;
    }

    /**
     * Value passed to the count field in createContent; subclasses may override the default of
     * 500.
     */
    protected int maxParticipants() {
        return 500;
    }

    /**
     * Decides in createContent whether the simulation checkbox exists; the default leaves
     * simulationBox null.
     */
    protected boolean hasSimulationBox() {
        return false;
    }
}
