/*
 * Stand-in for it.sauronsoftware.junique.MessageHandler (JUnique library, served by no registry):
 * receives, in the instance holding a lock, the messages other instances send it, and answers them.
 */
package it.sauronsoftware.junique;

public interface MessageHandler {
	String handle(String message);
}
