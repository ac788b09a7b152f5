package SourceFile;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Resets a spinner to its last valid value when the new value is not a multiple of the step size.
 */
public class StepSpinnerListener implements ChangeListener {

    private static final Logger logger = Logger.getLogger(StepSpinnerListener.class);
    /**
     * The value a rejected entry is reset to. It starts at the constructor's initial value.
     */
    private double lastValidStep = 1.0D;

    public StepSpinnerListener(double initialStep) {
        this.lastValidStep = initialStep;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        JSpinner spinner;
        Number value = (Number)(spinner = (JSpinner)event.getSource()).getValue();
        // Value and step are compared in whole PointsInterval units, so the modulo sees integers.
        // A step that converts to 0 units throws ArithmeticException.
        int valueUnits = PointsInterval.fromSeconds(value.doubleValue());
        Number stepSize = ((SpinnerNumberModel)spinner.getModel()).getStepSize();
        int stepUnits = PointsInterval.fromSeconds(stepSize.doubleValue());
        if(valueUnits % stepUnits != 0) {
            spinner.setValue(Double.valueOf(this.lastValidStep));
        } else {
            this.lastValidStep = PointsInterval.toSeconds(Integer.valueOf(valueUnits));
        }

    }

}
