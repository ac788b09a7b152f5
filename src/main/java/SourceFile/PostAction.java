package SourceFile;

/**
 * Something to do after a setting was changed, e.g. telling the user that the change takes
 * effect after a restart.
 */
public interface PostAction {

    void perform();
}
