package SourceFile;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;

/**
 * Ein Panel, auf dem zwei Listen mit Schaltflächen zum Umverteilen angezeigt werden.
 */
public class LanguageList extends JPanel {

    private static final Logger log = Logger.getLogger(LanguageList.class);

    protected TooltipList leftList;
    protected TooltipList rightList;
    private JButton leftButton;
    private JButton rightButton;

    private boolean leftIsSource;                                     // False, wenn die rechte Liste die Quelle der Daten sein soll
    /**
     * Read directly by the double-click adapters; setEnabled keeps it in step with both lists and
     * the two move buttons.
     */
    protected boolean enabled=true;
    /**
     * Fixed at construction; decides whether the right model is a SortedListModel, which
     * setRightComparator and setSelectedItems depend on.
     */
    private boolean rightSortable;

    /**
     * Guarded by its own monitor; as a set it ignores a listener added twice and gives no call
     * order.
     */
    private final HashSet listeners = new HashSet<>();                        // Menge von Listenern, die über Änderungen informiert werden

    private DataChangeListener updateHandler;                                // ChangeListener, der die Liste updatet
    private FormatHelper selectionFilter;                                // Filter, der bei setSelectedItems Elemente zulässt, die in keiner Liste enthalten sind

    private DependencyResolver dependencies;                                 // Auflöser für Objektabhängigkeiten
    public  FormatHelper removalChecker;                                  // Prüfer, ob ein Objekt nicht aus der Auswahl entfernt werden darf
    protected TextDescriber labelFormatter;                                   // Formatierer, der das Label für ein Listenelement erzeugt
    /**
     * Only additions to the selection by the move actions are counted against it.
     */
    protected int maxSelection;                                          // Maximale Anzahl der Elemente, die ausgewählt werden dürfen; 0 = unbegrenzt
    /**
     * Both comparators are stored so models rebuilt later by setLeftItems, setSelectedItems and
     * createSortedModel keep the same ordering.
     */
    private Comparator rightComparator;
    private Comparator leftComparator;

    /**
     * Left list is the source and starts with items, the right list starts empty and sortable; b
     * decides whether reorder buttons are shown.
     */
    LanguageList(List items, boolean s, boolean b) {

        this(items, null, true, true, b);
    }

    /**
     * Left list is the source; sortable and showButtons become rightSortable and reorderButtons.
     */
    LanguageList(List items, boolean s, boolean sortable, boolean showButtons) {
        this(items, null, true, sortable, showButtons);
    }

