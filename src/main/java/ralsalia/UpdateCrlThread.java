/*
 * Drives the periodic CRL refresh as a timer loop. Each timeout fetches all web CRL entries from
 * the database and hands them to a new RalsaLiaProcess. That process's finish message schedules
 * the next timeout. takeMessage starts the loop with a zero delay. A failed fetch or any exception
 * also reschedules after the refresh period, so the loop keeps running.
 */
package ralsalia;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.timeout.SetTimeOutRequest;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.UpdateCrlRunEntitySettings;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.exceptions.SendMesssageException;

import database.GetAllRalsaLiaRequest;
import database.GetAllRalsaLiaResponse;

import java.util.Date;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class UpdateCrlThread extends EntityThread {
	private static final XLogger log3 = XLoggerFactory.getXLogger(UpdateCrlThread.class);
	UpdateCrlRunEntitySettings settings;
	private final long refreshPeriodMs;

	private UpdateCrlThread(MessageDispatcher dispatcher, UpdateCrlRunEntitySettings settings) {
		super(dispatcher, UpdateCrlThread.class);
		this.settings = settings;
		// Converts seconds to milliseconds in int arithmetic before widening to long; for example,
		// 3600 s gives 3,600,000 ms.
		refreshPeriodMs = (settings.getRefreshTimeSec().intValue() * 1000);
	}

	public static UpdateCrlThread create(MessageDispatcher dispatcher, UpdateCrlRunEntitySettings settings) {
		return new UpdateCrlThread(dispatcher, settings);
	}

	/**
	 * Starts the cycle by arming a timer with no delay, so the first fetch happens right away.
	 */
	public void takeMessage() throws SendMesssageException {
		scheduleNextCheck(0);
	}

	@Override
	protected void handleUnmatched(Message msg) {
		try {
			switch (msg.getMessageType()) {
				case timeoutExpired_request:
					// start request processing
					GetAllRalsaLiaRequest request = new GetAllRalsaLiaRequest(this);
					dispatch(MessageLoopThreadType.DATABASE, request);
					return;

				// On a failed fetch no process is created, and the next attempt waits a full
				// refresh period.
				case getAllRalsaLia_response: {
					GetAllRalsaLiaResponse response = (GetAllRalsaLiaResponse) msg;
					if (response.getCode() != MessageCode.OK) {
						log3.error("Message type:{} result:{} Description:{}", response.getMessageType(), response.getCode(), response.getText());
						scheduleNextCheck(refreshPeriodMs);
						break;
					}
					RalsaLiaProcess process = new RalsaLiaProcess(this, response.getCrlUpdates());
					this.registerProcess(process);
					// The start message carries the new process's id so that it is delivered to
					// that process.
					routeMessage(process, new StartUpdateCrlRequest(process.getProcessId(), this));
				}
				break;

				case finishUpdateCrl_request: {
					scheduleNextCheck(refreshPeriodMs);
				}
				break;
				default:
					// Unknown types throw; the catch below turns that into a log entry and a
					// reschedule.
					throw new UnsupportedOperationException(msg + " is not supported value for " + UpdateCrlThread.class.getSimpleName());
			}
		} catch (Throwable e) {
			// Rescheduling here keeps the timer loop alive after any error in the steps above.
			log3.catching(e);
			scheduleNextCheck(refreshPeriodMs);
		}
	}

	/**
	 * Logs the wall-clock time of the next check and asks the timer thread for a timeout after
	 * delayMs. The timeoutExpired_request case then starts the next fetch.
	 */
	private void scheduleNextCheck(long delayMs) throws SendMesssageException {
		long nextCheck = System.currentTimeMillis() + delayMs;
		log3.info("Next CRL check: " + new Date(nextCheck).toString());
		SetTimeOutRequest request = new SetTimeOutRequest(this, delayMs);
		dispatch(MessageLoopThreadType.TIMER, request);
	}
}
