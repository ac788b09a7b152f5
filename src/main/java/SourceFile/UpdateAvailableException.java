package SourceFile;

/**
 * The server refused the client because a newer client is available: its revision, the archive
 * to download, the archive's MD5 sum and the changes (null when the server has none).
 */
public final class UpdateAvailableException extends Exception {
    public final int revision;
    public final String archive;
    public final String md5sum;
    public final String[] changelog;

    public UpdateAvailableException(int revision, String archive, String md5sum, String[] changelog) {
        super("update available: revision " + revision + " (" + archive + ")");
        this.revision = revision;
        this.archive = archive;
        this.md5sum = md5sum;
        this.changelog = changelog;
    }
}
