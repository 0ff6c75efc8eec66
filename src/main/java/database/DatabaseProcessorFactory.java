/*
 * Builds the pool of database worker threads. create constructs the pool and asks the inherited
 * createEntities for the configured thread count. Each entity comes from createEntity as a new
 * DatabaseRequestProcessor on the shared dispatcher.
 */
package database;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.DatabaseRunEntitySettings;
import com.brisarex.qsign.database.exceptions.DatabaseNotInitException;
import com.brisarex.qsign.database.exceptions.InitDatabaseException;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityPool;
import app.messaging.EntityThread;

public class DatabaseProcessorFactory extends EntityPool {
	private DatabaseProcessorFactory(MessageDispatcher dispatcher) throws InitDatabaseException, DatabaseNotInitException {
		super(dispatcher, DatabaseProcessorFactory.class);
	}

	protected DatabaseRequestProcessor newProcessor(MessageDispatcher dispatcher) {
		return new DatabaseRequestProcessor(dispatcher);
	}

	public static DatabaseProcessorFactory create(MessageDispatcher dispatcher, DatabaseRunEntitySettings settings) throws InitDatabaseException, DatabaseNotInitException {
		// The downcast assumes createEntities hands back this same pool object. The count is read
		// from the settings' thread count as an int.
		return (DatabaseProcessorFactory) new DatabaseProcessorFactory(dispatcher).createEntities(settings.getThreadCount().intValue(), dispatcher);
	}

	@Override
	protected EntityThread createEntity(MessageDispatcher dispatcher) {
		return newProcessor(dispatcher);
	}
}
