/*
 * Declares the image operations a caller can request by document id, each returning a byte array,
 * plus lookup and removal of ImageCacheFile entries. Nearly every operation comes as three
 * overloads that shorten the argument list, so the longest form carries every input and the
 * shorter ones leave some out. The interface does not say which values the shorter forms use in
 * place of the ones they leave out. Because the size, radius and count arguments are all plain
 * ints, passing them in the wrong order still compiles, so argument order must be checked against
 * each signature.
 */
package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.entity.ImageCacheFile;

import java.util.List;

/**
 * Implementations must supply all overloads; no default methods are declared here.
 */
public interface IHandleImageService {

    /**
     * The PNG, SetWidth, SetHeight and Clip families keep tenantId and bucketName in the longest
     * form, drop bucketName in the middle form, and drop both in the shortest.
     */
    byte[] dealImagePng(String id, String tenantId, int width, String bucketName);

    byte[] dealImagePng(String id, String tenantId, int width);

    byte[] dealImagePng(String id, int width);

    /**
     * Here radius comes before width, while the SetWidthRound and SetHeightRound families put the
     * size first and radius second, so a call such as (id, 8, 200) means radius 8 and width 200
     * here.
     */
    byte[] dealImageRound(String id, String tenantId, int radius, int width, String bucketName);

    byte[] dealImageRound(String id, String tenantId, int radius, int width);

    byte[] dealImageRound(String id, int radius, int width);

    /**
     * Families ending in a String filter drop the filter in the middle form and tenantId in the
     * shortest, but keep bucketName in all three forms.
     */
    byte[] dealImage(String id, String tenantId, int width, String bucketName, String filter);

    byte[] dealImage(String id, String tenantId, int width, String bucketName);

    byte[] dealImage(String id, int width, String bucketName);

    byte[] dealImageSetWidth(String id, String tenantId, int width, String bucketName);

    byte[] dealImageSetWidth(String id, String tenantId, int width);

    byte[] dealImageSetWidth(String id, int width);

    /**
     * Width precedes radius in this family, the reverse of dealImageRound.
     */
    byte[] dealImageSetWidthRound(String id, String tenantId, int width, int radius, String bucketName);

    byte[] dealImageSetWidthRound(String id, String tenantId, int width, int radius);

    byte[] dealImageSetWidthRound(String id, int width, int radius);

    byte[] dealImageSetWidthFormat(String id, String tenantId, int width, String bucketName, String filter);

    byte[] dealImageSetWidthFormat(String id, String tenantId, int width, String bucketName);

    byte[] dealImageSetWidthFormat(String id, int width, String bucketName);

    byte[] dealImageSetHeight(String id, String tenantId, int height, String bucketName);

    byte[] dealImageSetHeight(String id, String tenantId, int height);

    byte[] dealImageSetHeight(String id, int height);

    byte[] dealImageSetHeightRound(String id, String tenantId, int height, int radius, String bucketName);

    byte[] dealImageSetHeightRound(String id, String tenantId, int height, int radius);

    byte[] dealImageSetHeightRound(String id, int height, int radius);

    byte[] dealImageSetHeightFormat(String id, String tenantId, int height, String bucketName, String filter);

    byte[] dealImageSetHeightFormat(String id, String tenantId, int height, String bucketName);

    byte[] dealImageSetHeightFormat(String id, int height, String bucketName);

    /**
     * Clip methods take both width and height, in that order, before any radius, bucketName or
     * filter.
     */
    byte[] dealImageClipPng(String id, String tenantId, int width, int height, String bucketName);

    byte[] dealImageClipPng(String id, String tenantId, int width, int height);

    byte[] dealImageClipPng(String id, int width, int height);

    byte[] dealImageClipRound(String id, String tenantId, int width, int height, int radius, String bucketName);

    byte[] dealImageClipRound(String id, String tenantId, int width, int height, int radius);

    byte[] dealImageClipRound(String id, int width, int height, int radius);

