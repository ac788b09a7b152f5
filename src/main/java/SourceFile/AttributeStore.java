package SourceFile;

import java.util.SortedSet;

import org.jetbrains.annotations.NonNls;

/**
 * The type Attribute store.
 */
public final class AttributeStore extends LocalizedTextStore {

	/**
	 * Instantiates a new Attribute store.
	 *
	 * @param basis the basis
	 * @param tab the tab
	 */
	public AttributeStore(AbstractReloadable basis, @NonNls String tab) {
		super(basis, tab);
	}

	/**
	 * Makes loads and saves use the lang column, one row per attribute and language.
	 */
	@Override
    public final boolean isLanguageSpecific() {
		return true;
	}

	/**
     * Makes the collected languages available outside the package.
     *
     * @return the languages
     */
	public final SortedSet getLanguages() {
		return super.collectLanguages();
	}
}
