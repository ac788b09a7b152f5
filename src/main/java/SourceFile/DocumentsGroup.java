package SourceFile;

/**
 * Tool module for the documents of the subject: importing and managing documents in the first
 * group, the pictures in the second.
 */
public final class DocumentsGroup extends DocumentPageBase {

    @Override
    protected final AbstractView[][] getGroups() {
        return new AbstractView[][] {
                {
                        new DocumentImportPanel(),
                        new DocumentManagerPage()
                },
                {
                        new PicturesPage()
                }
        };
    }

    @Override
    public final ModuleInfo getIcons() {
        return ModuleInfo.ofNames("sp_dokumente", "np_bg", null);
    }
}
