package SourceFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DisjointSet {

    private static final Logger logger = Logger.getLogger(DisjointSet.class);

    private DisjointSet parent = this;
    private int rank = 1;

    public final DisjointSet union(DisjointSet setT) {
        final DisjointSet root1, root2;

        root1 = find();
        root2 = setT.find();

        if (root1 == root2)
            return root1;

        final DisjointSet big, small;
        if (root1.rank < root2.rank) {
            big = root2;
            small = root1;
        } else {
            big = root1;
            small = root2;
        }

        /*
         * New weight of parent set is combined weight of all its children.
         */
        big.rank += small.rank;

        /*
         * The root of the smaller tree is attached below the root of the larger one.
         */
        small.parent = big;

        return big;
    }

    public final DisjointSet find() {
        if (parent != this) {
            final List<DisjointSet> path = new ArrayList<DisjointSet>();
            path.add(this);
            return parent.find(path);
        }
        return parent;
    }

    /**
     * Finds the root of this set and points every node on the path
     * directly to it.
     */
    private DisjointSet find(List path) {
        DisjointSet current = this;
        while (current.parent != current) {
            path.add(current);
            current = current.parent;
        }
        for (Iterator iterator = path.iterator(); iterator.hasNext(); ) {
            DisjointSet node = (DisjointSet) iterator.next();
            node.parent = current;
        }
        return current;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        DisjointSet ds = (DisjointSet) o;

        if (find() == ds.find())
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return parent == this ? super.hashCode() : find().hashCode();
    }

}
