package SourceFile;

import java.util.List;

/**
 * The result of labelling a rectangle of a bitmap: the distinct regions found and, per pixel
 * (map[x][y]), the region it belongs to, or null for a pixel of no region.
 */
public final class RegionMap {
    public final List regions;
    public final PixelRegion[][] map;

    public RegionMap(List regions, PixelRegion[][] map) {
        this.regions = regions;
        this.map = map;
    }

    public int getHeight() {
        return map.length == 0 ? 0 : map[0].length;
    }

    /** The region of the pixel at x, y: the root of its joined region, or null. */
    public PixelRegion getRegion(int x, int y) {
        PixelRegion cell = map[x][y];
        return cell == null ? null : cell.getRoot();
    }

    public PixelRegion cellAt(int x, int y) {
        return getRegion(x, y);
    }

    /** Drops a region from the list, so that it counts no more among the regions of the map. */
    public void removeRegion(PixelRegion region) {
        if (region != null) {
            regions.remove(region.getRoot());
        }
    }
}
