/** Stand-in for the pay SDK's base info, filled by the init dialog. */
package com.cyvatix.sdk.pay.inner.base;

import java.util.List;

public class b {
    /** App id. */
    public String b;
    /** App key. */
    public String c;
    /** Device uuid. */
    public String k;
    /** Permissions the app requests. */
    public List<String> r;
    /** The last entry of r. */
    public String q;
    /** Session data of an earlier init, cleared by each init. */
    public String h;
}
