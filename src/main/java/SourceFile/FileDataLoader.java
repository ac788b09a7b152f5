package SourceFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Chooses a logo (e.g. of an exam notice or certificate) that is stored under its name as an
 * image of an evaluation: of the evaluation given, or for a form, of the form's own settings
 * evaluation.
 */
public final class FileDataLoader extends LogoChooser {

    private final Evaluation evaluation;

    public FileDataLoader(String name, Evaluation evaluation) {
        super(name);
        this.evaluation = evaluation;
        initialize();
    }

    public FileDataLoader(String name, Subject form) {
        this(name, form.getPublishedSpecial());
    }

    @Override
    protected FileLocation readCurrentLogo() {
        if (evaluation != null && EvalImage.exists(name, evaluation.getId().intValue(), ImageType.PAPER_LOGO)) {
            return EvalImage.find(name, evaluation, ImageType.PAPER_LOGO);
        }
        return null;
    }

    @Override
    protected FileLocation loadLogo(File file, String mimeType) throws FileNotFoundException {
        return EvalImage.create(name, evaluation, mimeType, ImageType.PAPER_LOGO, "", new FileInputStream(file), file.length());
    }
}
