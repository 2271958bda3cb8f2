/*
 * Generic server reply: a status code (default -1), a typed payload and a message.
 */
package com.fennevex.http;

/**
 * 服务器通用返回数据对象
 */

public class ApiResponse<T> {

    public int code = -1;
    public T data;
    public String message;
}
