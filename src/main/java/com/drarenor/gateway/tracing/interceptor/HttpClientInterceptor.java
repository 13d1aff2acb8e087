/*
 * Wraps an intercepted HTTP client call in a client span named execute when tracing is enabled and
 * otherwise just proceeds. The first argument, which must be a String or null, is tagged on the
 * span; exceptions are recorded and rethrown, and the span is finished on every path.
 */
package com.drarenor.gateway.tracing.interceptor;

import brave.Span;
import brave.Tracer;
import brave.Tracing;

import com.drarenor.gateway.tracing.DWTracing;
import com.drarenor.gateway.tracing.DWTracingContext;
import com.drarenor.gateway.tracing.handler.DWTracerHandler;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class HttpClientInterceptor implements MethodInterceptor {

	private static String tracingServiceName = "HttpClient";

	public Object invoke(MethodInvocation methodInvocation) throws Throwable {

		Object[] args = methodInvocation.getArguments();
		String arg0 = (String)args[0];
		Object result = null;

		if(DWTracingContext.getInstance().isTracingEnable()){
			DWTracing dwTracing = new DWTracing("api:"+tracingServiceName);
			Tracing tracing = dwTracing.getCurrentTracing();
			DWTracerHandler dwTracerHandler = new DWTracerHandler(tracing);

			Tracer tracer = dwTracerHandler.getTracer();
			// Each call builds a new handler and takes the next span from whatever trace is
			// current on this thread.
			Span span = tracer.nextSpan().name("execute");

			try (Tracer.SpanInScope ws = tracer.withSpanInScope(span.start())) {
				span.kind(Span.Kind.CLIENT);
				span.tag("arg[0]",arg0);

				result = methodInvocation.proceed();
			}catch (Exception e){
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
