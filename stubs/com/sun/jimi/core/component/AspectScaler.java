// Stand-in for com.sun.jimi.core.component.AspectScaler (Jimi, not served by any registry here), written from
// the project's calls; java.awt.image.AreaAveragingScaleFilter does the scaling.
package com.sun.jimi.core.component;

import java.awt.image.AreaAveragingScaleFilter;

/**
 * An image filter that scales an image to fit into width x height, keeping its aspect ratio.
 */
public class AspectScaler extends AreaAveragingScaleFilter {

    public AspectScaler(int width, int height) {
        super(width, height);
    }

    @Override
    public void setDimensions(int w, int h) {
        if (w > 0 && h > 0 && destWidth > 0 && destHeight > 0) {
            double scale = Math.min((double) destWidth / w, (double) destHeight / h);
            destWidth = Math.max(1, (int) Math.round(w * scale));
            destHeight = Math.max(1, (int) Math.round(h * scale));
        }
        super.setDimensions(w, h);
    }
}
