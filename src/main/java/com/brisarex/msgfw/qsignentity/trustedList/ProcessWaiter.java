/*
 * Lets one thread block in await until another calls signal. The semaphore starts with no permits,
 * so a signal given before await is kept and lets the next await return at once. An interrupt
 * while waiting is turned into a WaitException.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import com.brisarex.msgfw.exceptions.WaitException;

import java.util.concurrent.Semaphore;

public class ProcessWaiter {

    private String reason;

    private final Semaphore semaphore = new Semaphore(0);

    public void await() throws WaitException {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new WaitException();
        }
    }

    public void signal() {
        semaphore.release();
    }


    public void setReason(String reason) {
        this.reason = reason;
    }

}
