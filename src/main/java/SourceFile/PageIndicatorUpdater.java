/*
 * Builds the page range tooltip, for example offset 40, 20 cells and 50 candidates gives "Zeige
 * Bild 41 bis 50 (von 50)". With no candidates the count and last index are 0. Debug mode adds the
 * thumbnail size and cells per page, and the grid is repainted afterwards.
 */
package SourceFile;

final class PageIndicatorUpdater implements Runnable {
    private CrossesViewController controller;

    PageIndicatorUpdater(CrossesViewController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        int firstDisplayed = this.controller.offset + 1;
        int maxImages = this.controller.candidates == null?0:this.controller.candidates.size();
        int lastDisplayed = Math.min(this.controller.offset + this.controller.imageGrid.cellCount(), maxImages);
        String tooltipText = "Zeige Bild " + firstDisplayed + " bis " + lastDisplayed + " (von " + maxImages + ")";
        if(AppContext.isDebugMode()) {
            tooltipText = tooltipText + "; size = " + this.controller.imageSize + "; max per page = " + this.controller.imageGrid.cellCount();
        }

        this.controller.tooltipTarget.setToolTipText(tooltipText);
        this.controller.imageGrid.repaint();
    }
}
