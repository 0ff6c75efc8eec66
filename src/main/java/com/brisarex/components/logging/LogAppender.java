/*
 * Logback appender that forwards each logging event into a QLoggingPanel. Events carrying a marker
 * go to the panel's marked-message path and are tallied per marker; all other events are shown as
 * plain text. Logback calls append, which delegates to handleEvent.
 */
package com.brisarex.components.logging;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import org.slf4j.Marker;

public class LogAppender extends AppenderBase<ILoggingEvent> {

    private final QLoggingPanel panel;

    // counter for reported messages with key "marker"
    private Multiset markers = HashMultiset.create();

    public LogAppender(QLoggingPanel panel) {
        assert panel != null;
        this.panel = panel;
    }

    /**
     * Only the marker is counted. The message goes through String.valueOf, so a null message shows
     * as the text null.
     */
    protected void handleEvent(ILoggingEvent event) {
        if (event.getMarker() != null) {
            markers.add(event.getMarker());
            panel.addMarkedMessage(event.getMarker(), String.valueOf(event.getMessage()));
        } else {
            panel.addPlainMessasge(event);
        }
    }

    public int getMarkerCount(Marker m) {
        return markers.count(m);
    }

    @Override
    protected void append(ILoggingEvent eventObject) {
        handleEvent(eventObject);
    }

}
