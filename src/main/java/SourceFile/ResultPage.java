/*
 * Middle page of the cleanup wizard. It shows the check summary as HTML, with a Details button
 * that opens the full report. When the task reports no problems, prepare moves the wizard straight
 * to its end. createTask hands back the shared task without changing its configuration.
 */
package SourceFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ResultPage extends WizardPage {

    private DataCleanupPage owner;

    ResultPage(DataCleanupPage owner) {
        this.owner = owner;
    }

    @Override
    public final void prepare() {
        super.prepare();

        // Reads the result of the task configured and run from the first page.
        DataCleanupTask task = ((CleanupState)data).checkResult;
        if (!task.hasProblems) {
            //Direkt zum Ende, wenn keine Probleme gefunden wurden.
            owner.jumpToEnd();
        }
    }

    @Override
    public final Component getComponent() {

        // BorderLayout with 5-pixel gaps: the scrolling summary fills the centre, with a
        // left-aligned button row below it.
        JPanel panel = new JPanel(new BorderLayout(5, 5));

        DataCleanupTask task = ((CleanupState)data).checkResult;

        JLabel resultArea = UiFactory.createLabel("<html>"+task.summaryHtml.toString() + "</html>");

        panel.add(UiFactory.createScrollPane(resultArea), BorderLayout.CENTER);

        JButton detailLink = new JButton("Details");
        detailLink.addActionListener(new DetailsButtonListener(this));

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.add(detailLink);
        panel.add(p, BorderLayout.SOUTH);

        return panel;
    }

    @Override
    public final String getTitle() {
        return "Prüfergebnis";
    }

    @Override
    public final String getErrorMessage() {
        return null;
    }

    /**
     * Unlike the two selection pages, this does not reconfigure the task.
     */
    @Override
    public final BackgroundTask createTask() {
        return ((CleanupState)data).checkResult;
    }

    /**
     * The byte argument is ignored; it delegates to the owner constructor.
     */
    ResultPage(DataCleanupPage datacleanuppage, byte byte0) {
        this(datacleanuppage);
    }
}
