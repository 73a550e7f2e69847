package com.cyrivel.wallpapers.desert;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the Gallery98853 index in full: the one at the "index_position" extra.
 */
public class Gallery98853_Content extends AndromoActivity {
    /** Settings helper. */
    private static AndromoActivity.SettingChecker settingsHelper = new AndromoActivity.SettingChecker();

    /** The view that shows the photo. */
    private ImageView photoView;

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery98853_Content_activity_title);
    }

    @Override
    protected final boolean checkSetting() {
        return settingsHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        photoView = new ImageView(this);
        setContentView(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeActivity();

        if (photoView != null) {
            int position = getIntent().getIntExtra("index_position", 0);
            String path = "Gallery98853/gallery_0/" + getResources().getStringArray(R.array.Gallery98853_photo_files)[position];
            // The same tag rule as the index's thumbnails: a tag holding the path means waiting.
            photoView.setTag(path);
            BitmapDrawable cached = ImageCache.getInstance(this).loadImage(path, new ImageLoadTask(photoView, path));
            if (cached != null) {
                photoView.setImageDrawable(cached);
                photoView.setTag(null);
            }
        }
    }
}
