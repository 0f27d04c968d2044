package com.pelriria.weshare.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.polites.android.GestureImageView;
import com.pelriria.weshare.R;
import com.pelriria.weshare.view.MyViewPager$MyImageAdapter;

public class PreviewPicActivity$ImageAdapter extends MyViewPager$MyImageAdapter {

        final PreviewPicActivity activity;

        public PreviewPicActivity$ImageAdapter(PreviewPicActivity activity) {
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
            return (GestureImageView) pager.findViewWithTag("image" + position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View imageLayout = inflater.inflate(R.layout.pic_layout, container, false);
            GestureImageView imageView = (GestureImageView) imageLayout.findViewById(R.id.wivPhoto);
            imageView.setTag("image" + position);
            ((ViewPager) container).addView(imageLayout);
            {
                activity.setupImage(imageLayout, imageView, activity.uris.get(position));
            }
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }
    }
