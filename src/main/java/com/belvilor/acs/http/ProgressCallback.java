/*
 * Reports upload progress; HttpServiceTest expects current to reach total, 5000 bytes for its
 * file.
 */
package com.belvilor.acs.http;

/** 上传进度回调 **/
public interface ProgressCallback {

    void onProgress(long current, long total);
}
