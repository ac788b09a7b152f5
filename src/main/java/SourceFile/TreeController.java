/*
 * Keeps a JTree of question catalogs and their blocks in step with the data model. setElements
 * rebuilds the tree from a catalog list, registers the controller as listener on each catalog,
 * expands everything and selects the first catalog. The listener callbacks then patch single
 * nodes, locating them with findNodes, which matches a block only under a given parent node. The
 * constructor wires the JTree with a veto selection model holding a TreeFilterAction, an optional
 * TreeScrollListener and a TreeContextMenuListener, which read the package-private tree, document
 * and filterActive fields. Subclasses supply the nodes, the cell renderer and the view flags that
 * gate the move, insert and group callbacks.
 */
package SourceFile;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Basis für Controller, die einen Baum und seine Daten verwalten.
 *
 */
public abstract class TreeController implements ItemChangeListener, CatalogElementMover {

	/**
	 * Shared with TreeScrollListener, which logs scroll failures through it.
	 */
	static final Logger LOG = Logger.getLogger(TreeController.class);
    private Insets insets = new Insets(20, 20, 20, 20);
    /**
     * Package-private so TreeContextMenuListener can hit-test clicks and read the selection; it is
     * the view passed to the constructor or the one created there.
     */
    JTree tree;

    /**
     * Either created in the constructor with an empty root or taken from the supplied JTreeView;
     * setElements and the node callbacks edit the tree only through this model, so Swing gets the
     * matching events.
     */
    private DefaultTreeModel treeModel;
    
	public boolean expandOnSelect = true;
    
	/**
	 * Written by TreeFilterAction each time it is asked about a selection change; while true,
	 * TreeContextMenuListener ignores every click.
	 */
	boolean filterActive;
	
    /**
     * Die Dokumentreferenz.
     */
    ContentPanelBase document;

    /**
     * Erzeugt einen Controller.
     *
     * @param editorPanel Die Dokumentreferenz.
     */
    protected TreeController(ContentPanelBase editorPanel) {
    	// A null view makes the other constructor build its own model and JTreeView.
    	this(editorPanel, (JTreeView)null);
    }
    
    protected TreeController(ContentPanelBase editorPanel, JTreeView treeView) {
        document = editorPanel;
        if (treeView == null) {
        	// The second argument true makes the model decide leaf display by getAllowsChildren,
        	// so a node without children still shows as a folder unless allowsChildren is false,
        	// as insertNode sets it for invalid blocks.
        	this.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(), true);
        	treeView = new JTreeView(treeModel);
        } else {
        	this.treeModel = treeView.getItemModel();
        }
        this.tree = treeView;

        // JTree shows no cell tooltips unless the component is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(treeView);
        // With the root hidden, row 0 is the first catalog; selectNode(null) and saveExpandedRows
        // rely on that.
        treeView.setRootVisible(false);
        treeView.setShowsRootHandles(true);
        treeView.putClientProperty("JTree.lineStyle", "Angled");
        treeView.setAutoscrolls(true);
        treeView.setScrollsOnExpand(true);
        treeView.setRowHeight(24);
        treeView.setLargeModel(true);

        // TreeFilterAction is registered as a veto on the selection model that is installed for
        // the tree.
        VetoTreeSelectionModel o = new VetoTreeSelectionModel();
        o.addToVeto(new TreeFilterAction(this));
		treeView.setSelectionModel(o);
		
