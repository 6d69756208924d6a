package com.drabefen.sdk.repository.bean;

import com.drabefen.sdk.repository.PageResponse;

/**
 * One page of the company's contacts.
 */
public class ContactPageData extends PageResponse<CompanyUserInfo> {
}
