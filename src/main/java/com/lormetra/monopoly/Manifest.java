/*
 * Holds, as a constant, the name of the custom permission the push service uses for writing push
 * info.
 */
package com.lormetra.monopoly;

public final class Manifest {
  public static final class permission {
    public static final String monopoly = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.junhai.monopoly";
  }
}
