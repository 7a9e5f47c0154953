/*
 * App-wide configuration values: cache size limits, the default error log file name and the mobile
 * entry URL.
 */
package cn.ixviza.app.common.constants;

/**
 * 配置.
 */
public class ConfigConstants {

    /***缓存.*/

    //内存缓存最大容量
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();//获取系统分配给每个应用程序的最大内存，每个应用程序的最大内存不同
    /**
     * Example: a maxMemory() of 268435456 bytes (256 MB) gives 67108864 bytes (64 MB).
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;//设置图片内存缓存占用1/4

    //磁盘缓存最大容量
    public static final int MAX_DISK_CACHE_SIZE = 100 * 1024 * 1024;//设置磁盘缓存大小为100M

    /***存储.*/

    public static final String DEFAULT_FILE_NAME_FOR_LOG = "lx_error.log";//默认Log名称.

    /***代码中用到的网址.*/
    public static final String URL_LX_WAP_ENTRANCE = "http://m.edu-portal.example/";//手机访问入口
    /*部分网址存放在ServiceApiConstants里面*/
}
