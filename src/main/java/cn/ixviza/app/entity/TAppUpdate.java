/*
 * Update-check answer whose fields are named after its JSON keys, as the server answer in
 * UpdateTest shows.
 */
package cn.ixviza.app.entity;

/**
 * App版本信息
 */
public class TAppUpdate extends BusEntity<TAppUpdate> {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as a string, for example "2", so comparing it with the int versionCode needs a parse.
     */
    private String version_code;
    private String version_name;
    /**
     * Absolute APK address; in UpdateTest its last path segment names the downloaded file.
     */
    private String download_url;
    private String update_log;

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }
}
