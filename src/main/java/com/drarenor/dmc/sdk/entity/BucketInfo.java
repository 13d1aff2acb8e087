package com.drarenor.dmc.sdk.entity;

/**
 * Named by a service interface that has no implementation here.
 */
public class BucketInfo {
}
