package com.qiniu.rs;

/** Stand-in for the Qiniu upload SDK's upload answer (README, "Stand-ins"). */
public class UploadCallRet extends CallRet {
}
