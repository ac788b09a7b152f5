/*
 * Callbacks a long-running task receives to report progress for each loading and recognition
 * stage.
 */
package SourceFile;

public interface ProgressListener {

	void fireProgressFromLoadedImage(int i);

	void fireProgressFromRecoData(int i);

	void fireProgressFromDigitReco(int i);

	void fireProgressFromCalibrationReco(int i, String filename);
}
