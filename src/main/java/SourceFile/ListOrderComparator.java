package SourceFile;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ListOrderComparator implements Comparator
{

    private List order;

    ListOrderComparator(List order)
    {
        this.order = order;
    }

    public final int compare(Object o1, Object o2)
    {

        ElementGroup li1 = (ElementGroup) o1;
        ElementGroup li2 = (ElementGroup) o2;

        int ret1 = Integer.MAX_VALUE, ret2 = Integer.MAX_VALUE;

        Iterator i;
        int tmp;

        i = li1.nodeByElement.entrySet().iterator();
        while (i.hasNext())
        {
            // Dies ist die Schleife ueber die ListItems,
            // die ja nicht geordnet sind.
            Object o = ((Map.Entry) i.next()).getValue();
            // Sort key is the smallest index in order of any indicator in the group. Example: with
            // order [A,B,C], a group {C,A} gets 0 and a group {B} gets 1.
            tmp = order.indexOf(o);
            if (tmp < ret1)
                ret1 = tmp;
        }
        i = li2.nodeByElement.entrySet().iterator();
        while (i.hasNext())
        {
            // wir ignorieren hier das Problem, dass ein ListItem
            // mehr als einen indicator enthalten kann.
            Object o = ((Map.Entry) i.next()).getValue();
            tmp = order.indexOf(o);
            if (tmp < ret2)
                ret2 = tmp;
        }
        // Groups from the builders hold only indicators taken from this list, so both values are
        // valid indices.
        return ret1 - ret2;
    }
}
