package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.entity.BatchOperationIds;
import com.drarenor.dmc.sdk.entity.ContentsResult;
import com.drarenor.dmc.sdk.entity.DirInfo;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.entity.Query.FileInfoQuery;
import com.drarenor.dmc.sdk.entity.Query.FullTextCondition;
import com.drarenor.dmc.sdk.entity.Query.QueryResult;
import com.drarenor.dmc.sdk.service.download.IGeneralDocumentDownloader;
import com.drarenor.dmc.sdk.service.download.ISegmentDocumentDownloader;
import com.drarenor.dmc.sdk.service.upload.ICoverGeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.ICoverSegmentDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.IGeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.ISegmentDocumentUploader;

/**
 * 档案服务接口。
 * */
public interface IDocumentStorageService {
	
	/*
	 * 上传一个Content,创建FileInfo对象，并返回了FileUploader。
	 * 模式1：使用基础上传方法。
	 * */
	public IGeneralDocumentUploader uploadDocument(byte[] content,FileInfo fileInfo);
	
	/**
	 * The second argument's type picks the source: a byte[] is the content to upload, and a String
	 * is a directory id. A bare null there matches both forms, so it does not compile without a
	 * cast.
	 */
	public IGeneralDocumentUploader uploadDocument(String dirId,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocument(String bucket,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocument(String bucket,String dirId,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocument(String bucket,byte[] content,FileInfo fileInfo,String jsonArgs);
	
	public IGeneralDocumentUploader uploadDocument(String bucket,String dirId,FileInfo fileInfo,String jsonArgs);
	
	/**
	 * Cover uploads target an existing fileId and return a different uploader type. When dirId is
	 * given, it goes between bucket and fileId.
	 */
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,String dirId,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,String dirId,String fileId,String jsonArgs);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(byte[] content,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,byte[] content,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,byte[] content,String fileId,String jsonArgs);
	
	/**
	 * ByTenant forms put tenantId first and otherwise mirror the plain overloads. tenantId and
	 * bucket are both Strings, so swapping them still compiles.
	 */
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String dirId,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,String dirId,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo,String jsonArgs);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,String dirId,FileInfo fileInfo,String jsonArgs);
	
	/*
	 * 获取分段上传器
	 * 模式2：分段上传方法
	 * */
	public ISegmentDocumentUploader getUploader(byte[] content,FileInfo fileInfo);
	
