package com.drarenor.dmc.sdk.service.impl;

import com.drarenor.dmc.sdk.config.DmcUrl;
import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.config.ServerSetting;
import com.drarenor.dmc.sdk.entity.BatchOperationIds;
import com.drarenor.dmc.sdk.entity.ContentsResult;
import com.drarenor.dmc.sdk.entity.DirInfo;
import com.drarenor.dmc.sdk.entity.FileInfo;
import com.drarenor.dmc.sdk.entity.Query.FileInfoQuery;
import com.drarenor.dmc.sdk.entity.Query.FullTextCondition;
import com.drarenor.dmc.sdk.entity.Query.QueryResult;
import com.drarenor.dmc.sdk.exception.OperateException;
import com.drarenor.dmc.sdk.service.IDocumentStorageService;
import com.drarenor.dmc.sdk.service.IUserManagerService;
import com.drarenor.dmc.sdk.service.download.GeneralDocumentDownloader;
import com.drarenor.dmc.sdk.service.download.IGeneralDocumentDownloader;
import com.drarenor.dmc.sdk.service.download.ISegmentDocumentDownloader;
import com.drarenor.dmc.sdk.service.download.SegmentDocumentDownloader;
import com.drarenor.dmc.sdk.service.upload.CoverGeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.CoverSegmentDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.GeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.ICoverGeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.ICoverSegmentDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.IGeneralDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.ISegmentDocumentUploader;
import com.drarenor.dmc.sdk.service.upload.SegmentDocumentUploader;
import com.drarenor.dmc.sdk.util.HttpRequestUtil;
import com.drarenor.dmc.sdk.util.ObjectMapperUtil;
import com.drarenor.dmc.sdk.util.StringUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 对此DMC中的文件或者目录进行增、删、改、查的操作
 *
 */
public class DocumentStorageService implements IDocumentStorageService {

    /**
     * Shared instance; it is set by instance() on the first call and then kept for the life of the
     * class.
     */
    private static DocumentStorageService documentStorageService;
    /**
     * Resolved once when the class loads. Every request made without a drive token asks it for a
     * user token.
     */
    private static IUserManagerService userManagerService = UserManagerService.userInstance();

    /**
     * Put in place of an empty or null directory id by the move, copy, create and list calls, so
     * the URL or body always carries a directory id.
     */
    private static final String EMPTY_OBJECT_ID_STR = "00000000-0000-0000-0000-000000000000";

    /**
     * Creates the shared service on the first call and returns that same object afterwards.
     */
    public static IDocumentStorageService instance() {
        // The object is created lazily, on the first request for it. The class has no instance
        // fields, so its behaviour depends only on the static userManagerService and on
        // ServerSetting, not on the object that is handed out.
        if (documentStorageService == null) {
            documentStorageService = new DocumentStorageService();
        }
        return documentStorageService;
    }

    /**
     * Reduces a file name supplied by the server to its last path segment before it is joined onto
     * a local directory. Names that would leave nothing usable are rejected with
     * IllegalArgumentException.
     */
    private static String fileNameOnly(String fileName) {
        // String.valueOf turns a null name into the text "null" instead of throwing, so a missing
        // name still yields a file called null.
        String name = String.valueOf(fileName);
        // Cuts at whichever of '/', '\\' or ':' comes last, which strips Unix and Windows
        // separators as well as drive prefixes. For "a/b\\c:d.txt" the three indexes are 1, 3 and
        // 5, so idx is 5 and the result is "d.txt". With no separator, idx is -1 and the whole
        // name is kept.
        int idx = Math.max(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')), name.lastIndexOf(':'));
        // For "dir/" the last separator is at index 3, so substring(4) returns an empty string,
        // which the check below refuses.
        name = name.substring(idx + 1);
        // A name ending in a separator leaves an empty string. "." and ".." would resolve to the
        // target directory itself or to its parent. All three are refused.
        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            // This runs inside the download methods before any downloader is constructed, so a
            // refused name ends the call and no downloader object is created.
            throw new IllegalArgumentException("invalid file name");
        }
        return name;
    }

    /**
     * This is the shortest cover form. Bucket and drive token stay null, and this service fills in
     * no bucket default for uploads, so the uploader receives the null unchanged.
     */
    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(String localPath, String fileId) {
        return coverUploadDocument(null, localPath, fileId, null);
    }

    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(String bucketName, String localPath, String fileId) {
        return coverUploadDocument(bucketName, localPath, fileId, null);
    }

    /**
     * This is the full cover form for a local path. Its body only runs the two checks and calls
     * the constructor. Checks run in argument order, so a call with both localPath and fileId
     * missing reports the localPath error.
     */
    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(String bucketName, String localPath, String fileId,
            String driveToken) {
        // localPath is only checked for null, so an empty path is passed on. fileId must be
        // neither null nor empty.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null ");
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("The fileId is null ");
        }

