/*
 * Shows a single guide screen that closes when its root layout is tapped. Views are bound after
 * setContentView, so llRoot exists when the click listener is attached.
 */
package com.pelriria.weshare;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class GuideActivity extends BaseActivity {
    @InjectView(R.id.llRoot)
    protected LinearLayout llRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        ButterKnife.inject(this);

        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
