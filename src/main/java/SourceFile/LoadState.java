/*
 * The three states a loader moves between: not loaded, loaded, and modified.
 */
package SourceFile;

public enum LoadState {
	NOT_LOADED,
	LOADED,
	MODIFIED
}
