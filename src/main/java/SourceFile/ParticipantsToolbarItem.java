package SourceFile;

/**
 * Toolbar entry of the project window: the participants of the project.
 */
public final class ParticipantsToolbarItem extends ParticipantPerspective {
}
