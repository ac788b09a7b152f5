/*
 * Receives the question a user picked; ContainerWindow.showChoices hands its choice to one of
 * these.
 */
package SourceFile;

public interface ProfileListener {

    public abstract void onProfileChanged(Question4 question);

}
