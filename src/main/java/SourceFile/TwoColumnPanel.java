package SourceFile;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

/**
 * A form with two columns: right-aligned labels that keep their size and left-aligned values
 * that take the remaining width. Every second component starts a new row; rows of hidden
 * components take no space.
 */
public class TwoColumnPanel extends MigPanel {

    public TwoColumnPanel() {
        super(new LC().wrapAfter(2).hideMode(3),
                new AC().align("right").grow(0).gap("rel").align("left").grow(100).fill());
    }
}
