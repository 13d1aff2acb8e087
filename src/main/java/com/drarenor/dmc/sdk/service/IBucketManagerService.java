/*
 * Declares bucket checks, creation and listing; ByTenant forms add a tenantId, and isExistBucket
 * itself takes only a tenantId.
 */
package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.entity.BucketInfo;

import java.util.List;

public interface IBucketManagerService {
	
	public String isExistBucket(String tenantId);
	
	public String createBucket(BucketInfo bucketInfo);
	
	public List<BucketInfo> getBuckets();
	
	public String isExistBucketByTenant(String tenantId,String bucketName);
	
	public String createBucketByTenant(String tenantId,BucketInfo bucketInfo);
	
}
