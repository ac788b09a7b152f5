/*
 * One image slot of the multi-language image editor, holding a language label, a preview and a
 * button that opens this cell's own file chooser. The chooser's LanguageImageChooserListener puts
 * the picked file into this cell's preview. The border shows the cell's state: red when the cell
 * is editable but has no file yet, gray otherwise.
 */
package SourceFile;

import de.talvano.common.Language;

import java.awt.Color;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

final class LanguageImageCell extends MigPanel {

    private static final LineBorder GRAY_BORDER = new LineBorder(Color.GRAY, 1,
            false);

    private static final LineBorder RED_BORDER = new LineBorder(Color.RED, 1,
            false);

    private final TooltipButton chooseButton;

    JLabel languageLabel;

    ImagePreview preview;
    
    LanguageImageCell(MultiLanguageImageEditor editor) { 
        // One component per row; hide mode 3 makes MigLayout leave invisible components out of the
        // layout entirely.
        super(new LC().fill().wrapAfter(1).hideMode(3));

        preview = new ImagePreview(MultiLanguageImageEditor.CELL_SIZE);

        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(MimeTypes.getImageFileFilter());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAccessory(new ImagePreview(fileChooser));
        chooseButton = UiFactory.createButton(Messages.getDefaultMessage("imageeditor.bt.choosefile"));
        chooseButton.addActionListener(new LanguageImageChooserListener(this,
                fileChooser, editor));

        languageLabel = UiFactory.createLabel("",
                UiConstants.BOLD_LARGE_FONT);

        add(languageLabel);

        add(preview, new CC().growX().alignX("center").alignY("center"));

        add(chooseButton, new CC().growX());

        setBorder(GRAY_BORDER);
    }

    public final void setContent(Language language, ImageItem2 imageItem) {
        languageLabel.setText(language.getDisplayName());
        preview.setImageFile(imageItem.getFileFor(language));
    }

    public final void setEditable(boolean editable) {
        chooseButton.setEnabled(editable);
        // The border depends on preview.file, so it reflects the file set by the latest setContent
        // call or chooser pick.
        updateBorder(editable);
    }

    final void updateBorder(boolean editable) {
        LineBorder border = GRAY_BORDER;
        if (editable && preview.file == null) {
            border = RED_BORDER;
        }
        setBorder(border);
    }

}
