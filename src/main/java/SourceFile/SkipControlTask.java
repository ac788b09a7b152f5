/*
 * Action that ends the review without showing marks. It marks every answer on every loadable page
 * as visited, writes each rec file and moves it to its result folder, then clears the pending and
 * processed sets. Nothing is left to save afterwards.
 */
package SourceFile;

import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SkipControlTask extends ActionBase {
    private CrossesViewController controller;

    public SkipControlTask(CrossesViewController controller) {
        this.controller = controller;
    }

    @Override
    public final String getCommandName() {
        return null;
    }

    @Override
    public final void execute() {
        // Nothing happens when no rec files are set.
        if (this.controller.files != null && this.controller.files.length != 0) {
            ArrayList arrayList = new ArrayList(2);
            int total = this.controller.files.length;
            RemainingTimeEstimator rte = new RemainingTimeEstimator(total);
            int counter = 0;
            File[] recFiles = this.controller.files;
            int count = recFiles.length;

            for(int index = 0; index < count; ++index) {
                File recFile = recFiles[index];
                // Here the estimator gets the count before the increment: progress 0 and estimate
                // 0 for the first file.
                this.fireProgress(counter, total, "Überspringe", recFile.getName() + rte.estimateRemaining(counter++));
                RecoPageData data;
                // Files whose page data does not load are neither marked nor written.
                if ((data = this.controller.loadPageData(recFile)) != null) {
                    Iterator questionIds = data.getQuestionIds().iterator();

                    while(questionIds.hasNext()) {
                        RecoQuestionData q;
                        Iterator answerIds = (q = data.getQuestion((String)questionIds.next())).getAnswerIds().iterator();

                        while(answerIds.hasNext()) {
                            Integer answerId = (Integer)answerIds.next();
                            q.getAnswer(answerId).setVisitedInCrossesView(true);
                        }
                    }

                    try {
                        // processedFiles is still filled at this point, so pages already counted
                        // are moved without being counted again.
                        this.controller.writeRecFile(recFile, arrayList, AppContext.getProject());
                    } catch (IOException e) {
                        CrossesViewController.logger.error("while saving", e);
                    }
                }
            }

            // Every file has just been written, so pending entries would only write them a second
            // time.
            synchronized(this.controller.pendingFiles) {
                this.controller.pendingFiles.clear();
            }
            this.controller.processedFiles.clear();
        }
    }

    @Override
    public final String getName() {
        return "Kontrolle überspringen";
    }

    @Override
    public final int progressDialogLevel() {
        // Uses a single-step progress dialog; the command name and format2 give null.
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public final String format2(Object param1) {
        return null;
    }
}
