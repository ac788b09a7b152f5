/*
 * Configures a recipient dialog for mailing survey participants: it supplies fixed texts and an
 * id, builds a mail text panel, and validates the selection before sending. prepare lazily creates
 * a recipient source for the current evaluation and a MailSendTask2 over it. On every prepare it
 * partitions the inherited recipient list through that source and pushes the resolved addresses
 * into the text panel. createSelectionPanel must therefore have run before prepare, and
 * getTableModel and getModel return null until prepare has run once.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog für E-Mail an Teilnehmer.
 */
@SuppressWarnings("serial")
public final class EmailToParticipantsDialog extends RecipientDialog {

   private MailSendTask2 recipientTableModel;
   private RecipientSourceImpl recipientsProvider;
   private MailTextPanel recipientSelector;

   /**
    * Erzeugt einen neuen Dialog zum Senden von E-Mails.
    */
   public EmailToParticipantsDialog() {
      super("E-Mail senden");
   }

   @Override
   public final String getName() {
      return "E-Mail senden";
   }

   @Override
   public final String getSendActionText() {
      return "E-Mail senden";
   }

   @Override
   public final MailEditorPanel createSelectionPanel() {
      recipientSelector = new MailTextPanel(true, null, this, this);
      return recipientSelector;
   }

   @Override
   public final MailAction getTableModel() {
      return recipientTableModel;
   }
   
   @Override
   public final String getMessageTitle() {
      return "Nachricht zur Befragung";
   }
   
   @Override
   public final boolean canSkipRecipients() {
      return false;
   }

   @Override
   public final String getDialogId() {
      return "GenericEmailToParticipantsDialog";
   }

   @Override
   public final void prepare() {
      super.prepare();
      // Source and task are built once and reused on later prepare calls, so they stay bound to
      // the evaluation that was current at the first call.
      if (recipientTableModel == null) {
         recipientsProvider = new RecipientSourceImpl(AppContext.getCurrentEvaluation());
         recipientTableModel = new MailSendTask2(recipientsProvider);
      }
      recipientsProvider.partitionRecipients((List) recipientList);
      RecipientSource model = recipientsProvider;
      List<String> recipients = new ArrayList<String>();
      // Each recipient the source yields is mapped to its address, in the source's order, and the
      // array of addresses is handed to the text panel.
      for (Object recipient : model.getRecipients()) {
         recipients.add(model.getAddress(recipient));
      }
      recipientSelector.setRecipients(recipients.toArray(new String[recipients.size()]));
   }

   @Override
   public final BackgroundTask getModel() {
      // The superclass call is still made but its result is ignored; the mail task created in
      // prepare is returned instead.
      super.getModel();
      return recipientTableModel;
   }

   @Override
   public final String validateRecipients(Object o) {
      @SuppressWarnings("unchecked")
      List<ParticipantRecord> recipients = (List<ParticipantRecord>) o;
      // The checks run in a fixed order and the first one that fails decides the message:
      // participant type, then active e-mail column, then a non-empty selection, then the
      // addresses.
      ParticipantType mode = AppContext.getCurrentEvaluation().getParticipantType();
      if (!mode.isKnownSubtype()) {
         return "E-Mails können nur an bekannte Befragte gesendet werden.";
      }

      final ParticipantColumn col = ParticipantColumn.EMAIL_ADDRESS;
      if (!AppContext.getCurrentEvaluation().isParticipantColumnActive(col)) {
         return "Die Spalte \"E-Mail-Adresse\" wird nicht verwendet.";
      }
      if (recipients == null || recipients.isEmpty()) {
         return "Keine Befragten ausgewählt.";
      }
      // One valid address is enough: with three records where only the second is valid, null is
      // returned at that record and the third is never checked.
      for (ParticipantRecord p : recipients) {
         if (Stuff.isValidEmail(p.getEmailAddress())) {
            return null;
         }
      }
      return "Für keineN der gewählten Befragten ist eine gültige E-Mail-Adresse eingetragen.";
   }

}
