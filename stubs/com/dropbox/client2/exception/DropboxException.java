// Stand-in for the Dropbox SDK's error type (the SDK can't be had): a failed listing or download.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {

	public DropboxException(String message) {
		super(message);
	}

	public DropboxException(Throwable cause) {
		super(cause);
	}
}
