package SourceFile;

public interface LoadableFactory extends Clearable {
	/**
	 * Builds a loadable for the given parent; as a Clearable, the factory can also be cleared.
	 */
	Loadable create(Object parent);
}
