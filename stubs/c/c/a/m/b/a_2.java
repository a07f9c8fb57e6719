// Stand-in for the Matisse picker: the image engine (the picker shows names, no thumbnails).
package c.c.a.m.b;

public class a_2 {
}
