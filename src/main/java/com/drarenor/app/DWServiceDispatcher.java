/*
 * Routes each call to the first repository that lists the named service for the module. It then
 * picks the overload whose parameter names match the body's keys and checks the token. Finally it
 * invokes the implementation with the call's module and token set on the thread's context.
 * Repositories keep insertion order, so on a name clash local services win over developer ones,
 * and developer over mock. Each answer built here is a JSON string from the shared Gson, and
 * anything thrown on the way, including by the service itself, ends in the catch of the public
 * invoke.
 */
package com.drarenor.app;

import com.drarenor.app.container.DWHeader;
import com.drarenor.app.container.DWHeaderRepository;
import com.drarenor.app.container.DWMethod;
import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.DWRestfulHeader;
import com.drarenor.app.container.DWServiceRepository;
import com.drarenor.app.container.exceptions.DWRestInvocationException;
import com.drarenor.app.container.local.DWLocalHeaderRepository;
import com.drarenor.app.container.local.DWLocalServiceRepository;
import com.drarenor.app.container.local.developer.DWDeveloperHeaderRepository;
import com.drarenor.app.container.local.developer.DWDeveloperServiceRepository;
import com.drarenor.app.container.local.mock.DWMockHeaderServiceRepository;
import com.drarenor.app.container.restful.DWRestfulServiceRepository;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.service.DWService;
import com.drarenor.app.service.DWServiceContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RestController;

/**
 * Serves POST /restful/service/{module}/{service}/{method} from the local, developer and (profile DWMock)
 * mock repositories, asked in that order: the body is a JSON object of the named
 * arguments, the header "token" the caller's token. Answers {"response": result}, or an error body
 * (errorType, statusDescription, debugInfo.stackTrace, errorInstructors) with 404, 401 or 500.
 */
@RestController
public class DWServiceDispatcher {

	private static Log log = LogFactory.getLog(DWServiceDispatcher.class);

	/**
	 * Header repositories in the order they are asked, each with its service repository.
	 */
	private Map<DWHeaderRepository, DWServiceRepository> _repositories = new LinkedHashMap<DWHeaderRepository, DWServiceRepository>();

	/**
	 * Insertion order here fixes the lookup priority of local, then developer, then mock. With the
	 * profile off, the map simply holds two entries.
	 */
	public DWServiceDispatcher(DWLocalHeaderRepository localHeaderRepository, DWLocalServiceRepository localServiceRepository,
			DWDeveloperHeaderRepository developerHeaderRepository, DWDeveloperServiceRepository developerServiceRepository,
			Optional<DWMockHeaderServiceRepository> mockHeaderServiceRepository) {
		_repositories.put(localHeaderRepository, localServiceRepository);
		_repositories.put(developerHeaderRepository, developerServiceRepository);
		mockHeaderServiceRepository.ifPresent(mock -> _repositories.put(mock, mock));
	}

	@PostMapping("/restful/service/{module}/{service}/{method}")
	public ResponseEntity<String> invoke(@PathVariable String module, @PathVariable String service,
			@PathVariable String method, @RequestHeader(value = "token", required = false) String token,
			@RequestBody(required = false) String body) {
		try {
			// Only the first header with a matching service name is used. If that header lacks the
			// requested method, the result is MethodNotFound; later repositories with the same
			// service name are never tried.
			for (Map.Entry<DWHeaderRepository, DWServiceRepository> repository : _repositories.entrySet()) {
				for (DWHeader header : repository.getKey().getHeaders(module)) {
					if (StringUtils.equals(header.getServiceName(), service)) {
						// The body is parsed inside the try, so malformed JSON or a body that is
						// not an object ends in the 500 branch below.
						return invoke(header, repository.getValue(), module, method, token, new DWParameters(body));
					}
				}
			}
			return error(HttpStatus.NOT_FOUND, "ServiceNotFound", "No service " + service + " in module " + module, null);
		} catch (Exception e) {
			log.error("service call failed: " + module + "/" + service + "/" + method, e);
			// a forwarded call's failure comes through the service proxy wrapped, as it is checked
			Throwable failure = e instanceof UndeclaredThrowableException ? ((UndeclaredThrowableException) e).getUndeclaredThrowable() : e;
			// The check runs on the unwrapped failure, so a forwarded error keeps its remote
			// status whether it arrived wrapped or not.
			if (failure instanceof DWRestInvocationException) {
				DWRestInvocationException remote = (DWRestInvocationException) failure;
				// The remote status, error type, description and instructors are passed through,
				// and the exception message goes in the stackTrace slot. The caller therefore sees
				// the forwarded error much as the other back end reported it.
				return error(HttpStatus.valueOf(remote.getStatus()), remote.getErrorType(), remote.getStatusDescription(),
						remote.getMessage(), remote.getErrorInstructors());
			}
			// Any other failure becomes a 500. Its errorType is the exception's class name, and
			// debugInfo carries the full printed stack trace.
			StringWriter stackTrace = new StringWriter();
			failure.printStackTrace(new PrintWriter(stackTrace));
			return error(HttpStatus.INTERNAL_SERVER_ERROR, failure.getClass().getName(), failure.getMessage(), stackTrace.toString());
		}
	}

