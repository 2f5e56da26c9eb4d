// Stand-in for Glide's CustomTarget: a Target the caller fills in (see com.bumptech.glide.Glide).
package com.bumptech.glide.request.target;

/**
 * Glide's CustomTarget takes a size and supplies getSize and request handling; this class adds
 * nothing.
 */
public abstract class CustomTarget<R> implements Target<R> {
}
