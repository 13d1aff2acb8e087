/*
 * Wraps an intercepted database call in a client tracing span when tracing is enabled and
 * otherwise just proceeds. The span records the method name, the first argument as the SQL
 * identifier and a summary of an integer or list result, and it is finished on every path.
 */
package com.drarenor.gateway.tracing.interceptor;

import brave.Span;
import brave.Tracer;
import brave.Tracing;

import com.drarenor.gateway.tracing.DWTracing;
import com.drarenor.gateway.tracing.DWTracingContext;
import com.drarenor.gateway.tracing.handler.DWTracerHandler;

import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.StringUtils;

public class DBUtilsInterceptor implements MethodInterceptor{

	private static String tracingServiceName = "DBUtils";
	
	public Object invoke(MethodInvocation methodInvocation) throws Throwable {
		String methodName = methodInvocation.getMethod().getName();
		Object[] args = methodInvocation.getArguments();
		// The first argument must be a String or null; this cast runs before the tracing check, so
		// another type fails even with tracing off.
		String sqlId = (String)args[0];
		Object result = null;
		if(DWTracingContext.getInstance().isTracingEnable()){
			DWTracing dwTracing = new DWTracing("api:"+tracingServiceName);
			Tracing tracing = dwTracing.getCurrentTracing();
			DWTracerHandler dwTracerHandler = new DWTracerHandler(tracing);
			Tracer tracer = dwTracerHandler.getTracer();
			// For a method named query the span is named execute-query.
			Span span = tracer.nextSpan().name(StringUtils.appendIfMissingIgnoreCase("execute-", methodName));
			span.tag("exec_method",methodName);
			span.tag("sql",sqlId);
			try (Tracer.SpanInScope ws = tracer.withSpanInScope(span.start())) {
				span.kind(Span.Kind.CLIENT);
				result = methodInvocation.proceed();
				if(result instanceof Integer){
					span.tag("result-int",result.toString());
				}else if(result instanceof List){
					span.tag("result-list",String.valueOf(((List)result).size()));
				}
			}catch (Exception e ){
				span.error(e);
				throw e;
			}finally{
				span.finish();
			}
		}else{
			result = methodInvocation.proceed();
		}
		return result;
	}

}
