/*
 * Serializable base for entities that carry a string id, with a no-argument constructor and an id
 * constructor.
 */
package cn.ixviza.app.entity;

import java.io.Serializable;

public abstract class BaseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 实体编号
     */
    protected String id;

    public BaseEntity() {
    }

    public BaseEntity(String id) {
        this.id = id;
    }
}
