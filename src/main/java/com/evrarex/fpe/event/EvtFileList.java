package com.evrarex.fpe.event;

import com.evrarex.fpe.FileInfo;

import java.util.EventObject;
import java.util.Vector;

public class EvtFileList extends EventObject {
	FileInfo[]	fileList;
	int			remainingMemorySize;

	/**
	 * EvtFileList constructor
	 * 
	 * @param source
	 * 			The source object of this event.
	 * @param fileListP
	 * 			Array of Files
	 * @param remainingMemorySizeP
	 * 			Remaining memory size
	 */
	public EvtFileList(Object source, FileInfo[] fileListP, int remainingMemorySizeP) {
		super(source);
		// Copied so later caller changes don't reach the event; a null array throws
		// NullPointerException.
		fileList = fileListP.clone();
		remainingMemorySize = remainingMemorySizeP;
	}

	public EvtFileList(Object source, Vector fileListP, int remainingMemorySizeP) {
		super(source);

		// Any element that is not a FileInfo throws ArrayStoreException.
		fileList = (FileInfo[]) fileListP.toArray(new FileInfo[fileListP.size()]);
		remainingMemorySize = remainingMemorySizeP;
	}

	public FileInfo[] getFileList() {
		// Shallow copy: the array is new, but the FileInfo objects are shared.
		return fileList.clone();
	}

	public int getRemainingMemorySize() {
		return remainingMemorySize;
	}

}
