/*
 * Callback interface that receives a download progress value as an int.
 */
package com.dorlelin.scanutil;

/**
 * 下载进度回调类
 * 
 */
public interface UpdateProgressCallBack {
	public void Progress(int x);
}
