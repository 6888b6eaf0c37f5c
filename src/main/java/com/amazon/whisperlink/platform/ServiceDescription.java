/*
 * A mutable holder filled while parsing. The three lists start empty rather than null so that
 * parsers can append directly; the other fields stay null until set.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import app.discovery.rpc.SecurityLevel;
import app.discovery.rpc.ServiceFlag;
import app.discovery.rpc.VisibilityLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * A service as an app's whisperplay XML describes it: sid (a), access levels (b), security levels
 * (c), flags (d), version (e), app data (f), start action (g), start service (h), the app's context
 * (i) and package (j).
 */
public class ServiceDescription {
    public String a;
    public List<VisibilityLevel> b = new ArrayList<VisibilityLevel>();
    public List<SecurityLevel> c = new ArrayList<SecurityLevel>();
    public List<ServiceFlag> d = new ArrayList<ServiceFlag>();
    /**
     * e is a boxed Short, so a missing version stays null and is told apart from 0.
     */
    public Short e;
    public String f;
    public String g;
    public String h;
    public Context i;
    public String j;
}
