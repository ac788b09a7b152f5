package SourceFile;

/**
 * Callback nach dem Zuruecksetzen von Wellen: leert den Cache.
 */
final class ResetWavesCallback implements Executable {

    private ResetWavesTask owner;

    ResetWavesCallback(ResetWavesTask owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        // The participant cache is cleared once the waves have been reset.
        ParticipantRecord.clearCache();
    }
}
