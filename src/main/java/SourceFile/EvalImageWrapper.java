/*
 * Adapts an EvalImage to FileLocation for the web logo and creates the database row only when a
 * file is first set. While evaluation is non-null, setFile creates the image with EvalImage.create
 * and then clears evaluation, and writeChanges reports success without writing anything. After
 * that, setFile only records a pending file on the stored image, and writeChanges delegates to it.
 */
package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.log4j.Logger;

public class EvalImageWrapper implements FileLocation {

    private static final Logger log = Logger.getLogger(EvalImageWrapper.class);

    /**
     * Non-null until the first setFile has created the image; null afterwards.
     */
    private Evaluation evaluation;
    private EvalImage image;

    public EvalImageWrapper(
            EvalImage image,
            Evaluation evaluation) {
        this.image = image;
        this.evaluation = evaluation;
    }

    @Override
    public final boolean writeChanges() {
        if (evaluation == null) {
            return image.writeChanges();
        }
        // also true if no image available yet
        return true;
    }

    @Override
    public final String getPath() {
        return image.getPath();
    }

    @Override
    public final void setFile(File file) {
        if (evaluation != null) {
            // i.e. a new file is set
            try {
                // The new image keeps the old key string, takes its mime type from the file's
                // extension, and starts with an empty description.
                image = EvalImage.create(
                        image.getExtension(),
                        evaluation,
                        MimeTypes.getImageMimeTypeByExtension(FileSettingField.getExtension(file)),
                        ImageType.WEB_LOGO,
                        "",
                        new FileInputStream(file),
                        file.length()
                );
                // the image now exists, later calls update it
                evaluation = null;
                return;
            } catch (FileNotFoundException e) {
                log.error(e);
                return;
            }
        }
        // Once created, a new file is only recorded as pending, and writeChanges uploads it.
        image.pendingFile = file;
    }

    @Override
    public final void setName(String name) {
        // Writes the mime type field directly, without reloading the image first.
        image.mimeType = name;
    }

    @Override
    public final File getFile() {
        return image.getFile();
    }

    @Override
    public final void setPath(String path) {
        image.setPath(path);
    }

    @Override
    public final String getName() {
        return image.getName();
    }

    @Override
    public final String getExtension() {
        return image.getExtension();
    }
}
