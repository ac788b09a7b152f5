package SourceFile;

import de.talvano.common.actions.CancelListener;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * ExportGenerator is the interface implemented by all pdf-related Exportgenerators for Klausdaten.
 *
 */
public interface ExamExporter {


   /**
    * Creates the background task doing the generation.
    *
    * @param renderTarget rendering backend
    * @param outputDir directory to put generated artefacts
    * @param exportFinishedListener listener for cancellation
    * @param coursesToExport list of courses to export
    * @param encryptionLevel encryption option
    * @param printServiceOption output option
    *
    * @return the background task
    */
    BackgroundTask generate(RenderMode renderTarget, File outputDir,
                    CancelListener exportFinishedListener, List coursesToExport, EncryptionLevel encryptionLevel,
                    OutputMode printServiceOption);

    /**
     * computes LaTeX-related output work.
     *
     * @param pars parameters
     * @param outputDirectory output dir in which to place the output
     *
     * @return a Map
     */
    Map transform(Map pars, File outputDirectory);

    /**
     * Returns answer sheet type.
     *
     * @return AnswerSheetType to determine whether questionnaires and answer sheets are integrated
     */
    AnswerSheetType getSheetType();

    /**
     * Returns pdf composition type: one pdf, or multiple pdfs.
     *
     * @return pdf composition
     */
    PdfCompositionType getCompositionType();

    /**
     * Tells duplex settings.
     *
     * @return duplex mode
     */
    DuplexMode getSettings();

    /**
     * Placement strategy for calibration and barcode rows.
     *
     * @return layout strategy
     */
    CalibrationPosition getLayoutStrategy();

    /**
     * File extension of produced file.
     *
     * @return e.g. PDF
     */
    String getFileExtension();
}
