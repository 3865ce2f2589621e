/*
 * Shows one image full screen, with pinch and pan from PhotoViewAttacher. The image URL arrives as
 * the 'url' extra, and ImageLoader fetches it asynchronously before the result is set on ivPhoto.
 * A tap on the photo closes the screen, and so does a failed load, after a toast.
 */
package com.dorvobex.vote;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nordemex.tools.image.ImageLoader;
import cn.nordemex.tools.image.LoadListener;
import cn.nordemex.tools.utils.ToolUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPicActivity extends BaseActivity {
    @Bind(R.id.page_view_pic_photo)
    ImageView ivPhoto;

    private String imageUrl;
    private PhotoViewAttacher photoViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pic);
        ButterKnife.bind(this);
        // The attacher wraps ivPhoto, so it is created only after ButterKnife has bound that view.
        photoViewer = new PhotoViewAttacher(ivPhoto);
        photoViewer.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });

        // The starting Intent must have extras with a 'url' string. The 720 dp value is converted
        // to pixels before it is passed to the loader.
        imageUrl = getIntent().getExtras().getString("url");
        ImageLoader.getInstance().load(imageUrl, ToolUtils.dpToPx(720),
                new LoadListener() {
                    @Override
                    public void onLoaded(String uri, Bitmap bitmap) {
                        ivPhoto.setImageBitmap(bitmap);
                        // update() is called only after the new bitmap is on the view.
                        photoViewer.update();
                    }

                    @Override
                    public void onLoadFailed(String uri) {
                        showToast(R.string.load_photo_fail);
                        finish();
                    }
                });
    }
}
