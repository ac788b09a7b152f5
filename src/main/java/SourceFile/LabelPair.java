/*
 * Plain holder for two public label fields, with no behaviour.
 */
package SourceFile;

import javax.swing.JLabel;

public final class LabelPair
{
	public JLabel firstLabel;
	public JLabel secondLabel;
}
