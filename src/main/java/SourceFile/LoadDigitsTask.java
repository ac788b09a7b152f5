/*
 * Fills the page's digit labels with one page of images from the current class and works out where
 * the back and next buttons lead. A listener sets a position with setPosition and then queues the
 * task. execute reads classIndex and pageIndex, sets the title and the labels, and writes the back
 * and next indexes into the page. A nextPageIndex of Short.MAX_VALUE marks that the last page of
 * the last class is shown.
 */
package SourceFile;

import de.talvano.zensus.model.RecoDigitClass;

import java.io.File;
import java.util.List;

final class LoadDigitsTask extends BackgroundTask
{
    /** Zugehörige Seite. */
    private DigitVerificationPage verificationPage;

    /**
     * Erzeugt den Task für die übergebene Seite.
     */
    private LoadDigitsTask(DigitVerificationPage verificationPage)
    {
        super();
        this.verificationPage = verificationPage;
    }

    @Override
    public final void execute()
    {
        verificationPage.digitPanel.setVisible(false);
        final RecoDigitClass recoClass;
        final List digits;
        // Aktuelle Digits laden

        digits = (List)verificationPage.digitsByClass.get(recoClass = (RecoDigitClass)verificationPage.classes
                .get(verificationPage.classIndex));
        final int pages;

        // pageCount gives the last zero-based page index, so one is added for the title; 600
        // digits at 252 per page (21 by 12 outside debug mode) give 2, shown as 3 pages.
        pages = pageCount(verificationPage.classIndex) + 1;
        verificationPage.titleLabel.setText(FormatHelper.wrapHtml(FormatHelper.wrapHeading3(
                recoClass.getCorrectDigitDescription() + " (Seite "
                        + (verificationPage.pageIndex + 1) + "/" + pages + ")")));
        verificationPage.helpButton.setVisible(true);
        verificationPage.helpLabel.setText(null);
        verificationPage.helpLabel.setVisible(false);
        verificationPage.sendButton.setVisible(false);
        // Array durchgehen.
        final int backMin = verificationPage.pageIndex * DigitVerificationPage.digitsPerPage;
        final int backMax = Math.min((verificationPage.pageIndex + 1)
                * DigitVerificationPage.digitsPerPage, digits.size());
        int j = backMin;

        // Every label is visited, not just the slice, so labels past backMax get null and drop the
        // previous page's image; in the example, labels 96 to 251 are cleared.
        for (int i = 0; i < DigitVerificationPage.digitsPerPage; i++)
        {
            fireProgress(i, DigitVerificationPage.digitsPerPage,
                    "Lade Ziffern", "Lade Ziffern");
            verificationPage.digitLabels[i].setFile(j < backMax ? (File)digits.get(j)
                    : null);
            j++;
        }
        // On a class's first page, back leads to the last page of the previous class; on class 0
        // it stays at the current position, which disables the back button.
        if (backMin == 0)
        {
            if (verificationPage.classIndex == 0)
            {
                verificationPage.backClassIndex = verificationPage.classIndex;
                verificationPage.backPageIndex = verificationPage.pageIndex;
            }
            else
            {
                verificationPage.backClassIndex = verificationPage.classIndex - 1;
                verificationPage.backPageIndex = pageCount(verificationPage.backClassIndex);
            }
        }
        else
        {
            verificationPage.backClassIndex = verificationPage.classIndex;
            verificationPage.backPageIndex = verificationPage.pageIndex - 1;
        }
        // When the slice reaches the end of the list, next goes to page 0 of the following class,
        // or after the last class to the Short.MAX_VALUE marker.
        if (backMax == digits.size())
        {
            if (verificationPage.classIndex == verificationPage.classes.size() - 1)
            {
                verificationPage.nextClassIndex = verificationPage.classIndex;
                verificationPage.nextPageIndex = Short.MAX_VALUE;
            }
            else
            {
                verificationPage.nextClassIndex = verificationPage.classIndex + 1;
                verificationPage.nextPageIndex = 0;
            }
        }
        else
        {
            verificationPage.nextClassIndex = verificationPage.classIndex;
            verificationPage.nextPageIndex = verificationPage.pageIndex + 1;
        }
        // A button is enabled only when its target differs from the current position.
        verificationPage.backButton.setEnabled(verificationPage.backClassIndex != verificationPage.classIndex
                || verificationPage.backPageIndex != verificationPage.pageIndex);
        verificationPage.nextButton.setEnabled(verificationPage.nextClassIndex != verificationPage.classIndex
                || verificationPage.nextPageIndex != verificationPage.pageIndex);

        if (verificationPage.nextPageIndex == Short.MAX_VALUE)
        {
            verificationPage.nextButton.setText("Abschluss");
        }
        else
        {
            verificationPage.nextButton.setText("Weiter");
        }
        verificationPage.digitPanel.setVisible(true);
        verificationPage.digitPanel.repaint();
    }

    @Override
    public final String getName()
    {
        return Messages
                .getDefaultMessage("reco.ti.digits.loading", new Object[] {});
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    /**
     * Setzt eine neue Positionsangabe für die Ziffern.
     * 
     * @param classIndex
     *            neue Klassennummer
     * @param pageIndex
     *            neue Seitennummer
     */
    public final void setPosition(int classIndex, int pageIndex)
    {
        // Only stores the position in the page; the task must be queued afterwards to show it.
        verificationPage.classIndex = classIndex;
        verificationPage.pageIndex = pageIndex;
    }

    /**
     * Ermittelt die Anzahl der Seiten pro Klassse.
     * 
     * @param classIndex
     *            Klassennummer
     * @return Anzahl der Seiten, auf die die Ziffern der Klasse verteilt sind
     *         (0 bedeutet nur Seite 0)
     */
    private int pageCount(int classIndex)
    {
        final RecoDigitClass recoClass;
        final List currDigits;

        // A missing class counts as 0, and an empty list gives -1 / 252, which Java truncates to
        // 0.
        return ((currDigits = (List)verificationPage.digitsByClass
                .get(recoClass = (RecoDigitClass)verificationPage.classes.get(classIndex))) == null ? 0
                : currDigits.size() - 1)
                / DigitVerificationPage.digitsPerPage;
    }

    @SuppressWarnings("synthetic-access")
    LoadDigitsTask(DigitVerificationPage b, byte c)
    {
        // Delegates to the private constructor; DigitVerificationPage builds its task through this
        // one.
        this(b);
    }

}
