// Stand-in for the Matisse picker: why a filter refused an item.
package c.c.a.o.a;

public final class c_2 {
    private final String message;

    public c_2(int form, String message) {
        this.message = message;
    }

    public String a() { return message; }
}
