// Stand-in for the Aliyun OSS Android SDK: an upload failure (missing file, copy error, MD5 mismatch).
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}
}
