/*
 * Opens the detail report of the last cleanup check when Details is pressed. The task's
 * detailsHtml is wrapped in html tags so the dialog renders it as HTML.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DetailsButtonListener implements ActionListener {

    private ResultPage page;

    DetailsButtonListener(ResultPage page) {
        this.page = page;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        DataCleanupTask task = ((CleanupState)page.data).checkResult;
        UiFactory.showHtmlDialog("Details zu den gefunden Problemen", "<html>"+task.detailsHtml.toString() + "</html>");
    }


}
