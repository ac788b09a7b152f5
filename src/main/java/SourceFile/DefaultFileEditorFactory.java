/*
 * Supplies a LogoChooser's logo as an EditableFileEntry over the CoverPageSettings.logoSetting
 * resource, keyed by subject's unpublished special value. readCurrentLogo builds that entry lazily
 * and keeps it. loadLogo reuses it to store a newly chosen file.
 */
package SourceFile;

import java.io.File;

import org.apache.log4j.Logger;

public class DefaultFileEditorFactory extends LogoChooser {
    @SuppressWarnings("unused")
    private static final Logger logger = Logger
            .getLogger(DefaultFileEditorFactory.class);
    Subject subject;
    EditableFileEntry cachedEditor;

    public DefaultFileEditorFactory() {
        super(null, 8.0f, 4.0f);
        initialize();
    }

    @Override
    protected final FileLocation loadLogo(File file, String newDescription) {
        // Called first so the cached entry exists when subject is set; without a subject nothing
        // is written and null is returned.
        readCurrentLogo();
        if (cachedEditor == null) {
            return null;
        }
        cachedEditor.file = file;
        cachedEditor.description = newDescription;
        // The title is cleared for a newly loaded file before all three values are written back
        // together.
        cachedEditor.title = "";
        cachedEditor.writeChanges();
        return cachedEditor;
    }

    @Override
    public final FileLocation readCurrentLogo() {
        if (subject == null) {
            return null;
        }
        // The entry built for the first non-null subject is kept on all later calls.
        if (cachedEditor == null) {
            cachedEditor =
                    new EditableFileEntry(CoverPageSettings.logoSetting,
                            subject.getUnpublishedSpecial());
        }
        return cachedEditor;
    }
}
