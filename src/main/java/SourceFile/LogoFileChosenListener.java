/*
 * Handles the choose button of a LogoChooser. It lets the user pick an image file, checks it and
 * scales it when the chooser has a size in centimetres or pixels. It then creates a new logo
 * through loadLogo or updates the existing one, and refreshes the preview, the label and the
 * change listener. It works directly on the chooser's package fields, so setup must have created
 * fileChooser, preview and previewLabel before the first click.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;

final class LogoFileChosenListener implements ActionListener {
	private LogoChooser outer;

	LogoFileChosenListener(LogoChooser logoChooser) {
	    outer = logoChooser;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
	    FileLocation newLogo;
	    int returnVal = outer.fileChooser.showOpenDialog(AppContext.getMainWindow());
	
	    // Any result other than approve, such as cancel, ends the handler without a message.
	    if (returnVal != JFileChooser.APPROVE_OPTION) {
	        // Benutzer hat "Abbruch" gewählt
	        return;
	    } else {
	        // Pfad zur neuen logo
	        File logoFile = outer.fileChooser.getSelectedFile();
	
	        String mimeType;
	        if (!MimeTypes.isImageFile(logoFile)) {
	            UiFactory.showErrorMessage(Messages.getDefaultMessage("logochooser.only.image.formats.allowed"));
	            return;
	        }
	
	        // Prüfen, ob das Bild geladen werden kann
	        if (IconLoader.readImage(logoFile) == null) {
	            UiFactory.showErrorMessage(Messages.getDefaultMessage("logochooser.invalid.image"));
	            return;
	        }
	
	        // Pfad zur Logodatei erstellen, skalieren, falls gewünscht
	        File target;
	        // The constructor allows only one of the two size kinds and requires both values of a
	        // pair, so the matching height is never null here.
	        if (outer.cmWidth != null) {
	            target = UiFactory.scaleImageToCm(logoFile, outer.cmWidth.floatValue(), outer.cmHeight.floatValue());
	        } else if (outer.pixelWidth != null) {
	            target = UiFactory.scaleImageToPixels(logoFile, outer.pixelWidth.intValue(), outer.pixelHeight.intValue());
	        } else {
	            target = logoFile;
	        }
	
	        // The scaling helpers give null on failure, and the handler stops silently before the
	        // current logo is touched.
	        if (target == null) {
	            // skalieren fehlgeschlagen
	            return;
	        }
	
	        // Kopie erzeugen
	        if (target.equals(logoFile)) {
	            try {
	                FileChooserField.extractExtension(logoFile.getName());
	                Stuff.copyFile(logoFile, Initializer.createTempFile("zensus",
	                        FileChooserField.extractExtension(logoFile.getName()), true));
	            } catch (IOException e) {
	                LogoChooser.logger.error("Could not write temp file", e);
	            }
	        }
	
	        // Typ des Bildes!
	        mimeType = MimeTypes.getImageMimeTypeByExtension(FileNames.getExtension(target));
	
	        String targetName = target.getAbsolutePath();
	        // Without a logo, loadLogo creates one from the file, and a FileNotFoundException
	        // shows an error and stops. Otherwise the existing object gets the new file and mime
	        // type, and writeChanges stores them.
	        if (outer.current == null) {
	
	            // Frisch verknüpfen
	            try {
	                newLogo = outer.loadLogo(target, mimeType);
	                outer.current = newLogo;
	            } catch (FileNotFoundException ex) {
	                UiFactory.showErrorMessage(Messages.getDefaultMessage("logochooser.er.could.not.save"));
	                return;
	            }
	
	        } else {
	            // Update existierendes Logo
	            outer.current.setFile(target);
	            outer.current.setName(mimeType);
	            outer.current.writeChanges();
	        }
	
	        // Anzeige auf die neue Datei aktualisieren
	        outer.preview.setImageFile(target);
	
	        // Dateiamen formatieren
	        targetName = Stuff.abbreviate(targetName, 50);
	
	        // Name des Bildes in Label Anzeigen
	        outer.previewLabel.setText(targetName);
	
	        // Anzeige neu zeichnen
	        outer.preview.repaint();
	
	        // Listener über die Änderung informieren
	        if (outer.changeListener != null) {
	            // The listener receives the button's original event.
	            outer.changeListener.actionPerformed(ev);
	        }
	    }
	}
}
