/*
 * Pool of timestamp download threads built from settings: create runs the constructor, then
 * createEntities with the configured thread count, and each entity is a processor given the
 * settings' server list.
 */
package app.timestamp;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.TimeStampRunEntitySettings;

public class TimeStampRunEntity extends EntityPool {

	private final TimeStampRunEntitySettings settings;

	/**
	 * Private, so instances come only from create.
	 */
	private TimeStampRunEntity(MessageDispatcher msgDispatcher, TimeStampRunEntitySettings settings) {
		super(msgDispatcher, TimeStampRunEntity.class);
		this.settings = settings;
	}

	protected TimeStampDownloadProcessor createProcessor(MessageDispatcher msgDispatcher) {
		return new TimeStampDownloadProcessor(msgDispatcher, settings.getTsServerInfo());
	}

	public static TimeStampRunEntity create(MessageDispatcher msgDispatcher, TimeStampRunEntitySettings settings) {
		// The cast relies on createEntities returning this pool.
		return (TimeStampRunEntity)new TimeStampRunEntity(msgDispatcher, settings).createEntities(settings.getThreadCount(), msgDispatcher);
	}

	@Override
	protected EntityThread createEntity(MessageDispatcher msgDispatcher) {
		return createProcessor(msgDispatcher);
	}
}
