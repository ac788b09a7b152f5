package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Writes the text of one field into a numbered free value of each person. The index given to the
 * constructor also picks the person free-field name used in the label and progress texts.
 * createComponent must run before apply or reset.
 */
public class MassChangeTextValue implements MassChangeAction {

    private TextField2 component;
    private int index;

    public MassChangeTextValue(int index) {
        this.index = index;
    }

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (component == null) {
            component = UiFactory.createField(20, 200, alignment);
        }
        return component;
    }

    /**
     * The object must be a Person; a course here throws ClassCastException. The normalized text is
     * set without writeChanges.
     */
    @Override
    public final void apply(Object o) {
        ((Person) o).setFree(index, Stuff.normalize(component.getText(), true));
    }

    @Override
    public final String getProgressTitle() {
        return "Ändere Wert von \"" + Initializer
                .getPersonFreeName(index) + "\"";
    }

    @Override
    public final String getProgressMessage() {
        return "\"" + Initializer
                .getPersonFreeName(index) + "\" ändern";
    }

    @Override
    public final String getLabelText() {
        return Initializer.getPersonFreeName(index);
    }

    /**
     * Empties the field by setting its text to null.
     */
    @Override
    public final void reset() {
        component.setText(null);
    }

    @Override
    public final String validate(List subjects) {
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        return true;
    }

    private static final Logger LOGGER = Logger.getLogger(
            MassChangeTextValue.class);
}
