/*
 * Sets up and reports logging for the desktop client. configure replaces logback's current setup
 * with the /logback-qsign.xml resource, first passing the log file path under the LOG_FILE
 * property; it does nothing if slf4j is not bound to logback or the resource is missing.
 * logSystemInfo and logClientInfo write environment lines, and propertiesToString renders settings
 * with passwords masked.
 */
package com.brisarex.common;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.slf4j.ILoggerFactory;
import org.slf4j.LoggerFactory;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

/**
 * Logging of the desktop client: logback configured from /logback-qsign.xml, writing to the log file in
 * ~/.qsign/logs (the file the About screen saves).
 */
public final class LogConfiguration {

    private static final XLogger log = XLoggerFactory.getXLogger(LogConfiguration.class);

    static final String CONFIGURATION_RESOURCE = "/logback-qsign.xml";
    static final String LOG_FILE_PROPERTY = "LOG_FILE";
    private static final String LOG_FILE_NAME = "qsign_logging.log";

    private LogConfiguration() {
    }

    /**
     * Same path that configure puts into LOG_FILE, under QSignPaths.logFolder.
     */
    public static String logFilePath() {
        return Paths.get(QSignPaths.logFolder, LOG_FILE_NAME).toString();
    }

    public static synchronized void configure() {
        ILoggerFactory factory = LoggerFactory.getILoggerFactory();
        // Only a logback LoggerContext can be configured by Joran; with another slf4j binding the
        // existing setup is left alone.
        if (!(factory instanceof LoggerContext)) {
            log.warn("Logging is not backed by logback ({}), configuration skipped", factory.getClass().getName());
            return;
        }
        URL configuration = LogConfiguration.class.getResource(CONFIGURATION_RESOURCE);
        if (configuration == null) {
            log.warn("Logging configuration {} not found", CONFIGURATION_RESOURCE);
            return;
        }
        // Creates the log folder first so a file appender in the configuration can open its file
        // there.
        new File(QSignPaths.logFolder).mkdirs();

        LoggerContext context = (LoggerContext) factory;
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        // reset drops the appenders and properties of the current setup, so the property must be
        // put after it and before doConfigure reads the file.
        context.reset();
        context.putProperty(LOG_FILE_PROPERTY, logFilePath());
        try {
            // A JoranException is swallowed here; the status printer below reports it.
            configurator.doConfigure(configuration);
        } catch (JoranException e) {
            // logback prints its own errors
        }
        // Prints logback's status messages to the console only when errors or warnings were
        // recorded.
        StatusPrinter.printInCaseOfErrorsOrWarnings(context);
        log.info("Log file: {}", logFilePath());
    }

    public static void logSystemInfo() {
        Runtime runtime = Runtime.getRuntime();
        log.info("System: {} {} ({}), Java: {} {} ({}-bit), Java home: {}",
                System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("os.arch"),
                System.getProperty("java.vendor"), System.getProperty("java.version"),
                System.getProperty("sun.arch.data.model", "?"), System.getProperty("java.home"));
        // Sizes are divided by 1024*1024, so they are whole MB rounded down: 1,610,612,736 bytes
        // gives 1536.
        log.info("Memory: max {} MB, total {} MB, free {} MB, processors: {}",
                runtime.maxMemory() / (1024 * 1024), runtime.totalMemory() / (1024 * 1024),
                runtime.freeMemory() / (1024 * 1024), runtime.availableProcessors());
        log.info("Locale: {}, encoding: {}", Locale.getDefault(), Charset.defaultCharset());
    }

    public static void logClientInfo() {
        log.info("User: {}, home: {}, working directory: {}", System.getProperty("user.name"),
                QSignPaths.userHomeFolder, System.getProperty("user.dir"));
        log.info("QSign data: {}, settings: {}, database: {}, log: {}", QSignPaths.applicationFolder,
                QSignPaths.configFolder, QSignPaths.databaseFolder, logFilePath());
        log.info("Code version: {}", GlobalSettings.codeVersion);
    }

    /** One "key = value" line per property, sorted by key; passwords are hidden. */
    public static String propertiesToString(Properties properties) {
        if (properties == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(properties.stringPropertyNames())) {
            // A key containing "password" in any case, e.g. "db.Password", gets "*****" instead of
            // its value; the TreeSet sorts keys so the output order is stable.
            String value = key.toLowerCase(Locale.ROOT).contains("password") ? "*****" : properties.getProperty(key);
            sb.append(key).append(" = ").append(value).append(System.lineSeparator());
        }
        return sb.toString();
    }
}
