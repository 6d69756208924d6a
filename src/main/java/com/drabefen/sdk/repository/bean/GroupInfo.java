package com.drabefen.sdk.repository.bean;

/**
 * Item of a list answered by the web API; no field of it is read yet.
 */
public class GroupInfo {
}
