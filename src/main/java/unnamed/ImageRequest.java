package unnamed;

/**
 * What one image load asks for.
 */
class ImageRequest {

    ImageLoader.Priority priority = ImageLoader.Priority.NORMAL;
}
