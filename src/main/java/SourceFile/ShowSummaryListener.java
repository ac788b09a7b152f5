/*
 * Runs after the sorting task and replaces the digit grid with a summary table. It counts the
 * user's marks, adds the images in the NOT_SURE folder, computes the recognition rate, and puts
 * the page into the summary state, in which both navigation buttons are off.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.model.RecoDigitClass;
import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.io.File;
import java.io.IOException;
import java.util.Set;

final class ShowSummaryListener implements Executable
{
    private DigitVerificationPage verificationPage;

    ShowSummaryListener(DigitVerificationPage b)
    {
        verificationPage = b;
    }

    @Override
    public final void execute()
    {
        final DigitVerificationPage page = verificationPage;
        // Every marked digit counts toward the total, including those still SVM_CLASSIFIED, which
        // count as neither right nor wrong.
        int total = page.markValues.size();
        int right = 0;
        int wrong = 0;
        // Jede Markierung durchgehen.

        for (File file : (Set<File>)page.markValues.keySet())
        {
            final VerifyDigitMarkValue value;
            
            switch (value = (VerifyDigitMarkValue)page.markValues.get(file))
            {
                // continue moves on to the next file; CORRECT is the last case, so it needs no
                // break.
                case WRONG:
                	++wrong;
                	continue;
                
                case CORRECT:
                	++right;
            }
        }
        
        int unrec = 0;
        
        // Anzahl nicht erkannter Ziffern
        try
		{
            File dir;
            
			// Unrecognized digits are not in markValues and are added to the total here; if the
			// folder cannot be found they stay at 0 and are left out of the total.
			unrec = (dir = Initializer.getClassifiedDir(RecoDigitClass.NOT_SURE))
					.listFiles(Bounds.digitFilter).length;
			total += unrec;
		}
		catch (IOException e1)
		{
			DigitVerificationPage.LOG.error(e1);
		}

        StringBuffer buf = new StringBuffer();

        buf.append("<html>");
        buf.append("<table>");
        buf.append("<tr>");
        buf.append("<td>");
        buf.append("Gescannte Ziffern:");
        buf.append("</td>");
        buf.append("<td>");
        buf.append(total);
        buf.append("</td>");
        buf.append("</tr>");

        buf.append("<tr>");
        buf.append("<td>");
        buf.append("Korrekt erkannte Ziffern:");
        buf.append("</td>");
        buf.append("<td>");
        buf.append(right);
        buf.append("</td>");
        buf.append("</tr>");

        buf.append("<tr>");
        buf.append("<td>");
        buf.append("Falsch erkannte Ziffern:");
        buf.append("</td>");
        buf.append("<td>");
        buf.append(wrong);
        buf.append("</td>");
        buf.append("</tr>");

        buf.append("<tr>");
        buf.append("<td>");
        buf.append("Nicht erkannte Ziffern:");
        buf.append("</td>");
        buf.append("<td>");
        buf.append(unrec);
        buf.append("</td>");
        buf.append("</tr>");

        // The rate is right over total, or 0 when nothing was scanned; for example 90 correct, 10
        // wrong and 20 unrecognized give 90 of 120, which is 75 percent.
        final double ratio = total == 0 ? 0.0 : 100.0 * right / total;
        buf.append("<tr>");
        buf.append("<td>");
        buf.append("Erkennungsrate: ");
        buf.append("</td>");
        buf.append("<td>");
        buf.append(Stuff.formatDecimal(ratio));
        buf.append("%");
        buf.append("</td>");
        buf.append("</tr>");
        buf.append("</table>");
        // The offer to send images appears only when there are at least two digits.
        if (total > 1)
        {
            buf.append("<p>");
            buf.append("<p>");
            buf.append("Sie haben die Möglichkeit, die von Ihnen eingescannten Ziffern an"
                    + " Musterfirma zu senden, wo diese dazu verwendet werden können, die Erkennungsrate"
                    + " für handschriftliche Ziffern weiter zu erhöhen.");
        }
        buf.append("</html>");
        page.titleLabel.setText(FormatHelper.wrapHtml(FormatHelper
                .wrapHeading3("Zusammenfassung")));
        page.helpLabel.setText(buf.toString());
        page.helpLabel.setVisible(true);
        page.sendButton.setVisible(true);
        page.digitPanel.setVisible(false);
        page.backPageIndex = page.pageIndex;
        // Short.MAX_VALUE marks the summary, so the page's deactivated and leave no longer run the
        // collection task; the previous position is kept in the back fields.
        page.pageIndex = Short.MAX_VALUE;
        page.backClassIndex = page.classIndex;
        page.nextButton.setEnabled(false);
        page.backButton.setEnabled(false);
    }
}
