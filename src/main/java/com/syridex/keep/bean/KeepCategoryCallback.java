/*
 * Notified with category data of type T once it has loaded.
 */
package com.syridex.keep.bean;

public interface KeepCategoryCallback<T> {
    void onCategoryLoaded(T data);
}
