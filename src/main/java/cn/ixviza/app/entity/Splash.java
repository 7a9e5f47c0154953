/*
 * Splash picture entity holding the path of the image file; ScreensTest fills it with the absolute
 * path of a drawable PNG.
 */
package cn.ixviza.app.entity;

/**
 * 启动页图片
 */
public class Splash extends BusEntity<Splash> {

    private static final long serialVersionUID = 1L;

    /**
     * 图片的文件路径
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
