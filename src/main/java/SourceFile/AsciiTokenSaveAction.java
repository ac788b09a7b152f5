package SourceFile;

/** In die Dateinamenseite integrierte Servicemethode zum Speichern
 * der Tokens.
 * 
 * 
 */
public final class AsciiTokenSaveAction extends AbstractChooseFileStep {

	/** The wizard's settings; taken from the page data before the page shows. */
	private DataHolder settings;

	@Override
	public final void prepare() {
		settings = data;
	}
	
	/**
	 * The superclass gets null. The chosen file reaches the wizard only through applySettings.
	 */
	protected AsciiTokenSaveAction() {
		super(null);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		((TokenSettings2)settings).outputFile = this.getSelectedFile();
		// This only records the chosen file in the shared settings. Null means this step starts no
		// background task.
		return null;
	}

	@Override
	public final FileChooserMode getDialogType() {
		return FileChooserMode.SAVE_FILE;
	}

	@Override
	public final String getFileFilter() {
		return "tokens.ascii.filename"; //$NON-NLS-1$
	}

	@Override
	public final String getDefaultFileName() {
		return "Tokens"; //$NON-NLS-1$
	}

	@Override
	public final String getDialogTitle() {
		return "txt"; //$NON-NLS-1$
	}
}
