package SourceFile;

/** Page für die Auswahl des Verfahrens
 * 
 * 
 */
public final class TokenMethodPage extends ChoicePage{

	/** The wizard's settings; taken from the page data before the page shows. */
	private DataHolder settings;

	@Override
	public final void prepare() {
		settings = data;
	}

	private Object getSelectedItem() {
		return getSelectedValue();
	}
	
	public TokenMethodPage() {
		super("Verfahren wählen", TokenSelection.getSelectable(), false); //$NON-NLS-1$
		this.setHeading("<p>Wie sollen die Tokens erzeugt werden?</p>"); //$NON-NLS-1$
	}
	
	/** {@inheritDoc}
	 */
	@Override
	public final BackgroundTask createTask() {
		((TokenSettings2)settings).method = (TokenSelection)this.getSelectedItem();
		((TokenSettings2)settings).wizard.switchPage();
		// switchPage reads the new method from settings, so the method is assigned just before the
		// call above.
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public final String getErrorMessage() {
		return null;
	}
}
