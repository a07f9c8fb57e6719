/*
 * Callback for list items, reporting a selection or an edit request with the item.
 */
package com.LorlaRel.SquareVideoVideoEditor.utils;

public interface ItemClickListener {
    void onItemSelected(Object item);

    void onItemEdit(Object item);
}
