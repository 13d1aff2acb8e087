/*
 * Holds the names of HTTP headers, a query parameter and a response error-code header that the
 * SDK's requests use. All fields are public static, and every one except the tenant id key is
 * non-final, so any code can reassign it.
 */
package com.drarenor.dmc.sdk.config;

public class SDKConstants {
	//上传档案头信息
	public static String HttpHeaderAccessTokenKey = "digi-middleware-auth-access";
	public static String HttpHeaderDriveTokenKey = "digi-middleware-drive-access";
	public static String HttpHeaderAppSignKey = "digi-middleware-drive-appsign";
	public static String HttpHeaderUserTokenKey = "digi-middleware-auth-user";
	public static String HttpHeaderBucketKey = "digi-middleware-drive-bucket";
	public static String HttpHeaderApiArgKey = "digi-middleware-drive-arg";
	
	public static final String HTTP_HEADER_TENANTID_KEY ="tenantId";
	
	public static String HttpResponseErrorCodeKey = "digi-middleware-drive-error-code";
	public static String HttpHeaderLanguageKey = "Language";
	
	public static String TargetDirIdParameterKey = "targetdirid";
	
	public static String HttpHeaderContentRange = "Content-Range";
}
