// Stand-in for the framework's UploadAction: the files of an upload request.
package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.thirdparty.commons.fileupload.FileItem;

import java.util.List;

public class UploadAction {
	private final List<FileItem> files;

	public UploadAction(List<FileItem> files) {
		this.files = files;
	}

	public List<FileItem> getAllFiles() {
		return files;
	}
}
