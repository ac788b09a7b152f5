package SourceFile;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Liest ein neues Logo ein. Bietet eine Komponente für die GUI und ein
 * Vorschaubild an.
 */
public abstract class LogoChooser {
	final static Logger logger = Logger.getLogger(LogoChooser.class);

	/**
	 * Preview size used by initialize().
	 */
	private static Dimension defaultSize = new Dimension(150, 80);
	/**
	 * Informationslabel zum Auswahlbutton
	 */
	@NonNls
	public JLabel previewLabel;

	/**
	 * Zeigt ein Vorschaubild an
	 */
	public ImagePreview preview;

	/**
	 * Aktuelles Logo in der Vorschau
	 */
	FileLocation current;

	/**
	 * Button zum Öffnen des FileOpen-Dialog
	 */
	public TooltipButton chooseButton;

	String name;

	JFileChooser fileChooser;

	/**
	 * Wird nach der Änderung des Bildes aufgerufen
	 */
	public ActionListener changeListener;

	/**
	 * At most one pair, cm or pixels, is set. Within a pair, both values are set or both are null.
	 */
	final Float cmWidth;
	final Float cmHeight;

	final Integer pixelWidth;
	final Integer pixelHeight;

	/**
	 * Initialisiert die Instanz
	 * 
	 * @param name
	 *            Sprechender Name
	 * @param cmWidth
	 *            Optionale Angabe um die Bildgröße zu festzulegen
	 * @param cmHeight
	 *            Optionale Angabe um die Bildgröße zu festzulegen
	 * @param pixelWidth
	 *            Optionale Angabe um die Bildgröße zu festzulegen
	 * @param pixelHeight
	 *            Optionale Angabe um die Bildgröße zu festzulegen
	 */
	private LogoChooser(String name, Float cmWidth, Float cmHeight, Integer pixelWidth, Integer pixelHeight) {
		this.name = name;

		// Width without height, or height without width, is rejected. For example cm 4.0 with null
		// height throws.
		if (((pixelWidth == null)) != ((pixelHeight == null))
				|| ((cmWidth == null)) != ((cmHeight == null))) {
			throw new IllegalArgumentException("Width and height must be set");
		}

		// Both units at once are rejected. For example cm 4x2 together with pixels 100x50 throws.
		if (pixelWidth != null && cmWidth != null) {
			throw new IllegalArgumentException("Either pixels or cm are allowed");
		}

		this.cmWidth = cmWidth;
		this.cmHeight = cmHeight;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
	}

	/**
	 * Initialisiere mit Bildgröße in Zentimetern
	 */
	protected LogoChooser(String name, Float cmWidth, Float cmHeight) {
		this(name, cmWidth, cmHeight, null, null);
	}

	/**
	 * Initialisiere mit Bildgröße in Pixel
	 */
	protected LogoChooser(String name, Integer pixelWidth, Integer pixelHeight) {
		this(name, null, null, pixelWidth, pixelHeight);
	}

	/**
	 * Initialisiere ohne Größenangabe
	 */
	protected LogoChooser(String name) {
		this(name, null, null, null, null);
	}

	protected final void initialize() {
		// Uses the 150x80 preview with overwrite true.
		setup(defaultSize, true);
	}

	/**
	 * Erzeugt die Komponenten und zeigt das aktuelle Logo in der Vorschau an.
	 */
	protected final void setup(Dimension previewSize, boolean overwrite) {
		// Creates previewLabel, preview and chooseButton. setup must run before refreshPreview or
		// setEnabledState is used.
		previewLabel = new JLabel();

		chooseButton = UiFactory.createButton(Messages.getDefaultMessage("logochooser.bt.choose.other.logo"));
		chooseButton.addActionListener(new LogoFileChosenListener(this));

		preview = new ImagePreview(previewSize, null, overwrite, false, true, true);

		fileChooser = new JFileChooser();

		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setFileFilter(MimeTypes.getImageFileFilter());
		// The accessory shows a preview of the file selected in the dialog.
		fileChooser.setAccessory(new ImagePreview(fileChooser));

		// Anzeige aktualisieren
		refreshPreview();
	}

	/**
	 * Lädt das Logo.
	 * 
	 * @param target
	 *            Datei
	 * @param mimeType
	 *            Bildformat
	 * @return Logo
	 * @throws FileNotFoundException
	 *             Falls die Datei nicht erzeugt werden konnte
	 */
	protected abstract FileLocation loadLogo(File target, String mimeType) throws FileNotFoundException;

	/**
	 * Setzt die Bilddatei in der Vorschau
	 */
    public final void refreshPreview() {
		// When there is no current logo, the preview is set to null.
		current = readCurrentLogo();
		preview.setImageFile(current == null ? null : current.getFile());
	}

	/**
	 * Liest das Logo ein.
	 * 
	 * @return Aktuelles Logo
	 */
	protected abstract FileLocation readCurrentLogo();

	/**
	 * Aktiviert oder deaktiviert den Auswahl-Button
	 */
	public final void setEnabledState(boolean enable) {
		chooseButton.setEnabled(enable);
	}

}
