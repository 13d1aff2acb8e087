package com.drarenor.dmc.sdk.service.download;

/**
 * @Description drive文档下载服务接口
 **/
public interface IFileService {

    /***
     * 下载数字空间文件[根据文档id]
     * @param fileId 文档id
     * @return 返回数字空间文件字节数组
     */
    byte[] download(String fileId);

    /***
     * 下载数字空间文件[根据文档id]
     * @param fileId 文档id
     * @param token token
     * @return 返回数字空间文件字节数组
     */
    byte[] download(String fileId, String token);


    /***
     * 下载数字空间文件[根据文档id][多租户]
     * @param fileId 文档id
     * @param token token
     * @param tenantId 租户id
     * @return 返回数字空间文件字节数组
     */
    byte[] download(String fileId, String token, String tenantId);

    /***
     * 下载数字空间文件[根据文档id][多租户]
     * @param fileId 文档id
     * @param token token
     * @param tenantId 租户id
     * @param bucketName 租户存储空间名称
     * @return 返回数字空间文件字节数组
     */
    byte[] download(String fileId, String token, String tenantId,String bucketName);
}
