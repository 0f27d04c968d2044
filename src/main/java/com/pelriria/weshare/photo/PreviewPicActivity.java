/*
 * Shows a full-screen, swipeable viewer for a list of image paths, opened through start() with a
 * starting path. initPager finds that path's index, sets the page counter and installs the
 * adapter. ImageAdapter inflates one GestureImageView per page, tags it with its position and
 * loads a bitmap sized to the free heap. Leaving a page resets its image, and a confirmed single
 * tap on an image closes the activity.
 */
package com.pelriria.weshare.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.polites.android.GestureImageView;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.ImageUtils;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.R;
import com.pelriria.weshare.view.MyViewPager;


import java.util.ArrayList;

public class PreviewPicActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private ViewPager pager;
    private ImageAdapter imageAdapter;
    private GestureDetector gestureDetector;
    /**
     * Index of the page on screen, also used to find the page being left.
     */
    private int currentIndex;
    ArrayList<String> uris;
    private String firstUri;
    private TextView countView;
    /**
     * Packs the starting path and the full list into the intent; initPager reads them back under
     * the same keys.
     */
    static public void start(Context c, String uri,boolean isFrmNet,ArrayList<String> images) {
        Intent pic = new Intent(c, PreviewPicActivity.class);
        pic.putExtra("file_next_uri", uri);
        pic.putExtra("is_net", isFrmNet);
        pic.putStringArrayListExtra("file_next_uris", images);
        c.startActivity(pic);
    }

    private void initPager() {
        firstUri = getIntent().getStringExtra("file_next_uri");
        uris = getIntent().getStringArrayListExtra("file_next_uris");
        countView = (TextView) findViewById(R.id.textCount);
        // The counter shows only for two or more images, e.g. starting at the third of five shows
        // 3/5.
        if (uris != null && uris.size() > 1) {
            currentIndex = uris.indexOf(firstUri);
            countView.setText((currentIndex + 1) + "/" + uris.size());
        }else {
          countView.setVisibility(View.GONE);
        }
        imageAdapter = new ImageAdapter(this);
        pager.setAdapter(imageAdapter);
        pager.setOnPageChangeListener(this);
        // Index 0 is already the first page, and -1, a path not in the list, also keeps the first
        // page, so only a later start moves the pager.
        if(currentIndex > 0){
          pager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Calls reset on the image of the page being left, found by its tag, before the index
        // moves on.
        if (currentIndex != position) {
            imageAdapter.getPageImage(pager, currentIndex).reset();
        }
        currentIndex = position;
        if (countView.getVisibility() == View.VISIBLE) {
            countView.setText((position + 1) + "/" + uris.size());
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wivPhoto:
            finish();
            break;

        default:
            break;
        }

        super.onClick(v);

    }

    private void loadBitmap(ImageView imageView, String uri) {
        // 可用内存不足时按较小尺寸解码
        Bitmap bitmap = null;
        // Headroom is max heap minus allocated heap, in KB; under 3000 KB the decode uses 1024
        // bounds, else 2048, e.g. 65536 max and 63000 allocated leaves 2536, choosing 1024.
        if ((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory())/1024 < 3000) {
            bitmap = ImageUtils.decodeBitmap(uri, 1024, 1024);
            AppLogger.e("GridAdapter","1024");
        }else {
            bitmap = ImageUtils.decodeBitmap(uri, 2048, 2048);
            AppLogger.e("GridAdapter", "2048");
        }
        if(bitmap !=null){
            // Logs the bitmap's pixel size in KB, row bytes times height.
            AppLogger.e("GridAdapter", uri+" ="+bitmap.getRowBytes()*bitmap.getHeight()/1024);
            imageView.setImageBitmap(bitmap);
        }
    }

    void setupImage(View root, ImageView image, String path) {
        // Routes touches on the image to the gesture detector before the bitmap loads.
        image.setOnTouchListener(this);
        loadBitmap(image, path);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_view_layout);
        pager = (ViewPager) findViewById(R.id.pager);
        // A single tap closes the viewer only once the detector rules out a double tap; long
        // presses are consumed with no action.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                finish();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
        
	        AppLogger.e("GridAdapter", "free memory="+ Runtime.getRuntime().freeMemory() / 1024 );
	        AppLogger.e("GridAdapter", "max memory="+Runtime.getRuntime().maxMemory() / 1024 );
	        AppLogger.e("GridAdapter", "total memory="+Runtime.getRuntime().totalMemory() / 1024 );
        
        initPager();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hands each touch on an image to the detector, whose result decides whether the view
        // consumes it.
        return gestureDetector.onTouchEvent(event);
    }

    static class ImageAdapter extends MyViewPager.MyImageAdapter {

        /**
         * Reads uris straight from the activity, so initPager must load the list before the
         * adapter is installed and counted.
         */
        final PreviewPicActivity activity;

        public ImageAdapter(PreviewPicActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.uris.size();
        }

        @Override
        public Object getPageView(ViewPager pager, int position) {
            return getPageImage(pager, position);
        }

        public GestureImageView getPageImage(ViewPager pager, int position) {
            // Finds a page by the tag set in instantiateItem; pages already removed by the pager
            // are not found.
            return (GestureImageView) pager.findViewWithTag("image" + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.pic_layout, container, false);
            GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.wivPhoto);
            // This tag is how onPageSelected later finds the page's image to reset.
            imageView.setTag("image" + position);
            ((ViewPager) container).addView(imageLayout);
            {
                activity.setupImage(imageLayout, imageView, activity.uris.get(position));
            }
            return imageLayout;
        }

        /**
         * Each page object is the inflated RelativeLayout root that instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches a view to its page by identity with that root layout.
            return view == ((RelativeLayout) object);
        }
    }
}
