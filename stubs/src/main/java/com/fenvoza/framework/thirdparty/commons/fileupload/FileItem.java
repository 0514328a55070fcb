// Stand-in for commons-fileupload's FileItem: an uploaded file's bytes.
package com.fenvoza.framework.thirdparty.commons.fileupload;

import java.nio.charset.StandardCharsets;

public class FileItem {
	private final byte[] data;

	public FileItem(byte[] data) {
		this.data = data;
	}

	/**
	 * Always decodes as UTF-8, unlike commons-fileupload, which uses the upload's charset, else
	 * ISO-8859-1.
	 */
	public String getString() {
		return new String(data, StandardCharsets.UTF_8);
	}
}
