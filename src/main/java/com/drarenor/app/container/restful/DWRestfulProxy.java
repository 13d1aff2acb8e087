/*
 * Turns a call on a service interface proxy into an HTTP POST to a REST endpoint, then turns the
 * JSON answer back into the method's return value. invoke builds the path from the module name,
 * the interface and the method, and maps parameter names to arguments. It passes these with the
 * context's token to invokeRestService, which wraps them in a ServiceModel for submit. submit
 * reads its connection settings from RestConfig, sends through HttpRequester, and hands any
 * non-200 answer to handleHttpStatus, which always throws.
 */
package com.drarenor.app.container.restful;

import com.drarenor.app.container.exceptions.DWRestInvocationException;
import com.drarenor.app.http.HttpRequestModel;
import com.drarenor.app.http.HttpRequester;
import com.drarenor.app.http.HttpResponseModel;
import com.drarenor.app.http.RestConfig;
import com.drarenor.app.http.ServiceModel;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.DWModuleClassLoader;
import com.drarenor.app.service.DWService;
import com.drarenor.app.service.DWServiceContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

public class DWRestfulProxy implements InvocationHandler {

	private DWService _reference;
	
	public DWRestfulProxy(DWService reference) {
		this._reference = reference;
	}
	/**
	 * The module's class loader is the thread's context class loader only while the call runs.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] arguments) throws Throwable {
		/**
		 * 先取得目前的sevice context，並清除不需要的future
		 */
		final DWServiceContext serviceContext = DWServiceContext.getContext();
		DWServiceContext.getContext().setFuture(null);

		Object result = null;
		// Saved so the finally block can put it back whether the call returns or throws.
		ClassLoader previousClassLoader = Thread.currentThread().getContextClassLoader();

		try {
			ClassLoader moduleClassLoader = DWModuleClassLoader.getModuleClassLoaderByModuleName(serviceContext.getModuleName());
			// The module's loader is the thread's context class loader for the call; the previous
			// one is set back when it returns.
			Thread.currentThread().setContextClassLoader(moduleClassLoader);
			// The path is /restful/service/{module}/{interface simple name}/{method}. For module
			// demo, interface OrderService and method find it becomes
			// /restful/service/demo/OrderService/find, and submit puts rest.url in front of it.
			StringBuffer sb= new StringBuffer();
			sb.append("/restful/service/");
			sb.append(serviceContext.getModuleName());
			sb.append("/");
			sb.append(method.getDeclaringClass().getSimpleName());
			sb.append("/");
			sb.append(method.getName());
			// Keys are the names reflection reports for the parameters, paired with the arguments
			// by position. For a method with no parameters the loop never reads arguments.
			Map paramMap= new HashMap();
			int index= 0;
			for(Parameter param:method.getParameters()) {
				paramMap.put(param.getName(), arguments[index]);
				index++;				
			}
			// A non-200 status throws inside submit, so the body parsed below always comes from a
			// 200 answer.
			HttpResponseModel responseModel= (HttpResponseModel)invokeRestService(sb.toString(),paramMap, serviceContext.getToken());
			
			// The body is read as a JSON object whose response key holds the result.
			Map returnMap= DWGsonProvider.getGson().fromJson(responseModel.getResponseBody(), HashMap.class);
			// The field is written back to JSON and read again so that Gson's generic maps and
			// lists become the declared (generic) return type. A missing field yields null.
			result= DWGsonProvider.getGson().fromJson(DWGsonProvider.getGson().toJson(returnMap.get("response")), method.getGenericReturnType());
		}
		catch(Exception e) {
			throw e;
		}
		finally {
			Thread.currentThread().setContextClassLoader(previousClassLoader);
		}
		return result;
	}
	/**
	 * Builds the request from the model and the rest.* properties. The four pool and timeout keys
	 * go through Integer.parseInt, so each must hold an integer. Those values only take effect
	 * when this call is the one that builds the shared client.
	 */
	public static Object submit(ServiceModel model) throws Exception {
		Map<String, String> requestHeader= createRequestHeader(model);
		String requestBody= createRequestBody(model.getParams());
		HttpRequestModel requestModel= new HttpRequestModel();
		requestModel.setRequestBody(requestBody);
		requestModel.setRequestHeader(requestHeader);
		requestModel.setUrl(RestConfig.getValue("rest.url")+model.getInvokeURL());
		requestModel.setContentType(RestConfig.getValue("rest.contentType"));
		requestModel.setCharSet(RestConfig.getValue("rest.charset"));
		requestModel.setConnectionPoolRequestTimeout(Integer.parseInt(RestConfig.getValue("rest.httpConnectionPoolRequestTimeout")));
		requestModel.setConnectionTimeout(Integer.parseInt(RestConfig.getValue("rest.httpConnectionTimeout")));
		requestModel.setSoTimeout(Integer.parseInt(RestConfig.getValue("rest.soTimeout")));
		requestModel.setEncode(RestConfig.getValue("rest.encode"));		
		requestModel.setMaxTotalConnections(Integer.parseInt(RestConfig.getValue("rest.httpMaxConnections")));
		HttpResponseModel responseModel= HttpRequester.submitRequest(requestModel);
		// Any status other than 200, 201 or 204 included, goes to handleHttpStatus, which throws.
		if(responseModel.getHttpStatusCode()!=HttpStatus.SC_OK) {
			handleHttpStatus(responseModel);
		}
		return responseModel;		
	}
	
	public static String createRequestBody(Map<String,Object> params) throws Exception {
		return DWGsonProvider.getGson().toJson(params);
	}
	public static Map<String, String> createRequestHeader(ServiceModel model) throws Exception {
		Map<String, String> header= new HashMap<String, String>();
		// The value is rest.contentType, a semicolon, then rest.charset, exactly as the properties
		// hold them.
		header.put("Content-Type", RestConfig.getValue("rest.contentType")+";"+RestConfig.getValue("rest.charset"));
		header.put("token", model.getToken());
		return header;
		
	}
	
	/**
	 * Never returns normally. It fills a DWRestInvocationException from the error body's
	 * debugInfo.stackTrace, errorInstructors, errorType and statusDescription, using empty text
	 * for absent ones, adds the HTTP status, and throws it.
	 */
	public static void handleHttpStatus(HttpResponseModel responseModel) throws Exception {
		// rest invoke failed: build the exception from the error response body
		Map returnMap= DWGsonProvider.getGson().fromJson(responseModel.getResponseBody(), HashMap.class);
		DWRestInvocationException restInvocationException= new DWRestInvocationException((null != ((Map) returnMap.get("debugInfo")).get("stackTrace")) ? ((Map) returnMap.get("debugInfo")).get("stackTrace").toString() : "");
		restInvocationException.setErrorInstructors(null != returnMap.get("errorInstructors") ? (Map) returnMap.get("errorInstructors") : null);
		restInvocationException.setErrorType(null != returnMap.get("errorType") ? returnMap.get("errorType").toString() : "");
		restInvocationException.setStatus(responseModel.getHttpStatusCode());
		restInvocationException.setStatusDescription(null != returnMap.get("statusDescription") ? returnMap.get("statusDescription").toString() : "");
		throw restInvocationException;
		
	}
	
	/**
	 * The result is the HttpResponseModel from submit, typed as Object.
	 */
	public static Object invokeRestService(String invokeURL,Map<String,Object> params,String token) throws Exception {		
		ServiceModel serviceModel= new ServiceModel();
		serviceModel.setInvokeURL(invokeURL);
		serviceModel.setParams(params);
		serviceModel.setToken(token);
		return submit(serviceModel);
	}

}
