/*
 * Common contract for the table handlers: seed defaults with initDatas, then add, update, delete
 * and read rows, by id or in full.
 */
package com.velrerix.cruzr.mobilecontrol.dao;

import java.util.List;

public abstract class IOHandler<T> {

    public abstract void initDatas();

    public abstract boolean add(T info);

    public abstract boolean update(int position, T info);

    /**
     * 更新整个表
     */
    public abstract boolean update(List<T> list);

    public abstract boolean delete(int position);

    public abstract List<T> queryAll();

    public abstract T query(int position);
}
