/*
 * Built on a ScanHost, the constructor creates the folder and count maps, then calls initialize to
 * resolve every folder from the host's input dir and count the files in it. In upload-only mode
 * the recognition-state folders are fresh temp directories; otherwise they are subdirectories of
 * the input dir, created on demand. Counts live in memory: recountAll rebuilds them from disk,
 * while transferCount and moveFileToFolder shift one file between states and refresh the current
 * view. Lookup helpers find rec files by key, the image for a rec file, and images by name.
 * classify picks the state a recognized page belongs to.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Maps each FolderType to a directory under the host's input dir, or to temp directories, and
 * keeps a per-state file count for the views.
 */
public class ScanFolders {
    private static final Logger logger = Logger.getLogger(ScanFolders.class);
    /**
     * Chooses temp directories instead of input-dir subdirectories. It is set only in the
     * constructor.
     */
    private boolean uploadOnly = false;

    public ScanFolders( boolean uploadOnly, ScanHost host) {
        this.host = host;
        this.uploadOnly = uploadOnly;
        // Both maps must exist before initialize, because refreshFolders fills folders and
        // recountAll fills counts.
        folders = new EnumMap(FolderType.class);
        counts = new EnumMap(FolderType.class);
        initialize();
    }

    public final void changeInputDir(File newInputDir) throws IOException {
        host.setInputDir(newInputDir);
        // refreshFolders reads the directory back from the host, so setInputDir has to come first.
        // Unlike initialize, this passes an IOException on to the caller.
        refreshFolders();
    }

