/*
 * Declares the SDK's document storage operations: new and cover uploads, segment uploaders,
 * downloads, file and directory management, directory listing and file queries. Operations come as
 * families of overloads built the same way. There is a base form, a form with bucket added as the
 * first argument, and a form that also puts driveToken last. ByTenant copies of these put tenantId
 * before everything. Most arguments are Strings, so overloads are told apart by argument count, by
 * the method name and by where a byte[], FileInfo or query object sits. Upload and download
 * methods return uploader or downloader interfaces; the other operations return a String, an
 * entity, a result object or void.
 */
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
	 * is the path of a local file. A bare null there matches both forms, so it does not compile
	 * without a cast.
	 */
	public IGeneralDocumentUploader uploadDocument(String localPath,FileInfo fileInfo);
	
	/**
	 * Adding bucket moves content and fileInfo one place right, and FileInfo stays last until
	 * driveToken is appended.
	 */
	public IGeneralDocumentUploader uploadDocument(String bucket,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocument(String bucket,String localPath,FileInfo fileInfo);
	
	/**
	 * No uploadDocument form takes driveToken without bucket, so a call that needs a token must
	 * also pass bucket.
	 */
	public IGeneralDocumentUploader uploadDocument(String bucket,byte[] content,FileInfo fileInfo,String driveToken);
	
	/**
	 * bucket and localPath are both Strings, so swapping them still compiles; only their position
	 * tells them apart.
	 */
	public IGeneralDocumentUploader uploadDocument(String bucket,String localPath,FileInfo fileInfo,String driveToken);
	
	/**
	 * Cover uploads target an existing fileId and return a different uploader type. The content, a
	 * local path or bytes, goes between bucket and fileId.
	 */
	public ICoverGeneralDocumentUploader coverUploadDocument(String localPath,String fileId);
	
	/**
	 * Three Strings mean (bucket, localPath, fileId). The two-String form has no bucket, so the
	 * first String's meaning changes with the count.
	 */
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,String localPath,String fileId);
	
	/**
	 * Every argument here is a String, so a value in the wrong slot compiles without complaint.
	 */
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,String localPath,String fileId,String driveToken);
	
	/**
	 * coverUploadDocument(null, fileId) matches both this and the localPath form, so it needs a
	 * cast.
	 */
	public ICoverGeneralDocumentUploader coverUploadDocument(byte[] content,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,byte[] content,String fileId);
	
	public ICoverGeneralDocumentUploader coverUploadDocument(String bucket,byte[] content,String fileId,String driveToken);
	
	/**
	 * uploadDocument(bucket, localPath, fileInfo) has the same argument types, so the method name
	 * alone decides whether the first String is tenantId or bucket.
	 */
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String localPath,FileInfo fileInfo);
	
	/**
	 * tenantId and bucket are adjacent Strings, so swapping them compiles; position is the only
	 * guard.
	 */
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,String localPath,FileInfo fileInfo);
	
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo,String driveToken);
	
	/**
	 * Three Strings in a row (tenantId, bucket, localPath) come before FileInfo, and driveToken
	 * follows it.
	 */
	public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId,String bucket,String localPath,FileInfo fileInfo,String driveToken);
	
	/*
	 * 获取分段上传器
	 * 模式2：分段上传方法
	 * */
	public ISegmentDocumentUploader getUploader(byte[] content,FileInfo fileInfo);
	
	/**
	 * Same byte[] versus localPath choice as uploadDocument, but these return the segment uploader of
	 * mode 2.
	 */
	public ISegmentDocumentUploader getUploader(String localPath,FileInfo fileInfo);
	
	/**
	 * In the three-argument forms, the third argument's type picks the uploader: a FileInfo gives
	 * a new-file ISegmentDocumentUploader, and a String fileId gives an
	 * ICoverSegmentDocumentUploader.
	 */
	public ISegmentDocumentUploader getUploader(String bucket,byte[] content,FileInfo fileInfo);
	
	/**
	 * getUploader(bucket, localPath, null) matches both this and the (bucket, localPath, fileId)
	 * cover form, so it needs a cast.
	 */
	public ISegmentDocumentUploader getUploader(String bucket,String localPath,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploader(String bucket,byte[] content,FileInfo fileInfo,String driveToken);
	
	/**
	 * As with uploadDocument, driveToken appears only together with bucket.
	 */
	public ISegmentDocumentUploader getUploader(String bucket,String localPath,FileInfo fileInfo,String driveToken);
	
	/**
	 * With a String in place of FileInfo, getUploader returns a cover uploader for an existing
	 * fileId. getUploader(localPath, null) matches both this and the FileInfo form, so it does not
	 * compile.
	 */
	public ICoverSegmentDocumentUploader getUploader(String localPath,String fileId);
	
	/**
	 * Three Strings are (bucket, localPath, fileId); the two-String form drops bucket, so the
	 * first String's meaning depends on the count.
	 */
	public ICoverSegmentDocumentUploader getUploader(String bucket,String localPath,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,String localPath,String fileId,String driveToken);
	
	/**
	 * getUploader(null, fileId) matches both this and the localPath cover form and needs a cast.
	 */
	public ICoverSegmentDocumentUploader getUploader(byte[] content,String fileId);
	
	public ICoverSegmentDocumentUploader getUploader(String bucket,byte[] content,String fileId);
	
	/**
	 * The only difference from the new-file four-argument form is the third argument: a String
	 * fileId here, a FileInfo there.
	 */
	public ICoverSegmentDocumentUploader getUploader(String bucket,byte[] content,String fileId,String driveToken);
	
	/**
	 * Every getUploaderByTenant overload takes a FileInfo, so they return only new-file uploaders;
	 * no ByTenant cover form is declared in this interface.
	 */
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,byte[] content,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String localPath,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo);
	
	/**
	 * tenantId, bucket and localPath are three consecutive Strings, separated only by position.
	 */
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,String localPath,FileInfo fileInfo);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,byte[] content,FileInfo fileInfo,String driveToken);
	
	public ISegmentDocumentUploader getUploaderByTenant(String tenantId,String bucket,String localPath,FileInfo fileInfo,String driveToken);
	
	/**
	 * Two Strings are (fileId, saveToPath) and three are (bucket, fileId, saveToPath).
	 */
	public IGeneralDocumentDownloader downloadDocument(String fileId,String saveToPath);
	
	public IGeneralDocumentDownloader downloadDocument(String bucket,String fileId,String saveToPath);
	
	/**
	 * All four arguments are Strings, and driveToken is the last.
	 */
	public IGeneralDocumentDownloader downloadDocument(String bucket,String fileId,String saveToPath,String driveToken);
	
	/**
	 * It has the same count and types as downloadDocument(bucket, fileId, saveToPath), so the
	 * method name decides whether the first String is tenantId or bucket.
	 */
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String fileId,String saveToPath);
	
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String bucket,String fileId,String saveToPath);
	
	/**
	 * Five Strings in a fixed order: tenantId, bucket, fileId, saveToPath, driveToken.
	 */
	public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId,String bucket,String fileId,String saveToPath,String driveToken);
	
	/**
	 * It takes the same argument layout as downloadDocument but returns the segment downloader
	 * interface.
	 */
	public ISegmentDocumentDownloader getDownloader(String fileId,String saveToPath);
	
	public ISegmentDocumentDownloader getDownloader(String bucket,String fileId,String saveToPath);
	
	/**
	 * As in the upload families, the driveToken form also requires bucket.
	 */
	public ISegmentDocumentDownloader getDownloader(String bucket,String fileId,String saveToPath,String driveToken);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String fileId,String saveToPath);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String bucket,String fileId,String saveToPath);
	
	public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId,String bucket,String fileId,String saveToPath,String driveToken);
	
	//根据FileId删除一个文件
	public String deleteDocument(String fileId);
	
	/**
	 * The meaning of each argument depends on the count. One String is fileId, two are bucket then
	 * fileId, and three add driveToken last.
	 */
	public String deleteDocument(String bucket,String fileId);
	
	public String deleteDocument(String bucket,String fileId,String driveToken);
	
	/**
	 * These are two Strings, just like deleteDocument(bucket, fileId), but here the first is
	 * tenantId; only the method name differs.
	 */
	public String deleteDocumentByTenant(String tenantId,String fileId);
	
	public String deleteDocumentByTenant(String tenantId,String bucket,String fileId);
	
	public String deleteDocumentByTenant(String tenantId,String bucket,String fileId,String driveToken);
	
	//删除多个文件
	public void deleteManyDocument(BatchOperationIds batchIds);
	
	/**
	 * Batch forms take one BatchOperationIds instead of a single id and return void, whereas
	 * deleteDocument returns a String.
	 */
	public void deleteManyDocument(String bucket,BatchOperationIds batchIds);
	
	public void deleteManyDocument(String bucket,BatchOperationIds batchIds,String driveToken);
	
	public void deleteManyDocumentByTenant(String tenantId,BatchOperationIds batchIds);
	
	public void deleteManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds);
	
	public void deleteManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String driveToken);
	
	//根据FileId获取文件的基础信息
	public FileInfo getDocumentInfo(String fileId);
	
	/**
	 * Returns the FileInfo entity; bucket comes first, then fileId, and driveToken would follow
	 * last.
	 */
	public FileInfo getDocumentInfo(String bucket,String fileId);
	
	public FileInfo getDocumentInfo(String bucket,String fileId,String driveToken);
	
	/**
	 * tenantId comes before fileId, and in the bucket form bucket sits between them.
	 */
	public FileInfo getDocumentInfoByTenant(String tenantId,String fileId);
	
	public FileInfo getDocumentInfoByTenant(String tenantId, String bucket,String fileId);
	
	public FileInfo getDocumentInfoByTenant(String tenantId, String bucket,String fileId,String driveToken);	
	
	//根据FileId修改文件的基础信息，目前则为文件名称
	public void updateDocument(String fileId,String fileName);
	
	/**
	 * Three Strings are (bucket, fileId, fileName); updateDocumentByTenant with three Strings
	 * reads the first as tenantId instead.
	 */
	public void updateDocument(String bucket,String fileId,String fileName);
	
	public void updateDocument(String bucket,String fileId,String fileName,String driveToken);
	
	public void updateDocumentByTenant(String tenantId,String fileId,String fileName);
	
	public void updateDocumentByTenant(String tenantId, String bucket,String fileId,String fileName);
	
	public void updateDocumentByTenant(String tenantId, String bucket,String fileId,String fileName,String driveToken);
	
	//根据FileId/TargetDirId移动文件到另一个文件夹
	public void moveDocument(String fileId,String targetDirId);
	
	/**
	 * Three Strings: bucket, fileId, targetDirId. Moving returns void, while copyDocument with the
	 * same arguments returns a String.
	 */
	public void moveDocument(String bucket,String fileId,String targetDirId);
	
	public void moveDocument(String bucket,String fileId,String targetDirId,String driveToken);
	
	public void moveDocumentByTenant(String tenantId,String fileId,String targetDirId);
	
	public void moveDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId);
	
	public void moveDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId,String driveToken);

	//批量根据FileId/TargetDirId移动文件到另一个文件夹
	public void moveManyDocument(BatchOperationIds batchIds,String targetDirId);
	
	/**
	 * One targetDirId applies to every id in batchIds, and bucket goes before the batch.
	 */
	public void moveManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId,String driveToken);
	
	public void moveManyDocumentByTenant(String tenantId,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void moveManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId,String driveToken);
	
	//根据FileId/TargetDirId拷贝文件到另一个文件夹
	public String copyDocument(String fileId,String targetDirId);
	
	/**
	 * Same arguments as moveDocument, but a String is returned.
	 */
	public String copyDocument(String bucket,String fileId,String targetDirId);
	
	public String copyDocument(String bucket,String fileId,String targetDirId,String driveToken);
	
	public String copyDocumentByTenant(String tenantId,String fileId,String targetDirId);
	
	public String copyDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId);
	
	public String copyDocumentByTenant(String tenantId, String bucket,String fileId,String targetDirId,String driveToken);

	//批量根据FileId/TargetDirId拷贝文件到另一个文件夹
	public void copyManyDocument(BatchOperationIds batchIds,String targetDirId);
	
	/**
	 * The batch copy returns void, unlike the single copyDocument, which returns a String.
	 */
	public void copyManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocument(String bucket,BatchOperationIds batchIds,String targetDirId,String driveToken);
	
	public void copyManyDocumentByTenant(String tenantId,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId);
	
	public void copyManyDocumentByTenant(String tenantId,String bucket,BatchOperationIds batchIds,String targetDirId,String driveToken);
	
	/*
	 * 创造文件夹接口
	 * */
	//根据DIRId/DirName,创建一个文件夹
	public String createDirectory(String dirName,String parentId);
	
	/**
	 * Two Strings are (dirName, parentId). With three Strings, the first is bucket and the others
	 * move one place right.
	 */
	public String createDirectory(String bucket,String dirName,String parentId);
	
	/**
	 * Four Strings (bucket, dirName, parentId, driveToken), all positional, so misordered values
	 * still compile.
	 */
	public String createDirectory(String bucket,String dirName,String parentId,String driveToken);
	
	/**
	 * This has the same shape as createDirectory(bucket, dirName, parentId), so the method name
	 * decides how the first String is read.
	 */
	public String createDirectoryByTenant(String tenantId,String dirName,String parentId);
	
	public String createDirectoryByTenant(String tenantId, String bucket,String dirName,String parentId);
	
	public String createDirectoryByTenant(String tenantId, String bucket,String dirName,String parentId,String driveToken);

	//根据DIRId获取一个文件夹信息
	public DirInfo getDirectoryInfo(String dirId);
	
	/**
	 * Returns the DirInfo entity, with bucket first and dirId second.
	 */
	public DirInfo getDirectoryInfo(String bucket,String dirId);
	
	public DirInfo getDirectoryInfo(String bucket,String dirId,String driveToken);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId,String dirId);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId, String bucket,String dirId);
	
	public DirInfo getDirectoryInfoByTenant(String tenantId, String bucket,String dirId,String driveToken);

	//根据DIRId删除一个文件夹
	public String deleteDirectory(String dirId);
	
	/**
	 * Returns a String, as deleteDocument does; this interface declares no batch delete for
	 * directories.
	 */
	public String deleteDirectory(String bucket,String dirId);
	
	public String deleteDirectory(String bucket,String dirId,String driveToken);
	
	public String deleteDirectoryByTenant(String tenantId,String dirId);
	
	public String deleteDirectoryByTenant(String tenantId, String bucket,String dirId);
	
	public String deleteDirectoryByTenant(String tenantId, String bucket,String dirId,String driveToken);

	//根据DIRId修改一个文件夹的信息
	public void updateDirectory(String dirId,String dirName);
	
	/**
	 * (bucket, dirId, dirName), the same layout as updateDocument's (bucket, fileId, fileName).
	 */
	public void updateDirectory(String bucket,String dirId,String dirName);
	
	public void updateDirectory(String bucket,String dirId,String dirName,String driveToken);
	
	public void updateDirectoryByTenant(String tenantId,String dirId,String dirName);
	
	public void updateDirectoryByTenant(String tenantId, String bucket,String dirId,String dirName);
	
	public void updateDirectoryByTenant(String tenantId, String bucket,String dirId,String dirName,String driveToken);
	
	//根据DIRId/TargetDirId移动一个文件夹
	public void moveDirectory(String dirId,String targetDirId);
	
	/**
	 * Returns void; copyDirectory with the same arguments returns a String.
	 */
	public void moveDirectory(String bucket,String dirId,String targetDirId);
	
	public void moveDirectory(String bucket,String dirId,String targetDirId,String driveToken);
	
	public void moveDirectoryByTenant(String tenantId,String dirId,String targetDirId);
	
	public void moveDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId);
	
	public void moveDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId,String driveToken);

	//根据DirId/TargetDirId拷贝文件夹到另一个文件夹
	public String copyDirectory(String dirId,String targetDirId);
	
	/**
	 * Same order as moveDirectory: the source dirId first, then targetDirId.
	 */
	public String copyDirectory(String bucket,String dirId,String targetDirId);
	
	public String copyDirectory(String bucket,String dirId,String targetDirId,String driveToken);
	
	public String copyDirectoryByTenant(String tenantId,String dirId,String targetDirId);
	
	public String copyDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId);
	
	public String copyDirectoryByTenant(String tenantId, String bucket,String dirId,String targetDirId,String driveToken);

	//根据DirId获取文件夹下所有的档案清单
	public ContentsResult listContents(String dirId);
	
	/**
	 * Returns a ContentsResult for the given dirId, with bucket placed first.
	 */
	public ContentsResult listContents(String bucket,String dirId);
	
	public ContentsResult listContents(String bucket,String dirId,String driveToken);
	
	public ContentsResult listContentsByTenant(String tenantId,String dirId);
	
	public ContentsResult listContentsByTenant(String tenantId, String bucket,String dirId);
	
	public ContentsResult listContentsByTenant(String tenantId, String bucket,String dirId,String driveToken);

	/*
	 * 查询接口
	 * 针对FileInfo的查询使用FileInfoQuery来完成。
	 * */
	
	public QueryResult queryFileInfoByFileInfoQuery(FileInfoQuery fileInfoQuery);
	
	/**
	 * In every query overload, bucket comes first (after tenantId in ByTenant forms) and driveToken
	 * comes last.
	 */
	public QueryResult queryFileInfoByFileInfoQuery(String bucket,FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQuery(String bucket,FileInfoQuery fileInfoQuery,String driveToken);
	
	/**
	 * The ByTenant form puts tenantId where bucket sits in the (bucket, query) form, so the two
	 * are separated only by name.
	 */
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId, FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId,String bucket,FileInfoQuery fileInfoQuery);
	
	public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId,String bucket,FileInfoQuery fileInfoQuery,String driveToken);
	
	/**
	 * Two Strings are (fieldName, fieldValue); a third String in front becomes bucket.
	 */
	public QueryResult queryFileInfoByField(String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByField(String bucket,String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByField(String bucket,String fieldName,String fieldValue,String driveToken);
	
	/**
	 * Three Strings like the bucket form of the same count, but the first here is tenantId.
	 */
	public QueryResult queryFileInfoByFieldByTenant(String tenantId, String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByFieldByTenant(String tenantId,String bucket,String fieldName,String fieldValue);
	
	public QueryResult queryFileInfoByFieldByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String driveToken);
	
	/**
	 * pageNo and pageSize are Strings, and the four-argument form has no bucket.
	 */
	public QueryResult queryFileInfoByFieldWithPage(String fieldName,String fieldValue,String pageNo,String pageSize);
	
	/**
	 * Five Strings: bucket, fieldName, fieldValue, pageNo, pageSize. The ByTenant form with five
	 * Strings puts tenantId in the first slot instead.
	 */
	public QueryResult queryFileInfoByFieldWithPage(String bucket,String fieldName,String fieldValue,String pageNo,String pageSize);
	
	/**
	 * Six Strings; driveToken goes last, right after pageNo and pageSize.
	 */
	public QueryResult queryFileInfoByFieldWithPage(String bucket,String fieldName,String fieldValue,String pageNo,String pageSize,String driveToken);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String fieldName,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId,String bucket,String fieldName,String fieldValue,String pageNo,String pageSize,String driveToken);
	
	/**
	 * operator sits between fieldName and fieldValue, and pageNo and pageSize follow.
	 */
	public QueryResult queryFileInfoByOperatorWithPage(String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByOperatorWithPage(String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByOperatorWithPage(String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize,String driveToken);
	
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	/**
	 * Seven Strings in order: tenantId, bucket, fieldName, operator, fieldValue, pageNo, pageSize.
	 */
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize);
	
	public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String pageNo,String pageSize,String driveToken);
	
	/**
	 * Like the paged operator queries, this one also has a form without bucket.
	 */
	public QueryResult queryFileInfoByOperator(String fieldName,String operator,String fieldValue);
	
	/**
	 * Four Strings: bucket, fieldName, operator, fieldValue; the same as the paged form minus
	 * pageNo and pageSize.
	 */
	public QueryResult queryFileInfoByOperator(String bucket,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperator(String bucket,String fieldName,String operator,String fieldValue,String driveToken);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue);
	
	public QueryResult queryFileInfoByOperatorByTenant(String tenantId,String bucket,String fieldName,String operator,String fieldValue,String driveToken);

	/**
	 * Takes one FullTextCondition object in place of the field, operator and value Strings.
	 */
	public QueryResult queryFileInfoByFullText(FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullText(String bucket,FullTextCondition fullTextCondition);
	
	/**
	 * With three arguments the trailing String is driveToken, while in the two-argument form a
	 * String after the condition is accessToken.
	 */
	public QueryResult queryFileInfoByFullText(String bucket,FullTextCondition fullTextCondition,String driveToken);
	
	/**
	 * This overload and the (bucket, condition) form both pair a String with a FullTextCondition.
	 * The position of the String decides whether it is accessToken or bucket.
	 */
	public QueryResult queryFileInfoByFullText(FullTextCondition fullTextCondition,String accessToken);
	
	/**
	 * ByTenant full-text forms put tenantId first and have no accessToken variant.
	 */
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,String bucket,FullTextCondition fullTextCondition);
	
	public QueryResult queryFileInfoByFullTextByTenant(String tenantId,String bucket,FullTextCondition fullTextCondition,String driveToken);
}
