/*
 * Runs page recognition over the image files in the questionnaire store's image folder, one file
 * at a time, through one reused PageRecognitionTask. execute first copies the caller-set fields
 * onto that analyzer, then filters and sorts the files, runs the analyzer on each file and counts
 * each result under the FolderType that ScanFolders.classify gives it. countsByType is read after
 * the run. An optional rate limit stretches each file to a fixed time slot, and a severe analyzer
 * failure aborts the whole batch.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AnalyzeManyAction extends BackgroundTask {
    public File directory;
    public int ratePerHour = -1;
    public PageProcessor recFilter;
    public PageFilter recSettings;
    public StringPredicate templateSet;
    public ScanFolders questionnaireStore;
    public Map countsByType = new HashMap();
    /**
     * Each file reuses this instance: its image file is replaced for every file, while the copied
     * fields, barcodeLimits and questionnaire carry over from one file to the next.
     */
    private PageRecognitionTask singleAnalyzer = new PageRecognitionTask();

    @Override
    public final BackgroundTask getSecondaryAction() {
        return this.singleAnalyzer;
    }

    @Override
    public final void execute() {
        // The public fields must be set before execute, because they are copied onto the analyzer
        // only once, here, before any file is processed.
        this.singleAnalyzer.setRecFilter(this.recSettings);
        PageRecognitionTask analyzer = this.singleAnalyzer;
        PageProcessor processor = this.recFilter;
        analyzer.pageCallback = processor;
        analyzer = this.singleAnalyzer;
        StringPredicate predicate = this.templateSet;
        analyzer.listener = predicate;
        this.countsByType.clear();
        File imageFolder = this.questionnaireStore.getFolder(FolderType.IMAGE);
        List imageFiles;
        // Stuff.fileComparator fixes the processing order; the list from Arrays.asList has a fixed
        // size but can be sorted in place.
        Collections.sort(imageFiles = Arrays.asList(imageFolder.listFiles(FolderType.IMAGE.getFilter())),
                Stuff.fileComparator);

        FolderType[] folderTypes;
        int typeCount = (folderTypes = FolderType.values()).length;

        // Every FolderType starts at 0, so the later get and unboxing never meets a missing key.
        for(int t = 0; t < typeCount; ++t) {
            FolderType folderType = folderTypes[t];
            this.countsByType.put(folderType, 0);
        }

        // IMAGE holds the count of all listed image files, including those the filter below skips,
        // and it is not lowered afterwards.
        this.countsByType.put(FolderType.IMAGE, imageFiles.size());
        List toAnalyze = new LinkedList();
        Iterator fileIterator = imageFiles.iterator();

        while(fileIterator.hasNext()) {
            File file;
            // Files for which Bounds.isInAnyFolder returns true are left out, and total counts
            // only the remaining files.
            if (!Bounds.isInAnyFolder(file = (File)fileIterator.next()))
                toAnalyze.add(file);
        }

        // Page counts are loaded only when the DBMS holder is available; otherwise barcodeLimits
        // keeps its previous value.
        if (Initializer.getDbmsHolder().isAvailable()) {
            analyzer = this.singleAnalyzer;
            Map pageCounts = Questionnaire.getPageCounts();
            analyzer.barcodeLimits = pageCounts;
        }

        int total = toAnalyze.size();
        long minDuration = 0L;
        // Integer division gives the time slot per file in milliseconds: 120 per hour gives 30000
        // ms, and a rate above 3600000 gives 0, which turns waiting off.
        if (this.ratePerHour > 0)
            minDuration = (long)(3600000 / this.ratePerHour);

        int done = 0;
        RemainingTimeEstimator estimator = new RemainingTimeEstimator(total);
        Iterator iterator = toAnalyze.iterator();

        while(iterator.hasNext()) {
            File file = (File)iterator.next();
            // Cancellation is checked only before each file, so a file already being analyzed
            // always finishes.
            this.checkCanceled(Messages.getDefaultMessage("reco.user.canceled"));
            // Progress is fired before done is incremented, so it shows the files already
            // finished: the third of 10 files shows 2 of 10.
            this.fireProgress(done, total,
                    Messages.getDefaultMessage("reco.ti.recomany"),
                    Messages.getDefaultMessage("reco.pr.recomany.one.analyse", file.getName())
                            + estimator.estimateRemaining(done));
            long start = System.currentTimeMillis();
            ++done;
            this.singleAnalyzer.setImageFile(file);

            String xml;
            // Without a directory or matching XML, the questionnaire keeps its earlier value.
            if (this.directory != null && (xml = Questionnaire.readXmlForPdf(file, this.directory)) != null) {
                analyzer = this.singleAnalyzer;
                Questionnaire questionnaire = Questionnaire.createNew(xml);
                analyzer.questionnaire = questionnaire;
            }

            try {
                this.singleAnalyzer.execute();
            } catch (CatalogException e) {
                MessageBus.reportError(file.getName() + ": " + e.getMessage());
                // A CatalogException is reported and the loop goes on to the next file, unless the
                // analyzer's state is SEVERE_FAILURE. In that case the batch stops, and the
                // message uses the cause's message if it has one, or the exception's own message
                // otherwise.
                if ((analyzer = this.singleAnalyzer).state == PageStatus.SEVERE_FAILURE) {
                    String causeMessage = null;
                    if (e.getCause() != null)
                        causeMessage = e.getCause().getMessage();

                    throw new DetailedException2(
                            Messages.getDefaultMessage("reco.er.aborted.short"),
                            causeMessage == null ? e.getMessage() : causeMessage);
                }
            }

            AbstractRecognizedPage page;
            // A null result leaves the store and all counts unchanged.
            if ((page = this.singleAnalyzer.getResult()) != null) {
                FolderType folderType = ScanFolders.classify(page);
                // transferCount is called from IMAGE to the classified type, and countsByType
                // gains one for that type.
                this.questionnaireStore.transferCount(FolderType.IMAGE, folderType);
                this.countsByType.put(folderType,
                        ((Integer)this.countsByType.get(folderType)).intValue() + 1);
            }

            long remaining;
            // The wait covers only what is left of the slot: with a 30000 ms slot and 12000 ms
            // already spent, remaining is 18000 ms.
            if (minDuration > 0L
                    && (remaining = minDuration - (System.currentTimeMillis() - start)) > 0L) {
                // wait for the rest of the time slot so that the configured rate per hour is kept
                LicenseProgressPanel waiter = new LicenseProgressPanel(remaining);
                // done is scaled into the range 0 to 49: 3 of 10 files gives (int)(0.3 × 49) = 14.
                // total is at least 1 here, because the loop is handling a file.
                this.fireProgress((int)((double)done / total * 49.0),
                        Messages.getDefaultMessage("reco.ti.recomany"),
                        Messages.getDefaultMessage("reco.pr.recomany.one.analyse", file.getName()), waiter);
                Thread thread;
                (thread = new Thread(waiter)).start();

                try {
                    // The calling thread blocks until the waiter has run, so the next file starts
                    // only after the slot ends.
                    thread.join();
                } catch (InterruptedException e) {
                }
            }
        }

        System.gc();
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_DOUBLE;
    }

    @Override
    public final boolean cancelable() {
        return true;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("analyzemanyquestionnaires");
    }
}
