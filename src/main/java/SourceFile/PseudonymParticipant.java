/*
 * Fixed placeholder behind ParticipantRecord.PSEUDONYM: it reports itself as loaded, saves
 * nothing, reads no rows and always returns "Pseudonym" as its pseudonym, while its data holds the
 * sample values set by ParticipantRecord's static block.
 */
package SourceFile;

final class PseudonymParticipant extends ParticipantRecord {

    PseudonymParticipant() {
        super((byte) 0);
    }

    @Override
    public final String getPseudonym() {
        return "Pseudonym";
    }

    @Override
    public final boolean ensureLoaded() {
        return true;
    }

    @Override
    public final boolean writeChanges() {
        return true;
    }

    @Override
    final void readRow(final ResultSetWrapper rs) {
        // the placeholder participant is never loaded from the database
    }

    @Override
    public final int compareTo(final Object o) {
        return super.compareNames((ParticipantRecord) o);
    }

    @Override
    public final Object getData() {
        return this.data.id;
    }

}
