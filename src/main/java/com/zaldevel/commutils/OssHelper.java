/*
 * Lazily builds and caches a shared OSS service and a single bucket client, both set to private
 * ACL and the Shanghai host. getBucket calls getOSSService first, so the service is configured
 * before the bucket exists. Both use the same token generator, which signs each request locally
 * from the request fields with the static key pair.
 */
package com.zaldevel.commutils;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.zaldevel.baseclass.BaseApplication;

public class OssHelper {
	private OSSService ossService;
	private OSSBucket bucket;
	/**
	 * Shared instance, created on the first getOssHelper call and returned on every later one.
	 */
	private static OssHelper service = null;

	static final String accessKey = "YOUR_ACCESS_KEY";
	static final String secretKey = "YOUR_SECRET_KEY";
	static final String bucketName = "ictt-operation";

	private OssHelper() {

	}

	public static OssHelper getOssHelper() {
		if (service == null) {
			service = new OssHelper();
		}
		return service;
	}

	public OSSBucket getBucket() {
		if (bucket == null) {
			bucket = getOSSService().getOssBucket(bucketName);
			bucket.setBucketACL(AccessControlList.PRIVATE);
			bucket.setBucketHostId("oss-cn-shanghai.aliyuncs.com");
			bucket.setBucketTokenGen(tokenGenerator);
		}
		return bucket;
	}

	public OSSService getOSSService() {
		if (ossService == null) {
			ossService = OSSServiceProvider.getService();
			ossService.setGlobalDefaultTokenGenerator(tokenGenerator);
			ossService.setGlobalDefaultACL(AccessControlList.PRIVATE);
			ossService.setGlobalDefaultHostId("oss-cn-shanghai.aliyuncs.com");
			ossService.setApplicationContext(BaseApplication.getInstance());
			ClientConfiguration conf = new ClientConfiguration();  
			conf.setConnectTimeout(15 * 1000); // 连接超时15秒  
			conf.setSocketTimeout(15 * 1000); // socket超时15秒  
			conf.setMaxConnections(50); // 最大连接数  
			ossService.setClientConfiguration(conf);
		}
		return ossService;
	}

	/**
	 * The string to sign is method, MD5, content type and date, each followed by a newline, then
	 * the OSS headers with the resource appended directly; for example, GET with an empty MD5 and
	 * type gives "GET\n\n\n" + date + "\n" + headers + resource.
	 */
	private TokenGenerator tokenGenerator = new TokenGenerator() {
		@Override
		public String generateToken(String httpMethod, String md5,
				String type, String date, String ossHeaders, String resource) {

			String content = httpMethod + "\n" + md5 + "\n" + type + "\n"
					+ date + "\n" + ossHeaders + resource;

			return OSSToolKit.generateToken(accessKey, secretKey, content);
		}
	};


}
