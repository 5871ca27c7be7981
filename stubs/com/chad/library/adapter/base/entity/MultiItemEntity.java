// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library) MultiItemEntity: a list row that says its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
