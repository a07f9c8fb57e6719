// Stand-in for the Matisse picker: why a filter refused an item.
package com.zhihu.matisse.internal.entity;

public final class IncapableCause {
    private final String message;

    public IncapableCause(int form, String message) {
        this.message = message;
    }

    public String getMessage() { return message; }
}
