package SourceFile;

import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Collects the digit images that recognition sorted into the directories of the digit classes,
 * as the digit verification page shows them: the images per class, the classes that have images,
 * and for every image the mark SVM_CLASSIFIED, which the user changes by clicking.
 */
final class DigitIndexTask extends BackgroundTask {
    private final DigitVerificationPage page;

    private DigitIndexTask(DigitVerificationPage page) {
        this.page = page;
    }

    DigitIndexTask(DigitVerificationPage page, byte unused) {
        this(page);
    }

    @Override
    public final void execute() {
        page.digitsByClass.clear();
        page.classes.clear();
        page.markValues.clear();

        List correctable = RecoDigitClass.correctableValues();
        int index = 0;
        for (Iterator it = correctable.iterator(); it.hasNext();) {
            RecoDigitClass digitClass = (RecoDigitClass) it.next();
            fireProgress(index++, correctable.size(), getName(), digitClass.getCorrectDigitDescription());
            File dir;
            try {
                dir = Initializer.getClassifiedDir(digitClass);
            } catch (IOException e) {
                DigitVerificationPage.LOG.error("no directory for digit class " + digitClass, e);
                continue;
            }
            File[] images = dir == null ? null : dir.listFiles(Bounds.digitFilter);
            List digits = new ArrayList();
            if (images != null) {
                for (File image : images) {
                    // the large copies of the digit images are not shown
                    if (!image.getName().endsWith(".large.png")) {
                        digits.add(image);
                    }
                }
            }
            Collections.sort(digits);
            page.digitsByClass.put(digitClass, digits);
            if (!digits.isEmpty()) {
                page.classes.add(digitClass);
                for (Object digit : digits) {
                    page.markValues.put(digit, VerifyDigitMarkValue.SVM_CLASSIFIED);
                }
            }
        }
    }

    @Override
    public final String getName() {
        return "Ziffern sammeln";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
