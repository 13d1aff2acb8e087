/*
 * Contract for B3 propagation around a request: turn received headers into a span, write a span's
 * ids into header maps and outgoing requests, and finish a span with the response status.
 */
package com.drarenor.gateway.tracing.handler;

import brave.Span;
import brave.propagation.Propagation;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpRequest;

public interface TracerHandler {


    Map<String, String> extractor(Span span, Propagation<String> propagation);

    Span handleRequest(Map<String, String> spanMap);

    void handleSend(HttpRequest httpRequest);

    Span handleReceive(HttpServletRequest httpRequest);

    void handleSend(Span span, HttpServletResponse httpResponse);


}
