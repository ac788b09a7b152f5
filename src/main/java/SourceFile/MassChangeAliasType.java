/*
 * Gives the lecturer of each selected course a new title of the type chosen in a combo box: the
 * course's KVV id, a random number or a random 8-character string. Random values are redrawn until
 * they match no title of any person in the current subject. The id option appears only under the
 * advanced licence. createComponent must run before apply or reset, because both read the combo.
 */
package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.gui.KlausMain;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

public class MassChangeAliasType implements MassChangeAction {

    /**
     * The combo items are these label strings, and apply tells the options apart by comparing the
     * selection with them using collated equality.
     */
    private static String randomWordLabel = Messages
            .getDefaultMessage("participantaliastype.random.word", new Object[0]);
    private static String idNumberLabel = Messages
            .getDefaultMessage("participantaliastype.id.number", new Object[0]);
    private static String randomNumberLabel = Messages
            .getDefaultMessage("participantaliastype.random.number", new Object[0]);

    private AutoSizeComboBox aliasCombo;

    @Override
    public final JComponent createComponent(Refreshable alignment) {
        // The combo is built once; later calls return the same instance.
        if (aliasCombo == null) {
            aliasCombo = UiFactory.createComboBox(alignment);
            aliasCombo.addItem(randomWordLabel);
            if (KlausMain.isAdvancedLicence()) {
                aliasCombo.addItem(idNumberLabel);
            }
            aliasCombo.addItem(randomNumberLabel);
            aliasCombo.setSelectedItem(randomWordLabel);
        }
        return aliasCombo;
    }

    @Override
    public final void apply(Object o) {
        Course2 course = (Course2) o;
        String key = (String) aliasCombo.getSelectedItem();
        if (key == null) {
            throw new IllegalStateException("Must specify a source");
        }

        // The distribution requirement is checked before any title is changed.
        Initializer.requireDistribution(new SurveyProduct[]{SurveyProduct.KLAUS});
        // The titles of all persons in the subject are gathered again on every call to apply.
        Vector curTitles = new Vector();
        for (Iterator j = Person.loadAllForSubject(
                AppContext.getCurrentSubject()).iterator(); j.hasNext();) {
            curTitles.add(((Person) j.next()).getTitle());
        }

        Person participant = course.getLecturer();
        if (Messages.equalsCollated(key, idNumberLabel)) {
            participant.setTitle(course.getKvvId());
        } else if (Messages.equalsCollated(key, randomNumberLabel)) {
            // Numbers are base + RandomIds.randomNumber(10000, 99999); with more than 89999
            // existing titles base is 100000, so a draw of 54321 gives 154321.
            int base = 0;
            if (curTitles.size() > 89999) {
                base = 100000;
            }
            String num;
            // Drawing repeats until the value is not among the collected titles.
            do {
                num = String.valueOf(base + RandomIds.randomNumber(10000, 99999));
            } while (curTitles.contains(num));
            curTitles.add(num);
            participant.setTitle(num);
        } else if (Messages.equalsCollated(randomWordLabel, key)) {
            String title;
            do {
                title = RandomIds.randomString(8);
            } while (curTitles.contains(title));
            participant.setTitle(title);
            curTitles.add(title);
        }

        // Changes are written in every case, even when the selection matches none of the labels
        // and the title stays unchanged.
        course.writeChanges();
    }

    @Override
    public final String getProgressTitle() {
        return Messages.getDefaultMessage(
                "masschangeklauskennung.ti.progress", new Object[0]);
    }

    @Override
    public final String getProgressMessage() {
        return Messages.getDefaultMessage(
                "masschangeklauskennung.message.progress", new Object[0]);
    }

    @Override
    public final String getLabelText() {
        return Messages.getDefaultMessage(
                "masschangeklauskennung.labeltext", new Object[0]);
    }

    /**
     * Selects the random-word option again. The combo must already exist.
     */
    @Override
    public final void reset() {
        aliasCombo.setSelectedItem(randomWordLabel);
    }

    @Override
    public final String validate(List subjects) {
        return null;
    }

    @Override
    public final boolean isApplicable(List cgs) {
        return true;
    }

    private static final Logger LOGGER = Logger
            .getLogger(MassChangeAliasType.class);
}
