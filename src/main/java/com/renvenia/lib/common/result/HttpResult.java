/*
 * Typed response wrapper: the fields of SimpleResult plus a public data field.
 */
package com.renvenia.lib.common.result;

/**
 * 接口返回: ret, res_info(见SimpleResult)和data
 */
public class HttpResult<T> extends SimpleResult {
    public T data;
}
