package com.velravan.goodparking.util;

/**
 *
 * @ClassName: HttpResultType
 * @Description: 带处理Http请求结果
 *
 *
 */
public enum HttpResultType {
    /**
     * 字符串类型，适用于接收
     * 字符串类型的http请求结果
     */
    STRING,

    /**
     * 字节类型，适用于接收
     * 下载等需要写入文件IO结果
     */
    BYTES
}
