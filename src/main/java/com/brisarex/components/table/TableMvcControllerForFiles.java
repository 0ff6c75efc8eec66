/*
 * Specializes the table controller for items built from files; subclasses turn a Document2 into an
 * item and write one item to a file. Files come in through a file chooser in readItems or by drag
 * and drop in FilesDropTarget, and both paths end in addItems. Export writes either a single file
 * or one file per item into a chosen directory, named by the name provider.
 */
package com.brisarex.components.table;

import app.document.FileDocument;
import resources.ApplicationResources;
import app.document2.Document2;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;

public abstract class TableMvcControllerForFiles<ItemModel extends ObservableModel> extends TableMvcController<ItemModel> {

	protected abstract ItemModel createItem(Document2 file);
	protected abstract void exportItem(ItemModel item, File file);

	@Override
	protected List<ItemModel> readItems() throws Exception {
		List<ItemModel> items = new LinkedList<ItemModel>();

		final JFileChooser chooser = AppSwingUtils.createFileChooser(ApplicationResources.common.actionStrings.addFiles(), getNameProvider().getFileFilters(), true);
		int result = chooser.showOpenDialog(getView());
		// A cancelled dialog returns an empty list, which addItems accepts without asking the
		// guard.
		if (result == JFileChooser.APPROVE_OPTION) {
			BackgroundTasks.runWithBusyIndicator(getView(), new Runnable() {
				public void run() {
					for(File file: chooser.getSelectedFiles()) {
						// Any entry that is not a regular file, such as a directory, ends the loop
						// with a user exception.
						if (!file.isFile())
							throw new QSignUserException(String.format(ApplicationResources.registry.error.notAFile(), file.getName()));

						items.add(createItem(new FileDocument(file)));
					}
				}
			});
		}

		return items;
	}


	@Override
	protected void exportItemsTo(List<ItemModel> items, File file) {
		// One item and a non-directory target write that file. One or more items and a directory
		// write each item into it. Anything else, including an empty list, throws.
		if(items.size() == 1 && !file.isDirectory())
			exportItem(items.get(0), file);
		else if (items.size() >= 1 && file.isDirectory()) { //Export all selected as files into directory
			for(ItemModel item: items) {
				// Only the last path element of the provider's name is kept, so "out/a.xml" into
				// /tmp becomes /tmp/a.xml.
				File outputFile = Paths.get(file.getAbsolutePath(),(new File(getNameProvider().getFileName(item))).getName()).toFile();
				exportItem(item, outputFile);
			}
		} else {
			throw new QSignRuntimeException("Neplatné vstupné parametre!");
		}
	}

	public class FilesDropTarget extends DropTarget {
		@Override
		public synchronized void drop(DropTargetDropEvent event) {
			// The drop is accepted before the data is read. Any Throwable from reading or adding
			// is then shown in an error dialog rather than propagated.
			event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			try {
				@SuppressWarnings("unchecked")
				List<File> droppedFiles = (List<File>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				addItemsFromSources(droppedFiles.stream().map(file -> {
					return new FileDocument(file);
				}).collect(Collectors.toList()));
			} catch (final Throwable e) {
				ExceptionDialogs.showError(getView(), e);
			}
		}
	}

	public void addItemsFromSources(List<Document2> sources) {
		// Items are created on the calling thread before addItems runs the model updates with the
		// busy indicator.
		addItems(sources.stream().map(s -> {
			return createItem(s);
		}).collect(Collectors.toList()));
	}

	public FilesDropTarget createDropTarget() {
		return new FilesDropTarget();
	}
}
