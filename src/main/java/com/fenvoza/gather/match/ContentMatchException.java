/*
 * Exception for content-matching failures; carries only a message passed to FrameworkException.
 */
package com.fenvoza.gather.match;

import com.fenvoza.framework.core.FrameworkException;

public class ContentMatchException extends FrameworkException {
	private static final long serialVersionUID = 1L;

	public ContentMatchException(String message) {
		super(message);
	}
}
