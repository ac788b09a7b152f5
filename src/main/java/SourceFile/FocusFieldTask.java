package SourceFile;

/**
 * Puts the focus into the edit field.
 */
final class FocusFieldTask implements Runnable
{
   private TranscribePanel owner;
   
   /**
    * The parent class holds the field to focus.
    * @param outer
    * 		The parent class.
    */
   FocusFieldTask(final TranscribePanel outer) {
      this.owner = outer;
   } // FocusFieldTask
   
   @Override
   public final void run() {
      // Runs on the event thread, queued by refreshView each time an item is shown.
      owner.focusField.requestFocusInWindow();
   } // run()
   
} // class FocusFieldTask
