package SourceFile;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Anzeige des Logos fuer ein Auswertungsdokument und Zuordnung eines neuen
 * Logos.
 */
public final class ResultDocumentPanel extends LogoChooser {

	private Evaluation evaluation;
	private ImageType imageType;

	/**
	 * Konstruktion aus Bezeichnung.
	 */
	public ResultDocumentPanel(String label, Evaluation evaluation, ImageType imageType) {
		super(label);
		this.evaluation = evaluation;
		this.imageType = imageType;
		initialize();
	}

	/**
	 * Konstruktion mit Bezeichnung und Groesse fuer die Logodarstellung.
	 */
	public ResultDocumentPanel(String label, Dimension previewSize, boolean manage, Evaluation evaluation, ImageType imageType) {
		this(label, previewSize, null, manage, evaluation, imageType);
	}

	/**
	 * Konstruktion mit Bezeichnung, Groesse fuer die Logodarstellung und
	 * Verwaltungsoption.
	 */
	private ResultDocumentPanel(String label, Dimension previewSize, Dimension zoomSize, boolean manage, Evaluation evaluation, ImageType imageType) {
		super(label, (Integer)null, (Integer)null);
		this.evaluation = evaluation;
		this.imageType = imageType;
		setup(previewSize, manage);
	}

	@Override
	protected FileLocation readCurrentLogo() {
		/*
		 * logo dieser Auswertung, sonst das logo der Standard-Auswertung
		 */
		FileLocation result = null;
		// A logo stored for this evaluation wins. Otherwise the default evaluation's logo is
		// wrapped so that it is tied to this evaluation. The result is null when neither exists.
		if (EvalImage.exists(name, this.evaluation.getId().intValue(), this.imageType)) {
			result = EvalImage.find(name, this.evaluation, this.imageType);
		}
		else if (EvalImage.exists(name, Evaluation.getStorage().getId().intValue(), this.imageType)) {
			result = new EvalImageWrapper((EvalImage.find(name, Evaluation.getStorage(), this.imageType)), this.evaluation);
		}
		return result;
	}

	@Override
	protected FileLocation loadLogo(final File file, final String mimeType) throws FileNotFoundException {
		// Stores the chosen file for this evaluation with file.length() as its size. A missing
		// file raises FileNotFoundException.
		return EvalImage.create(this.name, this.evaluation, mimeType, this.imageType, "", new FileInputStream(file), file.length()); //$NON-NLS-1$
	}
}
