/*
 * Forwards the download button's action events to PNLDownload.btnDownload_actionPerformed on the
 * panel it was built with.
 */
package com.evrarex.fpe.gui;

import java.awt.event.ActionEvent;

class PNLDownload_btnDownload_actionAdapter implements java.awt.event.ActionListener
{
	PNLDownload adaptee;

	PNLDownload_btnDownload_actionAdapter(PNLDownload adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.btnDownload_actionPerformed(e);
	}
}
