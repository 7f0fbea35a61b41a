package com.qiniu.rs;

/** Stand-in for the Qiniu upload SDK's upload callback (README, "Stand-ins"). */
public abstract class CallBack {
	public abstract void onProcess(long current, long total);

	public abstract void onSuccess(UploadCallRet ret);

	public abstract void onFailure(CallRet ret);
}
