package com.qiniu.rs;

/** Stand-in for the Qiniu upload SDK's answer (README, "Stand-ins"); the app reads nothing from it. */
public class CallRet {
}
