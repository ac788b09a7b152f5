/*
 * Deferred refresh for a SignificanceView and a filter. It regroups the view's histogram model by
 * the filter's groups, repaints the chart, and then computes the p-value to show the matching icon
 * and tooltip. It also moves this view's entry in the view's model from its old significance value
 * to the new one.
 */
package SourceFile;

import java.util.List;

import javax.swing.ImageIcon;

final class SignificanceUpdater implements Runnable {
   private QuestionFilter3 data;
   private SignificanceView view;

   SignificanceUpdater(SignificanceView view, QuestionFilter3 filter) {
      this.view = view;
      this.data = filter;
   }

   @Override
   public final void run() {
      StatisticRow model = this.view.histogramModel;
      QuestionFilter3 filter = this.data;
      // The first run keeps the ungrouped row keys in extraValues so onQuestionRemoved can restore
      // them.
      if(model.extraValues == null) {
         model.extraValues = model.rowKeys;
      }

      // The first list becomes the row keys and a second list, if present, the consolidated
      // values.
      List lists = model.source.getGroupCounts(model.profile, filter);
      model.rowKeys = (List)lists.get(0);
      model.consolidatedValues = lists.size() > 1?(List)lists.get(1):null;
      model.recompute();
      this.view.chartPanel.invalidate();
      this.view.chartPanel.repaint();

      try {
         PValue pValue = this.view.context.computeSignificance(this.view.getQuestion(), this.data);
         ImageIcon icon = SignificanceView.nonSigIcon;
         String text = "Nicht signifikant";
         // Levels are tested strictest first, so a p-value below 0.001 gets the highest icon even
         // though the looser tests would also pass; a null p-value stays non-significant.
         if(pValue != null && pValue.isBelow001()) {
            icon = SignificanceView.highestSigIcon;
            text = "Höchst signifikant (Niveau 0,001)";
         } else if(pValue != null && pValue.isBelow01()) {
            icon = SignificanceView.highSigIcon;
            text = "Hoch signifikant (Niveau 0,01)";
         } else if(pValue != null && pValue.isBelow05()) {
            icon = SignificanceView.sigIcon;
            text = "Signifikant (Niveau 0,05)";
         }

         this.view.infoLabel.setIcon(icon);
         String details = pValue != null?("<br/>(" + pValue.describe() + ")"):"";
         this.view.infoLabel.setToolTipText(FormatHelper.wrapHtml(text + details));
         // The previous value is decremented before the new one is incremented; this step is
         // skipped while significance is still the initial -1.
         if(this.view.significance != -1.0D && this.view.model != null) {
            this.view.model.decrement(this.view.significance);
         }

         // -42 is stored when there is no p-value.
         this.view.significance = pValue != null?pValue.alpha:-42.0D;
         if(this.view.model != null) {
            this.view.model.increment(this.view.significance);
         }
      } catch (StatisticsException e) {
         ImageIcon icon = SignificanceView.incomparableIcon;
         this.view.infoLabel.setIcon(icon);
         this.view.infoLabel.setToolTipText("Signifikanz kann nicht berechnet werden");
         if(this.view.significance != -1.0D && this.view.model != null) {
            this.view.model.decrement(this.view.significance);
         }

         this.view.significance = -42.0D;
         if(this.view.model != null) {
            this.view.model.increment(this.view.significance);
         }
      } catch (InvalidGroupCountException e) {
         // Only logged; icon, tooltip and significance keep their previous state.
         SignificanceView.logger.error("trying to compute significance with wrong filter", e);
      }

      this.view.validate();
   }
}
