/*
 * Editor for a vignette block with a heading, intro and outro text, a show-heading box and one
 * image with a size slider. createLabels builds the widgets and wires ImageChooserAction and
 * ImageRemoveAction, which write straight to the package-visible imageDisplay, cropper and
 * removeButton fields; addFields then lays them out. setItem copies a Vignette into the fields,
 * saveToItem writes them back into an existing one, and getItem builds a fresh one. Image size is
 * stored on the block as whole tenths of a centimetre taken from the slider.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class ImageQuestionEditor extends AbstractHeadingEditor {
	/**
	 * Package-visible so that ImageChooserAction can log temp-file copy failures through it.
	 */
	final static Logger logger = Logger
			.getLogger(ImageQuestionEditor.class);


	private BoundCheckBox showHeadingCheckBox;

	/**
	 * Preview of the current image; its file field is null when no image is set, and setModified
	 * and setItem test that to decide whether the slider and remove button may be enabled.
	 */
	ImagePreview imageDisplay;
	private TooltipButton chooseButton;
	TooltipButton removeButton;

	/**
	 * Slider bound to the preview; its selected and other values are saved as lowerBound and
	 * upperBound.
	 */
	ImageSizeSlider cropper;

	public ImageQuestionEditor(final boolean createMode,
	                           final boolean autoCatalogCreation,
	                           final boolean questionLayout,
	                           final boolean vignetteMode) {
		super(createMode,
		      autoCatalogCreation,
		      questionLayout,
		      vignetteMode);
	}

	protected final ImageIcon getIcon() {
		return BlockType.VIGNETTE.icon;
	}

	public final String getTypeName() {
		return BlockType.VIGNETTE.label;

	}

	/**
	 * Resets the form to its empty state: the heading box is ticked, the image is cleared, the
	 * cropper is refreshed to match and removing is turned off.
	 */
	public final void refresh3() {
		super.refresh3();
		disable();
		showHeadingCheckBox.setSelected(true);
		imageDisplay.setImageFile(null);
		cropper.refresh();
		removeButton.setEnabled(false);
		enable();
	}

	public final void createLabels() {
		super.createLabels();

		imageDisplay = new ImagePreview(new Dimension(250, 100), null, true,
		                               false, false, true);
		chooseButton = UiFactory.createButton(
				Messages.getDefaultMessage("imageeditor.bt.choosefile",
				                           new Object[0]));
		removeButton = UiFactory.createButton(
				Messages.getDefaultMessage("imageeditor.bt.remove.image",
				                           new Object[0]));
		cropper = new ImageSizeSlider(imageDisplay, 5, 170, 5, 220);

		final JFileChooser imageChooser = new JFileChooser();
		imageChooser.setFileFilter(MimeTypes.getImageFileFilter());
		// A picked entry still has to pass MimeTypes.isImageFile in ImageChooserAction before it
		// is used.
		imageChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// A second ImagePreview serves as the chooser's accessory, separate from imageDisplay.
		imageChooser.setAccessory(new ImagePreview(imageChooser));

		chooseButton.addActionListener(new ImageChooserAction(this, imageChooser));
		removeButton.addActionListener(new ImageRemoveAction(this));
		cropper.listener = this;
		showHeadingCheckBox = UiFactory.createSelector(parent, false);
	}

	protected final void addFields(final ScrollableMigPanel panel) {
		super.addFields(panel);

		UiFactory.addSection(panel, Messages.getDefaultMessage("qbeditor.showheadingonquestionnaire", new Object[0]));
		panel.add(showHeadingCheckBox);

		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausqbeditor.la.intro", new Object[0])),
		          new CC().alignY("top"));
		introEditor.addTo(panel);

		// spanY(4) keeps the image label beside the rows that follow: the preview, the cropper and
		// the button pair.
		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("imageeditor.image", new Object[0])),
		          new CC().alignY("top").spanY(4));
		panel.add(imageDisplay, new CC().growX().alignX("center").alignY("center"));

		cropper.addTo(panel, 1);

		// split(2) places the choose and remove buttons side by side in one cell.
		panel.add(chooseButton, new CC().growX().split(2));
		panel.add(removeButton, new CC().growX());

		panel.add(UiFactory.createLabel(Messages.getDefaultMessage("klausqbeditor.la.outro", new Object[0])),
		          new CC().alignY("top"));

		outroEditor.addTo(panel);
	}

	public final void setModified(final boolean modified) {
		super.setModified(modified);
		// The slider and remove button need both edit mode and an image, while choosing an image
		// needs only edit mode.
		cropper.setSliderEnabled(modified && imageDisplay.file != null);
		chooseButton.setEnabled(modified);
		removeButton.setEnabled(modified && imageDisplay.file != null);
		showHeadingCheckBox.setEnabled(modified);
	}

	/**
	 * Writes the form into the Vignette and passes it to applyChanges. The heading is shown only
	 * when Stuff.isEmpty(heading, true) is false and the box is ticked. Slider values in
	 * centimetres are stored as tenths cut to int, so 12.37 cm becomes 123.
	 */
	public final void saveToItem(final Block item) {
		final Vignette q = (Vignette) item;
		String heading = headingEditor.getText();
		q.setHeadingText(heading, true);
		// Sets the stored heading again through the notifying setter for the item's own language.
		q.setHeadingNotifying(q.language, q.getHeadingText(), true);
		q.setIntroText(introEditor.getText());
		q.setOutroText(outroEditor.getText());
		q.setShowHeading(!Stuff.isEmpty(heading, true) && showHeadingCheckBox.isSelected());
		q.imageFile = this.imageDisplay.file;
		q.upperBound = (int) (this.cropper.getOtherCm() * 10);
		q.lowerBound = (int) (this.cropper.getSelectedCm() * 10);

		applyChanges(q, q.parent, false);
	}

	/**
	 * Loads a Vignette into the form while the editor is disabled. A null lowerBound puts the
	 * slider at 0. The slider and remove button are enabled only for a visible item in an editable
	 * editor that has an image, and the show-heading box reflects isPageStart.
	 */
	public final void setItem(final Block item) {
		final Vignette q = (Vignette) item;
		super.setItem(q);
		this.disable();
		this.headingEditor.setText(q.getHeadingText());
		this.introEditor.setText(q.introText);
		this.outroEditor.setText(q.outroText);
		this.imageDisplay.setImageFile(q.imageFile);
		this.imageDisplay.setPreferredSize(ImageEditor.PREVIEW_SIZE);

		this.cropper.selectedSize = (q.lowerBound == null) ? 0
				: q.lowerBound;
		this.cropper.refresh();
		final boolean buttonsEnabled = q.getVisible() && this.editable
				&& this.imageDisplay.file != null;
		this.cropper.setSliderEnabled(buttonsEnabled);
		this.removeButton.setEnabled(buttonsEnabled);

		this.showHeadingCheckBox.setSelected(q.isPageStart());
		KlausurView.applyFilterText(introEditor.getText());
		KlausurView.checkFilterText("");
		this.enable();
	}

	/**
	 * Unlike saveToItem, the heading is passed as given, show-heading is the box alone with no
	 * emptiness check, and applyChanges is not called.
	 */
	public final Block getItem() {
		// Builds a new Vignette on each call, using the same tenths-of-centimetre conversion as
		// saveToItem.
		final Vignette q = new Vignette(headingEditor.getText(), showHeadingCheckBox.isSelected());
		q.setIntroText(introEditor.getText());
		q.setOutroText(outroEditor.getText());
		q.imageFile = this.imageDisplay.file;
		q.upperBound = (int) (this.cropper.getOtherCm() * 10);
		q.lowerBound = (int) (this.cropper.getSelectedCm() * 10);
		return q;
	}

}
