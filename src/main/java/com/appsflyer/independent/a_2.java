package com.appsflyer.independent;

import android.content.Context;

import app.analytics.DebugLog;
import app.core.AppContext;

public class a_2 {

    public static Context eM() {
        return AppContext.getContext();
    }

    public static boolean eN() {
        return DebugLog.isDebugEnabled();
    }
}
