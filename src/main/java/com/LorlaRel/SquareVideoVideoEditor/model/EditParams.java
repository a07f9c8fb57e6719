package com.LorlaRel.SquareVideoVideoEditor.model;

import android.graphics.Bitmap;

import VideoHandle.EpVideo;

/**
 * One clip of the edit: its metadata, its blurred background frame and the video handed to ffmpeg.
 */
public class EditParams {
    public String path;
    public int duration, width, height, rotation;
    public Bitmap blurred;
    public EpVideo video;

    public EditParams(String path, int duration, int width, int height, int rotation, Bitmap blurred) {
        this.path = path;
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.blurred = blurred;
        video = new EpVideo(path);
    }
}