        // The first constructor argument is the tenant. The non-tenant forms always pass null
        // there.
        return new CoverGeneralDocumentUploader(null, bucketName, localPath, fileId, driveToken);
    }

    /**
     * The byte-array overloads mirror the path overloads. Java picks between them by the static
     * type of the first content argument, so a null literal in that position must be cast to
     * String or byte[], or the call is ambiguous.
     */
    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(byte[] bytes, String fileId) {
        return coverUploadDocument(null, bytes, fileId, null);
    }

    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(String bucketName, byte[] bytes, String fileId) {
        return coverUploadDocument(bucketName, bytes, fileId, null);
    }

    /**
     * This is the in-memory full cover form. bucketName and driveToken are passed through
     * unchecked, even when they are empty.
     */
    @Override
    public ICoverGeneralDocumentUploader coverUploadDocument(String bucketName, byte[] bytes, String fileId,
            String driveToken) {
        // Same rules as the path form, for in-memory content. An empty array is accepted; only
        // null is refused.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null ");
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("The fileId is null ");
        }
        return new CoverGeneralDocumentUploader(null, bucketName, bytes, fileId, driveToken);
    }

    /**
     * This is a segment uploader for an existing fileId. Its (String, String) signature sits
     * beside getUploader(String, FileInfo) and the byte-array forms, so the static types of both
     * arguments choose the overload, and a null second argument needs a cast.
     */
    @Override
    public ICoverSegmentDocumentUploader getUploader(String localPath, String fileId) {
        return getUploader(null, localPath, fileId, null);
    }

    @Override
    public ICoverSegmentDocumentUploader getUploader(String bucketName, String localPath, String fileId) {
        return getUploader(bucketName, localPath, fileId, null);
    }

    /**
     * This is the full segment cover form. Like coverUploadDocument, it applies no bucket default.
     * The two methods differ only in which uploader class they construct.
     */
    @Override
    public ICoverSegmentDocumentUploader getUploader(String bucketName, String localPath, String fileId,
            String driveToken) {
        // localPath must be non-null and fileId non-empty. The tenant argument is null.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null");
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("The fileId is null");
        }
        return new CoverSegmentDocumentUploader(null, bucketName, localPath, fileId, driveToken);
    }

    @Override
    public ICoverSegmentDocumentUploader getUploader(byte[] bytes, String fileId) {
        return getUploader(null, bytes, fileId, null);
    }

    @Override
    public ICoverSegmentDocumentUploader getUploader(String bucketName, byte[] bytes, String fileId) {
        return getUploader(bucketName, bytes, fileId, null);
    }

    /**
     * The content check comes before the fileId check, so a call with both missing reports the
     * bytes error.
     */
    @Override
    public ICoverSegmentDocumentUploader getUploader(String bucketName, byte[] bytes, String fileId, String driveToken) {
        // In-memory variant. bytes must be non-null, while an empty array passes.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null");
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("The fileId is null");
        }
        return new CoverSegmentDocumentUploader(null, bucketName, bytes, fileId, driveToken);
    }

    /**
     * This is an upload of new content described by fileInfo. The bucket is left null, and this
     * service applies no default to it.
     */
    @Override
    public IGeneralDocumentUploader uploadDocument(String localPath, FileInfo fileInfo) {
        return uploadDocument(null, localPath, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocument(String bucketName, String localPath, FileInfo fileInfo) {
        return uploadDocument(bucketName, localPath, fileInfo, null);
    }

    /**
     * Only localPath and fileInfo are checked. bucketName and driveToken are forwarded even when
     * they are empty, and the tenant slot of the constructor is null.
     */
    @Override
    public IGeneralDocumentUploader uploadDocument(String bucketName, String localPath, FileInfo fileInfo,
            String driveToken) {
        // The upload is described by fileInfo rather than by an existing id. fileInfo must be
        // non-null, but its fields are not checked here.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null ");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null ");
        }
        return new GeneralDocumentUploader(null, bucketName, localPath, fileInfo, driveToken);
    }

    /**
     * This is the byte-array counterpart of uploadDocument(localPath, fileInfo). The static type
     * of the first argument chooses between the two.
     */
    @Override
    public IGeneralDocumentUploader uploadDocument(byte[] bytes, FileInfo fileInfo) {
        return uploadDocument(null, bytes, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocument(String bucketName, byte[] bytes, FileInfo fileInfo) {
        return uploadDocument(bucketName, bytes, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocument(String bucketName, byte[] bytes, FileInfo fileInfo,
            String driveToken) {
        // In-memory variant of the checks above. Only null bytes or a null fileInfo are refused.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null ");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null ");
        }
        return new GeneralDocumentUploader(null, bucketName, bytes, fileInfo, driveToken);
    }

    /**
     * Tenant forms put tenantId first. With a bucket, they take (tenantId, bucketName, ...), so
     * the two leading strings can be swapped without the compiler noticing.
     */
    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, String localPath, FileInfo fileInfo) {
        return uploadDocumentByTenant(tenantId, null, localPath, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, String bucketName, String localPath, FileInfo fileInfo) {
        return uploadDocumentByTenant(tenantId, bucketName, localPath, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, String bucketName, String localPath, FileInfo fileInfo, String driveToken) {
        // Same checks as uploadDocument. A null tenantId produces the same constructor call as the
        // non-tenant form.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null ");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null ");
        }
        // tenantId is forwarded without any check, so an empty string reaches the uploader as it
        // is.
        return new GeneralDocumentUploader(tenantId, bucketName, localPath, fileInfo, driveToken);
    }

    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, byte[] bytes, FileInfo fileInfo) {
        return uploadDocumentByTenant(tenantId, null, bytes, fileInfo, null);
    }

    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, String bucketName, byte[] bytes,
            FileInfo fileInfo) {
        return uploadDocumentByTenant(tenantId, bucketName, bytes, fileInfo, null);
    }

    /**
     * This is the in-memory tenant form. Apart from the tenantId slot, it builds the same uploader
     * as uploadDocument(bucketName, bytes, fileInfo, driveToken).
     */
    @Override
    public IGeneralDocumentUploader uploadDocumentByTenant(String tenantId, String bucketName, byte[] bytes,
                                                           FileInfo fileInfo, String driveToken) {
        // In-memory tenant variant. bytes and fileInfo must be non-null.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null ");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null ");
        }
        return new GeneralDocumentUploader(tenantId, bucketName, bytes, fileInfo, driveToken);
    }

    /**
     * This is a segment uploader for new content. The FileInfo type of the second argument is what
     * separates it from the cover overload getUploader(String, String).
     */
    @Override
    public ISegmentDocumentUploader getUploader(String localPath, FileInfo fileInfo) {
        return getUploader(null, localPath, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploader(String bucketName, String localPath, FileInfo fileInfo) {
        return getUploader(bucketName, localPath, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploader(String bucketName, String localPath, FileInfo fileInfo,
            String driveToken) {
        // Builds a SegmentDocumentUploader for new content described by fileInfo. localPath and
        // fileInfo must be non-null.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null");
        }
        return new SegmentDocumentUploader(null, bucketName, localPath, fileInfo, driveToken);
    }

    @Override
    public ISegmentDocumentUploader getUploader(byte[] bytes, FileInfo fileInfo) {
        return getUploader(null, bytes, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploader(String bucketName, byte[] bytes, FileInfo fileInfo) {
        return getUploader(bucketName, bytes, fileInfo, null);
    }

    /**
     * The bytes check comes before the fileInfo check, so a call with both missing reports the
     * bytes error.
     */
    @Override
    public ISegmentDocumentUploader getUploader(String bucketName, byte[] bytes, FileInfo fileInfo, String driveToken) {
        // In-memory segment variant. An empty array passes; only null is refused.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null");
        }
        return new SegmentDocumentUploader(null, bucketName, bytes, fileInfo, driveToken);
    }

    /**
     * Tenant segment forms carry a separate name, getUploaderByTenant, so they cannot clash with
     * the getUploader overloads whose first string is a bucket.
     */
    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, String localPath, FileInfo fileInfo) {
        return getUploaderByTenant(tenantId, null, localPath, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, String bucketName, String localPath,
            FileInfo fileInfo) {
        return getUploaderByTenant(tenantId, bucketName, localPath, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, String bucketName, String localPath,
                                                        FileInfo fileInfo, String driveToken) {
        // Tenant variant of the segment upload. A null tenantId gives the same constructor call as
        // getUploader.
        if (localPath == null) {
            throw new IllegalArgumentException("The localPath is null");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null");
        }
        // tenantId fills the first constructor slot unchecked. The other four arguments are the
        // same as in getUploader.
        return new SegmentDocumentUploader(tenantId, bucketName, localPath, fileInfo, driveToken);
    }

    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, byte[] bytes, FileInfo fileInfo) {
        return getUploaderByTenant(tenantId, null, bytes, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, String bucketName, byte[] bytes,
            FileInfo fileInfo) {
        return getUploaderByTenant(tenantId, bucketName, bytes, fileInfo, null);
    }

    @Override
    public ISegmentDocumentUploader getUploaderByTenant(String tenantId, String bucketName, byte[] bytes,
                                                        FileInfo fileInfo, String driveToken) {
        // In-memory tenant segment variant with the same null checks.
        if (bytes == null) {
            throw new IllegalArgumentException("The bytes is null");
        }
        if (fileInfo == null) {
            throw new IllegalArgumentException("The fileInfo is null");
        }
        // This is the in-memory tenant segment uploader. bucketName and driveToken are forwarded
        // without a default.
        return new SegmentDocumentUploader(tenantId, bucketName, bytes, fileInfo, driveToken);
    }

    /**
     * This is a general download to a local path. The downloader receives bucketName as given,
     * while the optional info lookup resolves an empty bucket to ServerSetting's bucket by itself.
     */
    @Override
    public IGeneralDocumentDownloader downloadDocument(String fileId, String saveToPath) {
        return downloadDocument(null, fileId, saveToPath, null);
    }

    @Override
    public IGeneralDocumentDownloader downloadDocument(String bucketName, String fileId, String saveToPath) {
        return downloadDocument(bucketName, fileId, saveToPath, null);
    }

    @Override
    public IGeneralDocumentDownloader downloadDocument(String bucketName, String fileId, String saveToPath,
            String driveToken) {
        // Only null is rejected here. An empty fileId only fails later, and only if saveToPath is
        // a directory, when the info lookup refuses it.
        if (null == fileId
                || null == saveToPath) {
            // One message covers both arguments, so the exception does not say which one was null.
            throw new IllegalArgumentException("parameter is null");
        }
        // When saveToPath is an existing directory, the stored file name is fetched and appended
        // so the file lands inside that directory. A path that does not exist yet, or an existing
        // file, is used unchanged as the target file.
        File file = new File(saveToPath);
        if (file.isDirectory()) {
            // The lookup uses the same bucket and drive token that the downloader receives. It
            // applies the user-token fallback when driveToken is empty.
            FileInfo fileInfo = getDocumentInfo(bucketName, fileId, driveToken);
            // Example: saveToPath "/data" and stored name "in/report.pdf" give "/data/report.pdf"
            // (the platform separator). The name passes through fileNameOnly, so it can add no
            // directory part.
            saveToPath = saveToPath + File.separator + fileNameOnly(fileInfo.getFileName());
        }
        // null fills the tenant slot of the downloader.
        return new GeneralDocumentDownloader(null, bucketName, fileId, saveToPath, driveToken);
    }

    /**
     * Tenant download forms delegate to the five-argument form with null bucket and null drive
     * token.
     */
    @Override
    public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId, String fileId, String saveToPath) {
        return downloadDocumentByTenant(tenantId, null, fileId, saveToPath, null);
    }

    @Override
    public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId, String bucketName, String fileId, String saveToPath) {
        return downloadDocumentByTenant(tenantId, bucketName, fileId, saveToPath, null);
    }

    @Override
    public IGeneralDocumentDownloader downloadDocumentByTenant(String tenantId, String bucketName, String fileId, String saveToPath,
                                                               String driveToken) {
        // Same as downloadDocument. The name lookup also carries tenantId, so it reads the
        // tenant's copy of the file info.
        if (null == fileId
                || null == saveToPath) {
            throw new IllegalArgumentException("parameter is null");
        }
        File file = new File(saveToPath);
        if (file.isDirectory()) {
            // The info is only fetched when saveToPath is a directory. A plain file path needs no
            // request before the downloader is built.
            FileInfo fileInfo = getDocumentInfoByTenant(tenantId, bucketName, fileId, driveToken);
            saveToPath = saveToPath + File.separator + fileNameOnly(fileInfo.getFileName());
        }
        // This is the same constructor call as in downloadDocument, except that tenantId fills the
        // first slot.
        return new GeneralDocumentDownloader(tenantId, bucketName, fileId, saveToPath, driveToken);
    }

    /**
     * This is the segment download family. Unlike downloadDocument, each full call here makes one
     * info request before returning, whatever saveToPath names.
     */
    @Override
    public ISegmentDocumentDownloader getDownloader(String fileId, String saveToPath) {
        return getDownloader(null, fileId, saveToPath, null);
    }

    @Override
    public ISegmentDocumentDownloader getDownloader(String bucketName, String fileId, String saveToPath) {
        return getDownloader(bucketName, fileId, saveToPath, null);
    }

    @Override
    public ISegmentDocumentDownloader getDownloader(String bucketName, String fileId, String saveToPath,
            String driveToken) {
        // Both values must be non-null. fileId must also be non-empty, or getDocumentInfo throws
        // before any path handling.
        if (null == fileId
                || null == saveToPath) {
            // No request has been made yet when this is thrown.
            throw new IllegalArgumentException("parameter is null");
        }
        // The info is fetched before the directory check, even when saveToPath names a plain file,
        // because the segment downloader is built with the file size.
        FileInfo fileInfo = getDocumentInfo(bucketName, fileId, driveToken);
        File file = new File(saveToPath);
        if (file.isDirectory()) {
            // The stored name comes from the same FileInfo that supplies the size, so one lookup
            // serves both.
            saveToPath = saveToPath + File.separator + fileNameOnly(fileInfo.getFileName());
        }
        // The downloader receives the path resolved above and the size the server reported for
        // this fileId.
        return new SegmentDocumentDownloader(null, bucketName, fileId, saveToPath,
                fileInfo.getSize(), driveToken);
    }

    @Override
    public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId, String fileId, String saveToPath) {
        return getDownloaderByTenant(tenantId, null, fileId, saveToPath, null);
    }

    @Override
    public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId, String bucketName, String fileId,
            String saveToPath) {
        return getDownloaderByTenant(tenantId, bucketName, fileId, saveToPath, null);
    }

    /**
     * tenantId is passed both to the info lookup and to the downloader.
     */
    @Override
    public ISegmentDocumentDownloader getDownloaderByTenant(String tenantId, String bucketName, String fileId,
                                                            String saveToPath, String driveToken) {
        // Tenant variant of getDownloader. The size and the name both come from the tenant-scoped
        // info lookup.
        if (null == fileId
                || null == saveToPath) {
            throw new IllegalArgumentException("parameter is null");
        }
        // Fetched unconditionally for the same reason as in getDownloader: the size is needed.
        FileInfo fileInfo = getDocumentInfoByTenant(tenantId, bucketName, fileId, driveToken);
        File file = new File(saveToPath);
        if (file.isDirectory()) {
            saveToPath = saveToPath + File.separator + fileNameOnly(fileInfo.getFileName());
        }
        // The size argument is whatever getSize() reported in the tenant-scoped lookup above.
        return new SegmentDocumentDownloader(tenantId, bucketName, fileId, saveToPath,
                fileInfo.getSize(), driveToken);
    }

    /**
     * In the two-argument form, the first argument is the bucket and the second is the file id.
     * The single-argument form below takes only the file id.
     */
    @Override
    public String deleteDocument(String bucketName, String fileId) {
        return deleteDocument(bucketName, fileId, null);
    }

    @Override
    public String deleteDocument(String fileId) {
        return deleteDocument(null, fileId, null);
    }

    /**
     * The bucket default is applied before fileId is checked, so ServerSetting's bucket is read
     * even for a call that is then refused.
     */
    @Override
    public String deleteDocument(String bucketName, String fileId, String driveToken) {
        // An empty bucket falls back to ServerSetting's bucket. Every full overload below does the
        // same.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("参数fileId is null");
        }
        // Example: bucket "b" and fileId "f1" give DmcUrl.getFilesResourceUrl() + "b/files/f1".
        String deleteFileUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId;
        // A fresh header map is built for each call, so nothing is shared between requests.
        Map<String, String> headers = new HashMap<>();
        // Exactly one credential header is sent. A non-empty drive token is used as it is.
        // Otherwise a user token for ServerSetting's user is requested on every call.
        if (StringUtil.isEmpty(driveToken)) {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        } else {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        }
        // The response is read as a raw HashMap, and the rawtypes warning is suppressed because
        // the map's key and value types are not declared.
        @SuppressWarnings("rawtypes")
        HashMap responseEntity = HttpRequestUtil.delete(deleteFileUrl, headers, HashMap.class);
        // Returns the recycleBinId of the deleted file, or null when the response is null or has
        // no such key.
        if (null != responseEntity && responseEntity.containsKey("recycleBinId")) {
            // The value is converted with toString, so a numeric id parsed from the JSON is
            // returned as its decimal text.
            return responseEntity.get("recycleBinId").toString();
        }
        // null covers both an empty response and one without recycleBinId, so the return value
        // cannot tell these two cases apart.
        return null;
    }

    /**
     * Tenant delete forms delegate with null bucket and null drive token. The full form then
     * applies ServerSetting's bucket.
     */
    @Override
    public String deleteDocumentByTenant(String tenantId, String fileId) {
        return deleteDocumentByTenant(tenantId, null, fileId, null);
    }

    @Override
    public String deleteDocumentByTenant(String tenantId, String bucketName, String fileId) {
        return deleteDocumentByTenant(tenantId, bucketName, fileId, null);
    }

    @Override
    public String deleteDocumentByTenant(String tenantId, String bucketName, String fileId, String driveToken) {
        // Same steps as deleteDocument, plus the tenantId header.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        if (StringUtil.isEmpty(fileId)) {
            throw new IllegalArgumentException("参数fileId is null");
        }
        // This is the same URL as deleteDocument. The tenant travels only as a header, never in
        // the path.
        String deleteFileUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId;
        Map<String, String> headers = new HashMap<>();
        if (StringUtil.isEmpty(driveToken)) {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        } else {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        }
        // The tenantId header is added only when tenantId is non-null. An empty string is still
        // sent as it is.
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        @SuppressWarnings("rawtypes")
        HashMap responseEntity = HttpRequestUtil.delete(deleteFileUrl, headers, HashMap.class);
        if (null != responseEntity && responseEntity.containsKey("recycleBinId")) {
            return responseEntity.get("recycleBinId").toString();
        }
        return null;
    }

    /**
     * In the batch delete forms the ids live in a BatchOperationIds object, and the URL holds only
     * the bucket.
     */
    @Override
    public void deleteManyDocument(BatchOperationIds operationIds) {
        deleteManyDocument(null, operationIds);
    }

    @Override
    public void deleteManyDocument(String bucketName, BatchOperationIds operationIds) {
        deleteManyDocument(bucketName, operationIds, null);
    }

    /**
     * The bucket default is applied before operationIds is checked, so ServerSetting is read even
     * for a call that is then refused.
     */
    @Override
    public void deleteManyDocument(String bucketName, BatchOperationIds operationIds, String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // A null operationIds is refused. Its contents are serialised to JSON as given, without
        // checks.
        if (operationIds == null) {
            throw new IllegalArgumentException("参数operationIds is null");
        }
        // The ids travel in the body, and the bucket is the only path parameter:
        // ".../{bucket}/files/delete/batch".
        String deleteFileUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/delete/batch";
        Map<String, String> headers = new HashMap<>();
        // This is the same credential choice as in deleteDocument, written as an explicit null and
        // empty-string test instead of through StringUtil.isEmpty.
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // Every exception is wrapped in OperateException here, including a serialisation failure
        // and any runtime exception raised by the request.
        try {
            // The response is read as a list and discarded, so the method reports nothing beyond
            // exceptions.
            HttpRequestUtil.postJson(deleteFileUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, ArrayList.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The tenant batch delete delegates with null bucket and null drive token.
     */
    @Override
    public void deleteManyDocumentByTenant(String tenantId, BatchOperationIds operationIds) {
        deleteManyDocumentByTenant(tenantId, null, operationIds, null);
    }

    @Override
    public void deleteManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds) {
        deleteManyDocumentByTenant(tenantId, bucketName, operationIds, null);
    }

    @Override
    public void deleteManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds, String driveToken) {
        // Tenant batch delete. It has the same URL and null check as deleteManyDocument.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        if (operationIds == null) {
            throw new IllegalArgumentException("参数operationIds is null");
        }
        String deleteFileUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/delete/batch";
        Map<String, String> headers = new HashMap<>();
        if (StringUtil.isEmpty(driveToken)) {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        } else {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        // This tenant form sends the batch with deleteJson. Only a JsonProcessingException from
        // serialising the ids is wrapped in OperateException; any other exception from the request
        // reaches the caller as it is.
        try {
            // The ids are serialised while the arguments are evaluated, so a serialisation failure
            // happens before any request is sent.
            HttpRequestUtil.deleteJson(deleteFileUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, ArrayList.class);
        } catch (JsonProcessingException e) {
            throw new OperateException(e);
        }
    }

    /**
     * The two-string form takes (bucketName, fileId), and the one-string form takes only fileId.
     */
    @Override
    public FileInfo getDocumentInfo(String bucketName, String fileId) {
        return getDocumentInfo(bucketName, fileId, null);
    }

    @Override
    public FileInfo getDocumentInfo(String fileId) {
        return getDocumentInfo(null, fileId, null);
    }

    /**
     * The download methods call this full form to get the stored file name and, for segment
     * downloads, the size, using the caller's bucket and drive token.
     */
    @Override
    public FileInfo getDocumentInfo(String bucketName, String fileId, String driveToken) {
        // The bucket default is applied before fileId is validated.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // null and empty fileId are both refused. The bucket default has already been applied.
        if (fileId == null || "".equals(fileId)) {
            // This is thrown unwrapped, before any header is built or any token is requested.
            throw new IllegalArgumentException("参数fileId is null");
        }
        // Example: bucket "b" and fileId "f1" give DmcUrl.getFilesResourceUrl() +
        // "b/files/f1/info".
        String documentInfoUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId + "/info";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // A null response is returned as null rather than raising an error. Callers that read
        // fields from the result must check for it.
        return HttpRequestUtil.get(documentInfoUrl, headers, FileInfo.class);

    }

    @Override
    public FileInfo getDocumentInfoByTenant(String tenantId, String fileId) {
        return getDocumentInfoByTenant(tenantId, null, fileId, null);
    }

    @Override
    public FileInfo getDocumentInfoByTenant(String tenantId, String bucketName, String fileId) {
        return getDocumentInfoByTenant(tenantId, bucketName, fileId, null);
    }

    @Override
    public FileInfo getDocumentInfoByTenant(String tenantId, String bucketName, String fileId, String driveToken) {
        // Same lookup as getDocumentInfo, with the tenantId header added when given.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        if (fileId == null || "".equals(fileId)) {
            throw new IllegalArgumentException("参数fileId is null");
        }
        String documentInfoUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId + "/info";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // The tenant header is the only difference from getDocumentInfo, and the URL is identical.
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        return HttpRequestUtil.get(documentInfoUrl, headers, FileInfo.class);
    }

    /**
     * The three-string form is (bucketName, fileId, fileName). Dropping the bucket gives (fileId,
     * fileName).
     */
    @Override
    public void updateDocument(String bucketName, String fileId, String fileName) {
        updateDocument(bucketName, fileId, fileName, null);
    }

    @Override
    public void updateDocument(String fileId, String fileName) {
        updateDocument(null, fileId, fileName, null);
    }

    @Override
    public void updateDocument(String bucketName, String fileId, String fileName, String driveToken) {
        // The argument check sits inside the try, but only IOException is caught. An
        // IllegalArgumentException therefore reaches the caller unwrapped.
        try {
            if (fileId == null || "".equals(fileId)
                    || fileName == null || "".equals(fileName)) {
                throw new IllegalArgumentException("请检查参数");
            }
            // Here the bucket default comes after the argument check, the opposite order to
            // getDocumentInfo. Only the timing of the ServerSetting read differs.
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            // The new name is used as a path segment. Example: fileId "f1" and name "new.txt" give
            // ".../files/f1/rename/new.txt". The request body is an empty string.
            String updateDocumentInfoUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/" + fileId + "/rename/" + fileName;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The String response is not used, so a normal return is the only sign of success.
            // fileName was concatenated into the URL with no encoding applied in this method.
            HttpRequestUtil.postJson(updateDocumentInfoUrl, "", headers, String.class);
        } catch (IOException e) {
            // Runtime exceptions raised by the request are not IOExceptions, so they pass through
            // unwrapped.
            throw new OperateException(e);
        }
    }

    /**
     * Tenant rename forms delegate with null bucket and null drive token.
     */
    @Override
    public void updateDocumentByTenant(String tenantId, String fileId, String fileName) {
        updateDocumentByTenant(tenantId, null, fileId, fileName, null);
    }

    @Override
    public void updateDocumentByTenant(String tenantId, String bucketName, String fileId, String fileName) {
        updateDocumentByTenant(tenantId, bucketName, fileId, fileName, null);
    }

    @Override
    public void updateDocumentByTenant(String tenantId, String bucketName, String fileId, String fileName, String driveToken) {
        try {
            // Same try/catch behaviour as updateDocument: argument errors are not wrapped, and
            // only IOException becomes OperateException.
            if (fileId == null || "".equals(fileId)
                    || fileName == null || "".equals(fileName)) {
                throw new IllegalArgumentException("请检查参数");
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            String updateDocumentInfoUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/" + fileId + "/rename/" + fileName;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The tenant header is added after the credential header. Both go into the same map
            // sent with the POST.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(updateDocumentInfoUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * The three-string form is (bucketName, fileId, targetDirectoryId). Without the bucket, both
     * ids shift left, so a two-string call is read as (fileId, targetDirectoryId).
     */
    @Override
    public void moveDocument(String bucketName, String fileId, String targetDirectoryId) {
        moveDocument(bucketName, fileId, targetDirectoryId, null);
    }

    @Override
    public void moveDocument(String fileId, String targetDirectoryId) {
        moveDocument(null, fileId, targetDirectoryId, null);
    }

    @Override
    public void moveDocument(String bucketName, String fileId, String targetDirectoryId, String driveToken) {
        // Argument errors are thrown inside the try, but only IOException is caught, so they reach
        // the caller unwrapped.
        try {
            if (fileId == null || "".equals(fileId)) {
                throw new IllegalArgumentException("参数 fileId is null");
            }
            // An empty target is replaced by EMPTY_OBJECT_ID_STR instead of being rejected.
            if (StringUtil.isEmpty(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            // The bucket default is applied only after the id checks and the target default, so an
            // invalid fileId stops the call before ServerSetting is read.
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            // Example: fileId "f1" and target "d1" give ".../files/f1/moveto/directory/d1". The
            // body is an empty string and the response is ignored.
            String moveDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/" + fileId + "/moveto/directory/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            HttpRequestUtil.postJson(moveDocumentUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * Tenant single-file moves delegate with null bucket and null drive token.
     */
    @Override
    public void moveDocumentByTenant(String tenantId, String fileId, String targetDirectoryId) {
        moveDocumentByTenant(tenantId, null, fileId, targetDirectoryId, null);
    }

    @Override
    public void moveDocumentByTenant(String tenantId, String bucketName, String fileId, String targetDirectoryId) {
        moveDocumentByTenant(tenantId, bucketName, fileId, targetDirectoryId, null);
    }

    @Override
    public void moveDocumentByTenant(String tenantId, String bucketName, String fileId, String targetDirectoryId, String driveToken) {
        try {
            // Tenant variant of moveDocument, with the same defaults and the same exception
            // handling.
            if (fileId == null || "".equals(fileId)) {
                throw new IllegalArgumentException("参数 fileId is null");
            }
            if (StringUtil.isEmpty(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            String moveDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/" + fileId + "/moveto/directory/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // Apart from this header, the request matches moveDocument exactly, including the
            // empty body.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(moveDocumentUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * In the short batch-move forms operationIds comes first. In the longer ones it follows the
     * bucket.
     */
    @Override
    public void moveManyDocument(BatchOperationIds operationIds, String targetDirectoryId) {
        moveManyDocument(null, operationIds, targetDirectoryId, null);
    }

    @Override
    public void moveManyDocument(String bucketName, BatchOperationIds operationIds, String targetDirectoryId) {
        moveManyDocument(bucketName, operationIds, targetDirectoryId, null);
    }

    @Override
    public void moveManyDocument(String bucketName, BatchOperationIds operationIds, String targetDirectoryId,
            String driveToken) {
        // This batch move catches only IOException, whereas deleteManyDocument catches every
        // Exception, so a runtime error from the request reaches the caller unwrapped here.
        try {
            // operationIds must be non-null. The same empty-target default as the single-file move
            // applies.
            if (operationIds == null) {
                // This is thrown inside the try, but IllegalArgumentException is not an
                // IOException, so it is not wrapped.
                throw new IllegalArgumentException("参数 operationIds is null");
            }
            if (StringUtil.isEmpty(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            // The ids go in the JSON body, and the target goes in the path:
            // ".../files/move/batch/directory/{target}".
            String moveDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/move/batch/directory/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The String response is ignored. Serialisation failures are IOExceptions and become
            // OperateException.
            HttpRequestUtil.postJson(moveDocumentUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * The tenant batch move delegates with null bucket and null drive token.
     */
    @Override
    public void moveManyDocumentByTenant(String tenantId, BatchOperationIds operationIds, String targetDirectoryId) {
        moveManyDocumentByTenant(tenantId, null, operationIds, targetDirectoryId, null);
    }

    @Override
    public void moveManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds,
            String targetDirectoryId) {
        moveManyDocumentByTenant(tenantId, bucketName, operationIds, targetDirectoryId, null);
    }

    @Override
    public void moveManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds,
            String targetDirectoryId, String driveToken) {
        try {
            // Tenant variant of moveManyDocument, with the same URL and defaults.
            if (operationIds == null) {
                throw new IllegalArgumentException("参数 operationIds is null");
            }
            if (StringUtil.isEmpty(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            String moveDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                    + "/files/move/batch/directory/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The tenant header is added last, after the credential header.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(moveDocumentUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * This returns the id of the new copy. The full form describes when null comes back instead.
     */
    @Override
    public String copyDocument(String bucketName, String fileId, String targetDirectoryId) {
        return copyDocument(bucketName, fileId, targetDirectoryId, null);
    }

    @Override
    public String copyDocument(String fileId, String targetDirectoryId) {
        return copyDocument(null, fileId, targetDirectoryId, null);
    }

    @Override
    public String copyDocument(String bucketName, String fileId, String targetDirectoryId, String driveToken) {
        // This check runs before the try, so its IllegalArgumentException is not wrapped.
        // Everything thrown inside the try, including runtime exceptions, becomes
        // OperateException.
        if (fileId == null || "".equals(fileId)) {
            throw new IllegalArgumentException("参数 fileId is null");
        }
        if (StringUtil.isEmpty(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // Example: fileId "f1" and target "d1" give ".../files/f1/copyto/directory/d1".
        String copyDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId + "/copyto/directory/" + targetDirectoryId;
        // The try begins after the URL is built. Header creation, the user token request and the
        // POST all sit inside it, so a failure in getUserToken also becomes OperateException.
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(copyDocumentUrl, "", headers, HashMap.class);
            // Returns the id of the new copy from the "id" key, or null when the response is null
            // or has no such key.
            if (null == responseEntity || !responseEntity.containsKey("id")) {
                return null;
            }
            // toString turns a numeric id from the JSON into its decimal text.
            return responseEntity.get("id").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * Tenant copy forms delegate with null bucket and null drive token.
     */
    @Override
    public String copyDocumentByTenant(String tenantId, String fileId, String targetDirectoryId) {
        return copyDocumentByTenant(tenantId, null, fileId, targetDirectoryId, null);
    }

    @Override
    public String copyDocumentByTenant(String tenantId, String bucketName, String fileId, String targetDirectoryId) {
        return copyDocumentByTenant(tenantId, bucketName, fileId, targetDirectoryId, null);
    }

    @Override
    public String copyDocumentByTenant(String tenantId, String bucketName, String fileId, String targetDirectoryId, String driveToken) {
        // Tenant variant of copyDocument, with the same id handling and the same exception
        // wrapping.
        if (fileId == null || "".equals(fileId)) {
            throw new IllegalArgumentException("参数 fileId is null");
        }
        if (StringUtil.isEmpty(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String copyDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/" + fileId + "/copyto/directory/" + targetDirectoryId;
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // This is the only line that differs from copyDocument. The URL and the response
            // handling are the same.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(copyDocumentUrl, "", headers, HashMap.class);
            if (null == responseEntity || !responseEntity.containsKey("id")) {
                return null;
            }
            return responseEntity.get("id").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * In the short batch-copy forms operationIds comes first. In the longer ones it follows the
     * bucket.
     */
    @Override
    public void copyManyDocument(BatchOperationIds operationIds, String targetDirectoryId) {
        copyManyDocument(null, operationIds, targetDirectoryId, null);
    }

    @Override
    public void copyManyDocument(String bucketName, BatchOperationIds operationIds, String targetDirectoryId) {
        copyManyDocument(bucketName, operationIds, targetDirectoryId, null);
    }

    @Override
    public void copyManyDocument(String bucketName, BatchOperationIds operationIds, String targetDirectoryId,
            String driveToken) {
        // operationIds must be non-null; its contents are not checked. The check runs before the
        // try and is not wrapped.
        if (operationIds == null) {
            throw new IllegalArgumentException("参数 fileId is null");
        }
        // The target default and the bucket default both run before the try, but neither can
        // throw.
        if (StringUtil.isEmpty(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }

        // The ids go in the body and the target in the path:
        // ".../files/copy/batch/directory/{target}".
        String copyDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/copy/batch/directory/" + targetDirectoryId;
        // This catches every Exception, so serialisation errors, token failures and runtime errors
        // from the request all surface as OperateException, unlike the batch move, which wraps
        // only IOException.
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The response is parsed as a map and discarded, so no ids of the copies are returned.
            HttpRequestUtil.postJson(copyDocumentUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, HashMap.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The tenant batch copy delegates with null bucket and null drive token.
     */
    @Override
    public void copyManyDocumentByTenant(String tenantId, BatchOperationIds operationIds, String targetDirectoryId) {
        copyManyDocumentByTenant(tenantId, null, operationIds, targetDirectoryId, null);
    }

    @Override
    public void copyManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds,
            String targetDirectoryId) {
        copyManyDocumentByTenant(tenantId, bucketName, operationIds, targetDirectoryId, null);
    }

    @Override
    public void copyManyDocumentByTenant(String tenantId, String bucketName, BatchOperationIds operationIds,
            String targetDirectoryId, String driveToken) {
        // Tenant variant of copyManyDocument, with the same URL and the same wrapping.
        if (operationIds == null) {
            throw new IllegalArgumentException("参数 fileId is null");
        }
        if (StringUtil.isEmpty(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }

        String copyDocumentUrl = DmcUrl.getFilesResourceUrl() + bucketName
                + "/files/copy/batch/directory/" + targetDirectoryId;
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The tenant header is added after the credential header, and the body is the same
            // serialised operationIds.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(copyDocumentUrl, ObjectMapperUtil.writeValueAsString(operationIds), headers, HashMap.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The three-string form is (bucketName, directoryName, parentDirectoryId). The two-string form
     * drops the bucket and keeps the name first.
     */
    @Override
    public String createDirectory(String bucketName, String directoryName, String parentDirectoryId) {
        return createDirectory(bucketName, directoryName, parentDirectoryId, null);
    }

    @Override
    public String createDirectory(String directoryName, String parentDirectoryId) {
        return createDirectory(null, directoryName, parentDirectoryId, null);
    }

    @Override
    public String createDirectory(String bucketName, String directoryName, String parentDirectoryId, String driveToken) {
        // The name is required. An empty parent is replaced by EMPTY_OBJECT_ID_STR.
        if (directoryName == null || "".equals(directoryName)) {
            throw new IllegalArgumentException("参数 directoryName is null");
        }
        // The default is applied before the name is placed in the body, so the parentId key is
        // always present in the JSON.
        if (StringUtil.isEmpty(parentDirectoryId)) {
            parentDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // Directory calls use getDirectoriesResourceUrl and the "/directorys" segment, not the
        // files base URL.
        String directoriesResourceUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys";
        // Everything from building the body to reading the response sits inside the try, so any
        // failure, including one from getUserToken, becomes OperateException.
        try {
            // Body example: parent "p1" and name "docs" serialise to a JSON object with parentId
            // "p1" and name "docs".
            Map<String, String> parameters = new HashMap<>();
            parameters.put("parentId", parentDirectoryId);
            parameters.put("name", directoryName);
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The raw map holds the parsed JSON response, and only its dirId entry is read.
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(directoriesResourceUrl,
                    ObjectMapperUtil.writeValueAsString(parameters), headers, HashMap.class);
            // Returns the new directory's "dirId", or null when the response is null or lacks it.
            if (null == responseEntity || !responseEntity.containsKey("dirId")) {
                return null;
            }
            // toString turns a numeric dirId into its decimal text.
            return responseEntity.get("dirId").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * Tenant directory creation delegates with null bucket and null drive token.
     */
    @Override
    public String createDirectoryByTenant(String tenantId, String directoryName, String parentDirectoryId) {
        return createDirectoryByTenant(tenantId, null, directoryName, parentDirectoryId, null);
    }

    @Override
    public String createDirectoryByTenant(String tenantId, String bucketName, String directoryName, String parentDirectoryId) {
        return createDirectoryByTenant(tenantId, bucketName, directoryName, parentDirectoryId, null);
    }

    @Override
    public String createDirectoryByTenant(String tenantId, String bucketName, String directoryName,
            String parentDirectoryId, String driveToken) {
        // Tenant variant of createDirectory, with the same body and the same defaults.
        if (directoryName == null || "".equals(directoryName)) {
            throw new IllegalArgumentException("参数 directoryName is null");
        }
        if (StringUtil.isEmpty(parentDirectoryId)) {
            parentDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String directoriesResourceUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys";
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("parentId", parentDirectoryId);
            parameters.put("name", directoryName);
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The tenant header is added after the credential header. The body is the same two-key
            // map as in createDirectory.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(directoriesResourceUrl,
                    ObjectMapperUtil.writeValueAsString(parameters), headers, HashMap.class);
            if (null == responseEntity || !responseEntity.containsKey("dirId")) {
                return null;
            }
            return responseEntity.get("dirId").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The two-string form takes (bucketName, directoryId), and the one-string form takes only
     * directoryId.
     */
    @Override
    public DirInfo getDirectoryInfo(String bucketName, String directoryId) {
        return getDirectoryInfo(bucketName, directoryId, null);
    }

    @Override
    public DirInfo getDirectoryInfo(String directoryId) {
        return getDirectoryInfo(null, directoryId, null);
    }

    @Override
    public DirInfo getDirectoryInfo(String bucketName, String directoryId, String driveToken) {
        // directoryId is required here, unlike in listContents. Exceptions from the request are
        // not wrapped.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("请检查参数");
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // For example, bucket "b" and id "d1" give DmcUrl.getDirectoriesResourceUrl() +
        // "b/directorys/d1".
        String documentInfoUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // The result is returned without a null check, so a null response comes back as null.
        return HttpRequestUtil.get(documentInfoUrl, headers, DirInfo.class);
    }

    /**
     * Tenant directory lookups delegate with null bucket and null drive token.
     */
    @Override
    public DirInfo getDirectoryInfoByTenant(String tenantId, String directoryId) {
        return getDirectoryInfoByTenant(tenantId, null, directoryId, null);
    }

    @Override
    public DirInfo getDirectoryInfoByTenant(String tenantId, String bucketName, String directoryId) {
        return getDirectoryInfoByTenant(tenantId, bucketName, directoryId, null);
    }

    @Override
    public DirInfo getDirectoryInfoByTenant(String tenantId, String bucketName, String directoryId, String driveToken) {
        // Tenant variant of getDirectoryInfo.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("请检查参数");
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String documentInfoUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        return HttpRequestUtil.get(documentInfoUrl, headers, DirInfo.class);
    }

    /**
     * The two-string form takes (bucketName, directoryId), and the one-string form takes only
     * directoryId.
     */
    @Override
    public String deleteDirectory(String bucketName, String directoryId) {
        return deleteDirectory(bucketName, directoryId, null);
    }

    @Override
    public String deleteDirectory(String directoryId) {
        return deleteDirectory(null, directoryId, null);
    }

    @Override
    public String deleteDirectory(String bucketName, String directoryId, String driveToken) {
        // Deleting a directory returns its recycleBinId, or null when the response is null or
        // lacks that key.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("请检查参数");
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // This URL is identical to the one getDirectoryInfo reads. Only the HTTP method, DELETE
        // rather than GET, separates the two calls.
        String deleteDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // The raw map holds the parsed delete response, and only its recycleBinId entry is read.
        @SuppressWarnings("rawtypes")
        HashMap responseEntity = HttpRequestUtil.delete(deleteDirectoryUrl, headers, HashMap.class);
        if (null != responseEntity && responseEntity.containsKey("recycleBinId")) {
            // toString turns a numeric recycleBinId into its decimal text.
            return responseEntity.get("recycleBinId").toString();
        }
        return null;
    }

    /**
     * Tenant directory deletes delegate with null bucket and null drive token.
     */
    @Override
    public String deleteDirectoryByTenant(String tenantId, String directoryId) {
        return deleteDirectoryByTenant(tenantId, null, directoryId, null);
    }

    @Override
    public String deleteDirectoryByTenant(String tenantId, String bucketName, String directoryId) {
        return deleteDirectoryByTenant(tenantId, bucketName, directoryId, null);
    }

    @Override
    public String deleteDirectoryByTenant(String tenantId, String bucketName, String directoryId, String driveToken) {
        // Tenant variant of deleteDirectory.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("请检查参数");
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String deleteDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        @SuppressWarnings("rawtypes")
        HashMap responseEntity = HttpRequestUtil.delete(deleteDirectoryUrl, headers, HashMap.class);
        if (null != responseEntity && responseEntity.containsKey("recycleBinId")) {
            return responseEntity.get("recycleBinId").toString();
        }
        return null;
    }

    /**
     * The three-string form is (bucketName, directoryId, directoryName). The two-string form drops
     * the bucket.
     */
    @Override
    public void updateDirectory(String bucketName, String directoryId, String directoryName) {
        updateDirectory(bucketName, directoryId, directoryName, null);
    }

    @Override
    public void updateDirectory(String directoryId, String directoryName) {
        updateDirectory(null, directoryId, directoryName, null);
    }

    @Override
    public void updateDirectory(String bucketName, String directoryId, String directoryName, String driveToken) {
        try {
            // Thrown inside the try, but not caught there, because only IOException is caught.
            if (directoryId == null || "".equals(directoryId)
                    || directoryName == null || "".equals(directoryName)) {
                throw new IllegalArgumentException("请检查参数");
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            // Example: id "d1" and name "new" give ".../directorys/d1/rename/new". The body is
            // empty.
            String updateDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                    + "/directorys/" + directoryId + "/rename/" + directoryName;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The String response is discarded. directoryName was concatenated into the URL with
            // no encoding applied in this method.
            HttpRequestUtil.postJson(updateDirectoryUrl, "", headers, String.class);
        } catch (IOException e) {
            // Runtime exceptions from the request are not IOExceptions, so they pass through
            // unwrapped.
            throw new OperateException(e);
        }
    }

    /**
     * Tenant directory renames delegate with null bucket and null drive token.
     */
    @Override
    public void updateDirectoryByTenant(String tenantId, String directoryId, String directoryName) {
        updateDirectoryByTenant(tenantId, null, directoryId, directoryName, null);
    }

    @Override
    public void updateDirectoryByTenant(String tenantId, String bucketName, String directoryId, String directoryName) {
        updateDirectoryByTenant(tenantId, bucketName, directoryId, directoryName, null);
    }

    @Override
    public void updateDirectoryByTenant(String tenantId, String bucketName, String directoryId, String directoryName, String driveToken) {
        try {
            // Tenant variant of updateDirectory, with the same exception behaviour.
            if (directoryId == null || "".equals(directoryId)
                    || directoryName == null || "".equals(directoryName)) {
                throw new IllegalArgumentException("请检查参数");
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            String updateDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                    + "/directorys/" + directoryId + "/rename/" + directoryName;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(updateDirectoryUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * The three-string form is (bucketName, directoryId, targetDirectoryId). Without the bucket,
     * the two ids shift left.
     */
    @Override
    public void moveDirectory(String bucketName, String directoryId, String targetDirectoryId) {
        moveDirectory(bucketName, directoryId, targetDirectoryId, null);
    }

    @Override
    public void moveDirectory(String directoryId, String targetDirectoryId) {
        moveDirectory(null, directoryId, targetDirectoryId, null);
    }

    @Override
    public void moveDirectory(String bucketName, String directoryId, String targetDirectoryId, String driveToken) {
        // As in moveDocument, only IOException is caught, so both the argument error and runtime
        // failures of the request reach the caller unwrapped.
        try {
            if (directoryId == null || "".equals(directoryId)) {
                throw new IllegalArgumentException("参数directoryId is null");
            }
            // An empty target becomes EMPTY_OBJECT_ID_STR.
            if (targetDirectoryId == null || "".equals(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            // Directory moves use ".../directorys/{id}/moveto/{target}". This has no "directory"
            // segment, unlike file moves.
            String moveDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                    + "/directorys/" + directoryId + "/moveto/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The String response is ignored, and the POST body is an empty string.
            HttpRequestUtil.postJson(moveDirectoryUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * Tenant directory moves delegate with null bucket and null drive token.
     */
    @Override
    public void moveDirectoryByTenant(String tenantId, String directoryId, String targetDirectoryId) {
        moveDirectoryByTenant(tenantId, null, directoryId, targetDirectoryId, null);
    }

    @Override
    public void moveDirectoryByTenant(String tenantId, String bucketName, String directoryId, String targetDirectoryId) {
        moveDirectoryByTenant(tenantId, bucketName, directoryId, targetDirectoryId, null);
    }

    @Override
    public void moveDirectoryByTenant(String tenantId, String bucketName, String directoryId, String targetDirectoryId, String driveToken) {
        try {
            // Tenant variant of moveDirectory, with the same defaults and the same exception
            // behaviour.
            if (directoryId == null || "".equals(directoryId)) {
                throw new IllegalArgumentException("参数directoryId is null");
            }
            if (targetDirectoryId == null || "".equals(targetDirectoryId)) {
                targetDirectoryId = EMPTY_OBJECT_ID_STR;
            }
            if (StringUtil.isEmpty(bucketName)) {
                bucketName = ServerSetting.getBucketName();
            }
            String moveDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                    + "/directorys/" + directoryId + "/moveto/" + targetDirectoryId;
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            // The tenant header is the only difference from moveDirectory.
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            HttpRequestUtil.postJson(moveDirectoryUrl, "", headers, String.class);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    /**
     * This returns the id of the copied directory. The full form describes when null comes back
     * instead.
     */
    @Override
    public String copyDirectory(String bucketName, String directoryId, String targetDirectoryId) {
        return copyDirectory(bucketName, directoryId, targetDirectoryId, null);
    }

    @Override
    public String copyDirectory(String directoryId, String targetDirectoryId) {
        return copyDirectory(null, directoryId, targetDirectoryId, null);
    }

    @Override
    public String copyDirectory(String bucketName, String directoryId, String targetDirectoryId, String driveToken) {
        // Checked before the try, so this error is not wrapped. Failures inside the try become
        // OperateException.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("参数directoryId is null");
        }
        if (targetDirectoryId == null || "".equals(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // For example, id "d1" and target "t1" give ".../directorys/d1/copyto/t1", which, like the
        // directory move, has no "directory" segment.
        String copyDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId + "/copyto/" + targetDirectoryId;
        // The try covers the header building, the user token request and the POST, so any failure
        // there becomes OperateException.
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(copyDirectoryUrl, "", headers, HashMap.class);
            // Returns the copied directory's "dirId", or null when the response is null or lacks
            // it.
            if (responseEntity == null || !responseEntity.containsKey("dirId")) {
                return null;
            }
            // toString turns a numeric dirId into its decimal text.
            return responseEntity.get("dirId").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * Tenant directory copies delegate with null bucket and null drive token.
     */
    @Override
    public String copyDirectoryByTenant(String tenantId, String directoryId, String targetDirectoryId) {
        return copyDirectoryByTenant(tenantId, null, directoryId, targetDirectoryId, null);
    }

    @Override
    public String copyDirectoryByTenant(String tenantId, String bucketName, String directoryId,
                                        String targetDirectoryId) {
        return copyDirectoryByTenant(tenantId, bucketName, directoryId, targetDirectoryId, null);
    }

    @Override
    public String copyDirectoryByTenant(String tenantId, String bucketName, String directoryId,
                                        String targetDirectoryId, String driveToken) {
        // Tenant variant of copyDirectory.
        if (directoryId == null || "".equals(directoryId)) {
            throw new IllegalArgumentException("参数directoryId is null");
        }
        if (targetDirectoryId == null || "".equals(targetDirectoryId)) {
            targetDirectoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String copyDirectoryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId + "/copyto/" + targetDirectoryId;
        try {
            Map<String, String> headers = new HashMap<>();
            if (driveToken != null && !"".equals(driveToken)) {
                headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
            } else {
                String userToken = userManagerService.getUserToken(ServerSetting.getUser());
                headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
            }
            if (tenantId != null) {
                headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
            }
            @SuppressWarnings("rawtypes")
            HashMap responseEntity = HttpRequestUtil.postJson(copyDirectoryUrl, "", headers, HashMap.class);
            if (responseEntity == null || !responseEntity.containsKey("dirId")) {
                return null;
            }
            return responseEntity.get("dirId").toString();
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The two-string form takes (bucketName, directoryId), and the one-string form takes only
     * directoryId.
     */
    @Override
    public ContentsResult listContents(String bucketName, String directoryId) {
        return listContents(bucketName, directoryId, null);
    }

    @Override
    public ContentsResult listContents(String directoryId) {
        return listContents(null, directoryId, null);
    }

    /**
     * Unlike the other directory operations, an empty directoryId is not an error here. It is
     * replaced by EMPTY_OBJECT_ID_STR before the list URL is built.
     */
    @Override
    public ContentsResult listContents(String bucketName, String directoryId, String driveToken) {
        if (directoryId == null || "".equals(directoryId)) {
            directoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // For example, bucket "b" and id "d1" give DmcUrl.getDirectoriesResourceUrl() +
        // "b/directorys/d1/list". With no id, the placeholder takes the place of "d1".
        String listContentsUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId + "/list";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // A null response is passed back as null.
        return HttpRequestUtil.get(listContentsUrl, headers, ContentsResult.class);
    }

    /**
     * Tenant listings delegate with null bucket and null drive token.
     */
    @Override
    public ContentsResult listContentsByTenant(String tenantId, String directoryId) {
        return listContentsByTenant(tenantId, null, directoryId, null);
    }

    @Override
    public ContentsResult listContentsByTenant(String tenantId, String bucketName, String directoryId) {
        return listContentsByTenant(tenantId, bucketName, directoryId, null);
    }

    @Override
    public ContentsResult listContentsByTenant(String tenantId, String bucketName, String directoryId, String driveToken) {
        // Tenant variant of listContents, with the same empty-id default.
        if (directoryId == null || "".equals(directoryId)) {
            directoryId = EMPTY_OBJECT_ID_STR;
        }
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String listContentsUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName
                + "/directorys/" + directoryId + "/list";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // The tenant header is the only difference from listContents, including the empty-id
        // default.
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        return HttpRequestUtil.get(listContentsUrl, headers, ContentsResult.class);
    }

    /**
     * FileInfoQuery searches delegate with no bucket, and the full form applies ServerSetting's
     * bucket.
     */
    @Override
    public QueryResult queryFileInfoByFileInfoQuery(FileInfoQuery query) {
        return queryFileInfoByFileInfoQuery(null, query, null);
    }

    @Override
    public QueryResult queryFileInfoByFileInfoQuery(String bucketName, FileInfoQuery query) {
        return queryFileInfoByFileInfoQuery(bucketName, query, null);
    }

    @Override
    public QueryResult queryFileInfoByFileInfoQuery(String bucketName, FileInfoQuery query, String driveToken) {
        // Needs no id. query is serialised as given, without a null check, and posted to
        // ".../{bucket}/query".
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // Queries are built on the directories base URL. For example, bucket "b" gives
        // DmcUrl.getDirectoriesResourceUrl() + "b/query".
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // The headers and the user token are set up before the try, so a failure there is not
        // wrapped. A query that cannot be written as JSON becomes OperateException before any
        // request is sent.
        try {
            // Serialisation and request failures are both wrapped in OperateException.
            String json = ObjectMapperUtil.writeValueAsString(query);
            return HttpRequestUtil.postJson(queryUrl, json, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The full tenant form is declared before its shorter overloads. Bucket and drive token fall
     * back exactly as in the non-tenant form.
     */
    @Override
    public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId, String bucketName, FileInfoQuery query,
            String driveToken) {
        // Tenant variant of the FileInfoQuery search.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            String json = ObjectMapperUtil.writeValueAsString(query);
            return HttpRequestUtil.postJson(queryUrl, json, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant query forms pass null for the drive token and, in the two-argument form,
     * for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId, String bucketName, FileInfoQuery query) {
        return queryFileInfoByFileInfoQueryByTenant(tenantId, bucketName, query, null);
    }

    @Override
    public QueryResult queryFileInfoByFileInfoQueryByTenant(String tenantId, FileInfoQuery query) {
        return queryFileInfoByFileInfoQueryByTenant(tenantId, null, query, null);
    }

    /**
     * Field queries delegate with no bucket and no drive token.
     */
    @Override
    public QueryResult queryFileInfoByField(String field, String value) {
        return queryFileInfoByField(null, field, value, null);
    }

    @Override
    public QueryResult queryFileInfoByField(String bucketName, String field, String value) {
        return queryFileInfoByField(bucketName, field, value, null);
    }

    /**
     * A null field or value is not refused, and string concatenation writes it into the path as
     * the text "null".
     */
    @Override
    public QueryResult queryFileInfoByField(String bucketName, String field, String value, String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // field and value are appended as path segments, with a trailing slash. Example: "name"
        // and "a.txt" give ".../query/fields/name/values/a.txt/".
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/values/" + value + "/";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // Only the GET is inside the try. Header building and the token request happen before it,
        // so a failure in either is not wrapped.
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * This is the tenant field query. It uses the same URL as queryFileInfoByField, with the
     * tenant only in a header.
     */
    @Override
    public QueryResult queryFileInfoByFieldByTenant(String tenantId, String bucketName, String field, String value,
            String driveToken) {
        // Tenant variant of the field query.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/values/" + value + "/";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant field forms pass null for the drive token and, in the three-argument
     * form, for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByFieldByTenant(String tenantId, String bucketName, String field, String value) {
        return queryFileInfoByFieldByTenant(tenantId, bucketName, field, value, null);
    }

    @Override
    public QueryResult queryFileInfoByFieldByTenant(String tenantId, String field, String value) {
        return queryFileInfoByFieldByTenant(tenantId, null, field, value, null);
    }

    /**
     * Paged field queries delegate with no bucket and no drive token.
     */
    @Override
    public QueryResult queryFileInfoByFieldWithPage(String field, String value, String pageNum, String pageSize) {
        return queryFileInfoByFieldWithPage(null, field, value, pageNum, pageSize, null);
    }

    @Override
    public QueryResult queryFileInfoByFieldWithPage(String bucketName, String field, String value, String pageNum,
            String pageSize) {
        return queryFileInfoByFieldWithPage(bucketName, field, value, pageNum, pageSize, null);
    }

    /**
     * A null pageNum or pageSize is written into the path as the text "null", just as a null field
     * or value is.
     */
    @Override
    public QueryResult queryFileInfoByFieldWithPage(String bucketName, String field, String value, String pageNum,
            String pageSize, String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // pageNum and pageSize are appended as strings and are not parsed or range-checked.
        // Example: "1" and "20" give ".../values/a.txt/1/20".
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/values/" + value + "/" + pageNum + "/" + pageSize;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // As in the unpaged field query, only the GET is wrapped in OperateException.
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * This is the tenant paged field query. It uses the same URL as queryFileInfoByFieldWithPage.
     */
    @Override
    public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId, String bucketName, String field,
            String value, String pageNum, String pageSize, String driveToken) {
        // Tenant variant of the paged field query.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/values/" + value + "/" + pageNum + "/" + pageSize;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant paged forms pass null for the drive token and, in the five-argument form,
     * for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId, String bucketName, String field,
            String value, String pageNum, String pageSize) {
        return queryFileInfoByFieldWithPageByTenant(tenantId, bucketName, field, value, pageNum, pageSize, null);
    }

    @Override
    public QueryResult queryFileInfoByFieldWithPageByTenant(String tenantId, String field, String value, String pageNum,
            String pageSize) {
        return queryFileInfoByFieldWithPageByTenant(tenantId, null, field, value, pageNum, pageSize, null);
    }

    /**
     * Paged operator queries delegate with no bucket and no drive token.
     */
    @Override
    public QueryResult queryFileInfoByOperatorWithPage(String field, String operator, String value, String pageNum,
            String pageSize) {
        return queryFileInfoByOperatorWithPage(null, field, operator, value, pageNum, pageSize, null);
    }

    @Override
    public QueryResult queryFileInfoByOperatorWithPage(String bucketName, String field, String operator, String value,
            String pageNum, String pageSize) {
        return queryFileInfoByOperatorWithPage(bucketName, field, operator, value, pageNum, pageSize, null);
    }

    /**
     * field, operator, value, pageNum and pageSize are all concatenated without checks, so a null
     * in any of them appears in the path as "null".
     */
    @Override
    public QueryResult queryFileInfoByOperatorWithPage(String bucketName, String field, String operator, String value,
            String pageNum, String pageSize, String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // The operator sits between field and value. Example: field "name", operator "op", value
        // "a", pages "1" and "20" give ".../query/fields/name/operators/op/values/a/1/20".
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/operators/" + operator + "/values/" + value + "/" + pageNum + "/" + pageSize;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // Only the GET is inside the try. The token request before it is not wrapped.
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * This is the tenant paged operator query. It uses the same URL as the non-tenant form.
     */
    @Override
    public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId, String bucketName, String field,
            String operator, String value, String pageNum, String pageSize, String driveToken) {
        // Tenant variant of the paged operator query.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/operators/" + operator + "/values/" + value + "/" + pageNum + "/" + pageSize;
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant paged operator forms pass null for the drive token and, in the
     * six-argument form, for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId, String bucketName, String field,
            String operator, String value, String pageNum, String pageSize) {
        return queryFileInfoByOperatorWithPageByTenant(tenantId, bucketName, field, operator, value, pageNum, pageSize,
                null);
    }

    @Override
    public QueryResult queryFileInfoByOperatorWithPageByTenant(String tenantId, String field, String operator,
            String value, String pageNum, String pageSize) {
        return queryFileInfoByOperatorWithPageByTenant(tenantId, null, field, operator, value, pageNum, pageSize, null);
    }

    /**
     * Unpaged operator queries delegate with no bucket and no drive token.
     */
    @Override
    public QueryResult queryFileInfoByOperator(String field, String operator, String value) {
        return queryFileInfoByOperator(null, field, operator, value, null);
    }

    @Override
    public QueryResult queryFileInfoByOperator(String bucketName, String field, String operator, String value) {
        return queryFileInfoByOperator(bucketName, field, operator, value, null);
    }

    /**
     * For example, field "name", operator "op" and value "a" give
     * ".../query/fields/name/operators/op/values/a/".
     */
    @Override
    public QueryResult queryFileInfoByOperator(String bucketName, String field, String operator, String value,
            String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // Same as the paged form but without page segments, and it ends in a trailing slash.
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/operators/" + operator + "/values/" + value + "/";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // Only the GET is wrapped in OperateException.
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * This is the tenant operator query. It uses the same URL as queryFileInfoByOperator.
     */
    @Override
    public QueryResult queryFileInfoByOperatorByTenant(String tenantId, String bucketName, String field,
            String operator, String value, String driveToken) {
        // Tenant variant of the operator query.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getDirectoriesResourceUrl() + bucketName + "/query/fields/" + field
                + "/operators/" + operator + "/values/" + value + "/";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            return HttpRequestUtil.get(queryUrl, headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant operator forms pass null for the drive token and, in the four-argument
     * form, for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByOperatorByTenant(String tenantId, String bucketName, String field,
            String operator, String value) {
        return queryFileInfoByOperatorByTenant(tenantId, bucketName, field, operator, value, null);
    }

    @Override
    public QueryResult queryFileInfoByOperatorByTenant(String tenantId, String field, String operator, String value) {
        return queryFileInfoByOperatorByTenant(tenantId, null, field, operator, value, null);
    }

    /**
     * Full-text searches delegate with no bucket and no drive token. A separate overload with
     * (search, accessToken) uses a different URL and header.
     */
    @Override
    public QueryResult queryFileInfoByFullText(FullTextCondition search) {
        return queryFileInfoByFullText(null, search, null);
    }

    @Override
    public QueryResult queryFileInfoByFullText(String bucketName, FullTextCondition search) {
        return queryFileInfoByFullText(bucketName, search, null);
    }

    /**
     * For example, bucket "b" gives DmcUrl.getResourceUrl() + "/buckets/b/query/fulltext", with
     * the search condition posted as JSON.
     */
    @Override
    public QueryResult queryFileInfoByFullText(String bucketName, FullTextCondition search, String driveToken) {
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        // Full-text search builds on getResourceUrl plus "/buckets/{bucket}", not on the
        // directories base URL used by the other queries.
        String queryUrl = DmcUrl.getResourceUrl() + "/buckets/" + bucketName + "/query/fulltext";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        // Serialisation and the POST are both inside the try. The token request above is not.
        try {
            return HttpRequestUtil.postJson(queryUrl, ObjectMapperUtil.writeValueAsString(search),
                    headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * This is the tenant full-text search. It uses the same URL and body as the bucket form.
     */
    @Override
    public QueryResult queryFileInfoByFullTextByTenant(String tenantId, String bucketName, FullTextCondition search,
            String driveToken) {
        // Tenant variant of the bucket full-text search.
        if (StringUtil.isEmpty(bucketName)) {
            bucketName = ServerSetting.getBucketName();
        }
        String queryUrl = DmcUrl.getResourceUrl() + "/buckets/" + bucketName + "/query/fulltext";
        Map<String, String> headers = new HashMap<>();
        if (driveToken != null && !"".equals(driveToken)) {
            headers.put(SDKConstants.HttpHeaderDriveTokenKey, driveToken);
        } else {
            String userToken = userManagerService.getUserToken(ServerSetting.getUser());
            headers.put(SDKConstants.HttpHeaderUserTokenKey, userToken);
        }
        if (tenantId != null) {
            headers.put(SDKConstants.HTTP_HEADER_TENANTID_KEY, tenantId);
        }
        try {
            return HttpRequestUtil.postJson(queryUrl, ObjectMapperUtil.writeValueAsString(search),
                    headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

    /**
     * The shorter tenant full-text forms pass null for the drive token and, in the two-argument
     * form, for the bucket as well.
     */
    @Override
    public QueryResult queryFileInfoByFullTextByTenant(String tenantId, String bucketName, FullTextCondition search) {
        return queryFileInfoByFullTextByTenant(tenantId, bucketName, search, null);
    }

    @Override
    public QueryResult queryFileInfoByFullTextByTenant(String tenantId, FullTextCondition search) {
        return queryFileInfoByFullTextByTenant(tenantId, null, search, null);
    }

    /**
     * This form uses no bucket and no user or drive token. The access token is the only header,
     * and it is put into the map even when it is null.
     */
    @Override
    public QueryResult queryFileInfoByFullText(FullTextCondition search, String accessToken) {
        // No bucket segment is added, so this searches ".../query/fulltext" directly under the
        // resource URL.
        String queryUrl = DmcUrl.getResourceUrl() + "/query/fulltext";
        // Argument order is the only thing that separates this form from
        // queryFileInfoByFullText(bucketName, search). Here the condition comes first and the
        // string is an access token, not a bucket.
        Map<String, String> headers = new HashMap<>();
        headers.put(SDKConstants.HttpHeaderAccessTokenKey, accessToken);
        // No token is requested in this form, so every failure here, from serialising the
        // condition or from the POST, surfaces as OperateException.
        try {
            return HttpRequestUtil.postJson(queryUrl, ObjectMapperUtil.writeValueAsString(search),
                    headers, QueryResult.class);
        } catch (Exception e) {
            throw new OperateException(e);
        }
    }

}
