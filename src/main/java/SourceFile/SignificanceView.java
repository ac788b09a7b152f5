/*
 * Question panel that charts one question's answers split by the groups of a filter, plus an icon
 * telling how significant the difference between groups is. As a FilterPageListener it reacts when
 * other questions join, leave or change in the filter. Each such event may swap the chart renderer
 * according to the filter's option count and then posts a SignificanceUpdater to the event thread,
 * which recomputes histogramModel and the significance. chartPanel and infoLabel are created by
 * createContent and createFooter and are written by that updater.
 */
package SourceFile;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SignificanceView extends QuestionPanel4 implements FilterPageListener, ViewOptionsListener {
   static final ImageIcon highestSigIcon = IconLoader.loadIcon("dd_hoechst_signifikant.png");
   static final ImageIcon highSigIcon = IconLoader.loadIcon("dd_hoch_signifikant.png");
   static final ImageIcon sigIcon = IconLoader.loadIcon("dd_signifikant.png");
   static final ImageIcon nonSigIcon = IconLoader.loadIcon("dd_nicht_signifikant.png");
   static final ImageIcon incomparableIcon = IconLoader.loadIcon("dd_sig_unvergleichbar.png");
   static final Logger logger = Logger.getLogger(SignificanceView.class);
   JPanel chartPanel;
   JLabel infoLabel;
   private Dimension chartSize;
   private HistogramPainter renderer = new HistogramChart(ChartStyles.firstStyle);
   StatisticRow histogramModel = null;
   /**
    * -1 until the first significance is stored; the updater checks for it before decrementing the
    * model's count.
    */
   double significance = -1.0D;
   private boolean printEnabled;
   private boolean pairwise;
   /**
    * Option count of the filter the current renderer was chosen for, so the renderer is replaced
    * only when that count changes.
    */
   private int filterType;

   @Override
   protected final JComponent createContent() {
      this.chartPanel = new SignificanceChartPanel(this);
      this.chartPanel.setOpaque(false);
      this.chartPanel.setSize(this.chartSize);
      this.chartPanel.setPreferredSize(this.chartSize);
      this.chartPanel.setMaximumSize(this.chartSize);
      return this.chartPanel;
   }

   @Override
   protected final JComponent createFooter() {
      this.infoLabel = new JLabel();
      this.infoLabel.setToolTipText("Signifikanz kann nicht berechnet werden");
      this.infoLabel.setIcon(incomparableIcon);
      Box innerPanel = Box.createVerticalBox();
      innerPanel.setOpaque(false);
      innerPanel.add(Box.createVerticalGlue());
      innerPanel.add(this.infoLabel);
      // Vertical glue pushes the label down, and the 30px strut keeps space below it.
      innerPanel.add(Box.createVerticalStrut(30));
      return innerPanel;
   }

   @Override
   public final void paintOverlay(Graphics2D g2) {
      Icon icon = this.infoLabel.getIcon();
      // The icon is painted at the origin of the given graphics, with infoLabel as its component.
      icon.paintIcon(this.infoLabel, g2, 0, 0);
   }

   @Override
   public final void paint(Graphics2D g2) {
      Dimension size = this.chartSize;
      StatisticsBase consolidatedRow = null;
      // the consolidated row is only drawn when printing or comparing two groups
      if(this.printEnabled || this.pairwise) {
         consolidatedRow = this.histogramModel.getConsolidatedRow();
      }

      this.renderer.paint(g2, size, this.histogramModel, consolidatedRow, null, null, null, null, true);
   }

   @Override
   public final void onQuestionChanged(QuestionFilter3 filter, Question4 question) {
      // Changes to a filter that contains this view's own question are ignored.
      if(!filter.hasQuestion(this.getQuestion())) {
         int count;
         if((count = filter.optionCount) != this.filterType) {
            this.pairwise = false;
            // Example: 2 options give a proportion chart and pairwise mode, 1 option a sum chart,
            // and any other count a histogram, each styled for that count.
            if(count == 2) {
               this.pairwise = true;
               this.renderer = new ProportionRenderer(ChartStyles.styleFor(count));
            } else if(count == 1) {
               this.renderer = new SumRenderer(ChartStyles.styleFor(count));
            } else {
               this.renderer = new HistogramChart(ChartStyles.styleFor(count));
            }

            this.filterType = count;
         }

         SignificanceUpdater updater = new SignificanceUpdater(this, filter);
         // The update runs later on the event dispatch thread, after the current event has
         // finished.
         SwingUtilities.invokeLater(updater);
      }
   }

   @Override
   public final void updateFilter(QuestionFilter3 filter) {
      for(Question4 question : (Vector<Question4>)filter.questions) {
         this.onQuestionAdded(filter, question);
      }

      filter.addListener(this);
      // Here pairwise is true for any count above one, while onQuestionChanged sets it only for
      // exactly two.
      this.pairwise = filter.optionCount > 1;
   }

   @Override
   public final void onQuestionAdded(QuestionFilter3 filter, Question4 question) {
      // The view's own question is skipped; any other question is handled as a change.
      if(question != this.getQuestion()) {
         this.onQuestionChanged(filter, question);
      }
   }

   @Override
   public final void onQuestionRemoved(QuestionFilter3 filter, Question4 question) {
      if(question == this.getQuestion()) {
         StatisticRow model = this.histogramModel;
         // Restores the row keys saved by the first update; if no update ran, the question's own
         // values are used.
         model.rowKeys = model.extraValues;
         if(model.rowKeys == null) {
            model.rowKeys = model.getValues();
         }

         model.consolidatedValues = null;
         model.consolidatedRow = null;
         this.histogramModel.recompute();
         this.validate();
      } else {
         this.onQuestionChanged(filter, question);
      }
   }

   @Override
   public final void onInclusionChanged(QuestionFilter3 filter, boolean included) {
   }

   @Override
   public final void onOptionsChanged(boolean printEnabled, boolean printN, boolean printNZ, boolean printPercentPerAnswer, boolean paired) {
      this.printEnabled = printEnabled;
      // Options go to the current renderer and to the model's paired flag; printEnabled also
      // decides in paint whether the consolidated row is drawn.
      this.renderer.applyOption(RenderConfigKey.HISTO_PRINT_N, printN);
      this.renderer.applyOption(RenderConfigKey.HISTO_PRINT_NZ, printNZ);
      this.renderer.applyOption(RenderConfigKey.HISTO_PRINT_PERCENT_PER_ANSWER, printPercentPerAnswer);
      this.histogramModel.setPaired(paired);
      this.validate();
      this.repaint();
   }

   public SignificanceView(Question4 question, DataSet results) {
      super(question, results, 300);
      this.histogramModel = new StatisticRow(results, question, question.getOptionLabels());
      // The chart size is fixed at 400 by 200 pixels.
      this.chartSize = new Dimension(400, 200);
   }
}
