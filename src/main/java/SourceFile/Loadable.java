package SourceFile;

/**
 * dispose releases the instance; getData exposes its contents and writeChanges saves it.
 */
public interface Loadable {
	void dispose();

	Object getData();

	boolean writeChanges();
}
