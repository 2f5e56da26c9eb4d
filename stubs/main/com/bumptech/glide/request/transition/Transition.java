package com.bumptech.glide.request.transition;

/** Stand-in for Glide's Transition; the stand-in applies none and passes null. */
public interface Transition<R> {
}
