package com.belvilor.acs.http;

import okhttp3.Callback;

/** 上传回调：进度及应答 **/
public interface HttpProgressCallback extends Callback, ProgressCallback {
}