        // hasSelectionListener and createCellRenderer are called from this constructor, so
        // subclass overrides run before the subclass's own field initializers.
        if (hasSelectionListener()) {
            treeView.addTreeSelectionListener(new TreeScrollListener(this, treeView));
        }
        tree.addMouseListener(new TreeContextMenuListener(this));
        treeView.setCellRenderer(createCellRenderer());
    }

    protected boolean hasSelectionListener() {
    	return true;
    }
    
    //============================================================================
    //              METH: elementOf
    //----------------------------------------------------------------------------
    /**
     * Liefert das Element, das durch einen bestimmten Pfad adressiert wird.
     *
     * @param path Der Pfad im Baum.
     *
     * @return Das adressierte Element oder null.
     */
    public static Block elementOf(TreePath path) {
        // Expects a DefaultMutableTreeNode holding a Block; for the root built by the constructor,
        // whose user object is null, the result is null.
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

        return (Block)node.getUserObject();
    }

    public abstract TreeCellRenderer createCellRenderer();

    //============================================================================
    //              METH: getSelectedNode
    //----------------------------------------------------------------------------
    /**
     * Liefert den ersten selektierten Knoten.
     */
    public final DefaultMutableTreeNode getSelectedNode() {
        // getSelectionPath gives the first selected path, or null when nothing is selected.
        final TreePath path = tree.getSelectionPath();

        if (path != null) {
            return (DefaultMutableTreeNode)path.getLastPathComponent();
        }
        return null;
    }
    
    public final void setElements(List items) {
    	// Selects the first catalog and expands it.
    	setElements(items, true);
    }
    
    //============================================================================
    //              METH: setElements
    //----------------------------------------------------------------------------
    /**
     * Setzt alle Elemente.
     *
     * @param items Die Elemente.
     */
    public final void setElements(List items, boolean selDefaultNode) {
	    	// Must run before the children are removed, since afterwards the rows it reads are
	    	// gone.
	    	String pathRowsExpanded = saveExpandedRows(tree, 0);
	    	
	        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
	
	        // Zunächst alles entfernen
	        while (rootNode.getChildCount() > 0) {
	            // Removing through the model fires a removal event for each child.
	            treeModel.removeNodeFromParent((MutableTreeNode) rootNode.getFirstChild());
	        }
	        // Null items leave the tree empty and skip expansion, selection and restoring of rows.
	        treeModel.nodeStructureChanged(rootNode);
	        if (items == null) {
	            return;
	        }
	
	        // Neue Elemente einfügen
	        for (QuestionCatalog element : (List<QuestionCatalog>)items) {
	            DefaultMutableTreeNode item = createNode(element);
	            rootNode.add(item);
	            element.addListener(this);
	        }
	        treeModel.nodeStructureChanged(rootNode);
	
	        // Alles expandieren und den ersten Knoten selektieren
	        expandAll();
	        
	        // The first catalog is selected either way; selDefaultNode only decides whether it is
	        // also expanded.
	        DefaultMutableTreeNode node = getFirstRootChild();
	        if (node != null) {
	            selectNode(node, selDefaultNode);
	        }
	        
	        // Re-expands the saved row indices; it never collapses anything, and the indices refer
	        // to rows of the rebuilt tree, so they can land on other nodes when the catalog list
	        // changed.
	        restoreExpandedRows(tree, 0, pathRowsExpanded);
    }

    public abstract DefaultMutableTreeNode createNode(AbstractQuestionBlock beanData);
    
    //============================================================================
    //              METH: expandAll
    //----------------------------------------------------------------------------
    /**
     * Expandiert den Baum vollständig.
     */
    private void expandAll() {
        // Starting at the root expands every catalog and every descendant path.
        expandSubtree((DefaultMutableTreeNode)treeModel.getRoot());
    }

    //============================================================================
    //              METH: expandSubtree
    //----------------------------------------------------------------------------
    /**
     * Expandiert einen Teilbaum.
     *
     * @param node Wurzelknoten.
     */
    private void expandSubtree(DefaultMutableTreeNode node) {
        // Depth-first order visits children before parents; expandPath on a leaf has no effect,
        // and expanding a deep path also expands its ancestors.
        final Enumeration enm = node.depthFirstEnumeration();

        while (enm.hasMoreElements()) {
            final DefaultMutableTreeNode fnode =
                (DefaultMutableTreeNode)enm.nextElement();
            tree.expandPath(new TreePath(fnode.getPath()));
        }
    }

    public final JTree getTree() {
    	return tree;
    }
    
    //============================================================================
    //              METH: pathOf
    //----------------------------------------------------------------------------
    /**
     * Liefert den Pfad zu einem Knoten.
     *
     * @param node Der Knoten.
     *
     * @return Der Pfad.
     */
    private static TreePath pathOf(DefaultMutableTreeNode node) {
        return new TreePath(node.getPath());
    }

    //============================================================================
    //              METH: selectNode
    //----------------------------------------------------------------------------
    /**
     * Selektiert einen bestimmten Knoten.
     *
     * @param node Der Knoten.
     */
    
    public final void selectNode(DefaultMutableTreeNode node, boolean expand) {
        // A null node selects row 0, which is the first catalog because the root is hidden.
        if (node == null) {
            tree.setSelectionInterval(0, 0);
        } else {
        	TreePath path = pathOf(node);

			tree.setSelectionPath(path);
			// Only nodes that allow children are expanded; leaves are just selected.
			if (expand && node.getAllowsChildren()) {
				tree.expandPath(path);
			}
        }
    }

    //============================================================================
    //              METH: selectElement
    //----------------------------------------------------------------------------
    /**
     * Selektiert einen bestimmten Elementknoten.
     *
     * @param item Der Knoten.
     */
    public final void selectElement(Block item, AbstractQuestionBlock page, boolean expand) {
        if (item == null) {
        	selectNode(null, false);
        }
        // The block is looked up only under page's node; when no node is found the selection is
        // left as it was.
        DefaultMutableTreeNode fndNode = findNode(item, page);
        if (fndNode != null) {
        	selectNode(fndNode, expand);
		}
    }

    //============================================================================
    //              METH: getFirstRootChild
    //----------------------------------------------------------------------------
    /**
     * Liefert das erste Root-Element im
     * <code>tree</code>.
     *
     * @return Das Element.
     */
    private DefaultMutableTreeNode getFirstRootChild() {
        DefaultMutableTreeNode rootNode =
            (DefaultMutableTreeNode)tree.getModel().getRoot();

        // Returns null when the tree holds no catalogs.
        if (rootNode != null && rootNode.getChildCount() > 0) {
            return (DefaultMutableTreeNode)rootNode.getChildAt(0);
        }
        return null;
    }

    //============================================================================
    //              METH: elementChanged
    //----------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void elementChanged(Block elem, AbstractQuestionBlock page) {
        // Finds the node for elem under page and fires nodeChanged so the renderer redraws that
        // row with the block's current state.
        DefaultMutableTreeNode node = findNode(elem, page);
        
        treeModel.nodeChanged(node);
        tree.repaint();
    }

    //============================================================================
    //              METH: getTreeModel
    //----------------------------------------------------------------------------
    /**
     * Liefert das Standardmodell des Trees.
     *
     * @return Das Modell.
     */
    public final DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    //============================================================================
    //              METH: getPathOf
    //----------------------------------------------------------------------------
    /**
     * Liefert den vollständigen Pfad eines Elementknotens.
     *
     * @param item Das Element.
     *
     * @return Der Pfad oder null.
     */
    public final TreeNode[] getPathOf(Block item, AbstractQuestionBlock page) {
        // Stops at the first match; the returned array runs from the root down to the matched
        // node.
        List nodes = findNodes(item, page, true);

		if (nodes != null && !nodes.isEmpty()) {
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.get(0);
        	return node.getPath();
        }
        return null;
    }

    public DefaultMutableTreeNode findNode(Block item, AbstractQuestionBlock page) {
        List nodes = findNodes(item, page, true);
        
        // findNodes returns null rather than an empty list when nothing matches, so this check
        // covers the not-found case and get(0) is then always valid.
        if (nodes == null) return null;

        return (DefaultMutableTreeNode)nodes.get(0);
    }

    //============================================================================
    //              METH: findNodes
    //----------------------------------------------------------------------------
    /**
     * Liefert die Knoten für ein bestimmtes Element.
     *
     * @param item Das Element.
     *
     * @return Die Knoten oder null.
     */
    public final List findNodes(Block item, AbstractQuestionBlock page, boolean stopFirst) {
    	
    	ArrayList<TreeNode> ret = new ArrayList<TreeNode>();
        
        // Preorder visits each parent before its children, so when a candidate is reached,
        // pageNode holds the last node seen whose user object equals page.
        Enumeration enm = ((DefaultMutableTreeNode)tree.getModel().
                                                                  getRoot()).
                                                                 preorderEnumeration();

        TreeNode pageNode = null;
        
        while (enm.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enm.nextElement();
            // Matching uses equals, not identity; nodes with a null user object, such as the
            // constructor's root, are skipped.
            if (node.getUserObject() != null && (node.getUserObject().equals(page))) {
            	pageNode = node;
            }
            if (node.getUserObject() != null && (node.getUserObject().equals(item))) {
            	// With a page, a match counts only when its direct parent is that page node; with
            	// a null page, matches count anywhere. Example: preorder root, A, A/X, B, B/X with
            	// findNodes(X, B, true): at A/X pageNode is still null, so it is skipped; B sets
            	// pageNode, and B/X is returned.
            	if (page != null) {
            		if (!node.getParent().equals(pageNode)) {
            			continue;
            		}
            	}
            	
                // The path text is built only when debug logging is on.
                if (LOG.isDebugEnabled()) {
                	TreeNode[] nodes = node.getPath();
                	StringBuffer msg = new StringBuffer("Found element. Path: [");
                	boolean first = true;
                	for (TreeNode pathEle : nodes) {
                		if (!first) msg.append(",");
                		first = false;
                		msg.append(pathEle);
                	}
                	msg.append("]");
                    LOG.debug(msg.toString());
                }
            	
            	ret.add(node);
            	// With stopFirst the returned list holds exactly one node.
            	if (stopFirst){
            		return ret;
            	}
            }
        }
        // Null, never an empty list, signals that nothing matched.
        if (ret.isEmpty()) return null;
        return ret;
    }

    //============================================================================
    //              METH: moveElements
    //----------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public void moveElements(AbstractQuestionBlock srcCategory, AbstractQuestionBlock movedItem, Block targetCategory, Integer first, Integer... flags) {
    	// The target block must accept this controller's mode and at least one flag must share a
    	// bit with getFlags(); otherwise the tree is left untouched.
    	if (!matchesFlags(targetCategory, first, flags)) return;
    	
        // The parent for the new node is the one showing srcCategory whose own parent shows
        // movedItem; if there is none, nothing is inserted.
        DefaultMutableTreeNode targetNode = findNode(srcCategory, movedItem);
        if (targetNode == null) return;
        
        // The block's position among srcCategory's children visible for these flags becomes the
        // child index in the tree.
        int index = srcCategory.indexOfVisibleElement(targetCategory, getFlags());

        insertNode(targetNode, targetCategory, index);
    }

    protected final DefaultMutableTreeNode insertNode(DefaultMutableTreeNode targetNode, Block targetCategory, int index) {
    	DefaultMutableTreeNode movedNode = new DefaultMutableTreeNode(targetCategory);
    	// Because the model asks getAllowsChildren, an invalid block shows as a leaf and is never
    	// expanded by selectNode.
    	movedNode.setAllowsChildren(targetCategory.isValid());
        if (LOG.isDebugEnabled()) {
            LOG.debug("Node added to " + targetNode + " at index " + index + ": " +
                      movedNode);
        }
        // insertNodeInto fires the insertion event; the index must lie between 0 and the current
        // child count or the node insertion throws.
        treeModel.insertNodeInto(movedNode, targetNode, index);
        
        return movedNode;
	}

    /**
     * The item must accept getFlags(); then the result is true if first or any non-null entry of
     * flags shares a bit with it. first is unboxed and must not be null. Example: getFlags() 5,
     * first 2, flags {null, 4}: 2&5 is 0, null is skipped, 4&5 is 4, so true.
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
    
    /**
     * Gibt die Ansicht-Flags für den Controller zurück.
     * @return Die Flags.
     */
    public abstract int getFlags();
    
    //============================================================================
    //              METH: insertElement
    //----------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void insertElement(AbstractQuestionBlock srcCategory, Block removedItem, Integer first, Integer... flags) {
    	// Same gate as moveElements, applied to the removed block.
    	if (!matchesFlags(removedItem, first, flags)) return;
    	
        // Removes the node showing removedItem under srcCategory's node; a missing node is only
        // logged at debug level.
        DefaultMutableTreeNode node = findNode(removedItem, srcCategory);
        if (node == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Node " + removedItem + " not found.");
            }
            return;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Node removed from " + srcCategory + ": " +
                          removedItem);
            }
            treeModel.removeNodeFromParent(node);
        }
    }

    //============================================================================
    //              METH: moveElementGroup
    //----------------------------------------------------------------------------
    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveElementGroup(AbstractQuestionBlock srcCategory, AbstractQuestionBlock source, Integer first, Integer... flags) {
    	// Same flag gate as moveElements, applied to srcCategory.
    	if (!matchesFlags(srcCategory, first, flags)) return;
        // Finds the node showing srcCategory under source's node; a missing node is logged as an
        // error and nothing is refreshed.
        DefaultMutableTreeNode source1 = findNode(srcCategory, source);
        if (source1 == null) {
            LOG.error("Could not find node for element " + srcCategory + " with parent " +
                      source);
            return;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Found node for element " + srcCategory + " with parent " +
                          source);
            }
        }

        // nodeStructureChanged makes the JTree reload that node's whole subtree from the model, so
        // child changes made without single events become visible.
        treeModel.nodeStructureChanged(source1);
    }
    
    //============================================================================
    //              METH: selectElements
    //----------------------------------------------------------------------------
    /**
     * Markiert im Baum mehrere Elemente.
     *
     * @param content Die Teile, die markiert werden sollen.
     */
    public final void selectElements(List content) {
        ArrayList<TreePath> paths = new ArrayList<TreePath>();

        for (int i = 0; i < content.size(); i++) {
            Block cmpEle = (Block)content.get(i);
            // Each block is looked up under its own parent field; blocks without a node are left
            // out of the selection.
            DefaultMutableTreeNode n = findNode(cmpEle, cmpEle.parent);
            if (n != null) {
                paths.add(new TreePath(n.getPath()));
            }
        }
        // Replaces the whole selection; when no block was found the array is empty and the
        // selection is cleared.
        tree.setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
    }

    //============================================================================
    //              METH: isDescendant
    //----------------------------------------------------------------------------
    /**
     * Prüft, ob ein Pfad ein Nachfahre des anderen ist.
     *
     * @param descDes Der zu prüfende Nachfahre
     * @param anc Potentieller Vorgänger.
     *
     * @return true, wenn <code>descDes</code> ein Nachfahre des anderen Pfades
     * ist.
     */
    private static boolean isDescendant(TreePath descDes, TreePath anc) {
        int pathLength = descDes.getPathCount();
        int ancCount = anc.getPathCount();

        // A path of equal or smaller length cannot be a strict descendant.
        if (pathLength <= ancCount) {
            return false;
        }
        // Walks up until both paths have the same length, then compares. Example: a path of 4
        // elements against an ancestor of 2 takes two parent steps.
        while (pathLength != ancCount) {
            descDes = descDes.getParentPath();
            pathLength--;
        }
        return descDes.equals(anc);
    }

    //============================================================================
    //              METH: saveExpandedRows
    //----------------------------------------------------------------------------
    /**
     * Speichert die expandierten Knoten und liefert diese als String. Dabei
     * werden die Startzeile und die direkt folgenden Nachfahren ihres Pfades
     * berücksichtigt.
     *
     * @param tree Der Baum.
     * @param startRow Die Startzeile (0 für Root-Knoten).
     *
     * @return Die expandierten Zeilenindizes.
     */
    private static String saveExpandedRows(JTree tree, int startRow) {
        // With the root hidden, row 0 is the first catalog, so only that catalog and the rows of
        // its subtree are recorded; the loop stops at the first row outside it. An empty tree has
        // no rows and yields an empty string.
        TreePath path = tree.getPathForRow(startRow);
        StringBuffer buffer = new StringBuffer();
        int rowCount = tree.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            TreePath pth = tree.getPathForRow(i);

            // Example: rows 0 catalog A expanded, 1 page under A expanded, 2 leaf under A, 3
            // catalog B; the loop breaks at row 3 and returns ",0,1".
            if (i != startRow && !isDescendant(pth, path)) {
                break;
            }

            if (tree.isExpanded(pth)) {
                buffer.append(",");
                buffer.append(i);
            }
        }
        return buffer.toString();
    }

    //============================================================================
    //              METH: restoreExpandedRows
    //----------------------------------------------------------------------------
    /**
     * Stellt die expandierten Knoten anhand des von
     * <code>saveExpandedRows</code> gelieferten String wieder her.
     *
     * @param tree Der   Baum.
     * @param startRow Die Startzeile (0 für Root-Knoten).
     * @param pathListBookmarks Eine Liste der Knoten, die expandiert werden
     * sollen.
     */
    private static void restoreExpandedRows(JTree tree, int startRow,
                                            String pathListBookmarks) {
        // StringTokenizer skips empty tokens, so the leading comma and an empty string expand
        // nothing.
        StringTokenizer tokenizer = new StringTokenizer(pathListBookmarks, ",");

        while (tokenizer.hasMoreTokens()) {
            // Each saved index is offset by startRow; both calls here use 0.
            tree.expandRow(startRow + Integer.parseInt(tokenizer.nextToken()));
        }
    }
}
