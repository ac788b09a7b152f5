/*
 * Exports recognized pages as numbered test cases. For each input image, together with the
 * recognized page and optional questionnaire at the same index, execute either writes recognition
 * data or exports a calibration page. Files are named filePrefix plus a number from
 * nextPageNumber. That method reuses the number already given to an image under the same prefix;
 * otherwise it picks the first number with no matching XML in outputDir or its direct
 * subdirectories. Rec files and settings.properties go to the optional subdirectory. The
 * page-number map is static, so numbers persist across task instances.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.RecoPageData;
import de.talvano.zensus.paper.decider.AdaptiveRecoStateDecider;
import de.talvano.zensus.paper.decider.CalibrationRecoStateDecider;
import de.talvano.zensus.paper.decider.NeedsCorrectionDecider;
import de.talvano.zensus.paper.decider.RecoStateDecider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/** Task that exports (multiple) recognized pages
 * with optional XMLs. */
public class TestDataExportTask extends BackgroundTask{

    /** The Logger. */
    private static final Logger logger =
        Logger.getLogger(TestDataExportTask.class);

    /** Stores the page number of each input image for each used file prefix. */
    private static final Map<String,Map<String,Integer>> pageCounters = new HashMap<String,Map<String,Integer>>();

    /** The input images. */
    public List inputFiles;

    /** Corresponding recognized pages. */
    public List recognizedPages;

    /** Corresponding xml documents. */
    public List xmlDocuments;

    /** The recognition state decider. */
    public RecoStateDecider stateDecider;

    /** The output directory. */
    public File outputDir;

    /** The prefix to use for the exported files. */
    public String filePrefix;

    /** The subdirectory to use. */
    public String subDirectory;

    /**
     * Pads to at least three digits: 7 becomes "007", while 1234 stays "1234".
     */
    private DecimalFormat counterFormat = new DecimalFormat("000");

    @Override
    public void execute() {

    // recognizedPages and, when set, xmlDocuments are read at the same index, so they need at
    // least as many entries as inputFiles.
    for (int idx = 0; idx < this.inputFiles.size(); ++idx) {
      File f = (File) this.inputFiles.get(idx);
      AbstractRecognizedPage rec = (AbstractRecognizedPage) this.recognizedPages.get(idx);
      Questionnaire doc = null;
      if (this.xmlDocuments != null) {
        doc = (Questionnaire) this.xmlDocuments.get(idx);
      }

      fireProgress(idx, this.inputFiles.size(),"Testdatenexport", f.getName());
      try {
        // A page that is neither reco data nor a calibration page is reported in progress but
        // produces no files.
        if (rec.isRecoPageData()) {
          writeRecoData(f, doc, rec.getRecoPageData());
        } else if (rec.isCalibrationPage()) {
          exportCalibrationPage(f, doc);
        }
      } catch (FileNotFoundException fne) {
        logger.error(fne.getMessage());
        throw new CatalogException("File not found:" + fne.getMessage());
      } catch (IOException ex) {
        logger.error(ex.getMessage());
        throw new CatalogException("Could not write file:" +
            ex.getMessage());
      }
    }
    }

    /**
     * Calibration pages get only image and XML, placed in the subdirectory, or in outputDir when
     * none is set.
     */
    private void exportCalibrationPage(File inputFile, Questionnaire doc) throws CatalogException, FileNotFoundException, UnsupportedEncodingException {
        File outDir = ensureSubDirectory();
        int pageNum = nextPageNumber(inputFile);
        String filename = filePrefix + counterFormat.format(pageNum);
        writePageFiles(inputFile, doc, filename, outDir);
    }

    private static void writePageFiles(File imageFile, Questionnaire doc, String filename, File outDir) throws FileNotFoundException, UnsupportedEncodingException {
        // only export images and xmls, not recos
        File targetImage = new File(outDir, filename + ".tif");
        // The existing XML decides the skip: if it is present, neither image nor XML is written
        // again, so a reused number leaves earlier files in place.
        if (!new File(outDir, filename + ".xml").exists()) {
            Stuff.copyFile(imageFile, targetImage);
            File targetXml = new File(outDir, filename + ".xml");
            PrintWriter xmlWriter = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(targetXml), "UTF-8"));

