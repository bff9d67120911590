package com.elrovex.app.base;

/**
 * 主页各个标签页（Fragment）实现的接口
 */
public interface BackMainFragment {
}
