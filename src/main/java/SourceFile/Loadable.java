package SourceFile;

/**
 * dispose releases the instance; getData and isReady expose its contents and state.
 */
public interface Loadable {
	void dispose();

	Object getData();

	boolean isReady();
}
