/*
 * Process-wide counter; the synchronized pre-increment yields 1, 2, 3 and so on, so 0 is never
 * issued.
 */
package app.messaging;

public class MessageIdGenerator {


    private static long lastId = 0;

    public synchronized static long nextId() {
        return ++lastId;
    }

}
