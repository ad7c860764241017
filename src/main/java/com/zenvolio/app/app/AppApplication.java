package com.zenvolio.app.app;

import com.zenvolio.core.BaseApplication;

/** The app's Application: the core session holder (roles, settings) as it is. */
public class AppApplication extends BaseApplication {
}
