/*
 * Keeps a deadline-sorted list of pending timeouts and emits expiry notices for them. A setTimeOut
 * request creates a handler process and an entry sharing the request's message id, then triggers a
 * check. Each check cancels any armed timer, then either emits a notice for the soonest entry if
 * its deadline has passed and checks again, or arms a one-shot timer for the remaining delay.
 * Timer callbacks only enqueue a check message.
 */
package app.timeout;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;

import com.brisarex.msgfw.enums.MessageCode;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeoutScheduler extends EntityThread {
	private final List<TimeoutEntry> entries;
	private Timer timer = null;

	private class CheckTask extends TimerTask {
		private final TimeoutScheduler scheduler;

		public CheckTask(TimeoutScheduler scheduler) {
			this.scheduler = scheduler;
		}

		public void run() {
			scheduler.onTimerFired();
		}
	}

	protected TimeoutScheduler(MessageDispatcher msgDispatcher) {
		super(msgDispatcher, TimeoutScheduler.class);
		entries = new LinkedList<TimeoutEntry>();
	}

	public static TimeoutScheduler create(MessageDispatcher msgDispatcher) {
		return new TimeoutScheduler(msgDispatcher);
	}

	protected final void addEntry(long processId, long timeout) {
		TimeoutEntry entry = new TimeoutEntry(processId, timeout);
		entries.add(entry);
		// Sorting after each add keeps the soonest deadline at index 0, where the check reads it;
		// the sort is stable, so equal deadlines keep arrival order.
		Collections.sort(entries, new EntryComparator());
		takeMessage();
	}

	protected final void takeMessage() {
		enqueue(new CheckTimeOutRequest(this));
	}

	public final void onTimerFired() {
		takeMessage();
	}

	@Override
	protected void handleUnmatched(Message message) {
		switch (message.getMessageType()) {
		case setTimeOut_request:
			SetTimeOutRequest submitReq = (SetTimeOutRequest) message;
			// zaciatok opracovania
			TimeoutHandler processorThread = new TimeoutHandler(this, submitReq.getMessageId());
			Date now = new Date();
			addEntry(submitReq.getMessageId(), now.getTime() + submitReq.getTimeout());
			registerProcess(processorThread);
			routeMessage(processorThread, message);
			break;
		case checkTimeOut_request:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (entries.isEmpty()) {
				return;
			}
			TimeoutEntry timeoutReq = entries.get(0);
			now = new Date();
			if (now.getTime() > timeoutReq.getExpireTime()) {
				entries.remove(timeoutReq);
				TimeoutExpiredRequest req = new TimeoutExpiredRequest(timeoutReq.getEntryId(), this, MessageCode.OK);
				enqueue(req);
				takeMessage();
			} else {
				timer = new Timer();
				// Example: a deadline at t=5000 checked at t=3500 arms a 1500 ms timer; a check at
				// exactly t=5000 is not yet expired (the test is strict) and arms a 0 ms timer.
				timer.schedule(new CheckTask(this), timeoutReq.getExpireTime() - now.getTime());
			}
		}
	}
}
