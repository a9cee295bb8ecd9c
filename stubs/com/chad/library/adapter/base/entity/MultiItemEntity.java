// Stand-in for BRVAH 2.x entity.MultiItemEntity (com.chad.library.adapter.base): written for this project.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter: its type chooses the row layout. */
public interface MultiItemEntity {
    int getItemType();
}
