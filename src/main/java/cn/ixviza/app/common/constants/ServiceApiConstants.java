/*
 * Server endpoints the app calls: one to check for a newer app version and one to upload error
 * logs.
 */
package cn.ixviza.app.common.constants;

/**
 * 服务器端接口地址。
 */
public final class ServiceApiConstants {
    
    public static final String SERVER_LXW_GETAPPUPDATEINFOSERVICE = "http://www.edu-portal.example/api/app_update.php";//APP检查新版本的服务器URL.
    public static final String SERVER_LXW_SAVEAPPERRORLOGSERVICE = "http://www.edu-portal.example/api/app_error_log.php";//APP错误日志上传的服务器URL.

}
