/** Stand-in for the pay SDK's phone info: version, manufacturer and model. */
package com.cyvatix.sdk.pay.inner.base;

public class c {
    private static c instance;
    public String phoneVersion;
    public String manufacturer;
    public String model;

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public void a(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public void b(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void c(String model) {
        this.model = model;
    }
}
