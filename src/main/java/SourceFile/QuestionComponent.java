package SourceFile;

import javax.swing.JComponent;

/**
 * Single Question Component
 */
public interface QuestionComponent {
	
	/**
	 * Providing Swing component for this question to display
	 * 
	 * @return Swing Component
	 */
	public JComponent getComponent();
	
	/**
	 * Provide a model for the calculated score
	 * 
	 * @param model
	 *            the statistic keys model
	 */
	public void setModel(StatisticKeys model);
	
	/**
	 * Display this chart highlighted
	 */
	public void highlight();
	
	/**
	 * Undo highlight
	 */
	public void unhighlight();
	
}
