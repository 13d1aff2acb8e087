/*
 * Supplies the mock headers that DWMockHeaderServiceRepository loads and reloads.
 */
package com.drarenor.app.container.local.mock;

public interface DWMockInfoProvider {

	public DWMockHeader[] getMockHeaders();
}