	/**
	 * Same byte[] versus dirId choice as uploadDocument, but these return the segment uploader of
	 * mode 2.
	 */
	public ISegmentDocumentUploader getUploader(String dirId,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploader(String bucket,byte[] content,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploader(String bucket,String dirId,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploader(String bucket,byte[] content,FileInfo fileInfo,String jsonArgs);
	
	public ISegmentDocumentUploader getUploader(String bucket,String dirId,FileInfo fileInfo,String jsonArgs);
	
	/**
	 * With a String in place of FileInfo, getUploader returns a cover uploader for an existing
	 * fileId. getUploader(bucket, null) matches both this and the dirId form, so it does not
	 * compile.
	 */
	public ICoverSegmentDocumentUploader getUploader(String bucket,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,String dirId,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,String dirId,String fileId,String jsonArgs);
	
	public ICoverSegmentDocumentUploader getUploader(byte[] content,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,byte[] content,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,byte[] content,String fileId,String jsonArgs);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,byte[] content,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String dirId,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,String dirId,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo,String jsonArgs);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,String dirId,FileInfo fileInfo,String jsonArgs);
	
	/**
	 * The three-String form reads as (bucket, dirId, fileId), so fileId moves to the end when
	 * dirId is added.
	 */
	public IGeneralDocumentDownloader downloadDocument(String bucket,String fileId);
	
	public IGeneralDocumentDownloader downloadDocument(String bucket,String dirId,String fileId);
	
	public IGeneralDocumentDownloader downloadDocument(String bucket,String dirId,String fileId,String jsonArgs);
	
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String bucket,String fileId);
	
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String bucket,String dirId,String fileId);
	
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String bucket,String dirId,String fileId,String jsonArgs);
	
	/**
	 * Segmented downloads use the same argument layout as downloadDocument.
	 */
	public ISegmentDocumentDownloader getDownloader(String bucket,String fileId);
	
	public ISegmentDocumentDownloader getDownloader(String bucket,String dirId,String fileId);
	
	public ISegmentDocumentDownloader getDownloader(String bucket,String dirId,String fileId,String jsonArgs);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String bucket,String fileId);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String bucket,String dirId,String fileId);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String bucket,String dirId,String fileId,String jsonArgs);
	
	//根据FileId删除一个文件
	public String deleteDocument(String fileId);
	
	/**
	 * The meaning of each argument depends on the count. One String is fileId, two are bucket then
	 * fileId, and three add jsonArgs last.
	 */
	public String deleteDocument(String bucket,String fileId);
	
	public String deleteDocument(String bucket,String fileId,String jsonArgs);
	
	/**
	 * This has the same shape as deleteDocument(bucket, fileId); only the method name tells
	 * tenantId from bucket.
	 */
	public String deleteDocumentByTenant(String tenantId,String fileId);
	
	public String deleteDocumentByTenant(String tenantId,String bucket,String fileId);
	
	public String deleteDocumentByTenant(String tenantId,String bucket,String fileId,String jsonArgs);
	
	//删除多个文件
	public void deleteManyDocument(BatchOperationIds batchIds);
	
	/**
	 * Batch delete returns void, so unlike deleteDocument no String comes back for the ids in
	 * batchIds.
	 */
	public void deleteManyDocument(String bucket,BatchOperationIds batchIds);
	
	public void deleteManyDocument(String bucket,BatchOperationIds batchIds,String jsonArgs);
	
	public void deleteManyDocumentByTenant(String tenantId,BatchOperationIds batchIds);
	
	public void deleteManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds);
	
	public void deleteManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String jsonArgs);
	
	//根据FileId获取文件的基础信息
	public FileInfo getDocumentInfo(String fileId);
	
	/**
	 * Same layout as deleteDocument: with two Strings, the first is bucket.
	 */
	public FileInfo getDocumentInfo(String bucket,String fileId);
	
	public FileInfo getDocumentInfo(String bucket,String fileId,String jsonArgs);
	
	public FileInfo getDocumentInfoByTenant(String tenantId,String fileId);
	
	public FileInfo getDocumentInfoByTenant(String tenantId, String bucket,String fileId);
	
	public FileInfo getDocumentInfoByTenant(String tenantId, String bucket,String fileId,String jsonArgs);	
	
	//根据FileId修改文件的基础信息，目前则为文件名称
	public void updateDocument(String fileId,String fileName);
	
	/**
	 * Two Strings are (fileId, fileName) and three are (bucket, fileId, fileName). Adding bucket
	 * moves every other argument one place right.
	 */
	public void updateDocument(String bucket,String fileId,String fileName);
	
	public void updateDocument(String bucket,String fileId,String fileName,String jsonArgs);
	
	public void updateDocumentByTenant(String tenantId,String fileId,String fileName);
	
	public void updateDocumentByTenant(String tenantId, String bucket,String fileId,String fileName);
	
	public void updateDocumentByTenant(String tenantId, String bucket,String fileId,String fileName,String jsonArgs);
	
	//根据FileId/TargetDirId移动文件到另一个文件夹
	public void moveDocument(String fileId,String targetDirId);
	
	/**
	 * Same shifting layout: fileId and targetDirId follow bucket when it is given.
	 */
	public void moveDocument(String bucket,String fileId,String targetDirId);
	
	public void moveDocument(String bucket,String fileId,String targetDirId,String jsonArgs);
	
	public void moveDocumentByTenant(String tenantId,String fileId,String targetDirId);
	
	public void moveDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId);
	
	public void moveDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId,String jsonArgs);

	//批量根据FileId/TargetDirId移动文件到另一个文件夹
	public void moveManyDocument(BatchOperationIds batchIds,String targetDirId);
	
	/**
	 * Batch move always puts batchIds before targetDirId and returns nothing.
	 */
	public void moveManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId,String jsonArgs);
	
	public void moveManyDocumentByTenant(String tenantId,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId,String jsonArgs);
	
	//根据FileId/TargetDirId拷贝文件到另一个文件夹
	public String copyDocument(String fileId,String targetDirId);
	
	/**
	 * copyDocument returns a String, while copyManyDocument returns void.
	 */
	public String copyDocument(String bucket,String fileId,String targetDirId);
	
	public String copyDocument(String bucket,String fileId,String targetDirId,String jsonArgs);
	
	public String copyDocumentByTenant(String tenantId,String fileId,String targetDirId);
	
	public String copyDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId);
	
	public String copyDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId,String jsonArgs);

	//批量根据FileId/TargetDirId拷贝文件到另一个文件夹
	public void copyManyDocument(BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId,String jsonArgs);
	
	public void copyManyDocumentByTenant(String tenantId,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId,String jsonArgs);
	
	/*
	 * 创造文件夹接口
	 * */
	//根据DIRId/DirName,创建一个文件夹
	public String createDirectory(String parantId,String dirName);
	
	/**
	 * With three Strings, the first is bucket and parantId moves to second place. Two-String calls
	 * start with parantId.
	 */
	public String createDirectory(String bucket,String parantId,String dirName);
	
	public String createDirectory(String bucket,String parantId,String dirName,String jsonArgs);
	
	public String createDirectoryByTenant(String tenantId,String parantId,String dirName);
	
	public String createDirectoryByTenant(String tenantId, String bucket,String parantId,String dirName);
	
	public String createDirectoryByTenant(String tenantId, String bucket,String parantId,String dirName,String jsonArgs);

	//根据DIRId获取一个文件夹信息
	public DirInfo getDirectoryInfo(String dirId);
	
	/**
	 * Same layout as getDocumentInfo: a second String makes the first one a bucket.
	 */
	public DirInfo getDirectoryInfo(String bucket,String dirId);
	
	public DirInfo getDirectoryInfo(String bucket,String dirId,String jsonArgs);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId,String dirId);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId, String bucket,String dirId);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId, String bucket,String dirId,String jsonArgs);

	//根据DIRId删除一个文件夹
	public String deleteDirectory(String dirId);
	
	/**
	 * deleteDirectory returns a String, like deleteDocument.
	 */
	public String deleteDirectory(String bucket,String dirId);
	
	public String deleteDirectory(String bucket,String dirId,String jsonArgs);
	
	public String deleteDirectoryByTenant(String tenantId,String dirId);
	
	public String deleteDirectoryByTenant(String tenantId, String bucket,String dirId);
	
	public String deleteDirectoryByTenant(String tenantId, String bucket,String dirId,String jsonArgs);

	//根据DIRId修改一个文件夹的信息
	public void updateDirectory(String dirId,String dirName);
	
	/**
	 * Follows updateDocument: the two-String form is (dirId, dirName).
	 */
	public void updateDirectory(String bucket,String dirId,String dirName);
	
	public void updateDirectory(String bucket,String dirId,String dirName,String jsonArgs);
	
	public void updateDirectoryByTenant(String tenantId,String dirId,String dirName);
	
	public void updateDirectoryByTenant(String tenantId, String bucket,String dirId,String dirName);
	
	public void updateDirectoryByTenant(String tenantId, String bucket,String dirId,String dirName,String jsonArgs);
	
	//根据DIRId/TargetDirId移动一个文件夹
	public void moveDirectory(String dirId,String targetDirId);
	
	/**
	 * Directory move and copy mirror the document forms. Only copyDirectory returns a value.
	 */
	public void moveDirectory(String bucket,String dirId,String targetDirId);
	
	public void moveDirectory(String bucket,String dirId,String targetDirId,String jsonArgs);
	
	public void moveDirectoryByTenant(String tenantId,String dirId,String targetDirId);
	
	public void moveDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId);
	
	public void moveDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId,String jsonArgs);

	//根据DirId/TargetDirId拷贝文件夹到另一个文件夹
	public String copyDirectory(String dirId,String targetDirId);
	
	public String copyDirectory(String bucket,String dirId,String targetDirId);
	
	public String copyDirectory(String bucket,String dirId,String targetDirId,String jsonArgs);
	
	public String copyDirectoryByTenant(String tenantId,String dirId,String targetDirId);
	
	public String copyDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId);
	
	public String copyDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId,String jsonArgs);

	//根据DirId获取文件夹下所有的档案清单
	public ContentsResult listContents(String dirId);
	
	/**
	 * Same bucket-first layout as the other directory calls.
	 */
	public ContentsResult listContents(String bucket,String dirId);
	
	public ContentsResult listContents(String bucket,String dirId,String jsonArgs);
	
	public ContentsResult listContentsByTenant(String tenantId,String dirId);
	
	public ContentsResult listContentsByTenant(String tenantId, String bucket,String dirId);
	
	public ContentsResult listContentsByTenant(String tenantId, String bucket,String dirId,String jsonArgs);

	/*
	 * 查询接口
	 * 针对FileInfo的查询使用FileInfoQuery来完成。
	 * */
	
	public QueryResult queryFileInfoByFileInfoQuery(FileInfoQuery fileInfoQuery);
	
	/**
	 * In every query overload, bucket comes first (after tenantId in ByTenant forms) and jsonArgs
	 * comes last.
	 */
	public QueryResult queryFileInfoByFileInfoQuery(String bucket,FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQuery(String bucket,FileInfoQuery fileInfoQuery,String jsonArgs);
	
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId, FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId,String bucket,FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId,String bucket,FileInfoQuery fileInfoQuery,String jsonArgs);
	
	public QueryResult queryFileInfoByField(String fieldName,String fieldValue);
	
	/**
	 * fieldName and fieldValue are plain Strings in that order, so swapping them still compiles.
	 */
	public QueryResult queryFileInfoByField(String bucket,String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByField(String bucket,String fieldName,String fieldValue,String jsonArgs);
	
	public QueryResult queryFileInfoByFieldByTenant(String tenantId, String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByFieldByTenant(String tenantId,String bucket,String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByFieldByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String jsonArgs);
	
	/**
	 * Paged field queries have no form without bucket. pageNo and pageSize are Strings, and this
	 * four-argument form passes only pageNo.
	 */
	public QueryResult queryFileInfoByFieldWithPage(String bucket,String fieldName,String fieldValue,String pageNo);
	
	public QueryResult queryFileInfoByFieldWithPage(String bucket,String fieldName,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByFieldWithPage(String bucket,String fieldName,String fieldValue,String pageNo,String pageSize,String jsonArgs);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String pageNo);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String pageNo,String pageSize,String jsonArgs);
	
	/**
	 * operator sits between fieldName and fieldValue. All three are Strings, so only their
	 * position tells them apart.
	 */
	public QueryResult queryFileInfoByOperatorWithPage(String bucket,String fieldName,String operator,String fieldValue,String pageNo);
	
	public QueryResult queryFileInfoByOperatorWithPage(String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByOperatorWithPage(String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize,String jsonArgs);
	
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String pageNo);
	
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize,String jsonArgs);
	
	/**
	 * Unlike the paged operator queries, this one also has a form without bucket.
	 */
	public QueryResult queryFileInfoByOperator(String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperator(String bucket,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperator(String bucket,String fieldName,String operator,String fieldValue,String jsonArgs);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String jsonArgs);

	public QueryResult queryFileInfoByFullText(FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullText(String bucket,FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullText(String bucket,FullTextCondition fullTextCondition,String jsonArgs);
	
	/**
	 * This overload and the (bucket, condition) form both pair a String with a FullTextCondition.
	 * The position of the String decides whether it is jsonArgs or bucket.
	 */
	public QueryResult queryFileInfoByFullText(FullTextCondition fullTextCondition,String jsonArgs);
	
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,String bucket,FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,String bucket,FullTextCondition fullTextCondition,String jsonArgs);
}
