package SourceFile;

import de.talvano.zensus.model.VerifyDigitMarkValue;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoQuestionData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes the marks the user gave on the digit verification page into the recognition data: each
 * digit image is named after the image of its page, the question and the answer
 * ("image_question_answer.png"), so the mark goes to that answer of the page. Every page of the
 * digit verification folder is saved; files then lists their rec files, to be sorted into the
 * folders of their new state.
 */
final class MarkedFilesTask extends BackgroundTask {
    private final DigitVerificationPage page;

    /** the rec files handled by the last run */
    List files = new ArrayList();

    private MarkedFilesTask(DigitVerificationPage page) {
        this.page = page;
    }

    MarkedFilesTask(DigitVerificationPage page, byte unused) {
        this(page);
    }

    @Override
    public final void execute() {
        files = new ArrayList();
        // marks by image file name; marks still at SVM_CLASSIFIED were not looked at
        Map marksByName = new HashMap();
        for (Iterator it = page.markValues.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            VerifyDigitMarkValue mark = (VerifyDigitMarkValue) entry.getValue();
            if (mark != null && mark != VerifyDigitMarkValue.SVM_CLASSIFIED) {
                marksByName.put(((File) entry.getKey()).getName(), mark);
            }
        }

        ScanFolders folders = AppContext.getScanFolders();
        File[] recFiles = folders.getFolder(FolderType.DIGIT_VERIFICATION).listFiles(Bounds.recFileFilter);
        if (recFiles == null) {
            return;
        }
        for (int i = 0; i < recFiles.length; i++) {
            File recFile = recFiles[i];
            fireProgress(i, recFiles.length, getName(), recFile.getName());
            AbstractRecognizedPage recoPage;
            try {
                recoPage = Bounds.readRecFile(recFile);
            } catch (IOException | ClassNotFoundException e) {
                DigitVerificationPage.LOG.error("could not read " + recFile, e);
                continue;
            }
            File image = folders.findImageFor(recFile);
            if (recoPage == null || image == null) {
                continue;
            }
            String prefix = FileChooserField.getNameWithoutExtension(image);
            for (Iterator q = recoPage.getQuestionIds().iterator(); q.hasNext();) {
                String questionId = (String) q.next();
                RecoQuestionData question = recoPage.getQuestion(questionId);
                if (!question.isNumberQuestion()) {
                    continue;
                }
                for (Iterator a = question.getAnswerIds().iterator(); a.hasNext();) {
                    Integer answerId = (Integer) a.next();
                    VerifyDigitMarkValue mark = (VerifyDigitMarkValue) marksByName.get(
                            prefix + "_" + question.getId() + "_" + answerId + ".png");
                    if (mark != null) {
                        RecoAnswerData answer = question.getAnswer(answerId);
                        answer.setDigitMarkValue(mark);
                    }
                }
            }
            try {
                Bounds.save(recFile, recoPage);
                files.add(recFile);
            } catch (IOException e) {
                DigitVerificationPage.LOG.error("could not save " + recFile, e);
            }
        }
    }

    @Override
    public final String getName() {
        return "Markierungen übernehmen";
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
