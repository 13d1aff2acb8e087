package com.drarenor.app.service;

/**
 * Marks the interfaces that the back end serves.
 */
public interface DWService {
}
