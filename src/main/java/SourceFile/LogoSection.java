/*
 * Edits a logo either for a Subject form, kept as a Document2 through a FileDataLoader, or for an
 * evaluation, kept as an EvalImage of type PAPER_LOGO. The form takes precedence when one is
 * given. A checkbox switches the logo on, the chooser shows a preview, and a slider sets the size,
 * which is stored as a comma-separated pair of centimetre values. load restores the slider from
 * that pair or, failing that, from the image's own dimensions.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.common.pdf.PdfUtils;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.CC;

public final class LogoSection implements PageSection {

	private LogoChooser logoChooser;
	private LogoCheckBox logoCheckBox;

	private JLabel logoLabel;
	/**
	 * Package-visible so LogoChooseListener can refresh it.
	 */
	ImageSizeSlider logoSizeSection;

	private String logoName;
	private Evaluation settings;
	private Subject form;

	public LogoSection(String logoName, String useKey, String title,
			Evaluation settings) {
		// Each public constructor sets exactly one of settings and form, leaving the other null.
		this(logoName, useKey, title, settings, null);
	}

	public LogoSection(String logoName, String useKey, String title, Subject form) {
		this(logoName, useKey, title, null, form);
	}

	private LogoSection(String logoName, String useKey, String title,
			Evaluation settings, Subject form) {
		this.logoName = logoName;
		this.settings = settings;
		this.form = form;

		// A non-null form selects the document-based chooser and checkbox; otherwise the
		// evaluation's image store is used.
		if (form != null) {
			logoChooser = new FileDataLoader(logoName, form);
			logoCheckBox = new LogoCheckBox(title, logoName, useKey, false, form);

		} else {
			logoChooser = new ResultDocumentPanel(logoName, settings,
					ImageType.PAPER_LOGO);
			logoCheckBox = new LogoCheckBox(title, logoName, useKey, false, settings,
					ImageType.PAPER_LOGO);
		}

		// The slider works on the chooser's preview component.
		logoSizeSection = new ImageSizeSlider(logoChooser.preview, 20, 80,
				10.0 / 2, 80.0 / 2);
	}

	@Override
	public final void addTo(JPanel panel) {
		logoLabel = DialogUtils.addLabel(panel, "Logo");

		panel.add(logoCheckBox.checkBox, new CC().spanX());

		logoChooser.chooseButton.setText("Wählen...");
		panel.add(logoChooser.preview, new CC().spanX(2));
		panel.add(logoChooser.chooseButton);

		logoSizeSection.addTo(panel, 1);

		// The change listener is attached only in addTo, so the slider follows chooser changes
		// only after layout.
		logoChooser.changeListener = new LogoChooseListener(this);
	}

	@Override
	public final String validate2() {
		return null;

	}

	@Override
	public final void load() {
		logoCheckBox.refreshCheck();
		logoChooser.readCurrentLogo();

		ImageSizeSlider sl;
		String name;
		String sizes[] = null;
		double[] pair;
		double size;
		String path = null;
		Document2 doc;
		EvalImage img;
		String s;
		ImageIcon ico;

		sl = logoSizeSection;
		name = logoName;
		// When neither a document nor an image exists, path stays null and the slider's previous
		// size is kept.
		if (form != null && Document2.exists(name, form)) {
			doc = Document2.getInstance(name, form);
			s = doc.getSizeSpec();
			if (s != null) {
				sizes = s.split(",");
			} else {
				sizes = new String[0];
			}
			path = doc.getFile().getAbsolutePath();
		} else if (settings != null
				&& EvalImage.exists(name, settings.getId(), ImageType.PAPER_LOGO)) {
			img = EvalImage.find(name, settings, ImageType.PAPER_LOGO);
			s = img.getName();
			if (s != null) {
				sizes = s.split(",");
			} else {
				sizes = new String[0];
			}
			path = img.getFile().getAbsolutePath();
		}

		if (path != null) {
			// A two-part spec uses its first value times ten, so "4.5,3" gives 45.0, and an
			// unparsable value gives -1. A null spec (zero parts) or an empty one (one part) falls
			// through to fitting the image size instead.
			if (sizes.length == 2) {
				try {
					size = 10 * Float.valueOf(sizes[0]);
				} catch (NumberFormatException e) {
					size = -1;
				}
			} else {
				ico = new ImageIcon(path);
				// Pixel sizes are treated as points (divided by 72 to get inches), converted to
				// millimetres and fitted with Stuff.fitSize; the first fitted value becomes the
				// size.
				pair = Stuff.fitSize(PdfUtils.inchesToMm(ico.getIconWidth()/72f), PdfUtils.inchesToMm(ico.getIconHeight() / 72f), 30, 30, 20, 20);
				size = pair[0];
			}
			sl.selectedSize = size;
		}

		logoSizeSection.refresh();
	}

	@Override
	public final void save() {
		EvalImage img;
		String name;
		Document2 doc;

		// The checkbox state is saved before the size, whether or not a size is selected.
		logoCheckBox.saveLogo();

		// A size is written only when positive, and only if the document or image already exists.
		if (logoSizeSection.getSelectedCm() > 0) {
			if (form != null) {
				if (Document2.exists(logoName, form)) {
					name = logoName;
					doc = Document2.getInstance(name, form);
					doc.setSizeSpec(logoSizeSection.getSelectedCm() + "," //$NON-NLS-1$
							+ logoSizeSection.getOtherCm());
					doc.save();
				}
			} else if (EvalImage.exists(logoName, settings.getId(), ImageType.PAPER_LOGO)) {
				img = EvalImage.find(logoName, settings, ImageType.PAPER_LOGO);
				img.setPath(logoSizeSection.getSelectedCm() + "," //$NON-NLS-1$
						+ logoSizeSection.getOtherCm());
				img.writeChanges();

			}
		}
	}

	/**
	 * Enables or disables the checkbox, the chooser and the slider together.
	 */
	public final void setEnabled(boolean en) {
		logoCheckBox.setCheckEnabled(en);
		logoChooser.setEnabledState(en);
		logoSizeSection.setSliderEnabled(en);
	}
}
