/*
 * Stand-in for the QQ SDK's constants: the request codes its QQ app hand-offs use (values of this
 * stand-in's own).
 */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 7101;
    public static final int REQUEST_QQ_SHARE = 7102;
    public static final int REQUEST_QZONE_SHARE = 7103;
}
