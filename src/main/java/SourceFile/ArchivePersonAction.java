/*
 * Archives the target person by setting values.flagTwo to true, saving, and dispatching a reset
 * handler.
 */
package SourceFile;

public final class ArchivePersonAction extends AbstractZeroLevelAction {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getCommandName() {
		return "Diese Person archivieren; sie taucht dann \n"
				+ "in der Liste nicht mehr auf, die Daten bleiben \n"
				+ "aber erhalten.";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() {
		Person source = (Person) target;
		source.ensureLoaded();
		source.values.flagTwo = Boolean.TRUE;
		source.setModified();
		source.save();
		DataChangeDispatcher.dispatch(ResetHandler.getInstance());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String getName() {
		return "Person archivieren";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String format2(Object object) {
		Person person = (Person) object;
		// A non-null text refuses the action for an already archived person. Null means the action
		// is allowed.
		if (person.getArchived())
			return "Diese Person ist bereits archiviert";
		return null;
	}
}
