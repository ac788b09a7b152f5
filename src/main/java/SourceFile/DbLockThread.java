/*
 * Holds a database lock on one subject area and, while running is true, repeatedly checks for
 * planned server downtimes and for lock requests from other users. Each pass first locks the area
 * again through tryLockDb, then shows downtime warnings or a cancellation notice, then, inside the
 * shared LOCK monitor, compares the pending request with lastLock and queues new ones for
 * ProcessRequestTask. That task's finished listener opens LockRequestDialog. LOCK guards lastLock,
 * which all three classes read and write. A failed lock, or a downtime that has reached zero
 * minutes, shows a message and ends the loop.
 */
package SourceFile;

import de.talvano.common.actions.ActionRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DbLockThread implements Runnable {
    private static final Logger LOGGER = Logger.getLogger(DbLockThread.class);
    /**
     * Monitor shared with LockRequestDialog and ProcessRequestTask; every access to lastLock in
     * these classes happens inside it.
     */
    static final Object LOCK = new Object();
	/**
	 * The loop in run continues only while this is true; tryLockDb sets it to false when the lock
	 * cannot be obtained.
	 */
	public boolean running = false;
	/**
	 * Last downtime a message was shown for, or null; if it is set while no downtime is planned,
	 * the downtime counts as cancelled.
	 */
	private ServerDowntime lastShutdown = null;
    /**
     * Last lock request seen by run; a request that differs from it counts as new and is queued
     * for processing.
     */
    ResponseTiming lastLock;
    private ProcessRequestTask processTask;
    LockRequestDialog dialog;
    /**
     * Set by LockRequestDialog.execute and used in the forced-logout message of tryLockDb.
     */
    String requesterName;
    Subject lockArea;
	private boolean sharedLock;
	
	/**
	 * Locks the current subject with sharedLock set to false.
	 */
	public DbLockThread(){
		this(AppContext.getCurrentSubject(), false);		
	}
	
	/**
	 * Creates the dialog and the request task once; the task's finished listener opens the dialog,
	 * so each processed request is shown to the user.
	 */
	public DbLockThread(Subject lockArea, boolean sharedLock){
        this.lockArea = lockArea;
		this.sharedLock = sharedLock;
        dialog = new LockRequestDialog(this);
		processTask = new ProcessRequestTask(this);
		processTask.setFinishedListener(new LockRequestListener(this));
	}
	
	@Override
    public void run() {	
		// Each pass locks the area again first; on failure tryLockDb has already shown its message
		// and cleared running, and run returns before any downtime check.
		while(running){			
			// check DB lock
			if (!tryLockDb()) return;
	        ServerDowntime next = ServerDowntime.getNextDowntime();
	        LOGGER.debug("Current: " + next);		            	       
	        LOGGER.debug("LastShutdown: " + this.lastShutdown);
	        boolean loop = true;
	        // Is there any downtime in the database AND OR did we show shutdown warnings?
	        if(next != null || this.lastShutdown != null) {
	        	// A remembered downtime with none planned now means it was withdrawn; the notice
	        	// reuses the remembered start, reason, end and contact, and clearing lastShutdown
	        	// afterwards keeps the notice from repeating.
	        	if(next == null) { // the planned downtime has been cancelled!
	        		Date s = this.lastShutdown.start;
	        		Date e = this.lastShutdown.end;
	        		String r = this.lastShutdown.reason;
	        		String c = this.lastShutdown.contact;
	        		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd, HH:mm");	        		
	        		StringBuffer bf = new StringBuffer(Messages.getDBDefaultMessage("dblockthread.shutodwncancelled.head"));
	        		bf.append(f.format(s));
	        		bf.append("</td></tr>");
	        		bf.append("<tr bgcolor=\"white\" valign=\"top\"><td>Grund:</td><td>");
	        		bf.append(r.replaceAll("\n", "<br/>"));
	        		bf.append("</td></tr>");
        			bf.append("<tr bgcolor=\"gray\" fgcolor=\"white\"><td>Vorauss. wieder verfügbar ab:</td><td>");
        			if(e != null) bf.append(f.format(e));
        			else bf.append("n/a");
        			bf.append("</td></tr><tr bgcolor=\"white\"><td>Kontakt für Fragen:</td><td>");
        			bf.append(c).append("</td></tr></table>");
        			bf.append("</html>");
        			DialogUtils.openDialog("Widerruf", bf.toString(), false, AppContext.getMainWindow());
        			this.lastShutdown = null;
                    loop = true;
	        	} else { // there is some information to process
	        		LOGGER.debug("Minutes until shutdown: " + next.getMinutesUntilStart());
		        	// show or refresh shutdown dialog?
		        	boolean showFirst = next.getMinutesUntilStart() <= 60 && (this.lastShutdown == null || !next.equals(lastShutdown));
		        	if(showFirst) {
		        		this.lastShutdown = next;
		        	}
		        	LOGGER.debug("showFirstWarning: " + showFirst);		        																								
					// Because && binds tighter than ||, this is true at exactly 30 or 25 minutes,
					// at 3 minutes or less, or when lastShutdown starts at least 5 minutes later
					// than next; for example 28 fails the modulo test and is above 3, and 20 is
					// below 25.
					boolean showWarning = next.getMinutesUntilStart() <= 30 && next.getMinutesUntilStart() % 5 == 0 && next.getMinutesUntilStart() >= 25 || next.getMinutesUntilStart() <= 3 || (this.lastShutdown != null && this.lastShutdown.getMinutesUntilStart() - next.getMinutesUntilStart() >= 5);
					LOGGER.debug("showWarning: " + showWarning);
		        	if(showFirst || showWarning) {
		        		Date s = next.start;
		        		Date e = next.end;
		        		String r = next.reason;
		        		String c = next.contact;
		        		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd, HH:mm");	 
		        		StringBuffer bf = new StringBuffer("<html><h2>Achtung</h2>");
		        		// Zero minutes picks the final text, up to 3 minutes the urgent text, and
		        		// anything larger the normal text with the minute count.
		        		if(next.getMinutesUntilStart() == 0) {
		        			bf.append(Messages.getDBDefaultMessage("dblockthread.warn.last"));
		        		} else if(next.getMinutesUntilStart() <= 3) {
		        			bf.append(Messages.getDBDefaultMessage("dblockthread.warn.ultimate",  next.getMinutesUntilStart()));
		        		} else {
		        			bf.append(Messages.getDBDefaultMessage("dblockthread.warn.normal",  next.getMinutesUntilStart()));
		        		}
		        		bf.append("<p>Weitere Informationen:</p>");
		        		bf.append("<table><tr bgcolor=\"gray\" fgcolor=\"white\"><td>Nicht mehr verfügbar ab:</td><td>");
		        		bf.append(f.format(s));
		        		bf.append("</td></tr>");
		        		bf.append("<tr bgcolor=\"white\" valign=\"top\"><td>Grund:</td><td>");
		        		bf.append(r.replaceAll("\n", "<br>"));
		        		bf.append("</td></tr>");
	        			bf.append("<tr bgcolor=\"gray\" fgcolor=\"white\"><td>Vor. wieder verfügbar ab:</td><td>");
	        			if(e != null) bf.append(f.format(e));
	        			else bf.append("n/a");
	        			bf.append("</td></tr><tr bgcolor=\"white\"><td>Kontakt für Fragen:</td><td>");
	        			bf.append(c).append("</td></tr></table>");
	        			bf.append("</html>");
	        			// At zero minutes the message goes through ActionLauncher and loop becomes
	        			// false, so run returns right after; otherwise a dialog titled with the
	        			// minute count is opened and next is remembered.
	        			if(next.getMinutesUntilStart() == 0) {	        				
	        				new ActionLauncher("Programm wird geschlossen.", bf.toString()).run();
	        				loop = false;
	        			} else {
	        				DialogUtils.openDialog(Messages.getDBDefaultMessage("dblockthread.warn.title", next.getMinutesUntilStart()), bf.toString(), false, AppContext.getMainWindow());
	        				this.lastShutdown = next;
	        				loop = true;
	        			}
		        	}		        	
	        	}	        	
	        }
            if (!loop) {
				return;
			}
            // Waits 60 seconds between passes, or 10 seconds while a lock request is pending.
            int sleep = 1000 * 60;
            synchronized (LOCK) {
                // Both lookups run inside LOCK; when the request record equals the held lock, the
                // requesting user is logged out of that subject.
                ResponseTiming r = FachLockStore.findRequestLock(lockArea);
                ResponseTiming lock = FachLockStore.findLock(lockArea);
                if (r != null) {
                    // lock request still exists
                    if (r.equals(lock)) {
                        FachLockStore.logoutUser(r.user, r.questionNumber, r.subject.getId());
                    }
                    sleep = 1000 * 10;
                    // we haven't processed this request yet
                    if (!r.equals(lastLock)) {
                        ActionRunner.queueAction(processTask);
                    }
                    lastLock = r;
                    // An ended request opens the dialog directly from this thread.
                    if (r.isEnded()) {
                        dialog.execute();
                    }
                } else {
                    // No request left but one seen before means the dialog may still be open, so
                    // it is hidden and lastLock is reset.
                    if (lastLock != null) {
                        dialog.setVisible(false);
                    }
                    lastLock = null;
                }
            }
            // sleep for a couple of seconds
			try {
				// An interruption is only logged; the loop goes on while running stays true.
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				LOGGER.error("InterruptedException: ", e);
			}
		}
	}

    /**
     * Locks lockArea through FachLockStore and returns true on success. On LockException it picks
     * the window title and message by failure reason, using global-area wording when lockArea is
     * the root subject, shows them through ActionLauncher, sets running to false and returns
     * false.
     */
    private boolean tryLockDb() {
        try {
            FachLockStore.lockFach(lockArea, sharedLock);
            return true;
        } catch(LockException ce) {
            final boolean global = lockArea.equals(Subject.getRoot());
            final String windowTitle = global ? Messages.getDBDefaultMessage("dblockthread.er.title.globalarea")
                    : Messages.getDBDefaultMessage("dblockthread.er.title");
            String message;
            if (ce.reason == LockFailure.LOCKED_BY_OTHER_USER) {
                User user = User.findById(ce.clientId);
                if (global) {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.lockedbyotheruser.globalarea",
                            user.getShortInfo());
                } else {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.lockedbyotheruser",
                            user.getShortInfo(), lockArea.getTitle());
                }
                new ActionLauncher(windowTitle, message).run();
            } else if (ce.reason == LockFailure.SQLEXCEPTION) {
                LOGGER.error("SQLException while locking DB: ", ce.sqlException);
                if (global) {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.sqlexception.globalarea");
                } else {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.sqlexception", lockArea.getTitle());
                }
                new ActionLauncher(windowTitle, message).run();
            } else if (ce.reason == LockFailure.FORCED_LOGOUT) {
                // A forced logout hides any open request dialog and names the requester that
                // LockRequestDialog.execute stored.
                dialog.setVisible(false);
                if (global) {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.requestnotdenied.globalarea",
                            requesterName);
                } else {
                    message = Messages.getDBDefaultMessage(
                            "dblockthread.er.requestnotdenied",
                            requesterName, lockArea.getTitle());
                }
                new ActionLauncher(windowTitle, message).run();
            } else {
                // Any reason not handled above is logged and then treated like UNKNOWN_REASON.
                if (ce.reason != LockFailure.UNKNOWN_REASON) {
                    LOGGER.error("Weird. Should not happen, CouldNotLockReason is " + ce.reason);
                }
                if (global) {
                    message = Messages.getDBDefaultMessage("dblockthread.er.unknownreason.globalarea");
                } else {
                    message = Messages.getDBDefaultMessage("dblockthread.er.unknownreason", lockArea.getTitle());
                }
                new ActionLauncher(windowTitle, message).run();
            }
            running = false;
            return false;
        }
    }
}
