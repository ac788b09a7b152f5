/*
 * Form for a single image block with a name field, an image preview, a size slider over that
 * preview, an optional file chooser button and, when Feature.UEBUNGSGRUPPEN is enabled on the
 * device, a checkbox. The chosen file lives only in imagePreview.file: ImageFileChooserListener
 * sets it after a file is picked, and getHeading, saveToItem and getItem read it from there. Sizes
 * travel between the slider and the block as centimetres times ten. createLabels must run before
 * addFields, setItem and the other methods, since it creates every control they use.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import net.miginfocom.layout.CC;

import org.apache.log4j.Logger;

public class ImageEditor extends AbstractEditor {

    static final Logger logger = Logger.getLogger(ImageEditor.class);

    /**
     * The size of the preview object
     */
    public static final Dimension PREVIEW_SIZE = new Dimension(250, 250);

    ImagePreview imagePreview;

    /**
     * Id of the question whose image is updated after choosing a file
     */
    private Integer cachedId;

    /**
     * The name of the image
     */
    TextField2 fileNameField;

    /**
     * Button for choosing the source file
     */
    private TooltipButton chooseButton;

    /**
     * Created only when Feature.UEBUNGSGRUPPEN is enabled on the device, so it stays null
     * otherwise and every use checks for null. When it is absent, blocks are saved as not scaled.
     */
    private BoundCheckBox tutorialCheckBox;

    ImageSizeSlider cropArea;

    public ImageEditor(boolean enabled, boolean editable, boolean lazy) {
        this(enabled, editable, false, lazy);
    }

    public ImageEditor(boolean enabled, boolean editable, boolean multiLanguage,
            boolean showHeading) {
        super(enabled, editable, false, showHeading);
    }

    public final void createLabels() {

        super.createLabels();

        cachedId = null;
        chooseButton = UiFactory.createButton(Messages.getDefaultMessage("imageeditor.bt.choosefile"));
        fileNameField = UiFactory.createField(20, 300, parent);

        if (Initializer.isFeatureEnabledOnDevice(Feature.UEBUNGSGRUPPEN)) {
            tutorialCheckBox = UiFactory.createSelector(parent);
        }

        imagePreview = new ImagePreview(PREVIEW_SIZE);
        // The slider works on imagePreview, so each new preview file is followed by
        // cropArea.refresh(), as in refresh3, setItem and the chooser listener.
        cropArea = new ImageSizeSlider(imagePreview, 5, 170, 5, 220);
        cropArea.listener = parent;

        /*
         * Create the file chooser for the choose button
         */
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(MimeTypes.getImageFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // The accessory is a separate ImagePreview bound to the chooser, not imagePreview.
        fileChooser.setAccessory(new ImagePreview(fileChooser));
        // On an approved choice, the listener rejects non-image files and may scale the image,
        // copying it to a temp file when it was not scaled. It then updates the preview, fills the
        // name field if it is blank, refreshes the slider and asks the parent to refresh.
        chooseButton.addActionListener(new ImageFileChooserListener(this,
                fileChooser));

        cropArea.listener = this;
    }

    protected final void addFields(ScrollableMigPanel panel) {

        super.addFields(panel);

        /*
         * The first texfield containts the filename
         */
        panel
                .add(UiFactory.createLabel(Messages.getDefaultMessage("imageeditor.imagename")));
        panel.add(fileNameField, GROW_X);

        /*
         * The preview for the file
         */
        panel.add(UiFactory.createLabel(Messages.getDefaultMessage("imageeditor.image")),
                new CC().alignY("top"));
        panel.add(imagePreview, new CC().growX().alignX("center").alignY(
                "center"));
        cropArea.addTo(panel, 2);

        /*
         * The file chooser
         */
        if (showFileChooser()) {
            // SimpleImageEditor overrides showFileChooser to return false, so its form offers no
            // way to pick a file.
            UiFactory.addSection(panel, Messages.getDefaultMessage("imageeditor.file"));
            panel.add(chooseButton, new CC().growX());
        }

        if (tutorialCheckBox != null) {
            UiFactory.addSection(panel, Messages.getDefaultMessage("abstracteditor.tutorial"));
            panel.add(tutorialCheckBox, MIN_WIDTH);
        }
    }

    protected boolean showFileChooser() {
        return true;
    }

    private File getSelectedFile() {
        return imagePreview.file;
    }

    public final String getHeading() {

        File selectedFile = getSelectedFile();

        // A non-null result is the error text for a missing or invalid file; null means the chosen
        // file passed Stuff.isValidFile.
        if (!Stuff.isValidFile(selectedFile)) {
            return Messages.getDefaultMessage("imageeditor.er.novalidimagefile");
        }

        return null;
    }

    public final JComponent getComponent() {
        return fileNameField;
    }

    protected final ImageIcon getIcon() {
        return BlockType.IMAGE.icon;
    }

    public final String getTypeName() {
        return BlockType.IMAGE.label;
    }

    public final void refresh3() {

        disable();
        // Resets the form to an empty image: no name, no preview file, the slider refreshed for
        // that state and the checkbox cleared.
        fileNameField.setText("");
        imagePreview.setImageFile(null);
        cropArea.refresh();
        if (tutorialCheckBox != null) {
            tutorialCheckBox.setSelected(false);
        }
        enable();
    }

    public final void save() {
        fileNameField.checkChanged();
    }

    public final void setModified(boolean modified) {

        super.setModified(modified);
        fileNameField.setEditable(modified);
        chooseButton.setEnabled(modified);
        cropArea.setSliderEnabled(modified);
        if (tutorialCheckBox != null) {
            tutorialCheckBox.setEnabled(modified);
        }
    }

    public final void saveToItem(Block block) {

        ImageItem2 imageItem = (ImageItem2) block;
        // Slider values in centimetres are stored as tenths, truncated toward zero: 12.37 cm
        // becomes 123.
        imageItem.setWidth((int) (cropArea.getSelectedCm() * 10));
        imageItem.setHeight((int) (cropArea.getOtherCm() * 10));

        // save filename
        imageItem.setLabel(fileNameField.getText());

        File f = getSelectedFile();

        // The file is stored under the block's own language.
        imageItem.putFile(imageItem.language, f);

        imageItem.setScaled(tutorialCheckBox != null && tutorialCheckBox.isSelected());

        applyChanges(imageItem, imageItem.parent, false);
    }

    public final void setItem(Block block) {

        ImageItem2 imageItem = (ImageItem2) block;
        super.setItem(imageItem);

        disable();

        fileNameField.setText(imageItem.label);

        imageItem.getFile();
        imagePreview.setImageFile(imageItem.getFile());
        imagePreview.setPreferredSize(PREVIEW_SIZE);

        cropArea.selectedSize = imageItem.width;
        cropArea.refresh();

        // The slider can be moved only when the block is visible and the editor is editable.
        cropArea.setSliderEnabled(imageItem.getVisible() && editable);
        if (tutorialCheckBox != null) {
            tutorialCheckBox.setSelected(imageItem.scaled);
        }

        enable();
    }

    /**
     * Builds a new block from the form, using the same centimetre-times-ten conversion as
     * saveToItem.
     */
    public final Block getItem() {

        final int selectedWidth = (int) (cropArea.getSelectedCm() * 10);
        final int selectedHeight = (int) (cropArea.getOtherCm() * 10);
        final boolean isScaled = tutorialCheckBox != null && tutorialCheckBox.isSelected();
        return new ImageItem2(language, fileNameField.getText(), isScaled, getSelectedFile(), selectedWidth,
                selectedHeight);
    }
}
