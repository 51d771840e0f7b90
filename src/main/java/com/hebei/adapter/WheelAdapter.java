package com.hebei.adapter;

/**
 * The items of a {@link com.hebei.view.WheelViewX}; each shows its toString().
 */
public abstract class WheelAdapter<T> {
    public abstract int getItemsCount();

    /**
     * WheelViewX asks for indexes from 0 to getItemsCount() - 1.
     */
    public abstract T getItem(int index);

    public abstract int indexOf(T o);
}
