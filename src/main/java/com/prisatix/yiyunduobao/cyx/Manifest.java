/*
 * Holds one permission name string as a constant for this package.
 */
package com.prisatix.yiyunduobao.cyx;

public final class Manifest {
  public static final class permission {
    public static final String cyx = "getui.permission.GetuiService.com.prisatix.yiyunduobao.cyx";
  }
}
