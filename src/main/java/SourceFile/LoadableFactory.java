package SourceFile;

public interface LoadableFactory extends Clearable {
	/**
	 * Builds a loadable for the given parent; as a Clearable, the factory can also be cleared.
	 */
	Loadable create(Object parent);

	/**
	 * The cached object with this id, loaded through the factory's store when not cached yet.
	 */
	Object get(Object id);

	/**
	 * Loads the object with this id from the database again and replaces the cached one.
	 */
	Object loadFromDB2(Integer id);

	/** Drops all cached objects. */
	void clear();

	/** Loads all cached objects again from the database. */
	void reload();

	/** Brings the cached objects up to date with the database. */
	void refresh();
}