	private ResponseEntity<String> invoke(DWHeader header, DWServiceRepository serviceRepository, String module,
			String methodName, String token, DWParameters parameters) throws Exception {
		DWMethod method = null;
		// Overloads are tried in getMethods order, and the first whose names match wins; JSON
		// value types are not compared. For example, a body {"id":1} matches both f(int id) and
		// f(long id), and whichever comes first is called. An unknown method name gets an empty
		// list and falls to MethodNotFound.
		for (DWMethod candidate : header.getDWMethods().getOrDefault(methodName, new ArrayList<DWMethod>())) {
			if (candidate.isMatch(parameters)) {
				method = candidate;
				break;
			}
		}
		if (method == null) {
			return error(HttpStatus.NOT_FOUND, "MethodNotFound", "No method " + methodName + " of " + header.getServiceName()
					+ " takes the arguments " + String.join(", ", parameters.getNames()), null);
		}
		// The token check follows method matching, so an anonymous caller naming a wrong method
		// gets 404, not 401. An empty token counts as missing. The annotation is read from the
		// interface method, because the header's methods come from the service type.
		if (!method.allowAnonymous() && StringUtils.isEmpty(token)) {
			return error(HttpStatus.UNAUTHORIZED, "Unauthorized", "A token is required", null);
		}
		DWService service = serviceRepository.getService(header, method);
		// With no local implementation, a header from a DWRestfulService interface goes to the
		// RESTful repository instead. Its failures reach the catch above.
		if (service == null && header instanceof DWRestfulHeader) {
			service = getRestfulServiceRepository().getService(header, method);
		}
		if (service == null) {
			return error(HttpStatus.NOT_FOUND, "ServiceNotFound", "No implementation of " + header.getServiceName(), null);
		}
		// The context object belongs to the thread and is overwritten rather than cleared. Service
		// code running inside method.invoke reads this call's module and token, and the values
		// stay on the thread afterwards.
		DWServiceContext context = DWServiceContext.getContext();
		context.setModuleName(module);
		context.setToken(token);
		Map<String, Object> result = new HashMap<String, Object>();
		// With Gson's default settings a null map value is left out, so a method returning null or
		// void answers {} rather than {"response":null}.
		result.put("response", method.invoke(service, parameters));
		return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON).body(DWGsonProvider.getGson().toJson(result));
	}

	/**
	 * Reuses the shared instance when there is one and otherwise builds a repository. The method
	 * is synchronized so that concurrent calls run this check one at a time.
	 */
	private static synchronized DWRestfulServiceRepository getRestfulServiceRepository() throws Exception {
		DWRestfulServiceRepository repository = DWRestfulServiceRepository.getInstance();
		return repository != null ? repository : new DWRestfulServiceRepository();
	}

	private static ResponseEntity<String> error(HttpStatus status, String errorType, String description, String stackTrace) {
		return error(status, errorType, description, stackTrace, new HashMap<String, Object>());
	}

	/**
	 * With Gson's defaults a null stackTrace is dropped, so debugInfo is then written as {}.
	 */
	private static ResponseEntity<String> error(HttpStatus status, String errorType, String description, String stackTrace,
			Map<String, Object> errorInstructors) {
		Map<String, Object> debugInfo = new HashMap<String, Object>();
		debugInfo.put("stackTrace", stackTrace);
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("errorType", errorType);
		body.put("statusDescription", description);
		body.put("debugInfo", debugInfo);
		body.put("errorInstructors", errorInstructors);
		return ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(DWGsonProvider.getGson().toJson(body));
	}
}
