package com.bumptech.glide.request.target;

/** Stand-in for Glide's CustomTarget: a Target the caller fills in (see com.bumptech.glide.Glide). */
public abstract class CustomTarget<R> implements Target<R> {
}
