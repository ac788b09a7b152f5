/*
 * Lets a running job be queried and steered: paused, resumed, stopped or reset, with a status
 * text.
 */
package SourceFile;

public interface PageControl {
        boolean isActive();
        void stop();
        boolean isPaused();
        void resume();
        boolean isStopped();
        void reset();
        void setStatus(String s);
    }