    byte[] dealImageClipFormat(String id, String tenantId, int width, int height, String bucketName, String filter);

    byte[] dealImageClipFormat(String id, String tenantId, int width, int height, String bucketName);

    byte[] dealImageClipFormat(String id, int width, int height, String bucketName);

    byte[] dealImageClipSetWidth(String id, String tenantId, int width, String bucketName);

    byte[] dealImageClipSetWidth(String id, String tenantId, int width);

    byte[] dealImageClipSetWidth(String id, int width);

    byte[] dealImageClipSetWidthRound(String id, String tenantId, int width, int radius, String bucketName);

    byte[] dealImageClipSetWidthRound(String id, String tenantId, int width, int radius);

    byte[] dealImageClipSetWidthRound(String id, int width, int radius);

    byte[] dealImageClipSetWidthFormat(String id, String tenantId, int width, String bucketName, String filter);

    byte[] dealImageClipSetWidthFormat(String id, String tenantId, int width, String bucketName);

    byte[] dealImageClipSetWidthFormat(String id, int width, String bucketName);

    byte[] dealImageClipSetHeight(String id, String tenantId, int height, String bucketName);

    byte[] dealImageClipSetHeight(String id, String tenantId, int height);

    byte[] dealImageClipSetHeight(String id, int height);

    byte[] dealImageClipSetHeightRound(String id, String tenantId, int height, int radius, String bucketName);

    byte[] dealImageClipSetHeightRound(String id, String tenantId, int height, int radius);

    byte[] dealImageClipSetHeightRound(String id, int height, int radius);

    byte[] dealImageClipSetHeightFormat(String id, String tenantId, int height, String bucketName, String filter);

    byte[] dealImageClipSetHeightFormat(String id, String tenantId, int height, String bucketName);

    byte[] dealImageClipSetHeightFormat(String id, int height, String bucketName);

    /**
     * The Larger to Smaller families take a single int num in place of explicit dimensions.
     */
    byte[] dealImageLarger(String id, String tenantId, int num ,String bucketName);

    byte[] dealImageLarger(String id, String tenantId, int num);

    byte[] dealImageLarger(String id, int num);

    byte[] dealImageLarge(String id, String tenantId, int num ,String bucketName);

    byte[] dealImageLarge(String id, String tenantId, int num);

    byte[] dealImageLarge(String id, int num);

    byte[] dealImageMiddle(String id, String tenantId, int num ,String bucketName);

    byte[] dealImageMiddle(String id, String tenantId, int num);

    byte[] dealImageMiddle(String id, int num);

    byte[] dealImageSmall(String id, String tenantId, int num ,String bucketName);

    byte[] dealImageSmall(String id, String tenantId, int num);

    byte[] dealImageSmall(String id, int num);

    byte[] dealImageSmaller(String id, String tenantId, int num ,String bucketName);

    byte[] dealImageSmaller(String id, String tenantId, int num);

    byte[] dealImageSmaller(String id, int num);

    /**
     * The Android, Pad and Ios families take no size argument at all.
     */
    byte[] dealImageForAndroid(String id,String tenantId,String bucketName);

    byte[] dealImageForAndroid(String id,String tenantId);

    byte[] dealImageForAndroid(String id);

    byte[] dealImageForPad(String id,String tenantId,String bucketName);

    byte[] dealImageForPad(String id,String tenantId);

    byte[] dealImageForPad(String id);

    byte[] dealImageForIos(String id,String tenantId,String bucketName);

    byte[] dealImageForIos(String id,String tenantId);

    byte[] dealImageForIos(String id);

    /**
     * The no-argument overload takes no id, unlike this one.
     */
    List<ImageCacheFile> findImageCacheFiles(String id);

    List<ImageCacheFile> findImageCacheFiles();

    /**
     * Returns nothing, so a caller cannot tell from the result whether anything was removed.
     */
    void clean(String id);

    void clean();

}
