package SourceFile;

/** Auslagerung der pdf-Speichermethode
 * 
 * 
 */
public final class PdfTokenSaveAction extends AbstractChooseFileStep {

	/** The wizard's settings; taken from the page data before the page shows. */
	private DataHolder settings;

	@Override
	public final void prepare() {
		settings = data;
	}

	/**
	 * Same as the ASCII step except for the "tokens.pdf.filename" and "pdf" values. Both steps
	 * write the same outputFile setting.
	 */
	protected PdfTokenSaveAction() {
		super(null);
	}

    /** 
     * {@inheritDoc}
     */
    @Override
    public final BackgroundTask createTask() {
        ((TokenSettings2)settings).outputFile = this.getSelectedFile();
        // The stored file is later read by the wizard's getPanel and by OpenTokenFileAction. No
        // background task runs for this step.
        return null;
    }

    @Override
    public final FileChooserMode getDialogType() {
        return FileChooserMode.SAVE_FILE;
    }

    @Override
    public final String getFileFilter() {
        return "tokens.pdf.filename"; //$NON-NLS-1$
    }

    @Override
    public final String getDefaultFileName() {
        return "Tokens"; //$NON-NLS-1$
    }

    @Override
    public final String getDialogTitle() {
        return "pdf"; //$NON-NLS-1$
    }
	
}
