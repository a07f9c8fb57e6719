/*
 * Callback for list items, reporting a selection change or a click with the item.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

public interface ItemActionListener {
    void onSelectionChanged(Object item);

    void onItemClick(Object item);
}
