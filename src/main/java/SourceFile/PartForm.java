/*
 * Form part that builds a QuestionRecord from its input and hands out its editor panel.
 */
package SourceFile;

public interface PartForm
{
	QuestionRecord createPartData();
	
	AbstractModelEditor asPanel();
}
