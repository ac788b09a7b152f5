package SourceFile;

/** Startseite für den Token-Wizard
 * 
 * 
 */
public final class TokenStartPage extends ChoicePage{

	/** The wizard's settings; taken from the page data before the page shows. */
	private DataHolder settings;

	@Override
	public final void prepare() {
		settings = data;
	}

	private Object getSelectedItem() {
		return getSelectedValue();
	}

	public TokenStartPage() {
		super("Start", ParticipantCountMode.getAll(), false); //$NON-NLS-1$
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		((TokenSettings2)settings).participantsBased = ((ParticipantCountMode)getSelectedItem()).equals(ParticipantCountMode.PARTICIPANTS);
		// participantsBased is true only for PARTICIPANTS. It decides which count panel, title and
		// summary rows are shown.
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		return null;
	}
}
