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
 * Maps each FolderState to a directory under the host's input dir, or to temp directories, and
 * keeps a per-state file count for the views.
 */
public class ScanFolders {
    private static final Logger logger = Logger.getLogger(ScanFolders.class);
    private boolean uploadOnly = false;

    public ScanFolders( boolean uploadOnly, ScanHost host) {
        this.host = host;
        // Both maps must exist before initialize(), which fills them through refreshFolders() and
        // recountAll().
        folders = new EnumMap(FolderState.class);
        counts = new EnumMap(FolderState.class);
        initialize();
    }

    /**
     * The host is updated first because refreshFolders() reads the directory back from
     * host.getInputDir().
     */
    public final void changeInputDir(File newInputDir) throws IOException {
        host.setInputDir(newInputDir);
        refreshFolders();
    }

    /**
     * Rebuilds the folder map from scratch. If the input dir is invalid, the map stays empty,
     * getFolder() returns null for every state, and renamedDir and pngDir are null.
     */
    private void refreshFolders() throws IOException {
        File inputDir = host.getInputDir();
        // Clearing first means a state that is not re-added below, such as DIGIT_VERIFICATION with
        // the feature off, yields null from getFolder().
        folders.clear();
        xmlDir = null;
        if (Stuff.isValidDirectory(inputDir)) {
            folders.put(FolderState.INPUT, inputDir);
            // find image folder, use input dir otherwise
            File imFolder = new File(inputDir, "preprocessed");
            if (Stuff.exists(imFolder) && Stuff.isValidDirectory(imFolder)) {
                folders.put(FolderState.IMAGE, imFolder);
            } else {
                folders.put(FolderState.IMAGE, inputDir);
            }
            // In upload-only mode every REC state gets its own temp directory instead of a
            // subdirectory of the input dir.
            if (uploadOnly) {
                putFolder(folders, FolderState.READY_FOR_UPLOAD, null);
                putFolder(folders, FolderState.NEED_CORRECTION, null);
                if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION))
                    putFolder(folders, FolderState.DIGIT_VERIFICATION, null);
                putFolder(folders, FolderState.CROSSES_VERIFICATION, null);
                putFolder(folders, FolderState.UPLOADED, null);
                putFolder(folders, FolderState.IGNORED, null);

                renamedDir = Initializer.createTempDirectory("renamed_scans");

                putFolder(folders, FolderState.ID_INVALID, null);
                putFolder(folders, FolderState.ANALYSED, null);
                if (Initializer.isKlausDistribution()) {
                    putFolder(folders, FolderState.CALIBRATION, null);
                }
            } else {
                putFolder(folders, FolderState.READY_FOR_UPLOAD, inputDir);
                putFolder(folders, FolderState.NEED_CORRECTION, inputDir);
                if (Initializer.isFeatureEnabled(Feature.NUMBER_RECOGNITION))
                    putFolder(folders, FolderState.DIGIT_VERIFICATION, inputDir);
                putFolder(folders, FolderState.CROSSES_VERIFICATION, inputDir);
                putFolder(folders, FolderState.UPLOADED, inputDir);
                putFolder(folders, FolderState.IGNORED, inputDir);

                renamedDir = new File(inputDir, "renamed_scans");

                putFolder(folders, FolderState.ID_INVALID, inputDir);
                putFolder(folders, FolderState.ANALYSED, inputDir);
                if (Initializer.isKlausDistribution()) {
                    putFolder(folders, FolderState.CALIBRATION, inputDir);
                }

                // xmlDir is set only when the "xml" subdirectory already exists. It is never
                // created here.
                if (AppContext.isXmlExportEnabled()) {
                    File f = new File(inputDir, "xml");
                    if (f.exists())
                        xmlDir = f;
                }
            }

            // pngDir is created once and kept across refreshes while the input dir stays valid.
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
     * A null root puts the state's folder in a new temp directory named after it. Otherwise a
     * subdirectory of root is used, created if absent.
     */
    private static void putFolder(Map folders, FolderState state, File root) throws IOException {
        if (root == null) {
            folders.put(state, Initializer.createTempDirectory(FolderState.getFolderName(state)));
        } else {
            folders.put(state, ensureSubdir(root, FolderState.getFolderName(state)));
        }
    }

    /**
     * Returns rootDir/name whether or not mkdir succeeds, so the returned path may not exist.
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
     * Null for any state the last refreshFolders() did not map.
     */
    public final File getFolder(FolderState target) {
        return (File) folders.get(target);
    }

