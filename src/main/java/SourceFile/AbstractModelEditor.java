package SourceFile;

import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

public abstract class AbstractModelEditor implements Refreshable {
    /**
     * A set, so adding a listener twice has no effect, and the order of notification is not fixed.
     */
    private HashSet listeners = new HashSet();

    protected boolean enabled = true;
    private ScrollableMigPanel panel;
    boolean editable = true;
    protected boolean editing;
    protected TooltipButton editButton;
    JLabel timerLabel;
    EditTimeoutThread timer;
    private static final Logger LOGGER = Logger.getLogger(AbstractModelEditor.class);
    protected static final CC growXConstraint = new CC().growX();

    protected AbstractModelEditor() {
        this(true);
    }

    protected AbstractModelEditor(boolean createUi) {
        // createLayout runs here, before the subclass's field initializers, so an override sees
        // only default field values.
        panel = new ScrollableMigPanel(createLayout());
        panel.setOpaque(false);
        // With false, the subclass must call initComponents and rebuildUi itself once its fields
        // are set.
        if (createUi) {
            initComponents();
            // Lay out the components
            rebuildUi();
        }
    }

    protected MigLayout createLayout() {
        return new MigLayout(
                new LC().wrapAfter(2).hideMode(3),
                new AC().grow(0).
                        align("right").gap().
                        grow(100).align("left")
        );
    }

    /**
     * Empty implementation
     */
    protected void setItemObject(Object item) {
    }

    public final void rebuildUi() {
        // Listeners are muted while the panel is rebuilt.
        enabled = false;

        panel.removeAll();
        layoutComponents(panel);

        if (isEditMode()) {
            // In edit mode every rebuild resets editable and adds a new edit button, so the user
            // has to press it again to edit.
            editable = false;
            timerLabel = UiFactory.createEmptyLabel();
            timerLabel.setVisible(false);
            editButton = UiFactory.createButton("Bearbeiten");
            editButton.addActionListener(new EditToggleListener(this));
            panel.add(editButton, new CC().newline().alignX("left").spanX().split(2));
            panel.add(timerLabel, new CC().hideMode(3));
        }
        panel.validate();
        panel.repaint();
        enabled = true;
    }

    /**
     * Start the editing mode
     *
     */
    protected void startEditing() {
        if (!isEditMode()) {
            return;
        }
        prepareEditing();
        if (getModel() != null) {
            // A timer that is still running is ended first, so only one counts down.
            stopTimer();
            try {
                // If the lock fails, editing stays false and the widgets stay read-only.
                FachLockStore.releaseCurrentUserLock(getModel(), 6, false);
                editButton.setText("Bearbeiten beenden");
                timerLabel.setVisible(true);
                editing = true;
                setEditable2(true);
                // Start the timer
                timer = new EditTimeoutThread(this, 5);
                new Thread(timer).start();
                //Send focus into component
                if (getSelectorComponent() != null) {
                    getSelectorComponent().requestFocusInWindow();
                }
            } catch (LockException e) {
                MessageBus.reportError(Messages.getDefaultMessage("abstractmodeleditor.er.areainuse"));
            }
        } else {
            // Without a model there is no lock and no timer.
            editButton.setText("Bearbeiten beenden");
            editing = true;
            setEditable2(true);
        }

    }

    /**
     * Hook to do something (like refreshing the data) before the model editor starts
     */
    protected void prepareEditing() {
    }

    /**
     * Stop the timer
     */
    private void stopTimer() {
        if (timer != null) {
            timerLabel.setVisible(false);
            // Stop the timer
            timer.endTime = 0;
        }
    }

    /**
     * Stop the edit mode.
     *
     * @param check <code>false</code> to check the values before stopping
     */
    protected void stopEditing(boolean check) {
        if (!isEditMode()) {
            return;
        }

        String errtext;
        // Only check == false looks at getHint; a non-null hint blocks the stop. The timeout
        // passes true, so it stops even with bad values.
        if (!check && ((errtext = getHint()) != null)) {
            UiFactory.showErrorMessage(errtext);
            return;
        }
        // Stop the timer
        stopTimer();
        // Update the data and clear the cache (fire event)
        if (editing) {
            fireListeners();
            editButton.requestFocusInWindow();
            if (getModel() != null) {
                FachLockStore.unlockFach(getModel());
            }
        }

        editButton.setText("Bearbeiten");
        editing = false;
        setEditable2(false);

    }

    /**
     * Get the current subject.
     */
    protected Subject getModel() {
        return null;
    }

    /**
     * Edit mode
     *
     * @return <code>true</code> when the panel does support an edit mode
     */
    protected boolean isEditMode() {
        return false;
    }

    /**
     * Lay out the components for the panel
     */
    protected abstract void layoutComponents(JPanel panel);

    /**
     * Add a listener to the component. The listener does not get the value the user has selected.
     */
    public final void addListener(FinishedListener3 listener) {
        listeners.add(listener);
    }

    /**
     * Reset the values to map defaults (0 for integer values, "" for strings)
     */
    public abstract void resetEditor();

    /**
     * Get the JPanel for the component, displaying the editing too
     */
    public JComponent getComponent() {
        return panel;
    }

    /**
     * Notify all listeners
     */
    @Override
    public void refresh7() {
        // Nothing is sent while enabled is false, which covers rebuilds, resets and item changes.
        if (enabled) {
            fireListeners();
        }
    }

    protected final void fireListeners() {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            FinishedListener3 listener = (FinishedListener3) iter.next();
            listener.onFinished();
        }
    }

    /**
     * Init all the components, like GUI-widgets and other stuff
     */
    public abstract void initComponents();

    /**
     * Get the label
     */
    public abstract String getLabel();

    /**
     * Is editing is possible (means when in edit-mode, the user pressed the "Edit" button or when not edit-mode)?
     */
    protected final boolean isEditingAllowed() {
        return (!isEditMode() || editable);
    }

    /**
     * Method can be used to allow disabling the GUI elements manually (for example by using dependencies in the map)
     *
     * @param value <code>true</code> to enable the elements
     */
    public final void setEnabledState(boolean value) {
        // In edit mode, widgets become editable only while editing is on.
        setEditable2(value && (!isEditMode() || editing));
    }

    /**
     * Set the GUI element editable or not. Default implementation does just store the flag.
     *
     * @param selected <code>true</code> if answers can be altered
     */
    protected void setEditable2(boolean selected) {
        this.editable = selected;
    }

    /**
     * Check if all values in the fields are valid (in edit mode, when they are changed). Returns the
     * help text, if a field contains a bad value, or <code>null</code> if everything is o.k.
     */
    public abstract String getHint();

    /**
     * The component that shows the value
     */
    public abstract JComponent getSelectorComponent();
}
