package com.qiniu.rs;

import java.util.HashMap;

/** Stand-in for the Qiniu upload SDK's extra upload fields (README, "Stand-ins"); the stand-in sends none. */
public class PutExtra {
	public HashMap<String, String> params;
}
