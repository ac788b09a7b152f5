package SourceFile;

/**
 * Leitet Ergebnisse an einen ProgressDialog weiter.
 */
final class ForwardingListener
		implements ResultConsumer
{
	/** Die Anzeige, an die die Ergebnisse gemeldet werden */
	private ProgressDialog target;

	/**
	 * Erzeugt den Listener.
	 *
	 * @param	target	Fortschrittsanzeige
	 */
	ForwardingListener(final ProgressDialog target) {
		this.target = target;
	}

	/**
	 * Meldet ein Ergebnis an die Anzeige.
	 *
	 * @param	result	Ergebnis welches angezeigt werden soll
	 */
	@Override
	public final void accept(
		final ParallelCourseConfig	result)
	{
		// The dialog's own progress bar is passed along, so results always show on the target's
		// bar.
		target.updateProgress(result, target.progressBar);
	}

}
