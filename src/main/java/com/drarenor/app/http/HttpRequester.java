/*
 * Sends one POST with the given body and headers through the shared client, reads the whole answer
 * as UTF-8 text and logs the exchange.
 */
package com.drarenor.app.http;

import java.io.InputStream;
import java.time.LocalDateTime;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

public class HttpRequester {

	/**
	 * Only exchanges that complete are logged: if execute or reading the body throws, the
	 * exception leaves before the log call.
	 */
	public static HttpResponseModel submitRequest(HttpRequestModel requestModel) throws Exception{
		HttpRequestLogModel logModel= new HttpRequestLogModel();
		logModel.setUrl(requestModel.getUrl());
		logModel.setRequestHeader(requestModel.getRequestHeader());
		logModel.setRequestBody(requestModel.getRequestBody());
		// The model's pool and timeout settings matter only if this call builds the shared client.
		CloseableHttpClient httpclient=  HttpConnectionManager.getHttpClient(requestModel);
		
		HttpPost httpPost = new HttpPost(requestModel.getUrl());
		
		// The body is encoded as UTF-8 whatever the model's charset or encode values are; those
		// only set the entity's content type and content encoding.
		StringEntity requestEntity= new StringEntity(requestModel.getRequestBody(), "utf-8");
		requestEntity.setContentType(requestModel.getContentType());
		requestEntity.setContentEncoding(requestModel.getEncode());
		
		httpPost.setEntity(requestEntity);
		for (Map.Entry<String, String> header : requestModel.getRequestHeader().entrySet()) {			
			httpPost.addHeader(header.getKey(), header.getValue());
		}
		logModel.setStartTime(LocalDateTime.now());
		
		String responseBody= "";
		int httpStatusCode= -1;
		
		// The response and its content stream are both closed when their blocks end.
		try (CloseableHttpResponse response = httpclient.execute(httpPost);){
				   
	        httpStatusCode= response.getStatusLine().getStatusCode();
	        
	        try (InputStream is = response.getEntity() == null ? null : response.getEntity().getContent()) {
	        	if (is != null) {
	    			// The body stays "" when the answer has no entity or no content stream.
	    			responseBody= IOUtils.toString(is, "UTF-8");
	        	}
	        	
	        }
	    } 
		logModel.setEndTime(LocalDateTime.now());
		
		logModel.setResponseBody(responseBody);
		logModel.setHttpStatusCode(httpStatusCode);
		
		HttpRequestLogger.log(logModel);
		
		return new HttpResponseModel(httpStatusCode, responseBody);
	}
}
