package com.brisarex.qsign.app.utils;

import crypto.service.CryptoService;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Work started a few seconds after the program starts, once its window is up: the signing and verification core
 * (its message threads, trusted lists and local database) is brought up in the background so that the first
 * verification or signature does not wait for it.
 */
public class DelayedStartupTasks {

    private static final XLogger log = XLoggerFactory.getXLogger(DelayedStartupTasks.class);

    private static final List<Runnable> tasks = new LinkedList<>();

    /**
     * The list is cleared first, so calling prepare twice does not queue the tasks twice.
     */
    public static synchronized void prepare() {
        tasks.clear();
        tasks.add(() -> log.info("Stav podpisovej sluzby po starte: {}", CryptoService.getStatus()));
        // Called only so that the signer gets created now; the result is dropped.
        tasks.add(() -> ApplicationContext.signerHolder.getSigner());
    }

    public static synchronized void run() {
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (Throwable e) {
                log.warn("Uloha po starte aplikacie zlyhala.", e);
            }
        }
        // After run, the list is empty; a second run does nothing until prepare is called again.
        tasks.clear();
    }
}
