/*
 * Callback that StatisticKeys calls with the index of the key whose count just changed.
 */
package SourceFile;

public interface KeyCountListener {

    public abstract void onKeyCountChanged(int pos);

}
