/*
 * Writes the text of one field into a numbered free field of each course. The index given to the
 * constructor also picks the display name used in the label and progress texts. createComponent
 * must run before apply or reset.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class MassChangeFreeValue implements MassChangeAction {

    private TextField2 component;

    /**
     * Protected so that MassChangeFreeValueVak can use the same index to look up its own names.
     */
    protected int index;

    public MassChangeFreeValue(int num) {
        index = num;
    }

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        if (component == null) {
            component = UiFactory.createField(20, 200, alignment);
        }
        return component;
    }

    /**
     * The text is stored after Stuff.normalize(text, true), at the index given to the constructor;
     * apply does not call writeChanges.
     */
    @Override
    public final void apply(Object o) {
        ((Course2) o).setFreeField(index, Stuff.normalize(component.getText(), true));

    }

    @Override
    public String getProgressTitle() {
        return "Ändere Wert von \"" + Initializer
                .getVeranstaltungFreeName(index) + "\"";
    }

    @Override
    public String getProgressMessage() {
        return "\"" + Initializer
                .getVeranstaltungFreeName(index) + "\" ändern";
    }

    @Override
    public String getLabelText() {
        return Initializer.getVeranstaltungFreeName(index);
    }

    /**
     * Empties the field by setting its text to null.
     */
    @Override
    public final void reset() {
        component.setText(null);
    }

    @Override
    public final String validate(List cgs) {
        return null;
    }

    @Override
    public boolean isApplicable(List cgs) {
        return true;
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangeFreeValue.class);
}
