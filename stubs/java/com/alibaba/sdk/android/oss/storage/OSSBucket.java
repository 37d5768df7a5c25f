// Stand-in for the Aliyun OSS Android SDK: a bucket, stored as the folder <storage root>/<bucket name>.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

public class OSSBucket {
	private String bucketName;
	private AccessControlList acl;
	private String hostId;
	private TokenGenerator tokenGenerator;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketACL(AccessControlList acl) {
		this.acl = acl;
	}

	public void setBucketHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setBucketTokenGen(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}
}