    private void refreshFolders() throws IOException {
        File inputDir = host.getInputDir();
        // Clearing drops folders left from a previous input dir or from a feature that is now off.
        // xmlDir is set again only in the non-upload branch.
        folders.clear();
        xmlDir = null;
        // For an invalid input dir, folders stays empty, so getFolder returns null for every type.
        if (Stuff.isValidDirectory(inputDir)) {
            folders.put(FolderType.INPUT, inputDir);
            // find image folder, use input dir otherwise
            File imFolder = new File(inputDir, "preprocessed");
            // Images are read from the "preprocessed" subdirectory when it is a valid directory,
            // and from the input dir itself otherwise.
            if (Stuff.exists(imFolder) && Stuff.isValidDirectory(imFolder)) {
                folders.put(FolderType.IMAGE, imFolder);
            } else {
                folders.put(FolderType.IMAGE, inputDir);
            }
            if (uploadOnly) {
                // Each state gets a new temp directory named after its folder name, so nothing is
                // written into the input dir.
                putFolder(folders, FolderType.READY_FOR_UPLOAD, null);
                putFolder(folders, FolderType.NEED_CORRECTION, null);
                // Without number recognition, DIGIT_VERIFICATION gets no folder and getFolder
                // returns null for it, in both branches.
                if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION))
                    putFolder(folders, FolderType.DIGIT_VERIFICATION, null);
                putFolder(folders, FolderType.CROSSES_VERIFICATION, null);
                putFolder(folders, FolderType.UPLOADED, null);
                putFolder(folders, FolderType.IGNORED, null);

                // In this mode renamedDir is a new temp directory.
                renamedDir = Initializer.createTempDirectory("renamed_scans");

                putFolder(folders, FolderType.ID_INVALID, null);
                putFolder(folders, FolderType.ANALYSED, null);
                if (Initializer.isKlausDistribution()) {
                    putFolder(folders, FolderType.CALIBRATION, null);
                }
            } else {
                putFolder(folders, FolderType.READY_FOR_UPLOAD, inputDir);
                putFolder(folders, FolderType.NEED_CORRECTION, inputDir);
                if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION))
                    putFolder(folders, FolderType.DIGIT_VERIFICATION, inputDir);
                putFolder(folders, FolderType.CROSSES_VERIFICATION, inputDir);
                putFolder(folders, FolderType.UPLOADED, inputDir);
                putFolder(folders, FolderType.IGNORED, inputDir);

                // Only the path is set here. The directory itself is not created.
                renamedDir = new File(inputDir, "renamed_scans");

                putFolder(folders, FolderType.ID_INVALID, inputDir);
                putFolder(folders, FolderType.ANALYSED, inputDir);
                if (Initializer.isKlausDistribution()) {
                    putFolder(folders, FolderType.CALIBRATION, inputDir);
                }

                // xmlDir is used only if the "xml" subdirectory already exists. It is never
                // created here.
                if (AppContext.isXmlExportEnabled()) {
                    File f = new File(inputDir, "xml");
                    if (f.exists())
                        xmlDir = f;
                }
            }

            // The png temp directory is created once and kept across refreshes. A new one is made
            // only after an invalid input dir has reset it to null.
            if (pngDir == null) {
                pngDir = Initializer.createTempDirectory("png");
            }
        } else {
            renamedDir = null;
            pngDir = null;
        }
        // Update counts to reflect new directory
        recountAll();
    }

    /**
     * With a null root, the state gets a temp directory named after its folder name. Otherwise it
     * gets that subdirectory of root.
     */
    private static void putFolder(Map folders, FolderType state, File root) throws IOException {
        if (root == null) {
            folders.put(state, Initializer.createTempDirectory(FolderType.getFolderName(state)));
        } else {
            folders.put(state, ensureSubdir(root, FolderType.getFolderName(state)));
        }
    }

    /**
     * Returns an existing entry as is. mkdir makes only the last path element, so rootDir must
     * already exist, as the input dir does after isValidDirectory.
     */
    private static File ensureSubdir(File rootDir, String name) {
        File e = new File(rootDir, name);
        if (e.exists()) {
            return e;
        }
        e.mkdir();
        return e;
    }

    /**
     * Returns null for a type that has no folder in the current setup.
     */
    public final File getFolder(FolderType target) {
        return (File) folders.get(target);
    }

    /**
     * Lists the rec files in READY_FOR_UPLOAD, sorted with Stuff.FILE_COMPARATOR. Files with an
     * image are added to recFiles and imFiles at matching positions; the rest go to
     * recFilesWithNoImage. The return value is the number of files left out by the trial limit.
     */
    final public int collectReadyFiles(List recFiles, List imFiles,
            List recFilesWithNoImage) {
        File[] fl = getFolder(FolderType.READY_FOR_UPLOAD).listFiles(Bounds.REC_FILTER);
        Arrays.sort(fl, Stuff.FILE_COMPARATOR);
        int skipped_points = 0;
        int num_import = fl.length;
        final int trialDays = Initializer.getRemainingTrialDays();
        // A value of -1 means no limit. With 10 files and 4 trial days, the first 4 files are
        // handled and 6 is returned.
        if (trialDays != -1) {
            skipped_points = Math.max(num_import - trialDays, 0);
            num_import = Math.min(num_import, trialDays);
        }
        for (int i = 0; i < num_import; i++) {
            File f = fl[i];
            File im = findImageFor(f);
            if (im != null) {
                imFiles.add(im);
                recFiles.add(f);
            } else {
                recFilesWithNoImage.add(f);
            }
        }
        return skipped_points;
    }

    /**
     * Looks first for imName directly in the IMAGE folder. If it isn't there, searches the whole
     * tree under the INPUT folder's "backup" directory. Returns null when neither folder can be
     * used, the walk fails, or the backup search finds no match or several.
     */
    public final File findImageByName(final String imName) {
        File imFolder = getFolder(FolderType.IMAGE);
        if (imFolder == null) {
            return null;
        }
        Path imDir = Paths.get(imFolder.toURI());
        final Path imPath = imDir.resolve(imName);
        if (Files.isReadable(imPath)) {
            return imPath.toFile();
        } else {
            final File inputFolder = getFolder(FolderType.INPUT);
            if (inputFolder == null || !inputFolder.canRead()) {
                return null;
            }
            final File backupDir = new File(inputFolder, "backup");
            if (!backupDir.canRead()) {
                return null;
            }
            // imName serves as a glob pattern, so wildcard characters in it match more than one
            // name.
            final GlobFileFinder gff = new GlobFileFinder(imName);
            try {
                Files.walkFileTree(backupDir.toPath(), gff);
            } catch (IOException ex) {
                return null;
            }
            // found is null when the walk saw no match or a second one.
            return gff.found;
        }
    }

    /**
     * Looks for an image with the rec file's base name in the IMAGE folder only, trying each
     * extension in turn and returning the first readable file.
     */
    public final File findImageFor(File recFile) {
        final String base = FileChooserField.getBaseName(recFile);
        File im_folder = (File) folders.get(FolderType.IMAGE);
        if (im_folder == null) {
            return null;
        }
        final Path imDir = Paths.get(im_folder.toURI());
        // Lower-case extensions come before upper-case ones. For base "scan_0001", scan_0001.tif
        // is tried first and scan_0001.JPEG last.
        String pExt[] = {"tif", "tiff", "jpg", "jpeg", "TIF", "TIFF", "JPG", "JPEG"};
        for (String ext : pExt) {
            final Path imPath = imDir.resolve(base + "." + ext);
            if (Files.isReadable(imPath)) {
                return imPath.toFile();
            }
        }
        // Every miss is logged as an error before null is returned.
        logger.error("unable to find image for " + recFile);
        return null;
    }

    /**
     * Returns the first readable "<keyStr>.rec" across REC folders in FolderType declaration
     * order, so IGNORED is checked before UPLOADED.
     */
    final public File findRecFile(String keyStr) {
        // Only direct children of each folder are checked. INPUT and IMAGE are skipped as
        // image-kind folders.
        final String fn = keyStr + ".rec";
        for (FolderType s : FolderType.values()) {
            final File dir = (File) folders.get(s);
            if (s.kind == FolderKind.REC && dir != null) {
                final Path dirP = Paths.get(dir.toURI());
                final Path path = dirP.resolve(fn);
                if (Files.isReadable(path)) {
                    return path.toFile();
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the input is usable, or otherwise the message to show. A missing image
     * folder is reported before an empty digit-verification state.
     */
    final public String validateInput() {
        if (folders.get(FolderType.IMAGE) == null) {
            return Messages.getDefaultMessage("reco.er.choose.valid.dir");
        }
        if (getCount(FolderType.DIGIT_VERIFICATION) == 0) {
            return Messages.getDefaultMessage("reco.er.no.files.for.digit.verification");
        }
        return null;
    }

    public final void initialize() {
        // An IOException is shown as an error message rather than thrown, so the constructor can't
        // fail on it. The folder map then holds only what was set before the failing step.
        try {
            refreshFolders();
        } catch (IOException ex) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("recoinit.er.could.not.init.scan.input.dir", ex.getLocalizedMessage()));
        }
    }

    public File renamedDir;
    public ScanHost host;
    /**
     * Per-state file counts, stored as Integer values. recountAll sets one for every FolderType,
     * and transferCount can push them below zero.
     */
    private EnumMap counts;
    public File pngDir;
    public File xmlDir;

    /**
     * Folder per FolderType. Types that are not set up have no entry.
     */
    public EnumMap folders;

    /**
     * Sums the counts of all rec-kind states, each clamped at zero by getCount.
     */
    public final int totalRecCount() {
        int sum = 0;
        for (FolderType s : FolderType.values()) {
            if (s.kind == FolderKind.REC) {
                sum += getCount(s);
            }
        }
        return sum;
    }

    /**
     * Updates only the counts. No file is moved here.
     */
    public final void moveFileToFolder(File scanFile, FolderType fsTarget) {
        // A file is counted from its parent directory; anything that is not a file is itself taken
        // as the directory.
        File s = scanFile.isFile() ? scanFile.getParentFile() : scanFile;
        FolderType fsSource = null;
        for (FolderType fs : FolderType.values()) {
            File f = getFolder(fs);
            // The first matching folder in declaration order wins. When IMAGE is the input dir
            // itself, INPUT matches before IMAGE. If no folder matches, counts stay as they were.
            if (f != null && f.equals(s)) {
                fsSource = fs;
                break;
            }
        }
        if (fsSource != null) {
            transferCount(fsSource, fsTarget);
        }
    }

    /**
     * Shifts one file's worth of count from source to target. For example, counts 3 and 5 become 2
     * and 6.
     */
    public final void transferCount(FolderType fsSource, FolderType fsTarget) {
        // The stored count may go negative; getCount clamps what callers see.
        counts.put(fsSource, (Integer) (counts.get(fsSource)) - 1);
        counts.put(fsTarget, (Integer) (counts.get(fsTarget)) + 1);
        // Redraws only when a view is current.
        if (AppContext.getCurrentView() != null) {
            AppContext.refreshCurrent();
        }
    }

    /** Counts one file as moved from the source folder to the target folder; see transferCount. */
    public final void moveFolders(FolderType fsSource, FolderType fsTarget) {
        transferCount(fsSource, fsTarget);
    }

    public final int getCount(FolderType fs) {
        return Math.max(0, (Integer) counts.get(fs)); // negative counts are clamped to zero
    }

    public final int getCountSum(FolderType... folderStates) {
        int sum = 0;
        for (FolderType fs : folderStates) {
            sum += getCount(fs);
        }
        return sum;
    }

    /**
     * Counts every type with the filter of its kind, so INPUT and IMAGE count image files and the
     * other types count rec files.
     */
    public final void recountAll() {
        for (FolderType fs : FolderType.values()) {
            int count = Stuff.countFiles(getFolder(fs), fs.getFilter());
            counts.put(fs, count);
        }
    }

    /**
     * Deletes the direct entries of the png directory and leaves the directory itself in place.
     */
    public final void deleteOutputs() {
        if (pngDir == null) {
            return;
        }
        final File[] files = pngDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Failed deletions are logged, and the loop goes on with the remaining entries.
            if (!file.delete()) {
                logger.error("could not delete " + file.getAbsolutePath());
            }
        }
    }

    /**
     * The first check that matches decides the state, so the order below sets precedence. For
     * example, an ignored page that also needs correction goes to IGNORED. INPUT, IMAGE and
     * UPLOADED are never returned.
     */
    public static FolderType classify(AbstractRecognizedPage digitalisat) {
        if (digitalisat.isIgnored()) {
            return FolderType.IGNORED;
        } else if (digitalisat.getPageNeedsCorrectionReason() != null) {
            return FolderType.ID_INVALID;
        } else if (digitalisat.isCalibrationPage()) {
            return FolderType.CALIBRATION;
        } else if (digitalisat.needsRecoStateDecision()) {
            return FolderType.ANALYSED;
        } else if (digitalisat.getRecoPageData().needsDigitVerification()) {
            return FolderType.DIGIT_VERIFICATION;
        } else if (AppContext.isCrossesVerificationEnabled() && digitalisat.getRecoPageData().needsCrossesVerification()) {
            return FolderType.CROSSES_VERIFICATION;
        } else if (digitalisat.getRecoPageData().needsCorrection()) {
            return FolderType.NEED_CORRECTION;
        } else {
            return FolderType.READY_FOR_UPLOAD;
        }
    }
}