    /**
     * leftList always holds the available entries and rightList the selection; leftIsSource only
     * decides which of the two scroll panes and headings appears first on screen.
     */
    protected LanguageList(List leftItems, List rightItems, boolean leftIsSource, boolean rightSortable, boolean reorderButtons) {

        this.leftIsSource = leftIsSource;
        this.rightSortable = rightSortable;
        // The left model is always sorted; getLeftItems, setLeftComparator and setSelectedItems
        // cast to SortedListModel on that basis.
        leftList = new TooltipList(new SortedListModel(leftItems));
        ListModelBase rightModel;
        // Only a sorted right model can take a comparator later.
        if (rightSortable) {
            rightModel = new SortedListModel(rightItems);
        } else {
            rightModel = new ListModelBase(rightItems);
        }
        rightList = new TooltipList(rightModel);

        // Setze die CellRenderer
        LabelRenderer renderer = new LabelRenderer(this, (byte) 0);
        leftList.setCellRenderer(renderer);
        rightList.setCellRenderer(renderer);

        // Setze, dass bei einem Doppelklick die Elemente an die andere Liste übergeben werden
        leftList.addMouseListener(new LeftDoubleClickAdapter(this));
        rightList.addMouseListener(new RightDoubleClickAdapter(this));

        // Füge die Scroll Pane hinzu
        JScrollPane sp1, sp2;
        if (leftIsSource) {
            sp1 = UiFactory.createScrollPane(leftList);
            sp2 = UiFactory.createScrollPane(rightList);
        } else {
            sp1 = UiFactory.createScrollPane(rightList);
            sp2 = UiFactory.createScrollPane(leftList);
        }
        sp1.setMaximumSize(UiConstants.MAX_SIZE);
        sp2.setMaximumSize(UiConstants.MAX_SIZE);

        // Buttons zum Verschieben von Elementen
        leftButton = new JButton(new ImageIcon(IconLoader.getIconUrl("left.png")));
        rightButton = new JButton(new ImageIcon(IconLoader.getIconUrl("right.png")));
        // Both move buttons get one size, the left button's preferred size plus 20 px width and 5
        // px height, so they line up in their column.
        Dimension d = leftButton.getPreferredSize();
        d.width += 20;
        d.height += 5;
        leftButton.setPreferredSize(d);
        rightButton.setPreferredSize(d);
        leftButton.addActionListener(new MoveLeftListener(this));
        rightButton.addActionListener(new MoveRightListener(this));

        // Die Schaltflächen
        TooltipButton upButton = null;
        TooltipButton downButton = null;

        boolean reorder = reorderButtons;
        final JScrollPane fsp = sp1;
        final JScrollPane fsp2 = sp2;

        // Layoutet das Panel
        setLayout(new MigLayout(new LC().insetsAll("6")));
        JLabel labelA = new JLabel(Messages.getDefaultMessage("zuweisungspanel.available", new Object[0]));
        JLabel labelS = new JLabel(Messages.getDefaultMessage("zuweisungspanel.selection", new Object[0]));
        JLabel label1, label2;

        if (leftIsSource) {
            label1 = labelA;
            label2 = labelS;
        } else {
            label1 = labelS;
            label2 = labelA;
        }

        if (reorder) {
            upButton = UiFactory.createButton("", new ImageIcon(IconLoader.getIconUrl("up.png")));
            upButton.addActionListener(new LanguageListMoveUpListener(this));

            downButton = UiFactory.createButton("", new ImageIcon(IconLoader.getIconUrl("down.png")));
            downButton.addActionListener(new LanguageListMoveDownListener(this));
        }

        add(label1, new CC().alignX("center").growX(0).growY(0.0F));
        add(label2, new CC().alignX("center").growX(0).growY(0.0F).skip().wrap());

        // The shared size groups give both lists the same width and height.
        CC cc = new CC().grow().push().sizeGroupX("list").sizeGroupY("list");

        add(fsp, cc);
        // split(2) with flowY stacks this button and the next one vertically in the same cell.
        add(rightButton, new CC().alignY("center").gapX("rel", "rel").growX(0).split(2).flowY());
        add(leftButton, new CC().gapX("rel", "rel").growX(0));
        add(fsp2, cc);

        if (reorder) {
            add(upButton, new CC().alignY("center").gapX("rel", "rel").growX(0).split(2).flowY());
            add(downButton, new CC().gapX("rel", "rel").growX(0));
        }

    }

    /**
     * Sets only the tooltip provider of both lists; the cell text comes from the labelFormatter
     * field, which this does not touch.
     */
    public final void setLabelFormatter(TextDescriber formatter) {
        this.leftList.tooltipProvider = formatter == null ? null : formatter::describe;
        this.rightList.tooltipProvider = formatter == null ? null : formatter::describe;
    }

    /**
     * Fügt einen Änderungslistener der Liste hinzu.
     *
     * @param cl
     */
    public final void addChangeListener(ActionCallback cl) {
        synchronized (listeners) {
            listeners.add(cl);
        }
    }