    /**
     * Reads READY_FOR_UPLOAD in sorted order. A rec file with a readable image goes into recFiles
     * and its image into imFiles at the same index; one without goes into recFilesWithNoImage.
     * Returns how many files the trial limit left out.
     */
    final public int collectReadyFiles(List recFiles, List imFiles,
            List recFilesWithNoImage) {
        File[] fl = getFolder(FolderState.READY_FOR_UPLOAD).listFiles(Bounds.REC_FILTER);
        Arrays.sort(fl, Stuff.FILE_COMPARATOR);
        int skipped_points = 0;
        int num_import = fl.length;
        final int trialDays = Initializer.getRemainingTrialDays();
        // -1 means no limit. Otherwise at most trialDays files are taken: 12 files and 5 days give
        // 5 imported and 7 skipped; 3 files and 5 days give 3 and 0.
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
     * Looks in the image folder first, then searches input/backup recursively, treating imName as
     * a glob. Returns null when nothing matches, the walk fails, or more than one file matches.
     */
    public final File findImageByName(final String imName) {
        File imFolder = getFolder(FolderState.IMAGE);
        if (imFolder == null) {
            return null;
        }
        Path imDir = Paths.get(imFolder.toURI());
        final Path imPath = imDir.resolve(imName);
        if (Files.isReadable(imPath)) {
            return imPath.toFile();
        } else {
            final File inputFolder = getFolder(FolderState.INPUT);
            if (inputFolder == null || !inputFolder.canRead()) {
                return null;
            }
            final File backupDir = new File(inputFolder, "backup");
            if (!backupDir.canRead()) {
                return null;
            }
            final GlobFileFinder gff = new GlobFileFinder(imName);
            try {
                Files.walkFileTree(backupDir.toPath(), gff);
            } catch (IOException ex) {
                return null;
            }
            return gff.found;
        }
    }

    /**
     * Tries the base name with each extension in turn; the first readable file wins, lower-case
     * extensions before upper-case.
     */
    public final File findImageFor(File recFile) {
        final String base = FileChooserField.getBaseName(recFile);
        File im_folder = (File) folders.get(FolderState.IMAGE);
        if (im_folder == null) {
            return null;
        }
        final Path imDir = Paths.get(im_folder.toURI());
        String pExt[] = {"tif", "tiff", "jpg", "jpeg", "TIF", "TIFF", "JPG", "JPEG"};
        for (String ext : pExt) {
            final Path imPath = imDir.resolve(base + "." + ext);
            if (Files.isReadable(imPath)) {
                return imPath.toFile();
            }
        }
        logger.error("unable to find image for " + recFile);
        return null;
    }

    /**
     * Returns the first readable "<keyStr>.rec" across REC folders in FolderState declaration
     * order, so IGNORED is checked before UPLOADED.
     */
    final public File findRecFile(String keyStr) {
        final String fn = keyStr + ".rec";
        for (FolderState s : FolderState.values()) {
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
     * Null means the input is usable; otherwise a localized error message is returned.
     */
    final public String validateInput() {
        if (folders.get(FolderState.IMAGE) == null) {
            return Messages.getDefaultMessage("reco.er.choose.valid.dir");
        }
        if (getCount(FolderState.DIGIT_VERIFICATION) == 0) {
            return Messages.getDefaultMessage("reco.er.no.files.for.digit.verification");
        }
        return null;
    }

    /**
     * I/O errors are shown to the user instead of being thrown, so the constructor does not fail
     * on them.
     */
    public final void initialize() {
        try {
            refreshFolders();
        } catch (IOException ex) {
            UiFactory.showErrorMessage(Messages.getDefaultMessage("recoinit.er.could.not.init.scan.input.dir", ex.getLocalizedMessage()));
        }
    }

    public File renamedDir;
    public ScanHost host;
    private EnumMap counts;
    public File pngDir;
    public File xmlDir;

    public EnumMap folders;

    /**
     * Sums only REC states; INPUT and IMAGE are left out.
     */
    public final int totalRecCount() {
        int sum = 0;
        for (FolderState s : FolderState.values()) {
            if (s.kind == FolderKind.REC) {
                sum += getCount(s);
            }
        }
        return sum;
    }

    /**
     * The source state is the one whose folder equals the file's parent, or the path itself when
     * it is not a regular file. If no folder matches, no count changes. The file is not moved
     * here.
     */
    public final void moveFileToFolder(File scanFile, FolderState fsTarget) {
        File s = scanFile.isFile() ? scanFile.getParentFile() : scanFile;
        FolderState fsSource = null;
        for (FolderState fs : FolderState.values()) {
            File f = getFolder(fs);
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
     * Adjusts counts only. The source count may drop below zero, which getCount hides.
     */
    public final void transferCount(FolderState fsSource, FolderState fsTarget) {
        counts.put(fsSource, (Integer) (counts.get(fsSource)) - 1);
        counts.put(fsTarget, (Integer) (counts.get(fsTarget)) + 1);
        if (AppContext.getCurrentView() != null) {
            AppContext.refreshCurrentView();
        }
    }

    public final int getCount(FolderState fs) {
        return Math.max(0, (Integer) counts.get(fs)); // negative counts are clamped to zero
    }

    public final int getCountSum(FolderState... folderStates) {
        int sum = 0;
        for (FolderState fs : folderStates) {
            sum += getCount(fs);
        }
        return sum;
    }

    /**
     * Replaces every count from the file system, discarding adjustments made by transferCount.
     */
    public final void recountAll() {
        for (FolderState fs : FolderState.values()) {
            int count = Stuff.countFiles(getFolder(fs), fs.getFilter());
            counts.put(fs, count);
        }
    }

    /**
     * Deletes only the direct entries of pngDir. A failed delete is logged and the loop continues.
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
            if (!file.delete()) {
                logger.error("could not delete " + file.getAbsolutePath());
            }
        }
    }

    /**
     * The first matching condition wins, so an ignored calibration page goes to IGNORED. Crosses
     * verification applies only when it is enabled.
     */
    public static FolderState classify(AbstractRecognizedPage digitalisat) {
        if (digitalisat.isIgnored()) {
            return FolderState.IGNORED;
        } else if (digitalisat.getPageNeedsCorrectionReason() != null) {
            return FolderState.ID_INVALID;
        } else if (digitalisat.isCalibrationPage()) {
            return FolderState.CALIBRATION;
        } else if (digitalisat.needsRecoStateDecision()) {
            return FolderState.ANALYSED;
        } else if (digitalisat.getRecoPageData().needsDigitVerification()) {
            return FolderState.DIGIT_VERIFICATION;
        } else if (AppContext.isCrossesVerificationEnabled() && digitalisat.getRecoPageData().needsCrossesVerification()) {
            return FolderState.CROSSES_VERIFICATION;
        } else if (digitalisat.getRecoPageData().needsCorrection()) {
            return FolderState.NEED_CORRECTION;
        } else {
            return FolderState.READY_FOR_UPLOAD;
        }
    }
}
