package com.stone.http;

/**
 * 封装的各功能类错误信息
 */
public class Error {
}
