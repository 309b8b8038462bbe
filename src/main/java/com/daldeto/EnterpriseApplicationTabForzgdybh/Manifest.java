package com.daldeto.EnterpriseApplicationTabForzgdybh;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the permission name strings that this app declares, so code can refer to them by
     * constant.
     */
    public static final class permission {
        /** Permission required by LBS Cloud API.
@usage 如果您使用百度云LBS功能，请在您app的manifest文件中加入声明此权限的语句 */
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
