/*
 * Lets one process send a port number to the process holding a fixed lock name. The holder blocks
 * in awaitPort until the number arrives.
 */
package app.launcher;

public class PortWaiter extends SingleInstanceLock {

	public final static PortWaiter instance = new PortWaiter("Sub_com.brisarex.QSign5");
	private volatile boolean received = false;
	private int port = 0;
	
	@Override
	protected String handleMessage(String message) {
		port = Integer.parseInt(message);
		// Set after port, so a thread that sees received as true in awaitPort also sees the new
		// port.
		received = true;
		return null;
	}
	
	private PortWaiter(String lockName) {
		super(lockName);
	}
	
	public synchronized void awaitPort() {
		while (received == false) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}
	
	public void sendPort(int port){
		sendMessage(String.valueOf(port));
	}
	
	public int getPort(){
		return port;
	}
}
