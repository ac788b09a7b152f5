package SourceFile;

import de.talvano.common.Language;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Logo chooser for the logo of a paper questionnaire setting in one language
 *
 */
public class PqPreviewPanel extends LogoChooser {

	private static final Logger logger = Logger
			.getLogger(PqPreviewPanel.class);
	private ListItem2 settings;
	private Language language;

	/**
	 * The given size is not used; the chooser always uses 8 x 4.
	 */
	public PqPreviewPanel(float width, float height) {
		// width and height are ignored, and 8 by 4 is always used.
		super(null, Float.valueOf(8.0F), Float.valueOf(4.0F));
		initialize();
	}

	/**
	 * Sets another source of the logos
	 */
	public final void setSource(ListItem2 set, Language lang) {
		this.settings = set;
		this.language = lang;
		refreshPreview();
	}

	@Override
	protected final FileLocation loadLogo(File file, String path) {
		// setSource must have been called first, because settings is dereferenced here. The file
		// is stored under the current language with an empty description.
		return this.settings.attachFile(this.language, file, path, "");
	}

	@Override
	public final FileLocation readCurrentLogo() {
		// Before any source is set, there is no current logo.
		if (this.settings == null) {
			return null;
		}
		return this.settings.getFile(this.language);
	}

}
