/*
 * Supplies one zoomable PhotoDraweeView page per image URL inside an activity. Each page loads its
 * URL through Fresco and, once the image size is known, sets zoom limits so that medium zoom fills
 * the screen height. A tap on the photo or beside it closes the activity, using the transition
 * exit on Lollipop and later. A long press posts a MessageShareImage with that page's URL to the
 * default EventBus.
 */
package com.calvotro.jewel.ui.adapter;

import android.graphics.drawable.Animatable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.calvotro.clover_app.helpers.DimenHelper;
import com.calvotro.jewel.models.MessageShareImage;
import com.calvotro.jewel.ui.activity.BaseActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import me.relex.photodraweeview.Attacher;
import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

import org.greenrobot.eventbus.EventBus;

public class ImageViewPagerAdapter extends PagerAdapter {

    List<String> urls;

    BaseActivity activity;

    public ImageViewPagerAdapter(List<String> urls, BaseActivity activity) {
        this.urls = urls;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return urls != null ? urls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so a view matches only
        // its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final PhotoDraweeView photoView;
        // Pages are kept in the container and looked up again by their position id
        boolean exists = container.findViewById(position) != null;
        if (exists) {
            photoView = (PhotoDraweeView) container.findViewById(position);
        } else {
            photoView = new PhotoDraweeView(container.getContext());
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The id set here is what the lookup above finds on a later call for the same
            // position, so the view is reused rather than recreated.
            photoView.setId(position);
            photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            photoView.setMaxWidth(DimenHelper.getScreenWidth(container.getContext()));
        }
        // Passing the old controller lets Fresco reuse it for a reused view, and tap-to-retry
        // reloads the image after a failed load.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setUri(urls.get(position))
                .setTapToRetryEnabled(true)
                .setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                final Attacher attacher = photoView.getAttacher();
                float width_screen = DimenHelper.getScreenWidth(activity);
                float width_image = (float) imageInfo.getWidth();
                float height_image = (float) imageInfo.getHeight();
                // width_ratio is the image's height when fitted to screen width: for a 1080 px
                // screen and a 2000x1000 image it is 1080 / 2 = 540.
                float width_ratio = width_screen / (width_image / height_image);
                // height_ratio is how many times that fitted height goes into the screen height:
                // with a 1920 px screen, 1920 / 540 ≈ 3.56.
                float height_ratio = DimenHelper.getScreenHeight(activity) / width_ratio;
                float medium_extra = 0.4F;
                // An image taller than the screen at full width gives a ratio below 1, for example
                // 1000x3000 gives 1920 / 3240 ≈ 0.59, which is replaced by 1.5 so medium zoom
                // still enlarges it.
                if (1.0F > height_ratio) {
                    height_ratio = 1.5F;
                }
                medium_extra += height_ratio;
                // A large maximum is set first so the medium scale stays below it while changing;
                // the final maximum is then medium plus 0.4, about 3.96 in the wide example.
                attacher.setMaximumScale(1111F);
                attacher.setMinimumScale(1.0F);
                attacher.setMediumScale(height_ratio);
                attacher.setMaximumScale(medium_extra);
                // Resetting to scale 1 is posted so it runs on a later pass of the view's queue,
                // after the new limits and size are applied.
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        attacher.setScale(1.0f);
                    }
                });
            }
        });
        photoView.setController(controller.build());
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
            }
        });
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new MessageShareImage(urls.get(position)));
                return true;
            }
        });
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
            }
        });
        ViewGroup.LayoutParams photoViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A reused view is already a child of the container, so it is added only when newly
        // created.
        if (!exists) {
            container.addView(photoView, photoViewLayoutParams);
        }
        return photoView;
    }

}
