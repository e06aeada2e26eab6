/*
 * Swing panel that sends a local file to the terminal, lists the files the terminal holds and
 * deletes the selected ones. Each button action does its terminal work inside a WaitWindowThread,
 * and the refresh and delete actions change the list model in operationComplete rather than in
 * run. Sending a file named "packinglist" arms FileEventReceiver, which queues the terminal's
 * file-request events. A BackgroundDownloader thread then serves each request from the packing
 * list's directory until ten seconds pass with no request or it is interrupted. The destination
 * name is filled in from the source path while it is empty.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.FPETerminalEventAdapter;
import com.evrarex.fpe.FPETerminalException;
import com.evrarex.fpe.FPETerminalInterface;
import com.evrarex.fpe.FileInfo;
import com.evrarex.fpe.event.EvtFileRequest;
import com.evrarex.gui.DButton;
import com.evrarex.gui.DLabel;
import com.evrarex.gui.WaitWindowThread;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

public class PNLDownload extends PNLTerminalBase
{
	private BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Each action keeps a reference to this panel and reads its fields and terminal when it fires.
	 */
	ActDownloadFiles actDownoladFiles = new ActDownloadFiles(this);
	ActRefreshFileList actRefreshFileList = new ActRefreshFileList(this);
	ActDeleteFiles actDeleteFiles = new ActDeleteFiles(this);
	/**
	 * Listens for file requests from the terminal once onTerminalInstanceSet registers it; idle
	 * until a packing list is sent.
	 */
	FileEventReceiver fileEventReceiver = new FileEventReceiver(this);

	static class ActDownloadFiles extends AbstractAction
	{
		final PNLDownload panel;

		ActDownloadFiles(PNLDownload panel)
		{
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent evt)
		{
			final String strFromFile = panel.txtFilePath.getText().trim();
			final File fromFile = new File(strFromFile);
			// A missing path or a directory is rejected here, before any wait window or thread is
			// started.
			if (fromFile.exists()==false || fromFile.isDirectory()==true)
			{
				Logger.report(panel, "Error", "Invalid file specified, check if File Path is correct");
				return;
			}

			new WaitWindowThread(panel, "File uploading is in progress...", true)
			{
				public void run() throws Throwable
				{
					InputStream is = null;
					try
					{
						is = new FileInputStream(fromFile);
						// The destination name is used exactly as typed, without trimming, unlike
						// the source path.
						panel.terminal.downloadFile(is, panel.txtToFile.getText());

						// Activate background download if the packing list was downloaded
						if ("packinglist".equals(fromFile.getName()))
						{
							// getParent is null for a bare name such as "packinglist";
							// resolveRequestedFile then resolves requests against the current
							// directory.
							final String packingListDir = fromFile.getParent();
							panel.fileEventReceiver.setPackingListDir(packingListDir);
							// If the receiver is already active, only the directory changes and
							// the running downloader keeps going.
							panel.fileEventReceiver.setActive(true);
						}
					}
					catch (Exception ex)
					{
						// An exception from opening or sending skips the packing-list step, so a
						// failed send never arms the receiver.
						Logger.report(panel, "Error", "Error downloading file", ex);
					}
					finally
					{
						if (is!=null)
							try { is.close();} catch (IOException ex){}
					}
				}
			}.start();
		}
	}

	static class ActRefreshFileList extends AbstractAction
	{
		final PNLDownload panel;

		ActRefreshFileList(PNLDownload panel)
		{
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent evt)
		{
			new WaitWindowThread(panel, "Downloading file information...", true)
			{
				// Shared between run and operationComplete; it stays null when the terminal call
				// fails.
				FileInfo[] fileInfo = null;

				public void run() throws Throwable
				{
					try
					{
						fileInfo = panel.terminal.getFilesList(0);
					}
					catch (Exception ex)
					{
						Logger.report(panel, "Error", "Error obtaining list of files from terminal", ex);
					}
				}

				protected void operationComplete()
				{
					// Cleared before the null check, so a failed refresh leaves the list empty
					// rather than stale.
					panel.mdlFileList.clear();
					// Nothing to list if obtaining the files failed
					if (fileInfo == null)
					{
						return;
					}
					for (int i = 0; i < fileInfo.length; i++)
					{
						panel.mdlFileList.addElement(fileInfo[i]);
					}
					Logger.logInfo("[status] File list download complete");
				}
			}.start();
		}
	}

	static class ActDeleteFiles extends AbstractAction
	{
		final PNLDownload panel;

		ActDeleteFiles(PNLDownload panel)
		{
			this.panel = panel;
		}

		public void actionPerformed(ActionEvent evt)
		{
			// Selection is captured before the confirmation dialog, and the thread below works on
			// this snapshot.
			final Object values[] = panel.lstTerminalFiles.getSelectedValues();
			// Normally unreachable from the button, since the action is disabled while nothing is
			// selected.
			if (values.length<=0)
			{
				Logger.report(panel, "Error", "There are no files selected");
				return;
			}

			int res = JOptionPane.showConfirmDialog(panel, "Are you sure you want to delete selected files?", "Delete files", JOptionPane.YES_NO_OPTION);
			if (res!=JOptionPane.YES_OPTION)
			{
				return;
			}

			new WaitWindowThread(panel, "Deleting files", true)
			{
				public void run() throws Throwable
				{
					try
					{
						// The catch is outside the loop, so the first failed delete stops the
						// remaining ones.
						for (int i=0; i < values.length; i++)
						{
							FileInfo fileInfo = (FileInfo)values[i];
							String msg = MessageFormat.format("Deleting: {0}", new String[] { fileInfo.getName() });
							// Shows which file is being deleted in the wait window as the loop
							// advances.
							setWaitWindowText(msg);
							panel.terminal.deleteFile(fileInfo.getName());
							Thread.sleep(10);
						}
					}
					catch (Exception ex)
					{
						Logger.report(panel, "Error", "Error deleting file", ex);
					}
				}

				protected void operationComplete()
				{
					// Every selected entry is removed from the model whether or not its delete
					// succeeded; refresh shows the terminal's real list.
					for (int i = 0; i < values.length; i++)
					{
						int index = panel.mdlFileList.indexOf(values[i]);
						panel.mdlFileList.removeElement(values[i]);
					}
					Logger.logInfo("[status] File deletion complete, press refresh to get current list");
				}
			}.start();
		}
	}

	/**
	 * Bridges terminal events to a background sender: the event thread adds requests to events and
	 * BackgroundDownloader takes them off in arrival order.
	 */
	static class FileEventReceiver extends FPETerminalEventAdapter
	{
		/**
		 * Queue and monitor shared by the event thread (producer) and the downloader thread
		 * (consumer).
		 */
		Vector events;
		boolean isActive;
		OutputStream os;
		/**
		 * Current background thread; null while inactive.
		 */
		BackgroundDownloader downloader;
		final private PNLDownload panel;
		String packingListDir;

		FileEventReceiver(PNLDownload _panel)
		{
			this.panel = _panel;
			events = new Vector();
			isActive = false;
			os = null;
			downloader = null;
			packingListDir = null;
		}

		/**
		 * Requests that arrive while inactive are dropped, not queued.
		 */
		public void receivedFileRequestEvent(EvtFileRequest evt)
		{
			if (isActive)
			{
				synchronized(events)
				{
					events.add(evt);
					// Wakes the downloader if it is waiting on events.
					events.notifyAll();
				}
			}
		}

		/**
		 * Synchronized on the receiver; calling with the current state does nothing, so repeated
		 * activation does not start a second thread.
		 */
		public synchronized void setActive(boolean isActiveP)
		{
			if (isActive==isActiveP) return;
			isActive = isActiveP;
			if (isActive==false)
			{
				// Pending requests are discarded and the thread is interrupted. When the
				// downloader calls this itself on timeout, interrupting only sets its own flag,
				// because it returns right after.
				events.clear();
				downloader.interrupt();
				downloader = null;
			}
			else
			{
				// Each activation creates a fresh thread; threads are never restarted.
				downloader = new BackgroundDownloader(this);
				downloader.start();
			}
		}

		public void setPackingListDir(String packingListDirP)
		{
			packingListDir = packingListDirP;
		}

		static class BackgroundDownloader extends Thread
		{
			final private FileEventReceiver receiver;

			BackgroundDownloader(FileEventReceiver _receiver)
			{
				this.receiver = _receiver;
			}

			/**
			 * Maps a requested name to a file inside packingListDir and refuses any name whose
			 * canonical path leaves it. Example: with base /data/pl, "../x" becomes /data/x, which
			 * does not start with "/data/pl/", so FileNotFoundException is thrown.
			 */
			private File resolveRequestedFile(String fileName) throws FileNotFoundException
			{
				File file = new File(receiver.packingListDir, fileName);
				try
				{
					// A null directory becomes "" and so the canonical current directory, which
					// matches how new File(null, name) resolves the name.
					File base = new File(receiver.packingListDir == null ? "" : receiver.packingListDir).getCanonicalFile();
					String basePath = base.getPath();
					// The trailing separator stops a sibling such as /data/pl2/x from matching the
					// base /data/pl.
					if (!basePath.endsWith(File.separator))
						basePath += File.separator;
					if (!file.getCanonicalFile().getPath().startsWith(basePath))
						throw new FileNotFoundException(fileName);
				}
				catch (IOException ex)
				{
					// A failure to canonicalize is reported the same way as a missing file.
					throw new FileNotFoundException(fileName);
				}
				return file;
			}

			public void run()
			{
				Logger.logInfo("Background File downloader started");
				try
				{
					for (;;)
					{
						synchronized (receiver.events)
						{
							// Waits only when the queue is empty, so requests queued while a file
							// was being sent are handled without delay.
							if (receiver.events.size()==0)
							{
								receiver.events.wait(10000); // Wait up to 10 seconds
							}
							// Still empty after the wait means ten seconds passed with no request:
							// the downloader deactivates the receiver, and a new packing-list send
							// is needed to re-arm it.
							if (receiver.events.size()==0)
							{
								Logger.logInfo("Background File downloader stopped due to timeout");
								receiver.setActive(false);
								return;
							}
						}
						final EvtFileRequest evt = (EvtFileRequest)receiver.events.remove(0);
						InputStream is = null;
						try
						{
							Logger.logInfo("[status][1] Downloading file: \"{0}\"", new Object[] { evt.getFileName() });
							is = new FileInputStream(resolveRequestedFile(evt.getFileName()));
							receiver.panel.terminal.downloadFile(is, evt.getFileName());
							Logger.logInfo("[status][1] File \"{0}\" download complete", new Object[] { evt.getFileName() });
						}
						catch (FPETerminalException ex)
						{
							Logger.logInfo("[status][1][error] Error downloading \"{0}\" file", new Object[] { evt.getFileName() });
						}
						catch (FileNotFoundException ex)
						{
							Logger.logInfo("[status][1][error] Error downloading \"{0}\" file", new Object[] { evt.getFileName() });
						}
						finally
						{
							// The catch also covers a stream that was never opened.
							try { is.close(); }catch (Exception ex) {}
						}

						if (evt.getFileName().toUpperCase().endsWith(".SCB"))
						{
						}
					}
				}
				catch (InterruptedException ex)
				{
					// Reached when setActive(false) interrupts this thread during wait.
					Logger.logInfo("Background File downloader was interrupted", ex);
					// a downloader started since then stays
					if (receiver.downloader == this)
						receiver.setActive(false);
					return;
				}
			}
		};
	};

	private JPanel pnlCenter = new JPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JScrollPane scpFileList = new JScrollPane();
	private JList lstTerminalFiles = new JList();
	private DLabel lblTerminalFiles = new DLabel();
	private JPanel pnlFileListButtons = new JPanel();
	private DButton btnRefresh = new DButton();
	private GridLayout gridLayout1 = new GridLayout();
	private DButton btnDelete = new DButton();
	private Border border1;
	private TitledBorder titledBorder1;
	private Border border2;
	/**
	 * Set in the constructor before jbInit, which attaches the document listener to it.
	 */
	Document filePathDocument = null;
	/**
	 * List model shared by the refresh and delete actions and shown by lstTerminalFiles.
	 */
	DefaultListModel mdlFileList = new DefaultListModel();
	private JPanel pnlUp = new JPanel();
	private JPanel pnlDownloadFile = new JPanel();
	private JTextField txtFilePath = new JTextField();
	private DButton btnBrowseFile = new DButton();
	private DLabel lblFilePath = new DLabel();
	private DLabel lblToFile = new DLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private Border border3;
	private TitledBorder titledBorder2;
	private Border border4;
	private JPanel pnlBottom = new JPanel();
	JTextField txtToFile = new JTextField();
	private DButton btnDownload = new DButton();
	private GridBagLayout gridBagLayout5 = new GridBagLayout();

	/**
	 * Wires the actions before building the layout; delete starts disabled until a list entry is
	 * selected. An exception from jbInit is printed and leaves the panel partly built.
	 */
	public PNLDownload()
	{
		try
		{
			btnDownload.setAction(actDownoladFiles);
			btnRefresh.setAction(actRefreshFileList);
			btnDelete.setAction(actDeleteFiles);
			actDeleteFiles.setEnabled(false);

			lstTerminalFiles.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					lstTerminalFilesSelectionChanged(e);
				}
			});

			filePathDocument = txtFilePath.getDocument();
			jbInit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the layout: a titled source/destination form at the top and the terminal file list
	 * with its buttons filling the centre.
	 */
	void jbInit() throws Exception
	{
		border1 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
		titledBorder1 = new TitledBorder(border1,"Download File");
		// Titled etched border padded by 5 pixels on each side; this is the border given to
		// pnlDownloadFile.
		border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Download File"),BorderFactory.createEmptyBorder(5,5,5,5));
		border3 = BorderFactory.createEmptyBorder();
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Download application");
		border4 = BorderFactory.createCompoundBorder(titledBorder2,BorderFactory.createEmptyBorder(5,5,5,5));
		pnlUp.setLayout(gridBagLayout3);
		lblToFile.setText("&Destination File:");
		lblFilePath.setText("Source File &Path:");
		lblFilePath.setLabelFor(txtFilePath);
		btnBrowseFile.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					btnBrowseFile_actionPerformed(e);
				}
			});
		btnBrowseFile.setActionCommand("browse_app");
		btnBrowseFile.setText("...");
		pnlDownloadFile.setBorder(border2);
		pnlDownloadFile.setLayout(gridBagLayout1);
		this.setLayout(borderLayout1);
		pnlCenter.setLayout(gridBagLayout2);
		lblTerminalFiles.setText("&Terminal Files:");
		btnRefresh.setToolTipText("Refresh list of terminal files");
		btnRefresh.setText("&Refresh");
		pnlFileListButtons.setLayout(gridLayout1);
		btnDelete.setToolTipText("Delete selected file");
		btnDelete.setText("D&elete...");
		gridLayout1.setColumns(1);
		gridLayout1.setRows(3);
		gridLayout1.setVgap(5);
		filePathDocument.addDocumentListener(new javax.swing.event.DocumentListener()
			{
				public void insertUpdate(DocumentEvent e)
				{
					filePathDocument_insertUpdate(e);
				}
				public void removeUpdate(DocumentEvent e)
				{
					filePathDocument_removeUpdate(e);
				}
				public void changedUpdate(DocumentEvent e)
				{
					filePathDocument_changedUpdate(e);
				}
			});
		lstTerminalFiles.setModel(mdlFileList);
		btnDownload.setText("Do&wnload");
		// Besides the action set in the constructor, this adapter forwards each press to
		// btnDownload_actionPerformed.
		btnDownload.addActionListener(new PNLDownload_btnDownload_actionAdapter(this));
		btnDownload.setToolTipText("Download file to terminal");
		pnlBottom.setLayout(gridBagLayout5);
		this.add(pnlCenter, BorderLayout.CENTER);
		// The list scroll pane takes all extra space at (0,1), with its label above it and the
		// button column to its right, anchored at the top.
		pnlCenter.add(scpFileList,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlCenter.add(lblTerminalFiles, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		pnlCenter.add(pnlFileListButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
				,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		scpFileList.getViewport().add(lstTerminalFiles, null);
		pnlFileListButtons.add(btnRefresh, null);
		pnlFileListButtons.add(btnDelete, null);
		this.add(pnlUp, BorderLayout.NORTH);
		// The first form row holds the label, a stretching path field and the browse button; the
		// second row holds the destination label and pnlBottom spanning two columns.
		pnlDownloadFile.add(txtFilePath, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		pnlDownloadFile.add(btnBrowseFile, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		pnlDownloadFile.add(lblFilePath, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlDownloadFile.add(lblToFile, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		pnlUp.add(pnlDownloadFile, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlDownloadFile.add(pnlBottom, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		pnlBottom.add(txtToFile, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		pnlBottom.add(btnDownload, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
	}

	void btnBrowseFile_actionPerformed(ActionEvent e)
	{
		JFileChooser fileChooser = new JFileChooser();
		// Setting txtFilePath fires the document listener, so a chosen file can also fill an empty
		// destination name.
		if (fileChooser.showOpenDialog(PNLDownload.this) == JFileChooser.APPROVE_OPTION)
		{
			File file = fileChooser.getSelectedFile();
			txtFilePath.setText(file.getAbsolutePath());
		}
	}

	void btnDownload_actionPerformed(ActionEvent e)
	{
	}

	protected void onTerminalInstanceSet(FPETerminalInterface terminalP)
	{
		// Subscribes fileEventReceiver so the given terminal's file-request events reach it.
		terminalP.addFpeEventListener(fileEventReceiver);
	}

	private void lstTerminalFilesSelectionChanged(ListSelectionEvent e)
	{
		Object value = lstTerminalFiles.getSelectedValue();
		// Delete is enabled exactly when at least one entry is selected.
		actDeleteFiles.setEnabled(value!=null);
	}

	void filePathDocument_insertUpdate(DocumentEvent e)
	{
		updateToFileName();
	}

	void filePathDocument_changedUpdate(DocumentEvent e)
	{
		updateToFileName();
	}

	void filePathDocument_removeUpdate(DocumentEvent e)
	{
		updateToFileName();
	}

	/**
	 * Fills the destination only while it is blank. Example: with the destination empty, choosing
	 * /tmp/app.bin sets it to "app.bin"; later edits to the source leave it unchanged. Partial
	 * paths typed key by key usually do not exist, so nothing is filled until the path names an
	 * existing file.
	 */
	void updateToFileName()
	{
		String toFile = txtToFile.getText();
		toFile = toFile.trim();
		if ("".equals(toFile))
		{
			File fromFile = new File(txtFilePath.getText());
			if (fromFile.exists() && fromFile.isFile())
			{
				txtToFile.setText(fromFile.getName());
			}
		}
	}

	/**
	 * The same call saves or restores both text fields under fixed keys, with isSave choosing the
	 * direction.
	 */
	public void updateState(Saver saver, boolean isSave)
	{
		saver.updateState(this.txtFilePath, "download_txtFilePath", isSave);
		saver.updateState(this.txtToFile, "download_txtToFile", isSave);
	}
}
