package com.drarenor.dmc.sdk.util;

import com.drarenor.dmc.sdk.config.SDKConstants;
import com.drarenor.dmc.sdk.exception.OperateException;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The DMC HTTP calls. Answers are read as JSON into the class asked for (String: the text itself);
 * a non-2xx answer throws OperateException naming the status and the server's error code.
 */
public class HttpRequestUtil {
    private static final CloseableHttpClient httpClient = HttpClients.createDefault();

    public static <T> T get(String url, Map<String, String> headers, Class<T> type) {
        return toValue(send(new HttpGet(toUri(url)), headers), type);
    }

    public static <T> T postJson(String url, String json, Map<String, String> headers, Class<T> type) throws IOException {
        HttpPost post = new HttpPost(toUri(url));
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return toValue(send(post, headers), type);
    }

    public static <T> T delete(String url, Map<String, String> headers, Class<T> type) {
        return toValue(send(new HttpDelete(toUri(url)), headers), type);
    }

    public static <T> T deleteJson(String url, String json, Map<String, String> headers, Class<T> type) {
        HttpEntityEnclosingRequestBase delete = new HttpEntityEnclosingRequestBase() {
            @Override
            public String getMethod() {
                return HttpDelete.METHOD_NAME;
            }
        };
        delete.setURI(toUri(url));
        delete.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        return toValue(send(delete, headers), type);
    }

    /**
     * Posts the whole content as one body; the answer is read as JSON into type.
     */
    public static <T> T uploadFile(String url, Map<String, String> headers, byte[] content, Class<T> type) {
        HttpPost post = new HttpPost(toUri(url));
        post.setEntity(new ByteArrayEntity(content, ContentType.APPLICATION_OCTET_STREAM));
        return toValue(send(post, headers), type);
    }

    /**
     * Posts the first count bytes of buf as one segment.
     */
    public static void uploadSegFile(String url, Map<String, String> headers, int count, byte[] buf) {
        HttpPost post = new HttpPost(toUri(url));
        post.setEntity(new ByteArrayEntity(buf, 0, count, ContentType.APPLICATION_OCTET_STREAM));
        send(post, headers);
    }

    /**
     * Fetches one segment of count bytes and appends it to out.
     */
    public static FileOutputStream downloadSegFile(String url, Map<String, String> headers, int count,
            FileOutputStream out) throws IOException {
        out.write(send(new HttpGet(toUri(url)), headers));
        out.flush();
        return out;
    }

    /**
     * Fetches a whole file.
     */
    public static byte[] download(String url, Map<String, String> headers) {
        return send(new HttpGet(toUri(url)), headers);
    }

    /**
     * The URL text as a URI. The DMC URLs have no query, so all after the host is the path, and
     * what a path cannot hold (space, '#', '?', '%', non-ASCII) is quoted, so names and values reach
     * the server whole.
     */
    private static URI toUri(String url) {
        int authorityStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', authorityStart);
        try {
            return new URI(url.substring(0, authorityStart - 3), url.substring(authorityStart, pathStart),
                    url.substring(pathStart), null, null);
        } catch (URISyntaxException e) {
            throw new OperateException(e);
        }
    }

    private static byte[] send(HttpRequestBase request, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.setHeader(header.getKey(), header.getValue());
            }
        }
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
            if (status < 200 || status >= 300) {
                Header errorCode = response.getFirstHeader(SDKConstants.HttpResponseErrorCodeKey);
                throw new OperateException(request.getMethod() + " " + request.getURI() + " failed with status " + status
                        + (errorCode == null ? "" : ", error code " + errorCode.getValue())
                        + ": " + new String(body, StandardCharsets.UTF_8));
            }
            return body;
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T toValue(byte[] body, Class<T> type) {
        if (body.length == 0) {
            return null;
        }
        if (type == String.class) {
            return (T) new String(body, StandardCharsets.UTF_8);
        }
        try {
            return ObjectMapperUtil.readValue(body, type);
        } catch (IOException e) {
            throw new OperateException(e);
        }
    }
}
