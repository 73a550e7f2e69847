package com.cyrivel.wallpapers.desert;

/**
 * Reacts to the user choosing a photo from the gallery.
 */
public interface OnPhotoClickListener {
    /**
     * @param position the position of the chosen photo
     */
    void onPhotoClick(int position);
}
