package com.zenvolio.app.util.common;

/** The app's gson helpers: the core ones. */
public class MyGsonUtils extends com.zenvolio.core.util.MyGsonUtils {
}
