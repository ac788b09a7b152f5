package SourceFile;

/**
 * The window that starts a mail action; the handlers that report the action's outcome keep it as
 * their parent.
 */
public interface ActionHost {
}