            // A fixed placeholder text is written when no questionnaire is given.
            String xml = "Noch kein XML geladen";
            if (doc != null) {
                xml = doc.getXml();
            }
            xmlWriter.print(xml);
            xmlWriter.close();
        }
    }

    private void writeRecoData(File inputImage, Questionnaire doc, RecoPageData recData) throws CatalogException,
            IOException {

        // ensure subpath
        File subPath = ensureSubDirectory();
        int pageNum = nextPageNumber(inputImage);

        final String filename = filePrefix + counterFormat.format(pageNum);
        // image and xml go into the output directory itself
        writePageFiles(inputImage, doc, filename, outputDir);

        // remove the decider from the page while the rec file is written
        NeedsCorrectionDecider decider = recData.getNeedsCorrectionDecider();
        recData.setNeedsCorrectionDecider(null);

        File recoFile = new File(subPath, filename + ".rec");
        try {
            // The finally block restores the decider even when writing fails, so the page keeps
            // its decider afterwards.
            Bounds.writeRecData(recoFile, recData);
        } finally {
            // restore decider
            recData.setNeedsCorrectionDecider(decider);
        }

        // write property file
        File propsFile = new File(subPath, "settings.properties");
        // Written only once per directory; later pages reuse the decider settings of the first
        // page exported there.
        if (!propsFile.exists()) {
            Properties props = new Properties();
            writeDeciderSettings(recData, subPath, props);
            props.setProperty("distribution", Initializer.getDistributionType().name());
            PrintWriter finalWriter = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(propsFile), "UTF-8"));
            try {
                props.store(finalWriter, "");
            } finally {
                finalWriter.close();
            }
        }
    }

    private void writeDeciderSettings(RecoPageData recData, File outputDir, Properties props)
            throws CatalogException, FileNotFoundException, UnsupportedEncodingException {
        RecoStateDecider decider = recData.getRecoStateDecider();
        // Without a decider, only the distribution is stored; the early return also skips
        // correctionMode.
        if (decider == null) {
            return;
        } else if (decider instanceof CalibrationRecoStateDecider) {
            props.setProperty("recoStateDecider.type", "calibration");

            File path = AppContext.getProject().getFolder(FolderType.CALIBRATION);
            File[] caliFiles = path.listFiles(Bounds.recFilter);
            RecoCalibrationData calibration = null;
            File caliFile = null;

            FallbackRecDataFetcher fetcher = new FallbackRecDataFetcher(null);

            // Reads each rec file in the project's calibration folder until one whose id matches
            // the decider's calibration id is found; a version error aborts with a detailed
            // message.
            for (File curFile : caliFiles) {
                AbstractRecognizedPage vcalPage;
                try {
                    vcalPage = fetcher.fetchRecData(curFile);
                } catch (AbstractRecognizedPage.VersionException e) {
                    throw new DetailedException2(
                            Messages.getDefaultMessage("reco.er.rec.recodata.too.new",
                                    new Object[0]),
                            e);
                }
                if (vcalPage.getId() == ((CalibrationRecoStateDecider) decider).getCalibrationId()) {
                    caliFile = curFile;
                    calibration = vcalPage.getCalibrationPage();
                    break;
                }
            }
            // No matching calibration page aborts the export.
            if (caliFile == null) {
                throw new CatalogException("Konnte Kalibrierungs-Daten nicht finden");
            }
            // copy calibration page
            String name = FileChooserField.getNameWithoutExtension(caliFile);
            // The source image is taken from the image folder under the rec file's base name with
            // a .tif extension.
            File originalFile = new File(AppContext.getProject().getFolder(FolderType.IMAGE), name + ".tif");
            Questionnaire calibrationPage = Questionnaire.findById(calibration.getId());
            exportCalibrationPage(originalFile, calibrationPage);

            // exportCalibrationPage has already assigned a number to originalFile under this
            // prefix, so this call returns that same number.
            int pageNum = nextPageNumber(originalFile);
            String filename = filePrefix + counterFormat.format(pageNum);
            File relativeFilePath = new File(outputDir, filename + ".tif");
            props.setProperty("recoStateDecider.calibration.filePath",
                    relativeFilePath.getAbsolutePath());
        } else if (decider instanceof AdaptiveRecoStateDecider) {
            props.setProperty("recoStateDecider.type", "adaptive");
            // Stores the checklist flag as "true" or "false".
            props.setProperty("recoStateDecider.adaptive.checklist", String.valueOf(
                    ((AdaptiveRecoStateDecider)decider).isChecklistMode()));
        }
        // Set for every non-null decider, including other subclasses, which get only this key
        // besides the distribution.
        props.setProperty("recoStateDecider.correctionMode", decider.getCorrectionMode().name());
    }

    /** Determines the page number of the given image for the current prefix.
     * @param inputImage */
    private int nextPageNumber(File inputImage) {
        // Counters are kept per prefix and then per absolute image path.
        if (!pageCounters.containsKey(filePrefix)) {
            pageCounters.put(filePrefix, new HashMap<String, Integer>());
        }
        Map<String, Integer> counters = pageCounters.get(filePrefix);

        List<File> values = new LinkedList<File>();
        values.add(outputDir);
        int value = 0;
        if (counters.containsKey(inputImage.getAbsolutePath())) {
            value = counters.get(inputImage.getAbsolutePath());
        } else {
            // find the first number not yet used in the output directory or its subdirectories
            File[] curDirs = outputDir.listFiles();
            // If outputDir cannot be listed (missing or not a directory), 0 is returned without
            // caching it.
            if (curDirs == null) {
                return 0;
            }
            for (File curFile : curDirs) {
                if (curFile.isDirectory()) {
                    values.add(curFile);
                }
            }

            // Repeats passes until one pass finds no folder holding prefix+number+".xml". E.g.
            // with 000 and 001 in outputDir and 002 in a subfolder, the first pass yields 1, the
            // second 3, the third finds nothing, so 003 is chosen.
            boolean numUsed = true;
            while (numUsed) {
                numUsed = false;
                // iterate over current folder and all subfolders
                for (File curFolder : values) {

                    if (new File(curFolder, filePrefix + counterFormat.format(value) + ".xml").exists()) {
                        value++;
                        numUsed = true;
                    }
                }

            }
            // Cached so later calls for this image return the same number, even once its XML
            // exists.
            counters.put(inputImage.getAbsolutePath(), value);
        }
        return value;
    }

    private File ensureSubDirectory() throws CatalogException {
        File subPath;
        // Without a subdirectory, everything goes to outputDir.
        if (subDirectory == null) {
            return outputDir;
        }

        subPath = new File(outputDir, subDirectory);
        if (!subPath.exists()) {
            // A failed mkdirs aborts with CatalogException; a path that already exists is returned
            // without checking that it is a directory.
            if (subPath.isFile() || !subPath.mkdirs()) {
                throw new CatalogException("Unterverzeichnis kann nicht angelegt werden");
            }
        }
        return subPath;
    }

    @Override
    public String getName() {
        return "Testcase-Export";
    }

    public int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
