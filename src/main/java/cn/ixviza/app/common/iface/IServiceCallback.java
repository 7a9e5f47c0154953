/*
 * Single-method callback through which a service hands back a result of any type.
 */
package cn.ixviza.app.common.iface;

public interface IServiceCallback {

    void onServiceResult(Object result);
}
