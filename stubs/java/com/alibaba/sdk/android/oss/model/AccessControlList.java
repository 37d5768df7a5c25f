// Stand-in for the Aliyun OSS Android SDK: bucket access setting (kept, not enforced by the local folder).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE
}
