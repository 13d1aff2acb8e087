/*
 * Names one declared parameter of a mock method and its value type, which is Object when none is
 * given.
 */
package com.drarenor.app.container.local.mock;

public class DWMockParameter {

	private String name;
	
	private Class<?> valueType;
	
	
	public DWMockParameter(String name, Class<?> valueType) {
		
		this.name = name;
		
		if( valueType == null )
			 this.valueType = Object.class;
		else 
			this.valueType = valueType;
	}
	
	
	public String getName() {
		
		return this.name;
	}
	
	public Class<?> getValueType() {
		
		return this.valueType;
	}
	
	
	@Override
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		
		// Class.toString adds the kind, so a String parameter id prints as "class java.lang.String
		// id".
		result.append( valueType )
			
			.append(" ")
			
			.append(getName() );
		
		return result.toString();
	}
}
