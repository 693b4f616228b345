package com.el.sdk.httputils;

/**
 * The request object that ApiListener hands back; nothing reads a member of it yet.
 */
public class ApiUtil {
}
