package SourceFile;

/**
 * File filter for questor files
 */
final class QuestorFileFilter extends ZensusFileFilter {

	/**
	 * @param backup ignored, the filter is always created for regular questor files
	 */
	public QuestorFileFilter(boolean backup) {
		// The argument is not forwarded; the superclass always receives false.
		super(false);
	}

	@Override
	protected final String getFileSuffix() {
		return "questor";
	}

	@Override
	public final String getDescription() {
		if(backupOnly) {
			return "Questor-Backup-Dateien";
		} else {
			return "Questor-Dateien";
		}
	}
}
