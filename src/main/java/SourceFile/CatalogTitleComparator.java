package SourceFile;

import java.util.Comparator;

/**
 * Compares catalogs by their titles.
 */
final class CatalogTitleComparator implements Comparator {
	
	private SortCatalogsAction sorter;
	
	
	CatalogTitleComparator(SortCatalogsAction pSorter) {
		sorter = pSorter;
	}

	@Override
	public final int compare(Object pArg0, Object pArg1) {
		final Catalog c0 = (Catalog) pArg0;
		final Catalog c1 = (Catalog) pArg1;
	
		// Titles are compared through Messages.compareLowercased. Non-Catalog arguments throw
		// ClassCastException.
		return Messages.compareLowercased(c0.getTitle(), c1.getTitle());
	}
	
}
