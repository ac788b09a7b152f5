/*
 * Drives a grid for reviewing checkbox marks taken from recognized scan pages. beginSession resets
 * all session state for a folder and returns its CrossTypeTask. extractMarks turns the rec files
 * into sorted CrossCell candidates of one mark type and one recognized state. checkPageCompletion
 * shows the slice of candidates that starts at offset, queuing an image loading task while
 * thumbnails are missing. Page data is read once per rec file into pageDataCache, and changes made
 * to those cached objects are what savePendingFiles later writes, before each file is moved to the
 * folder its results classify it into.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.actions.ActionRunner;
import de.talvano.common.pdf.PdfUtils;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.RecoQuestionData;
import de.talvano.zensus.paper.RecoState;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class CrossesViewController {
    public static final Logger logger;
    public static int maxImages;
    public PdfUtils.OType crossType;
    public RecoState crossState;
    public CrossesView imageGrid;
    public int imageSize = 20;
    /**
     * Cells in sorted order; the grid shows indexes from offset up to offset plus the grid's cell
     * count. Cleanup sets this to null.
     */
    public List<CrossCell> candidates;
    public Map<RecoState, Map<PdfUtils.OType, List<CrossCell>>> stateMap = new EnumMap(RecoState.class);
    /**
     * Index of the first candidate on screen; hasPrevious is true once it is above zero.
     */
    public int offset = 0;
    JComponent tooltipTarget;
    JLabel label;
    File folder;
    File[] files;
    List<File> recFileList = new ArrayList();
    /**
     * Maps each rec File to its loaded RecoPageData. Every access in this code holds the
     * controller's monitor, so loads from one task and clears from another do not interleave.
     */
    final Map pageDataCache = new HashMap();
    /**
     * Maps an image File to a SoftReference of its Image, so the collector may drop pictures under
     * memory pressure and getImage then reads them again.
     */
    LinkedHashMap imageCache = new LinkedHashMap();
    /**
     * Rec files waiting to be written, guarded by their own monitor; the TreeSet keeps them in
     * File order for saving.
     */
    final SortedSet pendingFiles = new TreeSet();
    /**
     * Rec files already counted in their result folder; writeRecFile skips moveFileToFolder for
     * these.
     */
    Set processedFiles = new HashSet();
    /**
     * For each mark type, a map from state to flag; beginSession fills every registered pair with
     * FALSE.
     */
    public Map<PdfUtils.OType, Map<RecoState, Boolean>> typeStates = new EnumMap(PdfUtils.OType.class);
    private CrossTypeTask markAction = new CrossTypeTask(this);
    public SaveResultsAction saveAction = new SaveResultsAction(this, (byte)0);
    public ActionListener listener;
    /**
     * Queued by checkPageCompletion, at most once at a time, while any visible cell lacks its
     * thumbnail.
     */
    private BackgroundTask skipCheckAction = new ImageLoadTask(this);
    public SaveResultsTask session;
    /**
     * Sets the range tooltip and repaints; checkPageCompletion runs it directly once every visible
     * thumbnail is present.
     */
    Runnable pageInfoUpdater = new PageIndicatorUpdater(this);
    /**
     * When equal to BufferedImage.TYPE_BYTE_BINARY, loadImage converts each picture to one bit per
     * pixel; any other value leaves images as read.
     */
    int imageType;

    static {
        logger = Logger.getLogger(CrossesViewController.class);
        logger.debug("Debugging enabled");
    }

    /**
     * Creates the grid view bound to this controller; tooltipTarget later receives the range text
     * built by PageIndicatorUpdater.
     */
    public CrossesViewController(JComponent tooltipTarget, JLabel label) {
        this.imageGrid = new CrossesView(this);
        this.label = label;
        this.tooltipTarget = tooltipTarget;
    }

    /**
     * Gathers the cached images that are still reachable so their count can be logged; the list
     * holds them strongly until after the System.gc request and is then emptied.
     */
    public void freeMemory() {
        logger.debug("Freeing memory");
        List images = new ArrayList(this.imageCache.size());
        for (SoftReference ref : (Collection<SoftReference>)this.imageCache.values()) {
            Image img;
            if ((img = (Image)ref.get()) != null) {
                images.add(img);
            }
        }

        logger.debug(images.size() + " images are cached");
        System.gc();
        images.clear();
    }

    /**
     * Needs recFileList to be set. For each rec file that has both an image and page data, it
     * collects one CrossCell per answer whose question offers crossType and whose recognized state
     * is crossState, then sorts the result.
     */
    public List extractMarks(ImportProgressListener pl) {
        List crosses = new ArrayList();
        int counter = 0;
        int total = this.recFileList.size();
        RemainingTimeEstimator rte = new RemainingTimeEstimator(total);
        Iterator outer = this.recFileList.iterator();

        while(outer.hasNext()) {
            File recFile = (File)outer.next();
            // The post-increment passes the old count to the listener and the new one to the
            // estimator: for the first file, progress 0 of total and an estimate based on 1.
            pl.fireProgress(counter++, total, "Extrahiere Markierungen", recFile.getName() + rte.estimateRemaining(counter));
            File imageFile;
            AbstractRecognizedPage rpd;
            // Files without a matching image or without loadable page data are skipped without a
            // message.
            if ((imageFile = AppContext.getProject().findImageFor(recFile)) != null && (rpd = this.loadPageData(recFile)) != null) {
                // A page whose recorded image no longer matches aborts the whole extraction, and
                // cells gathered so far are dropped in favour of an empty list.
                if (!rpd.coversImage(imageFile)) {
                    ImageChangedDialog.showFileChanged(imageFile);
                    return new LinkedList();
                }

                Iterator inner = rpd.getQuestionIds().iterator();

                while(inner.hasNext()) {
                    String questionId = (String)inner.next();
                    // collectCrossTypes also marks answers without a type as visited, so that side
                    // effect happens for every question scanned.
                    if (collectCrossTypes(rpd.getQuestion(questionId)).contains(this.crossType)) {
                        RecoQuestionData data;
                        Iterator inner2 = (data = rpd.getQuestion(questionId)).getAnswerIdsByRecognizedCheckboxState(this.crossState).iterator();

                        while(inner2.hasNext()) {
                            Integer id = (Integer)inner2.next();
                            // Answers flagged this way are left out of the grid.
                            if (!data.getAnswer(id).shouldNotShowInCrossesView()) {
                                crosses.add(new CrossCell(this, rpd.getRecoPageData(), data.getAnswer(id.intValue()), recFile, imageFile));
                            }
                        }
                    }
                }
            }
        }

        // Uses CrossCell's own ordering.
        Collections.sort(crosses);
        return crosses;
    }

    /**
     * Returns the cached object when present, so all callers share and change the same instance.
     * Results that are null are not cached, so a failing file is read again on every call.
     */
    synchronized RecoPageData loadPageData(File rec) {
        RecoPageData data;
        if ((data = (RecoPageData)this.pageDataCache.get(rec)) != null) {
            return data;
        } else {
            try {
                AbstractRecognizedPage page;
                // Pages that are not RecoPageData give null.
                if ((page = Bounds.readPage(rec)) != null && page.isRecoPageData()) {
                    RecoPageData data2 = page.getRecoPageData();
                    this.pageDataCache.put(rec, data2);
                    return data2;
                } else {
                    return null;
                }
            } catch (InvalidClassException e) {
                logger.error("Incompatible rec file: " + rec, e);
                return null;
            } catch (ClassNotFoundException | IOException e) {
                logger.error("Exception", e);
                return null;
            } catch (AbstractRecognizedPage.VersionException e) {
                // Data from a newer format is not swallowed: the caller gets an
                // IllegalStateException carrying the localized message.
                throw new IllegalStateException(Messages.getDefaultMessage("reco.er.rec.recodata.too.new", new Object[0]), e);
            }
        }
    }

    /**
     * Returns the set of types found among the question's answers, with no duplicates; an empty
     * set when no answer has a type.
     */
    static Set collectCrossTypes(RecoQuestionData q) {
        Set types = EnumSet.noneOf(PdfUtils.OType.class);
        Iterator answerIds = q.getAnswerIds().iterator();

        while(answerIds.hasNext()) {
            Integer answerId = (Integer)answerIds.next();
            PdfUtils.OType oType;
            if ((oType = q.getAnswer(answerId).getOType()) != null) {
                types.add(oType);
            } else {
                q.getAnswer(answerId).setVisitedInCrossesView(true);
            }
        }

        return types;
    }

    /**
     * Returns silently if no page data loads. Writes the data before moving the file. moveBuffer is
     * a reused one-element buffer, cleared on each call.
     */
    void writeRecFile(File rec, ArrayList moveBuffer, ScanFolders prj) throws IOException {
        RecoPageData data;
        if ((data = this.loadPageData(rec)) == null) {
            return;
        }
        // Writes the shared cached instance, so changes made to it elsewhere are persisted before
        // the file is moved.
        Bounds.writePageData(rec, data);
        moveBuffer.clear();
        moveBuffer.add(rec);
        // The page's own results decide the target folder.
        FolderType resultsClassification = ScanFolders.classify(data);
        // A page whose crosses the review showed all was counted in its new folder then.
        if (!this.processedFiles.contains(rec)) {
            prj.moveFileToFolder(rec.getParentFile(), resultsClassification);
        }
        // The move happens for every loaded file, whether or not it was counted above.
        Stuff.moveFiles(moveBuffer, prj.getFolder(resultsClassification));
    }

    /**
     * Shows the candidates from offset on: lays the grid out again, loads missing thumbnails and
     * repaints.
     */
    public void updateImages() {
        checkPageCompletion();
        this.imageGrid.repaint();
    }

    public final boolean hasPrevious() {
        return this.offset > 0;
    }

    /**
     * Needs candidates to be non-null.
     */
    public void checkPageCompletion() {
        // The layout is updated first so cellCount matches the current view size.
        this.imageGrid.updateLayout();
        boolean waitingForEdts = false;
        // Example: 50 candidates, offset 40, 20 cells gives limit 50, so indexes 40 to 49 are
        // checked.
        int limit = Math.min(this.candidates.size(), this.offset + this.imageGrid.cellCount());

        int i;
        for(i = this.offset; i < limit; ++i) {
            if (!this.candidates.get(i).hasThumbnail()) {
                waitingForEdts = true;
                break;
            }
        }

        if (waitingForEdts) {
            // When the task is already queued, nothing else happens here.
            if (!ActionRunner.isQueued(this.skipCheckAction)) {
                ActionRunner.queueAction(this.skipCheckAction);
                return;
            }
        } else {
            (this.pageInfoUpdater).run();
            return;
        }

    }

    /**
     * Clears caches under the same locks that loadPageData and savePendingFiles use. recFileList
     * is left null, and hasMorePages and extractMarks dereference it, so it must be set again
     * before they run.
     */
    public final BackgroundTask beginSession(File folder, PdfUtils.OType[] crossTypes, RecoState[] states) {
        this.folder = folder;
        this.crossState = null; this.crossType = null;
        this.recFileList = null;
        this.stateMap.clear();
        synchronized(this) {
            this.pageDataCache.clear();
        }

        synchronized(this.pendingFiles) {
            this.pendingFiles.clear();
        }

        this.session = new SaveResultsTask(this);
        this.processedFiles.clear();
        typeStates.clear();

        // Only the first three types and the first four states are registered.
        for(int typeIndex = 0; typeIndex < 3; ++typeIndex) {
            PdfUtils.OType type = crossTypes[typeIndex];
            Map map = new EnumMap(RecoState.class);

            for(int stateIndex = 0; stateIndex < 4; ++stateIndex) {
                map.put(states[stateIndex], Boolean.FALSE);
            }

            this.typeStates.put(type, map);
        }

        return this.markAction;
    }

    /**
     * Null both when no entry exists and when the soft reference has been cleared.
     */
    Image getCachedImage(File f) {
        SoftReference ref;
        return (ref = (SoftReference)this.imageCache.get(f)) == null?null:(Image)ref.get();
    }

    /**
     * Reads the image, optionally converts it, and caches it softly, replacing any earlier entry
     * for the same file. A read failure is logged and gives null without caching.
     */
    final Image loadImage(File imageFile) {
        Image img;
        try {
            img = Bounds.readImage(imageFile);
        } catch (IOException e) {
            logger.error("", e);
            return null;
        }

        // The identity transform redraws the image into that
        // type without scaling.
        if (this.imageType == BufferedImage.TYPE_BYTE_BINARY) {
            BufferedImage simplified = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = simplified.createGraphics();
            g.drawImage(img, AffineTransform.getScaleInstance(1.0D, 1.0D), null);
            img = simplified;
        }

        this.imageCache.put(imageFile, new SoftReference(img));
        return img;
    }

    /**
     * True while fewer rec files are in recFileList than in files; both must be non-null.
     */
    public final boolean hasMorePages() {
        return this.files.length > this.recFileList.size();
    }

    /**
     * Served from the soft cache, or read from disk on a miss.
     */
    Image getImage(File imageFile) {
        Image img;
        if ((img = this.getCachedImage(imageFile)) != null) {
            return img;
        }
        logger.debug("cache miss " + imageFile.getName());
        return this.loadImage(imageFile);
    }

    /**
     * Writes and moves every pending rec file, reporting progress to pl.
     */
    void savePendingFiles(ImportProgressListener pl) {
        SortedSet toSave;
        synchronized(this.pendingFiles) {
            // The set is copied and cleared under its lock, so files added during the save wait
            // for the next call.
            toSave = new TreeSet(this.pendingFiles);
            this.pendingFiles.clear();
        }

        int counter = 0;
        int total = toSave.size();
        ArrayList moveBuffer = new ArrayList(2);
        ScanFolders prj = AppContext.getProject();
        RemainingTimeEstimator rte = new RemainingTimeEstimator(toSave.size());
        Iterator it = toSave.iterator();

        while(it.hasNext()) {
            File rec = (File)it.next();
            pl.fireProgress(counter++, total, rec.getName(), rec.getName() + rte.estimateRemaining(counter));

            try {
                this.writeRecFile(rec, moveBuffer, prj);
            } catch (IOException e) {
                logger.error("while writing rec", e);
            }
        }
    }
}
