/*
 * Gives the photo viewer its images. An item that is a Photo is swapped for its imgUrl, and any
 * other item is used as it is. Glide loads the result into the view, and getImageFile turns the
 * same source into a file on this device.
 */
package base;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.threelibrary.model.Photo;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

/**
 * Image loader of the photo viewer: an item is a Photo (its imgUrl is loaded) or a url/path.
 */
public class BaseComponent implements XPopupImageLoader {

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        Object src = uri instanceof Photo ? ((Photo) uri).getImgUrl() : uri;
        Glide.with(imageView.getContext()).load(src).into(imageView);
    }

    /** The local file behind the item, or null when it is not on this device. */
    @Override
    public File getImageFile(Context context, Object uri) {
        String src = String.valueOf(uri instanceof Photo ? ((Photo) uri).getImgUrl() : uri);
        File file = new File(src.startsWith("file://") ? src.substring(7) : src);
        return file.isFile() ? file : null;
    }
}