    /**
     * Informiert interessierte Listener über Änderungen an den Listen.
     */
    protected final void notifyChangeListeners() {
        // Listeners run while the lock is held; a listener must not add listeners during execute,
        // as the set would change under the running iterator.
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ActionCallback act;
                act = (ActionCallback) it.next();
                act.execute();
            }
        }
    }

    /**
     * Liefert die Elemente auf der rechten zuweisungsfähigen Liste.
     *
     * @return
     */
    public final List getRightItems() {
        // The cast holds for the sorted and the plain right model alike, because SortedListModel
        // is a ListModelBase.
        ListModelBase bue;
        bue = (ListModelBase) rightList.getModel();
        return bue.getItems();
    }

    public final List getLeftItems() {
        SortedListModel bue;
        bue = (SortedListModel) leftList.getModel();
        return bue.getItems();
    }

    /**
     * Directions refer to the screen: with leftIsSource false the selection is shown on the left,
     * so this moves from leftList into rightList without the removal check.
     */
    protected final void moveLeft() {
        if (leftIsSource)
            moveSelected(rightList, leftList, true);
        else 
            moveSelected(leftList, rightList, false);
    }

    /**
     * Mirror of moveLeft; with leftIsSource true this moves into the selection, otherwise it
     * returns entries and checks removal.
     */
    protected final void moveRight() {
        if (leftIsSource)
            moveSelected(leftList, rightList, false);
        else
            moveSelected(rightList, leftList, true);
    }

    /**
     * Moves one entry by model index. checkRemoval is true when taking an entry out of the
     * selection: then removalChecker may veto, while the size limit and dependencies apply only
     * when adding to the selection.
     */
    protected final void moveItem(TooltipList sourceList, TooltipList targetList, int index, boolean checkRemoval) {
        boolean notify;

        ListModelBase sourceModel = (ListModelBase) sourceList.getModel();
        ListModelBase targetModel = (ListModelBase) targetList.getModel();

        Comparable o = (Comparable) sourceModel.getElementAt(index);

        // Wenn das Objekt nicht entfernt werden kann, breche die Aktion ab
        if (checkRemoval && removalChecker != null && removalChecker.accept(o)) {

            // Fehlernachricht
            String desc;
            if ((desc = removalChecker.describeItem(o)) == null)
                desc = "Dieses Element kann nicht entfernt werden.";
            MessageBus.reportError(desc);
            return;
        }

        // Falls keine Elemente hinzugefügt werden können, breche ebenfalls die Aktion ab
        if (!canAddItems(checkRemoval, targetModel, 1))
            return;

        // notify is set to true here and reused for addItem, so this single move fires its own
        // events; dependencies below are batched instead.
        Comparable detached = (Comparable) sourceModel.removeAt(index, notify = true);              // Entferne das Element an der Position

        targetModel.addItem(detached, notify);

        // Füge die zu abhängigen Elemente hinzu
        List dependencies = null;
        // Dependencies are resolved only when adding to the selection; returning an entry leaves
        // its dependencies where they are.
        if (!checkRemoval && this.dependencies != null)
            dependencies = this.dependencies.resolve(detached);

        // Überträgt die Elemente, von denen das ausgeschnittene Objekt abhängt
        transferItems(sourceModel, targetModel, dependencies);
        notifyChangeListeners();
    }

    /**
     * Überprüft, ob einer Liste eine bestimmte Anzahl von Elementen hinzugefügt werden kann.
     *
     * @param checkRemoval
     * @param targetModel
     */
    private boolean canAddItems(boolean checkRemoval, ListModelBase targetModel, int toAdd) {
        if (!checkRemoval && maxSelection > 0) {
            int maxAllowed = maxSelection;
            if (targetModel.getSize() + toAdd > maxAllowed) {
                DialogUtils.showMessage("Es dürfen maximal " + maxSelection + " Einträge gewählt werden.");
                return false;
            }
        }
        return true;
    }

    /**
     * Verschiebt alle Elemente der übergebenen Sammlung, die im Quellmodell enthalten sind, in das Zielmodell.
     *
     * @param sourceModel
     * @param targetModel
     * @param transfer
     */
    private static void transferItems(ListModelBase sourceModel, ListModelBase targetModel, Collection transfer) {
        if (transfer != null) {

            int transfer1Start = Integer.MAX_VALUE;
            int transfer1End = -1;
            int transfer2Start = Integer.MAX_VALUE;
            int transfer2End = -1;

            // Füge die zu abhängigen Elemente hinzu
            for (Iterator it = transfer.iterator(); it.hasNext();) {
                Comparable t = (Comparable) it.next();

                // Entferne das Element aus der Quellliste und füge es der Zielliste hinzu
                int sourceIndex;
                if ((sourceIndex = sourceModel.indexOf(t)) >= 0) {
                    sourceModel.removeItem(t, false);
                    int targetIndex = targetModel.addItem(t, false);

                    transfer1Start = Math.min(transfer1Start, targetIndex);
                    transfer1End = Math.max(transfer1End, targetIndex);

                    transfer2Start = Math.min(transfer2Start, sourceIndex);
                    transfer2End = Math.max(transfer2End, sourceIndex);
                }
            }

            // Zum Schluss benachrichtige die Listener einmal 
            if (transfer1End != -1)
                targetModel.fireIntervalAdded(transfer1Start, transfer1End);
            if (transfer2End != -1)
                sourceModel.fireIntervalRemoved(transfer2Start, transfer2End);
        }
    }

    /**
     * Handles a multiple selection; a single one goes through moveItem. The size check counts the
     * selected entries before vetoed ones are sorted out.
     */
    private void moveSelected(TooltipList sourceList, TooltipList targetList, boolean checkRemoval) {

        // Liest die Indizes der ausgewählten Elemente
        int[] indices;
        int arrayLength = ((indices = sourceList.getSelectedIndices()) != null) ? indices.length : 0;

        // Falls keine Elemente ausgewählt wurden, breche die Aktion ab
        if (arrayLength == 0)
            return;

        // Es ist nur ein Element selektiert worden
        if (arrayLength == 1) {
            moveItem(sourceList, targetList, indices[0], checkRemoval);
            return;
        }

        ListModelBase sourceModel = (ListModelBase) sourceList.getModel();
        ListModelBase targetModel = (ListModelBase) targetList.getModel();

        // Falls keine Elemente hinzugefügt werden können, breche die Aktion ab
        if (!canAddItems(checkRemoval, targetModel, arrayLength))
            return;

        // Menge der zu verschiebenden Elemente
        Set transfer = new HashSet(indices.length);

        // Liste mit Elementen, die nicht entfernt werden können
        List noRemoval = new ArrayList(indices.length);

        // Sammelt die Elemente und überprüft direkt, ob sie entfernt werden können
        int[] arr$ = indices;
        int len$ = indices.length;
        for (int i$ = 0; i$ < len$; ++i$) {
            int index = arr$[i$];
            Comparable value = (Comparable) sourceModel.getElementAt(index);
            if (checkRemoval && removalChecker != null && removalChecker.accept(value))
                noRemoval.add(value);
            else
                transfer.add(value);
        }

        // Erzeuge an dieser Stelle die abhängigen Elemente, da diese Liste ansonsten im
        // Iterator-Block nicht mehr bearbeitet werden darf.
        HashSet dependencySet = new HashSet();
        for (Iterator iter = transfer.iterator(); iter.hasNext();) {
            Comparable t = (Comparable) iter.next();

            // Füge die zu abhängigen Elemente hinzu
            if (!checkRemoval && dependencies != null)
                dependencySet.addAll(dependencies.resolve(t));
        }
        transfer.addAll(dependencySet);

        // Wiederhole, bis keine weiteren Elemente mehr übertragen werden können
        while (!transfer.isEmpty()) {

            // Überträgt die gesammelten Elemente
            transferItems(sourceModel, targetModel, transfer);
            transfer.clear();

            // Durchsuche noch einmal die Liste und füge alle Elemente wieder dem Transfers hinzu, die nun bearbeitet werden
            // können, da sie nicht mehr abhängig sind.
            Iterator it = noRemoval.iterator();
            while (it.hasNext()) {
                Object value = it.next();

                // Füge das Element hinzu, wenn es nun bearbeitet werden kann
                if (removalChecker != null && !removalChecker.accept(value)) {
                    transfer.add(value);
                    it.remove();

                    // Hole die abhängigen Elemente
                    if (!checkRemoval && dependencies != null)
                        transfer.addAll(dependencies.resolve(value));
                }
            }
        }

        // Falls es noch Elemente gibt, die nicht bearbeitet werden konnten, obwohl die Abhängigkeiten schon gelöst wurden,
        // warne den Benutzer
        if (!noRemoval.isEmpty() && removalChecker != null) {

            // Fehlernachricht
            String desc;
            // describeList may supply the message; on null the entries are joined by their
            // toString, for example "A, B".
            if ((desc = removalChecker.describeList(noRemoval)) == null) {

                // Erzeuge aus der Liste der Elemente ohne Entfernen
                StringBuilder sb = new StringBuilder("Folgende Elemente können nicht entfernt werden: ");
                boolean first = true;
                for (Iterator iter = noRemoval.iterator(); iter.hasNext();) {
                    Object o = iter.next();
                    if (!first)
                        sb.append(", ");
                    sb.append(o.toString());
                    first = false;
                }
                desc = sb.toString();
            }
            MessageBus.reportError(desc);
        }

        // Informiere die Listener über die Änderungen
        notifyChangeListeners();
    }

    /**
     * Setzt den Comparator für die linke Liste.
     *
     * @param comp
     */
    public final void setLeftComparator(Comparator comp) {
        this.leftComparator = comp;
        SortedListModel bmc;
        bmc = (SortedListModel) leftList.getModel();
        bmc.setComparator(comp);
    }

    /**
     * Setzt den Comparator für die rechte sortierbare Liste, wenn sie vorhanden ist. Im Falle einer nicht-sortierbaren Liste wird
     * die Methode direkt verlassen.
     *
     * @param comp
     */
    public final void setRightComparator(Comparator comp) {
        if (rightSortable == false)
            return;
        this.rightComparator = comp;
        if (!(rightList.getModel() instanceof SortedListModel))
            return;
        SortedListModel bmc;
        bmc = (SortedListModel) rightList.getModel();
        bmc.setComparator(comp);
    }

    /**
     * Fügt ein Element der linken Liste hinzu.
     *
     * @param o
     */
    public final void selectItem(Comparable o) {
        selectItem(o, false);
    }

    /**
     * source false adds to leftList, true to rightList; the entry is not removed from the other
     * list and change listeners are not told.
     */
    public final void selectItem(Comparable o, boolean source) {
        ListModelBase bue;
        if (source == false)
            bue = (ListModelBase) leftList.getModel();
        else
            bue = (ListModelBase) rightList.getModel();
        // Füge das Element hinzu und informiere !!!
        bue.addItem(o, true);
    }

    /**
     * Deselektiert ein Objekt und entfernt es damit bei Bedarf von der rechten Selektionsliste.
     *
     * @param o Das Objekt, für das die Deselektion stattfinden soll.
     */
    public final void deselectItem(Comparable o) {
        removeItemFrom((ListModelBase) leftList.getModel(), o);
        removeItemFrom((ListModelBase) rightList.getModel(), o);
    }

    /**
     * Entfernt aus einem Model alle Elemente, die dem übergebenen Objekt gleichen.
     *
     * @param model Ein Listenmodell
     * @param o     Ein beliebiges Objekt
     */
    @SuppressWarnings("unchecked")
    private static void removeItemFrom(ListModelBase model, Comparable o) {
        // i steps back after a removal because the following entries shift down by one; equal
        // entries at 3 and 4 are thus both removed.
        for (int i = 0; i < model.getSize(); i++) {
            if (((Comparable) model.getElementAt(i)).equals(o)) {
                model.removeAt(i, true);
                i--;
            }
        }
    }

    /**
     * Setzt die Elemente der linken Liste.
     *
     * @param items
     */
    public final void setLeftItems(List items) {
        // Replaces the whole model; the stored leftComparator is applied to the new one.
        SortedListModel bmc;
        bmc = new SortedListModel(items, leftComparator);
        leftList.setModel(bmc);
    }
    /**
     * Setzt die Elemente der rechten Liste.
     *
     * @param items
     */
    public void setRightItems(List items) {
        // Always installs a plain model even when rightSortable is set; refreshPanel and the
        // reload handlers follow with setSelectedItems, which picks the model by rightSortable.
        ListModelBase bmc;
        bmc = new ListModelBase(items);
        rightList.setModel(bmc);
    }

    /**
     * Selektiert die rechten Elemente mit den übergebenen Objekten.
     *
     * @param selections
     */
    @SuppressWarnings("unchecked")
    public final void selectRightItems(Object[] selections) {
        // Matches by identity (==), not equals, so only the very instances held by the model get
        // selected.
        ListModel model;
        model = rightList.getModel();
        int[] indices = new int[selections.length];
        int count = 0;
        Object[] arr$ = selections;
        int len$ = selections.length;
        for (int i$ = 0; i$ < len$; ++i$) {
            Object selected = arr$[i$];
            int size = model.getSize();
            for (int i = 0; i < size; i++)    // Suche das Element im Selektionsmodel
                if (model.getElementAt(i) == selected)
                    indices[count++] = i;
        }
        rightList.setSelectedIndices(Arrays.copyOf(indices, count));
    }

    protected final void setSelectionFilter(FormatHelper filter) {
        this.selectionFilter = filter;
    }

    /**
     * Setzt die Elemente der rechten Liste.
     *
     * @param selections
     */
    public final void setSelectedItems(List selections) {
        // Anzahl der übergebenen Elemente
        int number = selections.size();

        // SelectedItems der rechten Liste
        ArrayList selectedItems = new ArrayList(number);

        // Sammelt Elemente, die in keiner der Listen gefunden wurden
        List invalidSelections = null;

        // Elemente in den beiden Listen
        LinkedList leftItems = new LinkedList();
        leftItems.addAll(((SortedListModel) leftList.getModel()).getItems());
        leftItems.addAll(((ListModelBase) rightList.getModel()).getItems());

        // Alle gefundenen Abhängigkeiten
        Set dependencies = new HashSet();

        // Gehe die übergebenen Objekte durch und nimm sie entweder in die rechte Liste auf oder entferne sie aus der linken Liste
        for (Iterator iter = selections.iterator(); iter.hasNext();) {
            Comparable object = (Comparable) iter.next();
            if (object != null) {
                // contains and remove use equals; remove drops only the first equal entry.
                if (leftItems.contains(object)) {
                    selectedItems.add(object);
                    leftItems.remove(object);
                } else if (selectionFilter != null && selectionFilter.accept(object)) {
                    selectedItems.add(object);
                } else {
                    if (invalidSelections == null)
                        invalidSelections = new ArrayList();
                    invalidSelections.add(object);
                }
                // Dependencies are resolved for found, filter-accepted and rejected entries alike.
                if (this.dependencies != null)
                    dependencies.addAll(this.dependencies.resolve(object));
            } else {
                log.debug("null object in select ignored!");
            }
        }

        // Selektiere die abhängigen Elemente
        if (!dependencies.isEmpty()) {

            // Wähle die abhängigen Objekte aus
            for (Iterator iter = dependencies.iterator(); iter.hasNext();) {
                Comparable object = (Comparable) iter.next();
                if (object != null) {
                    // Dependencies already chosen directly are skipped, so nothing is selected
                    // twice through them.
                    if (!selectedItems.contains(object)) {
                        if (leftItems.contains(object)) {
                            selectedItems.add(object);
                            leftItems.remove(object);
                        } else if (selectionFilter != null && selectionFilter.accept(object)) {
                            selectedItems.add(object);
                        } else {
                            if (invalidSelections == null)
                                invalidSelections = new ArrayList();
                            invalidSelections.add(object);
                        }
                    }
                } else {
                    log.debug("null object in select ignored!");
                }
            }
        }

        // Quittiere die Elemente, die im Quellmodell nicht gefunden werden konnten
        if (invalidSelections != null) {
            NotInSourceListException exc = new NotInSourceListException(invalidSelections);
            ErrorDispatcher.notifyError(
                    "<html><h3>Falsche Zuordnung</h3>Bei einem Zuweisungs-Element wurden Dinge selektiert, die nicht in der Gesamtliste vorhanden sind. <br>Das ist aller Wahrscheinlichkeit nach ein Programmierfehler; bitte benutzen Sie diesen Dialog, um eine Nachricht an Musterfirma zu verschicken, wenn dieser Fehler das erste Mal auftritt. <br>Sie können vermutlich mit dem Programm weiterarbeiten, um andere Dinge zu tun, als Sie gerade versucht haben.</html>", exc,
                    false, null, getClass());
            log.error("Selection error", exc);
        }

        // Both lists keep their old models until all entries are sorted out; the new left model
        // reuses leftComparator.
        SortedListModel bmc;
        ListModelBase bmc2;
        bmc = new SortedListModel(leftItems, leftComparator);

        // Subclasses can supply their own right model through createSortedModel and
        // createPlainModel.
        if (rightSortable)
            bmc2 = createSortedModel(selectedItems);
        else
            bmc2 = createPlainModel(selectedItems);

        leftList.setModel(bmc);
        rightList.setModel(bmc2);
    }

    /**
     * Erzeugt das sortierte rechte Modell der Liste.
     *
     * @param items
     * @return
     */
    protected ListModelBase createSortedModel(List items) {
        return new SortedListModel(items, rightComparator);
    }

    protected ListModelBase createPlainModel(List items) {
        return new ListModelBase(items);
    }

    /**
     * Reports the panel's own flag, not the JPanel state.
     */
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Does not call super.setEnabled; the flag gates double-click moves, and both lists and the
     * move buttons are switched directly.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        leftList.setEnabled(enabled);
        rightList.setEnabled(enabled);
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }

    /**
     * Each call registers the given handler with DataChangeDispatcher.
     */
    public final void setUpdateHandler(UpdateHandler handler) {
        this.updateHandler = handler;
        DataChangeDispatcher.register(handler);
    }

    /**
     * Without a resolver, moves and setSelectedItems handle only the chosen entries.
     */
    public final void setDependencyResolver(DependencyResolver resolver) {
        this.dependencies = resolver;
    }

    public final boolean containsRightItem(Comparable comparable) {
        if (((ListModelBase) rightList.getModel()).indexOf(comparable) >= 0)
            return true;
        else
            return false;
    }

    /**
     * Changes only the flag: the current right model stays, and the flag takes effect when
     * setSelectedItems builds the next model and for setRightComparator.
     */
    public void setRightSortable(boolean rightSortable) {
        this.rightSortable = rightSortable;
    }
}
