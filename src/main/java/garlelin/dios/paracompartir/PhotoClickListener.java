/*
 * Callback given the position of the tapped photo.
 */
package garlelin.dios.paracompartir;

public interface PhotoClickListener {
    void onPhotoClick(int position);
}
