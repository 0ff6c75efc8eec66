/*
 * Supplies a message process of the given type as a result.
 */
package app.dispatch;

import app.messaging.MessageProcess;

public interface ResultProvider<P extends MessageProcess> {
	P getResult();
}
