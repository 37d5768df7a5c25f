package com.zaldevel.commhandler;

/**
 * What HttpHandler calls back: success with the worker's object and code, or failure with
 * whether the progress display should be hidden.
 */
public interface HandlerCallback {
	public void mHandlerSuccess(Object obj, int returnCode);

	public void mHandlerFair(boolean ifHideProgress);
}
