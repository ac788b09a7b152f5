/*
 * Base for info views that show catalogs from an AbstractDesignerView through a ViewModel and
 * listen to them for changes. refresh first calls the onRefresh hook, then fetches the owner's
 * selected catalogs or all catalogs depending on the secondary flag, drops its listener from the
 * catalogs of the previous refresh, hands the new list to the model and registers on each catalog.
 * Subclasses supply the component, the model and the flags that matchesFlags tests.
 */
package SourceFile;

import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Abstrakte Basis für Infosichten.
 *
 */
public abstract class PanelBase implements ItemChangeListener, CatalogElementMover {
	private AbstractDesignerView owner;
	/**
	 * Catalogs of the last refresh, kept so the next refresh can unregister from them; null when
	 * there were none.
	 */
	private List selectedNodes;
	private boolean useSecondary;
    
    static {
	        Logger.getLogger(PanelBase.class);
	}

    /**
     * Erzeugt ein Infopanel.
     */
    protected PanelBase(AbstractDesignerView owner, boolean secondary) {
        this.owner = owner;
        this.useSecondary = secondary;
    }

    public final void refresh() {
        onRefresh();
        List<QuestionCatalog> curCats;
        if (useSecondary) curCats = owner.getSelectedCatalogs();
        else curCats = owner.getCatalogs();

        if (selectedNodes != null) {
	            for (QuestionCatalog cat : (List<QuestionCatalog>) selectedNodes) {
	                cat.listeners.remove(this);
	            }
		    }
        // An empty list is stored as null, so the model receives null and no listeners are added.
        if (curCats == null || curCats.isEmpty()) {
	            curCats = null;
	            getModel().setItems((List) null);
	        } else {
	        	getModel().setItems(curCats);
	        	for (QuestionCatalog cat : curCats) {
	        		cat.addListener(this);
	        	}
		}
        selectedNodes = curCats;
    }

    /**
     * Liefert die Komponente, die die Infodaten anzeigt.
     *
     * @return Die Komponente.
     */
    public abstract JComponent createComponent();

    /**
     * Liefert das Datenmodell der Komponente.
     */
    protected abstract ViewModel getModel();

    /**
     * Wird zu Beginn von refresh() aufgerufen, bevor die Elemente geholt
     * werden, die als Daten verwendet werden.
     */
    public void onRefresh() {
    }

    /**
     * Same test as in TreeController: the item must accept getFlags(), then true if first or any
     * non-null flag shares a bit with it.
     */
    final boolean matchesFlags(Block item, Integer first, Integer... flags) {
    	if (!item.acceptsMode(getFlags())) return false;
    	
    	if ((first & getFlags()) != 0) {
    		return true;
    	}
    	for (Integer f : flags) {
    		if (f != null && (f & getFlags()) != 0) {
    			return true;
    		}
    	}
    	return false;
    }
    
    public abstract int getFlags();
}
