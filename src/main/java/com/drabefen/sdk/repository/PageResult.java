package com.drabefen.sdk.repository;

/**
 * One page of a paged list, as the contacts API sends it.
 */
public class PageResult<T> extends PageResponse<T> {
}
