/*
 * Panel whose progress bar is filled by run over a fixed duration, with a licence label below it
 * showing the two LicenceTier measures and a link. The label is only added when
 * LicenceTier.isWithinLimits is true.
 */
package SourceFile;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

public class LicenseProgressPanel extends JPanel implements Runnable {

    static {
        Logger.getLogger(LicenseProgressPanel.class);
    }
    private long durationMs;
    private JProgressBar progressBar = new JProgressBar();

    public LicenseProgressPanel(long durationMs) {
        super();
        this.durationMs = durationMs;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        progressBar.setValue(0);
        progressBar.setStringPainted(false);
        add(progressBar);
        if (LicenceTier.isWithinLimits()) {
            JLabel label = new JLabel("<html>Lizenz: "+ LicenceTier.getFirstMeasure() + " Bögen pro Stunde, "+ LicenceTier.getSecondMeasure()+ " pro Durchlauf. <u>Jetzt online aufstocken</u></html>");
            label.addMouseListener(new LicenseLinkListener(this));
            add(UiFactory.createVerticalBox(new Component[] { label }));
        }
    }

    @Override
    public void run() {
        // The bar advances in 500 ms steps; with durationMs 2000 it shows 0, 25, 50 and 75, then
        // 100 after the loop.
        long current = 0l;
        while (current < durationMs) {
            int progress = (int) ((double) current / durationMs * 100.0);
            progressBar.setValue(progress);
            // wait needs the panel's monitor, and a notify on the panel would end the current step
            // early.
            synchronized (this) {
                try {
                    wait(500l);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once, and the bar then jumps to 100.
                    current = durationMs;
                }
                current += 500l;
            }
        }
        progressBar.setValue(100);
    }
}
