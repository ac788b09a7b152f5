/*
 * Orders catalogs by comparing their titles with Messages.compareLowercased, for sorting the
 * editor's catalog list.
 */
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
		// Both arguments must be QuestionCatalog instances, or the cast throws ClassCastException.
		final QuestionCatalog c0 = (QuestionCatalog) pArg0;
		final QuestionCatalog c1 = (QuestionCatalog) pArg1;
	
		return Messages.compareLowercased(c0.getTitle(), c1.getTitle());
	}
	
}
