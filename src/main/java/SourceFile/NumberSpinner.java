/*
 * Wraps a JSpinner for integers, decimals or dates and reports user changes to a Refreshable
 * through refresh7. value is the baseline: setValue and reset store it. commitIfChanged runs from
 * the change listener and when the editor field loses focus; it commits the typed text and fires
 * only when the result differs from the baseline. eventsEnabled is switched off around
 * programmatic sets and commits, so the change events these raise do not count as user edits.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class NumberSpinner {

   private static final Logger log = Logger.getLogger(NumberSpinner.class);

   // Statics
   private static Dimension SIZE = new Dimension(50, 22);

   /**
    * Baseline for change detection, not necessarily what the spinner shows while the user is
    * typing.
    */
   private Object value;
   private Refreshable listener;
   /**
    * False while the code itself changes the spinner; commitIfChanged returns at once then.
    */
   public boolean eventsEnabled = true;
   public JSpinner spinner;

   public NumberSpinner(int value, int max, int min, Refreshable listener) {
      // Clamps the value into range before the model is built, because the model rejects a start
      // value outside min..max; for example, value 120 with max 100 becomes 100.
      if (value < min) {
         value = min;
      } else if (value > max) {
         value = max;
      }

      spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
      setListener(listener);
      addFocusHandler();
      setValue(value);
      spinner.setFont(UiConstants.DEFAULT_FONT);
      spinner.setPreferredSize(SIZE);
      spinner.setMinimumSize(SIZE);
      spinner.setEditor(new JSpinner.NumberEditor(spinner, "0"));
   }

   public NumberSpinner(int value, Refreshable listener) {
      // Null bounds leave this spinner unbounded in both directions, with step 1.
      spinner = new JSpinner(new SpinnerNumberModel(value, null, null, 1));
      this.listener = null;
      this.setListener(listener);
      addFocusHandler();
      setValue(value);
      spinner.setFont(UiConstants.DEFAULT_FONT);
      spinner.setPreferredSize(SIZE);
      spinner.setMinimumSize(SIZE);
      spinner.setEditor(new JSpinner.NumberEditor(spinner, "0"));
   }

   public NumberSpinner(double value, double max, double min, double step, Refreshable listener) {
      if (value < min) {
         value = min;
      } else if (value > max) {
         value = max;
      }

      spinner = new JSpinner(new SpinnerNumberModel(value, min, max, step));
      setListener(listener);
      addFocusHandler();
      setValue(value);
      spinner.setFont(UiConstants.DEFAULT_FONT);

      spinner.setPreferredSize(NumberSpinner.SIZE);
      spinner.setMinimumSize(NumberSpinner.SIZE);

      setStepSize(step);
   }

   /**
    * Replaces the editor with one whose pattern comes from Stuff.decimalPattern(step); an equal
    * step leaves the model and the editor untouched.
    */
   public final void setStepSize(double step) {
      SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
      Number old = model.getStepSize();
      // equals compares against the boxed Double, so an old step stored as another Number type
      // does not match, and the editor is rebuilt.
      if (old != null && old.equals(step)) {
         return;
      }
      model.setStepSize(step);
      spinner.setEditor(new JSpinner.NumberEditor(spinner, Stuff.decimalPattern(step)));
   }

   private void addFocusHandler() {
      spinner.getEditor().getComponent(0).addFocusListener(new SpinnerFocusHandler(this));
   }

   public NumberSpinner(Date value, Date minimum, Date maximum, boolean isdate, Refreshable listener) {
      // Arrows step by the Calendar.DAY_OF_WEEK field, which moves the date one day at a time; the
      // editor shows day.month.year.
      spinner = new JSpinner(new SpinnerDateModel(value, minimum, maximum, Calendar.DAY_OF_WEEK));
      setListener(listener);
      addFocusHandler();
      setValue(value);
      spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
   }

   /**
    * Stores the listener and registers the change handler that drives commitIfChanged; each call
    * adds another handler.
    */
   private void setListener(Refreshable listener) {
      this.listener = listener;
      spinner.addChangeListener(new SpinnerChangeHandler(this));
   }

   public final int getIntValue() {
      // Commits first, so text typed but not yet committed is included in the result.
      commit();
      return ((SpinnerNumberModel) spinner.getModel()).getNumber().intValue();
   }

   public final double getDoubleValue() {
      commit();
      return ((SpinnerNumberModel) spinner.getModel()).getNumber().doubleValue();
   }

   public final void setIntValue(int value) {
      setValue(Integer.valueOf(value));
   }

   /** Shows and parses the spinner's text with the given formatter, e.g. points with their unit. */
   public final void setFormatter(javax.swing.JFormattedTextField.AbstractFormatter formatter) {
      javax.swing.JComponent editor = spinner.getEditor();
      if (editor instanceof JSpinner.DefaultEditor) {
         ((JSpinner.DefaultEditor) editor).getTextField()
               .setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(formatter));
      }
   }

   /** The value of a spinner on decimal numbers, e.g. points or seconds. */
   public final void setIntValue(double value) {
      setValue(Double.valueOf(value));
   }

   public final void setValue(Object newValue) {
      // Disabling events keeps the change event raised by spinner.setValue from being reported as
      // a user edit; the new value also becomes the baseline.
      eventsEnabled = false;

      this.value = newValue;
      spinner.setValue(newValue);
      eventsEnabled = true;
   }

   public final void setMaximum2(Number maximum) {
      // setMaximum notifies change listeners, which must not see this as an edit.
      eventsEnabled = false;
      ((SpinnerNumberModel) spinner.getModel()).setMaximum((Comparable) maximum);
      eventsEnabled = true;
   }

   public final Object commit() {
      try {
         eventsEnabled = false;
         // On unparseable text commitEdit throws and the spinner keeps its last valid value, which
         // is returned; the error is only logged at debug level.
         spinner.commitEdit();
      } catch (ParseException e) {
         if (log.isDebugEnabled()) {
            log.debug("", e);
         }
      } finally {
         eventsEnabled = true;
      }
      return spinner.getValue();
   }

   public final void commitIfChanged() {
      // Skips the calls made from inside setValue, setMaximum2 or commit, whose change events
      // arrive while this flag is false.
      if (!(eventsEnabled)) {
         return;
      }
      Object current = commit();
      if (log.isDebugEnabled()) {
         log.debug("Initial:" + value + " | Current:" + current);
      }

      // A first value after a null baseline always counts as a change.
      if (value == null && current != null) {
         fireChanged();
         value = current;
      } else if (value != null) {
         if (value instanceof Number && current instanceof Number) {
            double d = ((Number) value).doubleValue();
            double c = ((Number) current).doubleValue();
            // Numbers are compared with a tolerance of 0.000001: 1.5 against 1.5000001 counts as
            // equal and fires nothing, while 1.5 against 1.6 fires. Integer and Double values
            // compare by their double value.
            if (Math.abs(d - c) > 0.000001) {
               fireChanged();
               value = current;
            } else {
               log.debug("Equal values");
            }
         } else {
            // Other values, such as Dates, are compared with equals.
            if (!(value.equals(current))) {
               fireChanged();
               value = current;
            } else {
               log.debug("Equal values");
            }
         }
      } else {
         log.debug("Equal values");
      }
   }

   private void fireChanged() {
      if (listener != null) {
         listener.refresh7();
      }
   }

   /**
    * Requires a number model, like getIntValue, since it casts to SpinnerNumberModel; it also
    * commits first.
    */
   public final int getValue() {
      return getIntValue();
   }

   public final JSpinner getSpinner() {
      return spinner;
   }

   public final void commitEdit() {
      commit();
   }

   /**
    * Makes the current value the unchanged state, e.g. after it was saved; no event is fired.
    */
   public final void reset() {
      value = commit();
   }

   public final void setInputEnabled(boolean enabled) {
      setEnabled(enabled);
   }

   /**
    * Whether the value may be typed or changed with the arrows.
    */
   public final void setEditable2(boolean editable) {
      // Default editors also lock their text field, and disabling the spinner blocks the arrows.
      if (spinner.getEditor() instanceof JSpinner.DefaultEditor) {
         ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(editable);
      }
      spinner.setEnabled(editable);
   }

   public final void setEnabled(boolean enabled) {
      spinner.setEnabled(enabled);
   }

   public final void addChangeListener(ChangeListener listener) {
      spinner.addChangeListener(listener);
   }

   public final void setMaximumSize(Dimension size) {
      spinner.setMaximumSize(size);
   }

   public final void setVisible(boolean visible) {
      spinner.setVisible(visible);
   }

   public final void setToolTip(String toolTip) {
      spinner.setToolTipText(toolTip);
   }
}
