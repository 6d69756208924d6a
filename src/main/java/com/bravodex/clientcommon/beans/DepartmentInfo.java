package com.bravodex.clientcommon.beans;

/**
 * A department of the company tree, as the web API answers it (NetApi.departments). Smallest form,
 * written by the SDK part for its callers; the meeting UI part fills in its members.
 */
public class DepartmentInfo {
}
