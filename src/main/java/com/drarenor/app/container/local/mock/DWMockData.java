/*
 * Holds one recorded call of a mock method: the named input values and the output to return, plus
 * a text form for logs. A null input map is stored as an empty map, so getInput and toString never
 * see null.
 */
package com.drarenor.app.container.local.mock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DWMockData {

	private Map<String, Object> _input;
	
	private Object _output;
	
	
	public DWMockData(Map<String, Object> input, Object output) {
		
		if( input == null )
			_input = Collections.emptyMap();
		else
			_input = input;
		
		_output = output;
	}
	
	public Map<String, Object> getInput() {
		
		return _input;
	}
	
	public Object getOutput() {
		return _output;
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		
		result.append("input=(");

		List<String> values = new ArrayList<String>();
		
		for(Map.Entry<String, Object> item : _input.entrySet()) {
			String parameterName = item.getKey();
			// Null values print as "null" and null or empty names as "?"; e.g. input {a=1,
			// ""=null} with output "x" gives "input=(a=1, ?=null), output=x".
			String parameterValue = item.getValue() == null? "null": item.getValue().toString();
			if( parameterName == null || parameterName.isEmpty() )
				parameterName = "?";
			values.add(parameterName + "=" + parameterValue);
		}
		
		result.append(String.join(", ", values));
		
		result.append("), output=").append(_output == null? "null": _output.toString());
		
		return result.toString();
	}
}
