/*
 * Traces outgoing RestTemplate requests as client spans when tracing is enabled and otherwise
 * executes them unchanged. Each request is traced under a service name built from its full URL, is
 * tagged with that URL, and is passed to the tracing handler before it is sent. Errors that carry
 * a message are recorded on the span, every caught exception is rethrown, and the span is always
 * finished.
 */
package com.drarenor.gateway.tracing.interceptor;

import brave.Span;
import brave.Tracer;
import brave.Tracing;

import com.drarenor.gateway.tracing.DWTracing;
import com.drarenor.gateway.tracing.DWTracingContext;
import com.drarenor.gateway.tracing.handler.DWTracerHandler;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RestTemplateInterceptor implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
		ClientHttpResponse response = null;
		// Converting the URI to a URL throws for a relative URI, and this conversion runs even
		// when tracing is off.
		String serviceUrl = request.getURI().toURL().toString();
		if(DWTracingContext.getInstance().isTracingEnable()){
			DWTracing dwTracing = new DWTracing("api:"+serviceUrl);
			Tracing tracing = dwTracing.getCurrentTracing();
			DWTracerHandler dwTracerHandler = new DWTracerHandler(tracing);
			Tracer tracer = dwTracerHandler.getTracer();
			Span span = tracer.nextSpan().name("restTemplate");
			try (Tracer.SpanInScope ws = tracer.withSpanInScope(span.start())) {
				span.kind(Span.Kind.CLIENT);
				span.tag("url",serviceUrl);
				dwTracerHandler.handleSend(request);
				response = execution.execute(request,body);
			}catch (Exception e){
				if(null != e.getMessage()){
					span.error(e);
				}
				throw e;
			}finally {
				span.finish();
			}
		}else{
			response = execution.execute(request,body);
		}
		return response;
	}
}
