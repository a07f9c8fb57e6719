// Stand-in for the Matisse picker: the image engine (the picker shows names, no thumbnails).
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
