/*
 * Builds the tree shown for a question catalog and draws it with CatalogCellRenderer2. The root
 * holds the catalog. Below it come, in order: a folder of the catalog's answer ranges when it has
 * any, the child elements that pass flag 1024 (built recursively), and a folder of indicators that
 * are not disabled when any remain.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

public class CatalogTreeModel extends TreeController {
    private static final Logger log = Logger.getLogger(CatalogTreeModel.class);

    public CatalogTreeModel(ContentPanelBase panel, AbstractDesignerView catalog) {
        super(panel);

        // With a null catalog the tree starts without elements.
        if (catalog != null) {
            setElements(catalog.getElements());
        }
    }

    @Override
    public final DefaultMutableTreeNode createNode(AbstractQuestionBlock item) {
        QuestionCatalog catalog;

        // Only question catalogs can be roots. Any other block fails here, before any nodes are
        // built.
        if ((catalog = item.asQuestionCatalog()) == null) {
            throw new IllegalArgumentException("rootElement must be a question catalog.");
        }

        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(item);

        // The answer folder is added only for a non-empty items list. The cast assumes every entry
        // is an AnswerRange, and any other element would throw ClassCastException in the loop.
        if (!catalog.items.isEmpty()) {
            AnswerRangeFolder infoRow = new AnswerRangeFolder(catalog);

            for (AnswerRange scalePoint : (List<AnswerRange>) catalog.items) {
                infoRow.appendElement(scalePoint);
            }

            DefaultMutableTreeNode infoRowNode = new DefaultMutableTreeNode(infoRow);

            infoRowNode.setAllowsChildren(true);

            // Leaf nodes are taken from the folder's own children, so their order follows the
            // folder. allowsChildren is false, so the tree shows them as leaves.
            for (int f=0, size=infoRow.elements.size(); f<size; ++f) {
                Block scalePoint = infoRow.getChildAt(f);
                DefaultMutableTreeNode scalePointNode = new DefaultMutableTreeNode(scalePoint);
                scalePointNode.setAllowsChildren(false);
                infoRowNode.add(scalePointNode);
            }

            rootNode.add(infoRowNode);
        }

        for (int f=0, size=item.elements.size(); f<size; ++f) {
            DefaultMutableTreeNode childNode;
            Block child = item.getChildAt(f);
            // Nested blocks are built in full before the flag check, so a rejected block's subtree
            // is built and then dropped.
            if (child.isQuestionBlock()) {
                childNode = buildChildNodes(child.asQuestionBlock(), 1024);
            }
            else {
                childNode = new DefaultMutableTreeNode(child);
            }
            // Only children that match flag 1024 are attached. allowsChildren follows isValid, so
            // an invalid block shows as a leaf even if it has children.
            if (matchesFlags(child, 1024)) {
                childNode.setAllowsChildren(child.isValid());
                rootNode.add(childNode);
            }
        }

        // The indicators are copied before disabled ones are removed, so the catalog's own list
        // stays untouched. For example, 3 indicators with 1 disabled give a folder of 2 leaves,
        // and if all are disabled no folder is added.
        List<QuestionIndicator> indicators = new ArrayList<>(catalog.blocks);
        for (Iterator<QuestionIndicator> iterator = indicators.iterator(); iterator.hasNext();) {
            QuestionIndicator indicator = iterator.next();
            if (indicator.disabled) {
                iterator.remove();
            }
        }

        if (!indicators.isEmpty()) {
            IndicatorFolder indicatorRow = new IndicatorFolder(catalog);

            for (QuestionIndicator scaleIndicator : indicators) {
                indicatorRow.appendElement(scaleIndicator);
            }

            DefaultMutableTreeNode scaleIndicatorsNode = new DefaultMutableTreeNode(indicatorRow);

            scaleIndicatorsNode.setAllowsChildren(true);

            for (int f=0, size=indicatorRow.elements.size(); f<size; ++f) {
                Block indicator = indicatorRow.getChildAt(f);
                DefaultMutableTreeNode indicatorNode = new DefaultMutableTreeNode(indicator);
                indicatorNode.setAllowsChildren(false);
                scaleIndicatorsNode.add(indicatorNode);
            }

            rootNode.add(scaleIndicatorsNode);
        }

        return rootNode;
    }

    /**
     * Applies the same matchFlags filter at every depth. The parent node is always returned, and
     * the caller decides whether to attach it.
     */
    private DefaultMutableTreeNode buildChildNodes(AbstractQuestionBlock item, int matchFlags) {
        DefaultMutableTreeNode parentNode = new DefaultMutableTreeNode(item);
        for (int f=0, size=item.elements.size(); f<size; ++f) {
            DefaultMutableTreeNode childNode;
            Block child = item.getChildAt(f);
            if (child.isQuestionBlock()) {
                childNode = buildChildNodes(child.asQuestionBlock(), matchFlags);
            }
            else {
                childNode = new DefaultMutableTreeNode(child);
            }
            if (matchesFlags(child, matchFlags)) {
                childNode.setAllowsChildren(child.isValid());
                parentNode.add(childNode);
            }
        }
        return parentNode;
    }

    @Override
    public final TreeCellRenderer createCellRenderer() {
        return new CatalogCellRenderer2();
    }

    @Override
    public final int getFlags() {
        // The same 1024 that createNode uses to filter the catalog's children.
        return 1024;
    }
}
