/*
 * Holds one HTTP client with a pooled connection manager, shared by every request and built lazily
 * on first use.
 */
package com.drarenor.app.http;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpConnectionManager {

	/**
	 * 共享HTTP客戶端
	 */
    public static volatile CloseableHttpClient httpClient;

    /**
     * Pool size and timeouts come from the model of the first call only; later models are ignored
     * once the client exists.
     */
    public static synchronized void init(HttpRequestModel requestModel) {        
        if (httpClient == null) {
        	PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
            // Both limits take the same value, so with 20 a single host can use all 20
            // connections.
            pool.setDefaultMaxPerRoute(requestModel.getMaxTotalConnections()); // perRoute意思是每个路由器（IP+port端口）的最大连接数
            pool.setMaxTotal(requestModel.getMaxTotalConnections()); // 设定连接池最大数
            RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(requestModel.getSoTimeout())
            															   .setConnectTimeout(requestModel.getConnectionTimeout())
            															   .setConnectionRequestTimeout(requestModel.getConnectionPoolRequestTimeout())
            															   .build();
            httpClient = HttpClients.custom().setDefaultRequestConfig(requestConfig)
            								 .setConnectionManager(pool)
            								 .build();
    		
        }
    }
    public static CloseableHttpClient getHttpClient(HttpRequestModel requestModel) {
        // The unsynchronized check of the volatile field skips locking once the client exists, and
        // init checks again under the lock.
        if (httpClient == null) {            
            init(requestModel);
        }
        return httpClient;
    }
	
}
