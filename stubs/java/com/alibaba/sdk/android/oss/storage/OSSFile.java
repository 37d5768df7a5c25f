// Stand-in for the Aliyun OSS Android SDK: an object in a bucket. Object storage is replaced by a
// folder on this machine: system property stub.oss.dir, default <java.io.tmpdir>/cloudvision-oss.
// An upload copies the local file to <root>/<bucket>/<key> (and compares the MD5 of both when asked);
// delete removes that file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class OSSFile {
	private OSSBucket bucket;
	private String objectKey;
	private String uploadFilePath;
	private String contentType;
	private boolean checkMd5;

	public OSSFile(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public static File storageRoot() {
		return new File(System.getProperty("stub.oss.dir",
				new File(System.getProperty("java.io.tmpdir"), "cloudvision-oss").getPath()));
	}

	private File target() {
		return new File(new File(storageRoot(), bucket.getBucketName()), objectKey);
	}

	public void setUploadFilePath(String path, String contentType) {
		this.uploadFilePath = path;
		this.contentType = contentType;
	}

	public void enableUploadCheckMd5sum() {
		checkMd5 = true;
	}

	public void uploadInBackground(final SaveCallback callback) {
		new Thread() {
			@Override
			public void run() {
				try {
					if (uploadFilePath == null) {
						throw new OSSException("no upload file set");
					}
					File source = new File(uploadFilePath);
					if (!source.isFile()) {
						throw new OSSException("file not found: " + uploadFilePath);
					}
					File dest = target();
					dest.getParentFile().mkdirs();
					InputStream in = new FileInputStream(source);
					OutputStream out = new FileOutputStream(dest);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					if (checkMd5 && !Arrays.equals(md5(source), md5(dest))) {
						dest.delete();
						throw new OSSException("md5 mismatch: " + objectKey);
					}
					// Progress is reported only once, after the whole copy, with the stored and
					// source sizes, while the Aliyun SDK reports it repeatedly as the bytes are
					// sent.
					callback.onProgress(objectKey, (int) dest.length(), (int) source.length());
					callback.onSuccess(objectKey);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
				} catch (Exception e) {
					callback.onFailure(objectKey, new OSSException(e.toString()));
				}
			}
		}.start();
	}

	public void delete() {
		target().delete();
	}

	private static byte[] md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			digest.update(buf, 0, n);
		}
		in.close();
		return digest.digest();
	}
}
