package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

import org.apache.log4j.Logger;

/**
 * Expert panel of the digit verification: shows the classified digit images of one page of the
 * verification and can write the corrected digits as training data for the digit classifier.
 * The images are loaded per digit class by {@link NumberLoadTask}; {@link DigitCorrectionSaveTask} walks the
 * corrected items and writes the training file.
 */
final class DigitCorrectionPanel extends MigPanel {
    static final Logger LOG = Logger.getLogger(DigitCorrectionPanel.class);

    /** the order in which loaded and saved items are handled; the same as the verification page's */
    static final Comparator constantComparator = DigitVerificationPage.COMPARATOR;

    /** the digit images of each digit class (RecoDigitClass to list of files) */
    final Map filesByClass = new HashMap();
    /** the corrected items by their key */
    final Map itemsByKey = new HashMap();
    /** the digit classes that have images, in load order */
    final Set nonEmptyClasses = new LinkedHashSet();

    final DigitLabel[] digitLabels;
    final JCheckBox trainingDataCheckBox;
    final FileSettingField trainingFileField;

    DigitCorrectionPanel(DigitVerificationPage page) {
        super(new LC().wrapAfter(1));
        MigPanel grid = new MigPanel(new LC().wrapAfter(21));
        digitLabels = new DigitLabel[DigitVerificationPage.digitsPerPage];
        for (int i = 0; i < digitLabels.length; i++) {
            digitLabels[i] = new DigitLabel(page);
            grid.add(digitLabels[i]);
        }
        add(grid, new CC().grow().push());
        trainingDataCheckBox = new JCheckBox("Trainingsdaten sichern");
        trainingFileField = new FileSettingField(FileChooserMode.SAVE_FILE, "svm", "prop.file.digitreco.training",
                "training.svm");
        add(trainingDataCheckBox, new CC().split(2));
        add(trainingFileField.createLabel());
    }

    /** Loads the digit images of all classes in the background. */
    void loadDigits() {
        ActionRunner.queueAction(new NumberLoadTask(this, (byte) 0));
    }

    /** Saves the corrections, with training data when chosen, in the background. */
    void saveData() {
        ActionRunner.queueAction(new DigitCorrectionSaveTask(this, (byte) 0));
    }
}
