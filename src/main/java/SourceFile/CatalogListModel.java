/*
 * Keeps an ordered list of question catalogs for Swing lists and pushes each change two ways:
 * Swing list events for the view, and calls on the registered CatalogListener objects. Callers add
 * those listeners straight to the public set. Inserting, moving, removing and setCatalogs go
 * through this model so both kinds of notice stay in step with the list.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

import org.apache.log4j.Logger;

public class CatalogListModel extends AbstractListModel
{
	private static final Logger	LOG	= Logger.getLogger(CatalogListModel.class);
	public List catalogs;
	public Set listeners;

	public CatalogListModel()
	{
		catalogs = new ArrayList();
		listeners = new HashSet();
	}

	/**
	 * Fires a change over the old range before the swap and over the new range after it, so views
	 * redraw rows that vanish as well as rows that appear. A null list is rejected before anything
	 * changes.
	 */
	public final void setCatalogs(List theCatalogs)
	{
		LOG.debug((new StringBuilder("Setting catalogs: ")).append(theCatalogs).toString());
		if (theCatalogs == null)
		{
			throw new IllegalArgumentException("Catalogs must not be null");
		} else
		{
			fireContentsChanged(this, 0, catalogs.size() - 1);
			catalogs = new ArrayList(theCatalogs);
			fireContentsChanged(this, 0, theCatalogs.size() - 1);
			return;
		}
	}

	@Override
	public final int getSize()
	{
		return catalogs.size();
	}

	/**
	 * An index outside the list gives null instead of an exception, so getElementAt also answers
	 * null there.
	 */
	private QuestionCatalog getCatalogAt(int i)
	{
		try
		{
			return (QuestionCatalog) catalogs.get(i);
		} catch (IndexOutOfBoundsException e)
		{
			return null;
		}
	}

	/**
	 * posNew is a gap in the list as it stands before the move. Example: [A,B,C,D], moving A to 3
	 * gives posNew 2; after removing A, the list [B,C,A,D] results, with A just before D.
	 * Past-the-end targets are clamped to the last slot.
	 */
	public final void moveCatalog(QuestionCatalog catalog, int posNew)
	{
		int idxOld = catalogs.indexOf(catalog);
		if (idxOld < 0)
		{
			LOG.error("Catalog not found.");
			return;
		}
		if (idxOld < posNew) posNew--;
		if (posNew > catalogs.size() - 1) posNew = catalogs.size() - 1;
		LOG.debug((new StringBuilder("old: ")).append(idxOld).append(" new: ").append(posNew).toString());
		if (idxOld == posNew) return;
		catalogs.remove(catalog);
		fireIntervalRemoved(this, idxOld, idxOld);
		catalogs.add(posNew, catalog);
		fireIntervalAdded(this, posNew, posNew);
		notifyListeners();
	}

	public final void notifyListeners()
	{
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			CatalogListener l = (CatalogListener) iterator.next();
			l.catalogsChanged();
		}

	}

	private void notifyAdded(QuestionCatalog catalog)
	{
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			CatalogListener l = (CatalogListener) iterator.next();
			l.catalogCreated(catalog);
		}

	}

	/**
	 * If catalogAfter is absent, indexOf gives -1 and the catalog goes to position 0.
	 */
	public final void insertAfter(QuestionCatalog catalog, QuestionCatalog catalogAfter)
	{
		insertCatalog(catalog, catalogs.indexOf(catalogAfter) + 1);
	}

	public final void insertCatalog(QuestionCatalog catalog, int position)
	{
		catalogs.add(position, catalog);
		fireIntervalAdded(this, position, position);
		notifyAdded(catalog);
	}

	/**
	 * The catalog must be in the list; otherwise indexOf gives -1 and the remove throws.
	 */
	public final void removeCatalog(QuestionCatalog catalog)
	{
		int idxOld = catalogs.indexOf(catalog);
		catalogs.remove(idxOld);
		fireIntervalRemoved(this, idxOld, idxOld);
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();)
		{
			CatalogListener l = (CatalogListener) iterator.next();
			l.catalogChanged();
		}

	}

	public final void refresh()
	{
		fireContentsChanged(this, 0, catalogs.size() - 1);
		notifyListeners();
	}

	@Override
	public Object getElementAt(int arg0)
	{
		return getCatalogAt(arg0);
	}

}
