/*
 * Carries what the QTI import wizard collects: parsed questions, the source file and the points
 * interval applied to the exam.
 */
package SourceFile;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class QtiImportData implements DataHolder {
    public List questions;
    public File file;
    public PointsInterval course;

    static {
        Logger LOG = Logger.getLogger(QtiImportData.class);
    }
}
