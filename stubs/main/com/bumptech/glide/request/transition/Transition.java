// Stand-in for Glide's Transition; the stand-in applies none and passes null.
package com.bumptech.glide.request.transition;

/**
 * Glide's Transition declares transition(current, adapter); this one declares nothing.
 */
public interface Transition<R> {
}
