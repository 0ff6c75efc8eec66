/*
 * Downloads a URL to a local file on a SwingWorker background thread and reports progress as
 * property change events. doInBackground calls runDownload, which streams the response into the
 * file in 1024-byte blocks and publishes a percentage after each block. process then turns each
 * published value into a chunkAvailable event. The worker's result is true on success, and false
 * once a failure has been logged and shown.
 */
package app.launcher;

import com.brisarex.networking.HttpConnector;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.google.common.base.Optional;

import java.beans.PropertyChangeEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.swing.SwingWorker;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FileDownloader extends SwingWorker {
	private static final XLogger logger = XLoggerFactory.getXLogger(FileDownloader.class);
	
	private final String sourceUrl;
	private final String destinationPath;
	
	public FileDownloader(String url, String destinaton_path) {
		sourceUrl = url;
		destinationPath = destinaton_path;
	}

	protected Boolean runDownload() {
		logger.entry(sourceUrl, destinationPath);
		try {
			download(sourceUrl, destinationPath, Optional.of(this));
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			ExceptionDialogs.showError(e);
			return false;
		}
	}

	private static void download(String sourceUrl, String destinationPath, Optional<FileDownloader> progressReporter) throws Exception {
		HttpURLConnection conn = HttpConnector.openConnection(new URL(sourceUrl), SettingsProvider.getServiceSettings().getNetworkRunEntitySettings());
		conn.connect();
		int fileSize = conn.getContentLength();

		float progress = 0.0f;

		QFiles.createFolderIfNeeded(new File(destinationPath).getParent());

		try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream()); BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destinationPath), 1024);) {
			byte[] bytes = new byte[1024];
			int count = 0;
			while ((count = in.read(bytes, 0, bytes.length)) >= 0) {
				progress += count;
				out.write(bytes, 0, count);
				// The percentage is bytes read so far over the reported content length, e.g. 1024
				// of 2048 gives 50.0. An unknown length of -1 yields negative values, and 0 yields
				// Infinity, because float division does not throw.
				if (progressReporter.isPresent()) progressReporter.get().publish(progress * 100.0f / fileSize);
			}
		}
	}

	@Override
	protected void process(List chunks) {
		for (Object percent : chunks) {
			// The old value is null, so firePropertyChange always delivers the event, even when
			// two published values are equal.
			PropertyChangeEvent event = new PropertyChangeEvent(this, "chunkAvailable", null, percent);
			getPropertyChangeSupport().firePropertyChange(event);
		}
	}
	
	@Override
	protected Object doInBackground() throws Exception {
		return runDownload();
	}
}
