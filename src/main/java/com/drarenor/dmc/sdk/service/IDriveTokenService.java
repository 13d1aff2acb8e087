/*
 * Declares methods that each return a drive token String, built from a DriveAuthRequest,
 * optionally with a tenantId, or from a single directory or file id, with separate read and write
 * methods for each.
 */
package com.drarenor.dmc.sdk.service;

import com.drarenor.dmc.sdk.entity.DriveAuthRequest;

public interface IDriveTokenService {

	public String getDriveToken(DriveAuthRequest driveAuthRequest);
	
	public String getDriveTokenByTenant(String tenantId,DriveAuthRequest driveAuthRequest);
	
	public String getDirReadDriveToken(String dirId);
	
	public String getDirWriteDriveToken(String dirId);
	
	public String getFileReadDriveToken(String fileId);
	
	public String getFileWriteDriveToken(String fileId);
}
