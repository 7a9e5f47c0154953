/*
 * Abstract base for business entities typed by T; it adds no state, and both constructors pass
 * straight through to BaseEntity.
 */
package cn.ixviza.app.entity;

public abstract class BusEntity<T> extends BaseEntity<T> {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7390218505474525860L;

    /**
     * 构造
     */
    public BusEntity() {
        super();
    }

    /**
     * 构造
     *
     * @param id 实体编号
     */
    public BusEntity(String id) {
        super(id);
    }
}
