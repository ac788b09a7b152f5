/*
 * Reacts to the size slider. When the slider value differs from the controller's imageSize, it
 * stores the new value and reloads the images. On every change it also sets whether Back is
 * enabled and repaints the strip.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CrossesReviewSliderListener implements ChangeListener
{
    private CrossesReviewView view;

    CrossesReviewSliderListener(CrossesReviewView crossesReviewView)
    {
        view = crossesReviewView;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
        CrossesViewController controller = this.view.previewPanel;
        int size = this.view.sizeSlider.getValue();
        if (controller.imageSize != size)
        {
            controller.imageSize = size;
            controller.updateImages();
        }

        PdfUtils.OType currentType = this.view.types.get(this.view.typeIndex);
        this.view.statesByType.get(currentType);

        // Back depends on the controller only at the first state of the first type, where it is
        // enabled if hasPrevious reports an earlier position; at any other position it is enabled.
        if (this.view.typeIndex == 0 && this.view.stateIndex == 0)
        {
            this.view.backButton.setEnabled(this.view.previewPanel.hasPrevious());
        }
        else
        {
            this.view.backButton.setEnabled(true);
        }

        this.view.crossesPanel.repaint();
    }
}
